/*
 * Binds a mixed list of comment rows for a RecyclerView and picks one of three layouts by item
 * type: 0 for a comment or reply, 1 for a section title, 2 for an empty-state row. convert fills
 * each row from its CommentInfo and passes comment rows to the CommentViewHolder binding.
 * updateLikeView and updateReplyView let a caller redraw a single visible row in place after its
 * item changes, without rebinding the list.
 */
package com.dalrezo.game.box.comment;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.dalrezo.game.box.R;
import com.dalrezo.game.box.data.bean.CommentInfo;
import com.dalrezo.game.box.lib.glide.GlideRequests;

public class CommentAdapter extends BaseMultiItemQuickAdapter<CommentInfo, CommentAdapter.ViewHolder> {

    private final GlideRequests mGlide;

    public CommentAdapter(GlideRequests glide) {
        // The adapter starts with no data; rows arrive later through the base adapter's data
        // methods.
        super(null);
        mGlide = glide;
        addItemType(2, R.layout.content_empty_wrap);// empty view
        addItemType(1, R.layout.item_section_comment);// section
        addItemType(0, R.layout.item_comment);// comment
    }

    @Override
    protected void convert(ViewHolder holder, CommentInfo item) {
        holder.mView.setTag(holder);
        // show, updateLikeView and updateReplyView all read mItem, so it must be set before any of
        // them runs.
        holder.mItem = item;
        switch (holder.getItemViewType()) {
            case 1:
                holder.mTitle.setText(holder.mItem.getItemTypeName());
                holder.mTopDivider.setVisibility(item.isItemHasTopDivider() ? View.VISIBLE : View.GONE);
                break;
            case 0:
                holder.show(mContext, mGlide);
                // Reply rows in this adapter hide the like count that show has just bound.
                holder.mView.findViewById(R.id.tv_like).setVisibility(View.GONE);
                break;
            case 2:
                ((TextView) holder.mView.findViewById(R.id.tv_content_message)).setText(holder.mItem.getItemTypeName());
                ((ImageView) holder.mView.findViewById(R.id.iv_content_icon)).setImageResource(holder.mItem.getItemTypeIconResId());
                break;
        }
    }

    public void updateLikeView(int position) {
        // Data positions exclude header views but adapter positions include them, so the header
        // count is added; with one header, data item 0 sits at adapter position 1.
        RecyclerView.ViewHolder vh = getRecyclerView().findViewHolderForAdapterPosition(getHeaderLayoutCount() + position);
        // The row may be off screen or held by another holder type, and in either case nothing is
        // redrawn here.
        if (vh == null || !(vh instanceof ViewHolder)) return;
        ViewHolder holder = (ViewHolder) vh;
        holder.updateLikeView();
    }

    public void updateReplyView(int position) {
        RecyclerView.ViewHolder vh = getRecyclerView().findViewHolderForAdapterPosition(getHeaderLayoutCount() + position);
        if (vh == null || !(vh instanceof ViewHolder)) return;
        ViewHolder holder = (ViewHolder) vh;
        holder.updateReplyView(mContext);
    }

    public static class ViewHolder extends CommentViewHolder {

        public ViewHolder(View view) {
            super(view);
        }
    }

}
