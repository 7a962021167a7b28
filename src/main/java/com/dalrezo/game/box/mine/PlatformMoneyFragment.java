/*
 * Shows the signed-in user's balance from MyApplication.mUser. When the recharge button is tapped,
 * it asks the host through mListener to open RechargeableFragment in ActionActivity. afterCreate
 * finds the views and registers this fragment as the click listener. onResume fills in the balance
 * anew on every resume, so it relies on mTVBalance having been set first.
 */
package com.dalrezo.game.box.mine;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.amlzq.android.util.ViewUtil;
import com.dalrezo.game.box.GameBoxFragment;
import com.dalrezo.game.box.MyApplication;
import com.dalrezo.game.box.R;

/**
 * 平台币: the platform balance of the signed-in user and the way to recharge it.
 */
public class PlatformMoneyFragment extends GameBoxFragment {

    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    public static final String TAG = "PlatformMoneyFragment";

    /**
     * Copied from the arguments in onCreate; they stay null when the fragment is built with the
     * bare constructor rather than newInstance.
     */
    private String mParam1;
    private String mParam2;

    private TextView mTVBalance;
    private View mBTRecharge;

    public PlatformMoneyFragment() {
        // Required empty public constructor
    }

    public static PlatformMoneyFragment newInstance(String param1, String param2) {
        PlatformMoneyFragment fragment = new PlatformMoneyFragment();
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
        return R.layout.fragment_platform_money;
    }

    @Override
    protected void afterCreate(Bundle savedInstanceState) {
        setActivityTitle(R.string.platform_money);

        mTVBalance = findViewById(R.id.tv_balance);
        mBTRecharge = findViewById(R.id.bt_recharge);
        mBTRecharge.setOnClickListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // MyApplication.mUser is refreshed from the server by the Mine tab, so it is read again on
        // each return.
        mTVBalance.setText(MyApplication.mUser.getBalance());
    }

    @Override
    public void onClick(View v) {
        if (v == mBTRecharge) {
            // The double-tap check runs only for the recharge button, so a quick second tap opens
            // no second recharge screen.
            if (ViewUtil.isFastDoubleClick()) {
                return;
            }
            // Cleared so keys left in the shared bundle by an earlier request do not travel with
            // this one.
            mInteraction.clear();
            mInteraction.putString("TARGET_VIEW", "ActionActivity");
            mInteraction.putString("KEY_FRAGMENT_TAG", "RechargeableFragment");
            mListener.onFragmentInteraction(mInteraction);
        }
    }
}
