/*
 * Shows the details of one gift bag and lets the user copy its code. newInstance packs a gift id
 * and an int type into the arguments, and onCreate reads them back. afterCreate binds the text
 * views and asks the presenter for the details. The presenter answers through updateData, which
 * keeps the bean for the copy button and fills four text views. The presenter must already be
 * attached through setPresenter before afterCreate runs, because that method calls it directly.
 */
package com.dalrezo.game.box.mine;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.TextView;

import com.dalrezo.game.box.GameBoxFragment;
import com.dalrezo.game.box.R;
import com.dalrezo.game.box.data.bean.BagsDetailsBean;

public class MyBagsDetailsFragment extends GameBoxFragment implements MyBagsDetailsContract.View {

    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    public static final String TAG = "MyBagsDetailsFragment";
    public static final String GIFT_ID = "gift_id";
    public static final String TYPE = "type";

    /**
     * Gift id and type read from the arguments; they stay null and 0 when no arguments were set,
     * and are passed unchanged to the presenter.
     */
    private String giftId;
    private int type;
    /**
     * Last bean received; it is null until the first successful load, so the copy button does
     * nothing before then.
     */
    private BagsDetailsBean data;
    private MyBagsDetailsPresenter mPresenter;
    private TextView mBagsData, mCoinData, mVoucherData, mIntegralData, mBagsAction;

    public MyBagsDetailsFragment() {
    }

    public static MyBagsDetailsFragment newInstance(String param1, int param2) {
        MyBagsDetailsFragment fragment = new MyBagsDetailsFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putInt(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.fragment_my_bags_details;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            giftId = getArguments().getString(ARG_PARAM1);
            type = getArguments().getInt(ARG_PARAM2);
        }
    }

    @Override
    protected void afterCreate(Bundle bundle) {
        setActivityTitle(R.string.welfare_gift_details_title);
        mBagsData = ((TextView) findViewById(R.id.tv_bags_data));
        mCoinData = ((TextView) findViewById(R.id.tv_coin_data));
        mVoucherData = ((TextView) findViewById(R.id.tv_voucher_data));
        mIntegralData = ((TextView) findViewById(R.id.tv_integral_data));
        mBagsAction = ((TextView) findViewById(R.id.tv_bags_action));
        mBagsAction.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Copies the bean's getNovice value; the toast appears only when data has arrived
                // and the clipboard write threw nothing.
                if (data != null && copy(data.getNovice()))
                    showToastShort(R.string.welfare_gift_code_copy_tip);
            }
        });
        // Issued after every view is bound, so the asynchronous result finds the text views ready
        // when it reaches updateData.
        mPresenter.getBagsDetailsData(giftId, type);
    }

    @Override
    public void updateData(BagsDetailsBean data) {
        this.data = data;
        updateUI();
    }

    /**
     * Returns early on null, so the presenter's error path, which passes null, leaves whatever the
     * views already show.
     */
    public void updateUI() {
        if (data == null) {
            return;
        }
        mBagsData.setText(data.getDesribe());
        mCoinData.setText(data.getBalance());
        mVoucherData.setText(data.getCouponName());
        mIntegralData.setText(data.getPoint());
    }

    /**
     * 复制到剪贴板
     *
     * @param copyStr 指定字符串
     * @return indicate result
     */
    private boolean copy(String copyStr) {
        // Any exception thrown while reaching the clipboard becomes a false result rather than
        // escaping the click handler.
        try {
            //获取剪贴板管理器
            ClipboardManager cm = (ClipboardManager) mActivity.getSystemService(Context.CLIPBOARD_SERVICE);
            // 创建普通字符型ClipData
            ClipData mClipData = ClipData.newPlainText("Label", copyStr);
            // 将ClipData内容放到系统剪贴板里。
            cm.setPrimaryClip(mClipData);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    @Override
    public void setPresenter(MyBagsDetailsPresenter myBagsDetailsPresenter) {
        this.mPresenter = myBagsDetailsPresenter;
    }

    /**
     * Empty, so this screen shows no spinner and no error text; a failed load just leaves the
     * views unfilled.
     */
    @Override
    public void setLoadingIndicator(boolean isActive) {

    }

    @Override
    public void showLoadingError(String errorMessage) {

    }

    /**
     * Always true, so the presenter's detachment checks never skip a callback.
     */
    @Override
    public boolean isActive() {
        return true;
    }
}
