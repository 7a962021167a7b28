/*
 * Binds each NotificationInfo to an item_notification_normal row: icon through Glide's avatar
 * request, title, content, a formatted date from the item's Unix time, and an unread marker. The
 * bound item is stored on the ViewHolder so the unread marker can later be redrawn from it alone.
 * updateItemView(int) redraws that marker for one on-screen row without a full rebind.
 */
package com.dalrezo.game.box.communicate;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.amlzq.android.util.DateUtil;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.dalrezo.game.box.R;
import com.dalrezo.game.box.data.bean.NotificationInfo;
import com.dalrezo.game.box.lib.glide.GlideRequests;

public class NotificationAdapter extends BaseQuickAdapter<NotificationInfo, NotificationAdapter.ViewHolder> {
    private final GlideRequests mGlide;

    public NotificationAdapter(GlideRequests glide) {
        super(R.layout.item_notification_normal);
        mGlide = glide;
    }

    @Override
    protected void convert(ViewHolder holder, NotificationInfo item) {
        // The root view's tag points back to its holder.
        holder.mView.setTag(holder);
        holder.mItem = item;

        mGlide.load(holder.mItem.getIcon())
                .avatar()
                .into(holder.mIcon);
        holder.mTitle.setText(holder.mItem.getTitle());
        holder.mDesc.setText(holder.mItem.getContent());
        holder.mTime.setText(DateUtil.Unix2Date(holder.mItem.getTime()));
        updateItemView(holder);
    }

    public void updateItemView(int position) {
        // Adapter positions include header rows, so the data index is offset by the header count.
        // For example, with one header, item 0 is at adapter position 1.
        RecyclerView.ViewHolder viewHolder = getRecyclerView().findViewHolderForAdapterPosition(getHeaderLayoutCount() + position);
        // A row that is not on screen has no holder, so the call does nothing, and convert sets
        // the marker when the row is next bound.
        if(viewHolder == null) {
            return;
        }
        if(viewHolder instanceof ViewHolder) {
            ViewHolder holder = (ViewHolder) viewHolder;
            updateItemView(holder);
        }
    }

    public void updateItemView(ViewHolder holder) {
        // The marker is shown until haveRead reports the item as read.
        holder.mUnread.setVisibility(holder.mItem.haveRead() ? View.GONE : View.VISIBLE);
    }

    public static class ViewHolder extends BaseViewHolder {
        public final View mView;
        public final ImageView mIcon;
        public final TextView mTitle;
        public final TextView mDesc;
        public final TextView mTime;
        public final ImageView mUnread;
        public final TextView mMore;

        /**
         * Set in convert, and read by updateItemView.
         */
        public NotificationInfo mItem;

        public ViewHolder(View view) {
            super(view);
            mView = view;
            mIcon = (ImageView) mView.findViewById(R.id.iv_icon);
            mTitle = (TextView) mView.findViewById(R.id.tv_title);
            mDesc = (TextView) mView.findViewById(R.id.tv_desc);
            mTime = (TextView) mView.findViewById(R.id.tv_time);
            mUnread = (ImageView) mView.findViewById(R.id.iv_unread);
            mMore = (TextView) mView.findViewById(R.id.tv_more);
        }
    }

}
