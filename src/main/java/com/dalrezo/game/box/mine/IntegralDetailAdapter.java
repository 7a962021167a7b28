/*
 * Binds Integral records to rows of the item_balance_detail layout. Each row shows the record's
 * type, its optime formatted by DateUtil.Unix2Date, and its amount. Unlike the other adapters
 * here, it starts with no data.
 */
package com.dalrezo.game.box.mine;

import android.view.View;
import android.widget.TextView;

import com.amlzq.android.util.DateUtil;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.dalrezo.game.box.R;
import com.dalrezo.game.box.data.bean.Integral;

public class IntegralDetailAdapter extends BaseQuickAdapter<Integral, IntegralDetailAdapter.ViewHolder> {


    public IntegralDetailAdapter() {
        super(R.layout.item_balance_detail);
    }


    @Override
    protected void convert(ViewHolder holder, Integral item) {
        holder.mTVTitle.setText(item.getBpType());
        // Formats optime through DateUtil.Unix2Date before it is displayed.
        holder.mTVTime.setText(DateUtil.Unix2Date(item.getOptime()));
        holder.mTVNumber.setText(item.getIntegral());
    }

    /**
     * Looks up the three text views once per holder for reuse on each bind.
     */
    class ViewHolder extends BaseViewHolder {
        TextView mTVNumber;
        TextView mTVTitle;
        TextView mTVTime;

        public ViewHolder(View view) {
            super(view);
            mTVNumber = view.findViewById(R.id.tv_number);
            mTVTitle = view.findViewById(R.id.tv_title);
            mTVTime = view.findViewById(R.id.tv_time);
        }
    }
}
