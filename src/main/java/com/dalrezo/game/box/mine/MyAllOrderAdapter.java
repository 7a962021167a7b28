/*
 * Binds order rows for a list. Each MyOrderBean gets a payment-channel logo, game name, pay time,
 * amount and a payment-state label. Pay way and pay status arrive as strings and are parsed to
 * ints to choose the logo and the label. The custom ViewHolder looks up its views once when it is
 * created.
 */
package com.dalrezo.game.box.mine;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.dalrezo.game.box.R;
import com.dalrezo.game.box.data.bean.MyOrderBean;

public class MyAllOrderAdapter extends BaseQuickAdapter<MyOrderBean, MyAllOrderAdapter.ViewHolder> {
    /**
     * Every row inflates item_my_order, whose ids the ViewHolder looks up.
     */
    public MyAllOrderAdapter() {
        super(R.layout.item_my_order);
    }

    @Override
    protected void convert(ViewHolder helper, MyOrderBean item) {
        // Integer.parseInt throws NumberFormatException on null, empty or non-numeric strings, so
        // both fields must hold digits.
        int payType = Integer.parseInt(item.getPay_way());
        int payState = Integer.parseInt(item.getPay_status());
        // Values other than 0, 1 and 2 leave the ImageView as it was.
        switch (payType) {
            case 0:
                // 平台币
                Glide.with(mContext).load(R.drawable.icon_order_logo_recharge)
                        .into(helper.mImgChannelLogo);
                break;
            case 1:
                // 支付宝
                Glide.with(mContext).load(R.drawable.icon_order_logo_alipay)
                        .into(helper.mImgChannelLogo);
                break;
            case 2:
                // 微信
                Glide.with(mContext).load(R.drawable.icon_order_logo_wechat)
                        .into(helper.mImgChannelLogo);
                break;
            default:
                break;
        }

        helper.mTvOrderName.setText(item.getGame_name());
        helper.mTvOrderTime.setText(item.getPay_time());
        helper.mTvOrderPrice.setText(item.getPay_amount());
        // Values other than 0, 1 and 2 leave the label's text as it was.
        switch (payState) {
            case 0:
                // 未支付
                helper.mTvOrderState.setText(R.string.order_state_unpaid);
                break;
            case 1:
                // 已支付
                helper.mTvOrderState.setText(R.string.order_state_paid);
                break;
            case 2:
                // 支付失败
                helper.mTvOrderState.setText(R.string.order_state_failed);
                break;
            default:
                break;
        }
    }

    /**
     * Caches the row's views by id so convert doesn't search the layout on each bind.
     */
    class ViewHolder extends BaseViewHolder {
        private ImageView mImgChannelLogo;
        private TextView mTvOrderName;
        private TextView mTvOrderTime;
        private TextView mTvOrderPrice;
        private TextView mTvOrderState;
        private TextView mTvGoPay;

        public ViewHolder(View view) {
            super(view);
            mImgChannelLogo = (ImageView) view.findViewById(R.id.mImgChannelLogo);
            mTvOrderName = (TextView) view.findViewById(R.id.mTvOrderName);
            mTvOrderTime = (TextView) view.findViewById(R.id.mTvOrderTime);
            mTvOrderPrice = (TextView) view.findViewById(R.id.mTvOrderPrice);
            mTvOrderState = (TextView) view.findViewById(R.id.mTvOrderState);
            mTvGoPay = (TextView) view.findViewById(R.id.mTvGoPay);
        }
    }
}
