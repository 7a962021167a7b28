package com.dalrezo.game.box.mine;

import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.amlzq.android.util.StringUtil;
import com.amlzq.android.util.ViewUtil;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.dalrezo.game.box.GameBoxFragment;
import com.dalrezo.game.box.R;
import com.dalrezo.game.box.data.bean.Order;
import com.dalrezo.game.box.data.bean.Rechargeable;

import java.util.ArrayList;
import java.util.List;

/**
 * RechargeableFragment is {@link GameBoxFragment} subclass that asks the server for a recharge
 * order: of the platform balance, or, with a game id, of that game. The app makes no payment, so
 * the order it gets back stays unpaid.
 */
public class RechargeableFragment extends GameBoxFragment implements RechargeableContract.View {

    public static final String TAG = "RechargeableFragment";

    private static final String ARG_GAME_ID = "game_id";
    private static final String ARG_MONEY = "money";

    /**
     * Pay-way codes of recharge/pay, the same as an order's pay_way.
     */
    private static final String PAY_WAY_TERRACE = "0";
    private static final String PAY_WAY_ALIPAY = "1";
    private static final String PAY_WAY_WECHAT = "2";

    /**
     * Points shown on a tile for each yuan recharged.
     */
    private static final int INTEGRAL_PER_YUAN = 10;

    /**
     * The game to recharge, or null for the platform balance.
     */
    private String mGameId;
    /**
     * A fixed amount set by the caller (a game's recharge task), or null to choose one.
     */
    private String mMoney;

    RechargeablePresenter mPresenter;

    private RechargeableAdapter mAdapter;

    private List<Rechargeable> mData = new ArrayList<>();

    private RadioGroup mRGPayWay;

    private TextView mTVRecharge;

    /**
     * The chosen amount as sent to the server; null until a tile is chosen.
     */
    private String mPayAmount;

    /**
     * @param gameId the game to recharge, or null for the platform balance
     * @param money  the amount in yuan, or null to let the user choose
     */
    public static RechargeableFragment newInstance(String gameId, String money) {
        RechargeableFragment fragment = new RechargeableFragment();
        Bundle args = new Bundle();
        args.putString(ARG_GAME_ID, gameId);
        args.putString(ARG_MONEY, money);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mGameId = getArguments().getString(ARG_GAME_ID);
            mMoney = getArguments().getString(ARG_MONEY);
        }
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.fragment_rechargeable;
    }

    @Override
    protected void afterCreate(Bundle savedInstanceState) {
        setActivityTitle(R.string.rechargeable);

        mRGPayWay = findViewById(R.id.rg_pay_way);
        mTVRecharge = findViewById(R.id.tv_recharge);
        mTVRecharge.setOnClickListener(this);

        // Platform coins can pay for a game, not top up the platform balance itself.
        if (TextUtils.isEmpty(mGameId)) {
            findViewById(R.id.rb_pay_terrace).setVisibility(View.GONE);
        }
        mRGPayWay.check(R.id.rb_pay_alipay);

        mAdapter = new RechargeableAdapter(mData);

        initData();

        mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                if (ViewUtil.isFastDoubleClick()) {
                    return;
                }
                // Single selection: every flag is cleared, then only the tapped tile is set.
                for (int i = 0; i < mData.size(); i++) {
                    mData.get(i).setCheck(false);
                }
                mData.get(position).setCheck(true);
                mPayAmount = String.valueOf(mData.get(position).getMoney());
                mAdapter.notifyDataSetChanged();
            }
        });

        RecyclerView recyclerView = findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 3));
        recyclerView.setAdapter(mAdapter);
    }

    private void initData() {
        if (!TextUtils.isEmpty(mMoney)) {
            // The caller fixed the amount: one tile, already chosen. The amount is sent as the
            // caller gave it; the tile shows it in whole yuan.
            int money = (int) Double.parseDouble(mMoney);
            mData.add(new Rechargeable(money, money * INTEGRAL_PER_YUAN, true));
            mPayAmount = mMoney;
            return;
        }
        int[] amounts = {6, 30, 98, 198, 328, 488, 648};
        for (int money : amounts) {
            mData.add(new Rechargeable(money, money * INTEGRAL_PER_YUAN, false));
        }
    }

    private String getPayWay() {
        int checkedId = mRGPayWay.getCheckedRadioButtonId();
        if (checkedId == R.id.rb_pay_terrace) {
            return PAY_WAY_TERRACE;
        } else if (checkedId == R.id.rb_pay_wechat) {
            return PAY_WAY_WECHAT;
        }
        return PAY_WAY_ALIPAY;
    }

    @Override
    public void onClick(View v) {
        if (v == mTVRecharge) {
            if (ViewUtil.isFastDoubleClick()) {
                return;
            }
            if (mPayAmount == null) {
                showToastShort(R.string.choose_recharge_amount);
                return;
            }
            mPresenter.recharge(true, mGameId, getPayWay(), mPayAmount);
        }
    }

    @Override
    public void onDestroyView() {
        // A request still running is dropped, so its result never reaches a view that is gone.
        mPresenter.unsubscribe();
        super.onDestroyView();
    }

    @Override
    public boolean isActive() {
        return isAdded();
    }

    @Override
    public void setPresenter(RechargeablePresenter presenter) {
        this.mPresenter = presenter;
    }

    @Override
    public void setLoadingIndicator(boolean active) {
        if (active) {
            showLoadingDilaog(getString(R.string.recharge_submitting));
        } else {
            closeLoadingDilaog();
        }
    }

    @Override
    public void showLoadingError(String error) {
        if (StringUtil.notEmpty(error)) {
            showToastShort(error);
        }
    }

    @Override
    public void showOrderResult(Order order) {
        // The order exists on the server but nothing has been paid, so the balance is unchanged
        // and no balance event is posted.
        showToastLong(R.string.recharge_order_unpaid);
    }
}
