/*
 * Binds one CommentInfo to a comment row: avatar, nickname, time and content, a like icon with its
 * count, and a block listing the comment's nested replies. mItem must be assigned before show or
 * either update method runs, since all of them read it. show binds everything, and the two update
 * methods can be called on their own to redraw only the like or reply part.
 */
package com.dalrezo.game.box.comment;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.amlzq.android.content.ContextHolder;
import com.dalrezo.game.box.R;
import com.dalrezo.game.box.Util;
import com.dalrezo.game.box.data.bean.CommentInfo;
import com.dalrezo.game.box.home.ItemViewHolder;
import com.dalrezo.game.box.lib.glide.GlideRequests;

public class CommentViewHolder extends ItemViewHolder {

    /**
     * Item currently bound, assigned by the adapter before each bind.
     */
    public CommentInfo mItem;

    public final ImageView mIcon;
    public final TextView mTitle;
    public final TextView mSubTitle;
    public final TextView mContent;
    public final TextView mLike;
    public final LinearLayout mReplyContainer;

    public CommentViewHolder(View view) {
        super(view);
        mIcon = view.findViewById(R.id.iv_icon);
        mTitle = view.findViewById(R.id.tv_title);
        mSubTitle = view.findViewById(R.id.tv_sub_title);
        mContent = view.findViewById(R.id.tv_content);
        mLike = view.findViewById(R.id.tv_like);
        mReplyContainer = view.findViewById(R.id.ll_reply_container);
    }

    public void show(Context context, GlideRequests glide) {
        Util.setAvatar(glide, mItem.getUserAvatarWrapper(), mIcon);
        mTitle.setText(mItem.getUserNicknameWrapper());
        mSubTitle.setText(mItem.getTimeWrapper());
        String objId = mItem.getCmtObjId();
        // An empty or "0" target id marks a reply to the top comment, shown as plain text.
        // Otherwise the target's name is put in front of the content.
        if (TextUtils.isEmpty(objId) || "0".equals(objId)) {
            mContent.setText(mItem.getContent());
        } else {
            mContent.setText(mItem.getCmtObjNameWrapper() + mItem.getContent());
        }

        addOnClickListener(R.id.tv_like);
        updateLikeView();

        addOnClickListener(R.id.ll_comment_container);
        updateReplyView(context);
    }

    public void updateLikeView() {
        int resId = mItem.isLiked() ? R.drawable.icon_like_on : R.drawable.icon_like_off;
        Drawable drawable = ContextHolder.getDrawable(resId);
        // setCompoundDrawables draws nothing without bounds, so the drawable is first sized to its
        // minimum width and height.
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        mLike.setCompoundDrawables(null, null, drawable, null);
        mLike.setText(mItem.getLikeCountWrapper());
    }

    public void updateReplyView(Context context) {
        // Holders are reused, so the previous item's reply views are removed before the current
        // ones are added.
        mReplyContainer.removeAllViews();

        if (mItem.getReply() == null || mItem.getReply().size() == 0) {
            mReplyContainer.setVisibility(View.GONE);
            return;
        }
        mReplyContainer.setVisibility(View.VISIBLE);
        for (CommentInfo reply : mItem.getReply()) {
            TextView textView = new TextView(context);
            // setPadding takes pixels, so this is 4 px above and below each line.
            textView.setPadding(0, 4, 0, 4);
            SpannableString string = new SpannableString(reply.getUserNicknameWrapper() + ":" + reply.getContent());
            ForegroundColorSpan colorSpan = new ForegroundColorSpan(Color.parseColor("#333333"));
            // Colours the nickname and the colon: for nickname "Ann" the span covers indices 0 to
            // 4, "Ann:", and leaves the content in the default colour.
            string.setSpan(colorSpan, 0, reply.getUserNicknameWrapper().length() + 1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            textView.setText(string);
            mReplyContainer.addView(textView);
        }
        // Compares the stored reply count, not the list length, and every reply in the list is
        // still shown. A count of 5 adds a row with the expand_all_comment text formatted with 5.
        if (mItem.getReplyCount() > 3) {// 超过3条，则添加
            View allReply = LayoutInflater.from(context).inflate(R.layout.content_expand_all_comment, null);
            TextView comment = allReply.findViewById(R.id.tv_reply_count);
            comment.setText(String.format(ContextHolder.getString(R.string.expand_all_comment), mItem.getReplyCount()));
            mReplyContainer.addView(allReply);
        }
    }

}
