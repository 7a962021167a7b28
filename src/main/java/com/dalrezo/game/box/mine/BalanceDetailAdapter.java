/*
 * Binds each Rechargeable to an item_balance_detail row, writing its game name, pay time and pay
 * amount into three text views. The custom ViewHolder looks those views up once, when the row is
 * created, so convert only sets text.
 */
package com.dalrezo.game.box.mine;

import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.dalrezo.game.box.R;
import com.dalrezo.game.box.data.bean.Rechargeable;

public class BalanceDetailAdapter  extends BaseQuickAdapter<Rechargeable, BalanceDetailAdapter.ViewHolder> {

    public BalanceDetailAdapter() {
        super(R.layout.item_balance_detail);
    }

    @Override protected void convert(ViewHolder holder, Rechargeable item) {
        holder.mTVTitle.setText(item.getGameName());
        holder.mTVTime.setText(item.getPayTime());
        holder.mTVNumber.setText(item.getPayAmount());
    }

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
