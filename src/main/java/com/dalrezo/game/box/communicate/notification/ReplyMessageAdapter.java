/*
 * Binds each reply notification, held as a CommentInfo, to a row inflated from item_reply_normal,
 * loading the avatar through the Glide request manager supplied by the owner. The ViewHolder finds
 * its child views once. convert fills them for each item and links row, holder and item through
 * the view tag and mItem.
 */
package com.dalrezo.game.box.communicate.notification;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.amlzq.android.util.DateUtil;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.dalrezo.game.box.R;
import com.dalrezo.game.box.data.bean.CommentInfo;
import com.dalrezo.game.box.lib.glide.GlideRequests;

public class ReplyMessageAdapter extends BaseQuickAdapter<CommentInfo, ReplyMessageAdapter.ViewHolder> {

    private final GlideRequests mGlide;

    public ReplyMessageAdapter(GlideRequests glide) {
        super(R.layout.item_reply_normal);
        mGlide = glide;
    }

    @Override
    protected void convert(ViewHolder holder, CommentInfo item) {
        // With the holder as the row's tag, code that has only the row view can reach the holder
        // and its bound CommentInfo.
        holder.mView.setTag(holder);
        holder.mItem = item;
        // Avatar and nickname come from the wrapper getters rather than the raw fields.
        mGlide.load(holder.mItem.getUserAvatarWrapper()).avatar().into(holder.mIcon);
        holder.mTitle.setText(holder.mItem.getUserNicknameWrapper());
        // Every reply row gets the same fixed description, unlike likes rows, whose text depends
        // on the object type.
        holder.mDesc.setText("回复了你的评论");
        holder.mSubTitle.setText(holder.mItem.getContent());
        // The reference line shows the content of the commented object, and mMore shows that
        // object's name.
        holder.mReference.setText(holder.mItem.getCmtObjContent());
        holder.mTime.setText(DateUtil.Unix2Date(holder.mItem.getTime()));
        holder.mMore.setText(holder.mItem.getCmtObjName());
    }

    public static class ViewHolder extends BaseViewHolder {
        public final View mView;
        public final ImageView mIcon;
        public final TextView mTitle;
        public final TextView mSubTitle;
        public final TextView mDesc;
        public final TextView mReference;
        public final TextView mTime;
        public final TextView mMore;

        public CommentInfo mItem;

        public ViewHolder(View view) {
            super(view);
            mView = view;
            mIcon = mView.findViewById(R.id.iv_icon);
            mTitle = mView.findViewById(R.id.tv_title);
            mSubTitle = mView.findViewById(R.id.tv_sub_title);
            mDesc = mView.findViewById(R.id.tv_desc);
            mReference = mView.findViewById(R.id.tv_reference);
            mTime = mView.findViewById(R.id.tv_time);
            mMore = mView.findViewById(R.id.tv_more);
        }
    }
}
