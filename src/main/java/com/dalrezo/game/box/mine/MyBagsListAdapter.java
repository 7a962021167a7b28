/*
 * Binds each gift bag to a list row: title and description text, plus an icon chosen by the bag's
 * type. Type 1 loads the icon address the bag carries, and types 2 to 6 load fixed drawables. Any
 * other type leaves the image view untouched, so a recycled row keeps the icon it last showed.
 */
package com.dalrezo.game.box.mine;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.dalrezo.game.box.R;
import com.dalrezo.game.box.data.bean.MyBagsBean;

public class MyBagsListAdapter extends BaseQuickAdapter<MyBagsBean, MyBagsListAdapter.ViewHolder> {

    public MyBagsListAdapter() {
        // Passes the row layout whose view ids the ViewHolder looks up.
        super(R.layout.item_my_bags);
    }

    @Override
    protected void convert(ViewHolder helper, MyBagsBean item) {
        helper.mTvBagsName.setText(item.getTitle());
        helper.mTvBagsData.setText(item.getDesribe());
        switch (item.getType()) {
            case 1:
                Glide.with(mContext).load(item.getIcon()).into(helper.mImgBagsIcon);
                break;
            case 2:
                Glide.with(mContext).load(R.drawable.icon_bags_sign_day).into(helper.mImgBagsIcon);
                break;
            case 3:
                Glide.with(mContext).load(R.drawable.icon_bags_continu_sign).into(helper.mImgBagsIcon);
                break;
            case 4:
                Glide.with(mContext).load(R.drawable.icon_bags_fixed).into(helper.mImgBagsIcon);
                break;
            case 5:
                Glide.with(mContext).load(R.drawable.icon_bags_vip_month).into(helper.mImgBagsIcon);
                break;
            case 6:
                Glide.with(mContext).load(R.drawable.icon_bags_vip_week).into(helper.mImgBagsIcon);
                break;
        }
    }

    /**
     * Looks up each row's views once per inflated item so convert can set them without searching
     * the view tree again.
     */
    class ViewHolder extends BaseViewHolder {
        ImageView mImgBagsIcon;
        TextView mTvBagsName, mTvBagsData, mTvBagsAction;

        public ViewHolder(View view) {
            super(view);
            mImgBagsIcon = ((ImageView) view.findViewById(R.id.iv_bags_icon));
            mTvBagsName = ((TextView) view.findViewById(R.id.tv_bags_name));
            mTvBagsData = ((TextView) view.findViewById(R.id.tv_bags_data));
            mTvBagsAction = ((TextView) view.findViewById(R.id.tv_bags_action));
        }
    }
}
