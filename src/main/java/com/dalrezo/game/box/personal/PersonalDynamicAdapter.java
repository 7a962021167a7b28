/*
 * Binds one comment per row: its time, its text (hidden when empty) and a container of reply lines
 * rebuilt on each bind. Each reply line colours the replier's name and opens that replier's home
 * screen when tapped. A further "more" row is appended once there are three or more replies.
 */
package com.dalrezo.game.box.personal;

import android.content.Intent;
import android.graphics.Color;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.amlzq.android.util.ViewUtil;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.dalrezo.game.box.R;
import com.dalrezo.game.box.data.bean.CommentInfo;

public class PersonalDynamicAdapter extends BaseQuickAdapter<CommentInfo, PersonalDynamicAdapter.ViewHolder> {

    public PersonalDynamicAdapter() {
        super(R.layout.item_personal_dynamic);
    }

    @Override
    protected void convert(ViewHolder holder, CommentInfo item) {
        holder.mTime.setText(item.getTimeWrapper());

        if (TextUtils.isEmpty(item.getContent())) {
            holder.mText.setVisibility(View.GONE);
        } else {
            holder.mText.setVisibility(View.VISIBLE);
            holder.mText.setText(item.getContent());
        }

        // getReply() must not be null, since its size is read directly. The container is emptied
        // before rows are added because holders are reused and would otherwise keep old replies.
        int reply_size = item.getReply().size();
        if (reply_size > 0) {
            holder.mReplyContainer.setVisibility(View.VISIBLE);
            holder.mReplyContainer.removeAllViews();
            for (CommentInfo comment : item.getReply()) {
                TextView textView = new TextView(mContext);
                // Padding is 4 pixels above and below, not scaled by density.
                textView.setPadding(0, 4, 0, 4);
                //TextView中有一段文字
                SpannableString spannableString = new SpannableString(comment.getUserNicknameWrapper() + " " + mContext.getString(R.string.reply) + " " + comment.getCmtObjName() + " : " + comment.getContent());
                //创建一个颜色空间
                ForegroundColorSpan colorSpan = new ForegroundColorSpan(Color.parseColor("#62ADF4"));
                //将上面创建的颜色空间设置到SpannableString上
                spannableString.setSpan(colorSpan, 0, comment.getUserNicknameWrapper().length() + 1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                // The span covers the nickname and the space after it: for a 3-character nickname
                // it spans indexes 0 through 3. The reply word, the target name and the content
                // keep the default colour.
                textView.setText(spannableString);

                textView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Ignores repeated taps; otherwise opens PersonalHomeActivity with the
                        // replier's user id under KEY_PARAMS.
                        if (ViewUtil.isFastDoubleClick()) {
                            return;
                        }
                        Intent intent = new Intent(mContext, PersonalHomeActivity.class);
                        intent.putExtra("KEY_PARAMS", comment.getUserId());
                        mContext.startActivity(intent);
                    }
                });
                holder.mReplyContainer.addView(textView);
            }
            // With three or more replies, a content_comment_more row is added after them.
            if (item.getReply().size() >= 3) {
                View content_comment = LayoutInflater.from(mContext).inflate(R.layout.content_comment_more, null);
                holder.mReplyContainer.addView(content_comment);
            }
        } else {
            // With no replies the container is hidden and emptied, so a reused holder shows none.
            holder.mReplyContainer.setVisibility(View.GONE);
            holder.mReplyContainer.removeAllViews();
        }
    }

    /**
     * Looks up the time, content and reply container views once per holder, so convert does not
     * search for them on each bind.
     */
    class ViewHolder extends BaseViewHolder {
        public final View mView;
        public final TextView mTime;
        public final TextView mText;
        public final LinearLayout mReplyContainer;

        public ViewHolder(View view) {
            super(view);
            mView = view;
            mTime = (TextView) mView.findViewById(R.id.tv_time);
            mText = (TextView) mView.findViewById(R.id.tv_content);
            mReplyContainer = (LinearLayout) mView.findViewById(R.id.ll_reply_container);
        }
    }
}
