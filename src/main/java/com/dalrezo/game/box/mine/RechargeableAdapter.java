/*
 * Binds each Rechargeable to a card showing its money amount and integral amount, styled as
 * selected or unselected by the item's check flag. BaseQuickAdapter inflates item_rechargeable for
 * each row and calls convert with the holder, whose constructor looks up the two text views and
 * the container layout.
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

public class RechargeableAdapter extends BaseQuickAdapter<Rechargeable, RechargeableAdapter.ViewHolder> {

    public RechargeableAdapter(@Nullable List<Rechargeable> data) {
        super(R.layout.item_rechargeable, data);
    }

    @Override
    protected void convert(ViewHolder holder, Rechargeable item) {
        // Selected items get the primary-button background with white text; others get the off
        // background with primary-colored text, so both states restyle the same three views.
        if (item.isCheck()) {
            holder.mLLRechargeable.setBackgroundResource(R.drawable.shape_button_primary);
            holder.mTVMoney.setTextColor(mContext.getResources().getColor(R.color.white));
            holder.mTVIntegral.setTextColor(mContext.getResources().getColor(R.color.white));
        } else {
            holder.mLLRechargeable.setBackgroundResource(R.drawable.shape_button_off);
            holder.mTVMoney.setTextColor(mContext.getResources().getColor(R.color.colorPrimary));
            holder.mTVIntegral.setTextColor(mContext.getResources().getColor(R.color.colorPrimary));
        }
        // Each number is followed by its unit string from resources, so a money value of 50 shows
        // as 50 plus the yuan resource text.
        holder.mTVMoney.setText(item.getMoney() + mContext.getString(R.string.yuan));
        holder.mTVIntegral.setText(item.getIntegral() + mContext.getString(R.string.integral));
    }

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
