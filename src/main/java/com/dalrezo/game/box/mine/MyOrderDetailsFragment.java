/*
 * Shows the details of one order. newInstance stores an order id and the recharge type as strings,
 * and onCreate parses the type to an int. afterCreate binds seven text views and asks the
 * presenter for the details. updateData fills the text fields and maps the numeric pay status and
 * pay way strings to string resources. The presenter must already be attached through setPresenter
 * before afterCreate, which calls it directly.
 */
package com.dalrezo.game.box.mine;

import android.os.Bundle;
import android.widget.TextView;

import com.dalrezo.game.box.GameBoxFragment;
import com.dalrezo.game.box.R;
import com.dalrezo.game.box.data.bean.MyOrderDetailsBean;

public class MyOrderDetailsFragment extends GameBoxFragment implements MyOrderDetailsContract.View {

    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    public static final String TAG = "MyOrderDetailsFragment";
    public static final String ORDER_ID_KEY = "order_id";
    public static final String RECHARGE_TYPE_KEY = "recharge_type";


    private MyOrderDetailsPresenter presenter;
    private String order_id;
    private int recharge_type;

    private TextView mTvOrderName; //游戏名字
    private TextView mTvPayState; //支付状态
    private TextView mTvTradingVolume; //游戏交易量
    private TextView mTvOrderPrice; //游戏价格
    private TextView mTvOrderNumber; //游戏订单号
    private TextView mTvPayTime; //支付时间
    private TextView mTvPayWay; //支付方式

    public MyOrderDetailsFragment() {
    }

    public static MyOrderDetailsFragment newInstance(String param1, String param2) {
        MyOrderDetailsFragment fragment = new MyOrderDetailsFragment();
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
            order_id = getArguments().getString(ARG_PARAM1);
            // ARG_PARAM2 must hold a decimal integer; Integer.parseInt throws
            // NumberFormatException for null or non-numeric text, which fails onCreate.
            recharge_type = Integer.parseInt(getArguments().getString(ARG_PARAM2));
        }
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.fragment_my_order_details;
    }

    @Override
    protected void afterCreate(Bundle savedInstanceState) {
        setActivityTitle(R.string.my_order_details);

        mTvOrderName = (TextView) findViewById(R.id.mTvOrderName);
        mTvPayState = (TextView) findViewById(R.id.mTvPayState);
        mTvTradingVolume = (TextView) findViewById(R.id.mTvTradingVolume);
        mTvOrderPrice = (TextView) findViewById(R.id.mTvOrderPrice);
        mTvOrderNumber = (TextView) findViewById(R.id.mTvOrderNumber);
        mTvPayTime = (TextView) findViewById(R.id.mTvPayTime);
        mTvPayWay = (TextView) findViewById(R.id.mTvPayWay);


        //请求订单详情数据
        presenter.getOrderDetailData(order_id, recharge_type);
    }

    @Override
    public void updateData(MyOrderDetailsBean her) {

        // The presenter passes null after a failed request; the views then keep whatever they
        // already show.
        if (her == null) {
            return;
        }
        // The volume field and the price field both show the pay amount.
        mTvTradingVolume.setText(her.getPay_amount());
        mTvOrderPrice.setText(her.getPay_amount());
        mTvOrderName.setText(her.getGame_name());
        mTvOrderNumber.setText(her.getPay_order_number());
        mTvPayTime.setText(her.getPay_time());

        // Both values must be integer strings, or parseInt throws here, after the text fields
        // above have already been set.
        int payState = Integer.parseInt(her.getPay_status());
        int payWay = Integer.parseInt(her.getPay_way());

        // Only 0, 1 and 2 are mapped; any other status leaves the field's existing text.
        switch (payState) {
            case 0:
                mTvPayState.setText(R.string.order_state_unpaid);
                break;

            case 1:
                mTvPayState.setText(R.string.order_state_paid);
                break;

            case 2:
                mTvPayState.setText(R.string.order_state_failed);
                break;

        }

        // Same rule as the status: 0, 1 and 2 each pick a payment method label, and other values
        // change nothing.
        switch (payWay) {
            case 0:
                mTvPayWay.setText(R.string.order_pay_way_terrace);
                break;

            case 1:
                mTvPayWay.setText(R.string.order_pay_way_alipay);
                break;

            case 2:
                mTvPayWay.setText(R.string.order_pay_way_wechat);
                break;

        }
    }

    @Override
    public void setPresenter(MyOrderDetailsPresenter myOrderDetailsPresenter) {
        presenter = myOrderDetailsPresenter;
    }

    /**
     * Empty, so no spinner and no error text appear; only a successful load changes the screen.
     */
    @Override
    public void setLoadingIndicator(boolean active) {

    }

    @Override
    public void showLoadingError(String errorMessage) {

    }

    /**
     * Always true, so the presenter never drops a result for a detached view.
     */
    @Override
    public boolean isActive() {
        return true;
    }

}
