package com.dalrezo.game.box.mine;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.amlzq.android.util.ViewUtil;
import com.dalrezo.game.box.GameBoxFragment;
import com.dalrezo.game.box.MyApplication;
import com.dalrezo.game.box.R;

/**
 * 我的钱包: the platform balance of the signed-in user, with the way to recharge and to the
 * balance history.
 */
public class NotecaseFragment extends GameBoxFragment {

    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    public static final String TAG = "NotecaseFragment";

    private String mParam1;
    private String mParam2;

    private TextView mTVBalance;
    private View mBTRecharge;
    private View mRLBalanceDetail;

    public NotecaseFragment() {
        // Required empty public constructor
    }

    public static NotecaseFragment newInstance(String param1, String param2) {
        NotecaseFragment fragment = new NotecaseFragment();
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
        return R.layout.fragment_notecase;
    }

    @Override
    protected void afterCreate(Bundle savedInstanceState) {
        setActivityTitle(R.string.notecase);

        mTVBalance = findViewById(R.id.tv_balance);
        mBTRecharge = findViewById(R.id.bt_recharge);
        mRLBalanceDetail = findViewById(R.id.rl_balance_detail);
        mBTRecharge.setOnClickListener(this);
        mRLBalanceDetail.setOnClickListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Read again on each return, since the Mine tab refreshes MyApplication.mUser from the
        // server when the balance changes.
        mTVBalance.setText(MyApplication.mUser.getBalance());
    }

    @Override
    public void onClick(View v) {
        if (ViewUtil.isFastDoubleClick()) {
            return;
        }
        if (v == mBTRecharge) {
            startFragment("RechargeableFragment");
        } else if (v == mRLBalanceDetail) {
            startFragment("BalanceDetailFragment");
        }
    }

    /**
     * mInteraction is shared, so it is cleared first to keep keys of an earlier request out.
     */
    private void startFragment(String fragmentName) {
        mInteraction.clear();
        mInteraction.putString("TARGET_VIEW", "ActionActivity");
        mInteraction.putString("KEY_FRAGMENT_TAG", fragmentName);
        mListener.onFragmentInteraction(mInteraction);
    }
}
