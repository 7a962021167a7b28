/*
 * Binds each like notification to a list row inflated from item_likes_normal, loading the avatar
 * through the Glide request manager handed in by the owner. The ViewHolder looks up its child
 * views once when it is created. convert then fills those views for every item, stores the item on
 * the holder and sets the holder as the row's tag.
 */
package com.dalrezo.game.box.communicate.notification;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.amlzq.android.util.DateUtil;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.dalrezo.game.box.R;
import com.dalrezo.game.box.data.bean.LikesInfo;
import com.dalrezo.game.box.lib.glide.GlideRequests;

public class LikesMessageAdapter extends BaseQuickAdapter<LikesInfo, LikesMessageAdapter.ViewHolder> {

    private final GlideRequests mGlide;

    public LikesMessageAdapter(GlideRequests glide) {
        super(R.layout.item_likes_normal);
        mGlide = glide;
    }

    @Override
    protected void convert(ViewHolder holder, LikesInfo item) {
        // With the holder as the row's tag and the item on the holder, code that has only the row
        // view can reach both.
        holder.mView.setTag(holder);
        holder.mItem = item;
        mGlide.load(holder.mItem.getAvatar()).avatar().into(holder.mIcon);
        holder.mTitle.setText(holder.mItem.getNicknameWrapper());
        String desc = "";
        // Object type 1 selects the first description string; every other type, including unknown
        // values, gets the second.
        if (holder.mItem.getObjType() == 1) {
            desc = "赞了你的圈子动态";
        } else {
            desc = "赞了你的评论";
        }
        holder.mDesc.setText(desc);
        holder.mSubTitle.setText(holder.mItem.getObjContent());
        // The stored time goes through DateUtil.Unix2Date to become display text.
        holder.mTime.setText(DateUtil.Unix2Date(holder.mItem.getTime()));
        holder.mMore.setText(holder.mItem.getAppName());
    }

    public static class ViewHolder extends BaseViewHolder {
        public final View mView;
        public final ImageView mIcon;
        public final TextView mTitle;
        public final TextView mSubTitle;
        public final TextView mDesc;
        public final TextView mTime;
        public final TextView mMore;

        public LikesInfo mItem;

        public ViewHolder(View view) {
            super(view);
            mView = view;
            mIcon = mView.findViewById(R.id.iv_icon);
            mTitle = mView.findViewById(R.id.tv_title);
            mSubTitle = mView.findViewById(R.id.tv_sub_title);
            mDesc = mView.findViewById(R.id.tv_desc);
            mTime = mView.findViewById(R.id.tv_time);
            mMore = mView.findViewById(R.id.tv_more);
        }
    }
}
