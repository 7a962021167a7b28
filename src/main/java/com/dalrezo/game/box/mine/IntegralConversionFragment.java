/*
 * Lets the user pick one of nine fixed conversion options in a three-column grid, confirm in a
 * dialog, and have the presenter request the conversion. mConversionMoney and mIntegral hold the
 * chosen option. They stay 0 until a tile is tapped, and the conversion button checks them. On
 * success, the points are deducted from the shared MyApplication.mUser and saved, the label is
 * updated, and an IntegralOrBalanceEvent is posted. The options menu opens the points detail
 * screen through the fragment listener.
 */
package com.dalrezo.game.box.mine;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import com.amlzq.android.util.StringUtil;
import com.amlzq.android.util.ViewUtil;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.dalrezo.game.box.GameBoxFragment;
import com.dalrezo.game.box.MyApplication;
import com.dalrezo.game.box.R;
import com.dalrezo.game.box.data.bean.IntegralOrBalanceEvent;
import com.dalrezo.game.box.data.bean.Rechargeable;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * IntegralConversionFragment is {@link GameBoxFragment} subclass that is
 * responsible for converting points into platform balance.
 */
public class IntegralConversionFragment extends GameBoxFragment implements IntegralConversionContract.View {

    public static final String TAG = "IntegralConversionFragment";

    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    private String mParam1;
    private String mParam2;

    /**
     * 展示列表适配器.
     */
    private IntegralConversionAdapter mAdapter;

    /**
     * 展示逻辑与View交互的代理类.
     */
    IntegralConversionPresenter mPresenter;

    /**
     * 数据
     */
    private List<Rechargeable> mData = new ArrayList<>();

    private TextView mTVConversion;

    private TextView mTVIntegral;

    private RecyclerView mRecyclerView;

    /**
     * 兑换的余额
     */
    private int mConversionMoney;
    /**
     * 其积分
     */
    private int mIntegral;


    public static IntegralConversionFragment newInstance(String param1, String param2) {
        IntegralConversionFragment fragment = new IntegralConversionFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.fragment_integral_conversion;
    }

    @Override
    protected void afterCreate(Bundle savedInstanceState) {
        setActivityTitle(R.string.integral_conversion);

        mTVConversion = findViewById(R.id.tv_conversion);

        mTVIntegral =findViewById(R.id.tv_integral);

        mTVConversion.setOnClickListener(this);

        // Shows the points held by the shared user object at the time the screen is built.
        mTVIntegral.setText(MyApplication.mUser.getPoints()+"");

        mAdapter = new IntegralConversionAdapter(mData);

        // Fills the option list before the adapter is attached to the grid.
        initData();

        mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {

                if (ViewUtil.isFastDoubleClick()) {
                    return;
                }

                 // Records the tapped option's amount and points cost. The conversion button and
                 // the dialog later use these values.
                 mConversionMoney = mData.get(position).getMoney();
                mIntegral = mData.get(position).getIntegral();

                // Clears every check mark and then marks only the tapped option, so at most one
                // tile is ever checked.
                for (int i =0;i < mData.size();i++){
                    mData.get(i).setCheck(false);
                }
                mData.get(position).setCheck(true);

                // Rebinds all tiles, because the tile that lost its check mark must be restyled as
                // well as the tapped one.
                mAdapter.notifyDataSetChanged();

            }
        });

        mRecyclerView = findViewById(R.id.recycler_view);
        GridLayoutManager layoutManage = new GridLayoutManager(getContext(), 3);
        mRecyclerView.setLayoutManager(layoutManage);
        mRecyclerView.setAdapter(mAdapter);

    }

    /**
     * Adds nine options, each unchecked at first. The list starts empty, so calling this twice
     * would show every option twice.
     */
    private void initData(){
        mData.add(new Rechargeable(10, 300, false));
        mData.add(new Rechargeable(30, 500, false));
        mData.add(new Rechargeable(60, 800, false));
        mData.add(new Rechargeable(100, 1000, false));
        mData.add(new Rechargeable(150, 1200, false));
        mData.add(new Rechargeable(200, 1400, false));
        mData.add(new Rechargeable(250, 1600, false));
        mData.add(new Rechargeable(350, 1800, false));
        mData.add(new Rechargeable(500, 2000, false));
    }

    @Override
    public void onClick(View v) {
        if (v == mTVConversion){
            // An amount of 0 means no tile has been chosen yet.
            if (mConversionMoney == 0){
                showToastShort(R.string.choose_platform_money_conversion);
            }else {
                // Example: a user with 900 points who picks an option costing 1000 sees the
                // insufficient-points message. With an option costing 800, the confirmation dialog
                // opens.
                if (MyApplication.mUser.getPoints() >= mIntegral){
                    showDialog();
                }else {
                    showToastLong(R.string.insufficient_integral);
                }
            }
        }
    }

    private void showDialog(){
        new AlertDialog.Builder(mContext).setTitle(mContext.getString(R.string.you_sure_conversion)).setPositiveButton(R.string.sure, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                // Reads the selection when the button is pressed and passes both values to the
                // presenter.
                mPresenter.integralConversion(true,mConversionMoney,mIntegral);
            }
        }).setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        }).show();
    }

    /**
     * Returns true unconditionally, so the presenter always reaches this view.
     */
    @Override
    public boolean isActive() {
        return true;
    }

    @Override
    public void setPresenter(IntegralConversionPresenter presenter) {
        this.mPresenter = presenter;
    }

    @Override
    public void setLoadingIndicator(boolean active) {

    }

    @Override
    public void showLoadingError(String error) {
        if (StringUtil.notEmpty(error)) {
            showToastShort(error);
        }
    }

    @Override
    public void showConversionResult(int integral) {
        // Updates the local user only after the presenter reports success. Example: 1500 points
        // minus a cost of 800 leaves 700, which is saved and then shown.
        showToastLong(R.string.conversion_succeed);

        //兑换成功修改本地usre对象
        MyApplication.mUser.setPoints(MyApplication.mUser.getPoints() - integral);
        mPresenter.saveUser(MyApplication.mUser);
        mTVIntegral.setText(MyApplication.mUser.getPoints()+"");

        // Posts an event so that other screens can refresh their points or balance.
        EventBus.getDefault().post(new IntegralOrBalanceEvent());
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.integral_detail) {
            // Resets the shared interaction bundle before filling it, so keys left from an earlier
            // interaction don't reach the listener.
            mInteraction.clear();
            mInteraction.putString("TARGET_VIEW", "ActionActivity");
            mInteraction.putString("KEY_FRAGMENT_TAG", "IntegralDetailFragment");
            mListener.onFragmentInteraction(mInteraction);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // Removes any menu items already present before inflating, so that this screen shows only
        // the detail entry.
        menu.clear();
        inflater.inflate(R.menu.integral_detail, menu);
    }
}
