/*
 * Renders each Rechargeable option as a tile that shows a balance amount and a points cost. The
 * checked option gets the primary background and white text. Any other option gets the off
 * background and primary-colored text.
 */
package com.dalrezo.game.box.mine;

import android.support.annotation.Nullable;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.dalrezo.game.box.R;
import com.dalrezo.game.box.data.bean.Rechargeable;

import java.util.List;

public class IntegralConversionAdapter extends BaseQuickAdapter<Rechargeable, IntegralConversionAdapter.ViewHolder> {

    public IntegralConversionAdapter(@Nullable List<Rechargeable> data) {
        super(R.layout.item_rechargeable, data);
    }

    @Override
    protected void convert(ViewHolder holder, Rechargeable item) {
        // Both branches set the background and both text colors. This way a recycled holder never
        // keeps the styling of the item it showed before.
        if (item.isCheck()) {
            holder.mLLRechargeable.setBackgroundResource(R.drawable.shape_button_primary);
            holder.mTVMoney.setTextColor(mContext.getResources().getColor(R.color.white));
            holder.mTVIntegral.setTextColor(mContext.getResources().getColor(R.color.white));
        } else {
            holder.mLLRechargeable.setBackgroundResource(R.drawable.shape_button_off);
            holder.mTVMoney.setTextColor(mContext.getResources().getColor(R.color.colorPrimary));
            holder.mTVIntegral.setTextColor(mContext.getResources().getColor(R.color.colorPrimary));
        }

        // Appends a string resource to each number to form the label, for the amount and for the
        // points.
        holder.mTVMoney.setText(item.getMoney() + mContext.getString(R.string.order_pay_way_terrace));
        holder.mTVIntegral.setText(item.getIntegral() + mContext.getString(R.string.my_bags_details_integral));
    }

    /**
     * Caches the three views once per holder, so that convert doesn't look them up again on every
     * bind.
     */
    class ViewHolder extends BaseViewHolder {
        TextView mTVMoney;
        TextView mTVIntegral;
        LinearLayout mLLRechargeable;

        public ViewHolder(View view) {
            super(view);
            mTVMoney = view.findViewById(R.id.tv_money);
            mTVIntegral = view.findViewById(R.id.tv_integral);
            mLLRechargeable = view.findViewById(R.id.ll_rechargeable_layout);
        }
    }
}
