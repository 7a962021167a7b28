/*
 * Binds comment-list rows of three view types, which are comment, section header and empty
 * placeholder, each drawn from a CommentInfo item through the shared CommentViewHolder. The list
 * owner passes data indexes to updateLikeView and updateReplyView. These add the header count to
 * get the adapter position, then redraw only the row that is currently laid out.
 */
package com.dalrezo.game.box.news;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.dalrezo.game.box.R;
import com.dalrezo.game.box.comment.CommentViewHolder;
import com.dalrezo.game.box.data.bean.CommentInfo;
import com.dalrezo.game.box.lib.glide.GlideRequests;

public class ArticleDetailAdapter extends BaseMultiItemQuickAdapter<CommentInfo,
    ArticleDetailAdapter.ViewHolder> {

  private final GlideRequests mGlide;

  public ArticleDetailAdapter(GlideRequests glide) {
    // The adapter starts with no data, and rows arrive later through setNewData or addData.
    super(null);
    mGlide = glide;

    // item types: 0 comment, 1 section header, 2 empty placeholder
    addItemType(0, R.layout.item_comment);
    addItemType(1, R.layout.item_section_comment);
    addItemType(2, R.layout.content_empty_wrap);
  }

  public static class ViewHolder extends CommentViewHolder {
    public ViewHolder(View view) {
      super(view);
    }
  }

  @Override
  protected void convert(ArticleDetailAdapter.ViewHolder holder, CommentInfo item) {
    // The row's root view is tagged with its holder, and mItem is set before the switch because
    // cases 1 and 2 read the item through the holder.
    holder.mView.setTag(holder);
    holder.mItem = item;
    switch (holder.getItemViewType()) {
      case 0:
        holder.show(mContext, mGlide);
        // Taps on these three child views go to the adapter's item-child click listener rather
        // than the row click listener.
        holder.addOnClickListener(R.id.iv_icon);
        holder.addOnClickListener(R.id.tv_like);
        holder.addOnClickListener(R.id.ll_comment_container);
        break;
      case 1:
        holder.mTitle.setText(holder.mItem.getItemTypeName());
        // The divider above a section header shows only when the item asks for it; otherwise it is
        // GONE and takes no space.
        int visibility = item.isItemHasTopDivider() ? View.VISIBLE : View.GONE;
        holder.mTopDivider.setVisibility(visibility);
        break;
      case 2:
        ((TextView) holder.mView.findViewById(R.id.tv_content_message)).setText(
            holder.mItem.getItemTypeName());
        ((ImageView) holder.mView.findViewById(R.id.iv_content_icon)).setImageResource(
            holder.mItem.getItemTypeIconResId());
        break;
      default:
        break;
    }
  }

  /**
   * The position is a data index, so the header count is added: with one header view, data index 3
   * is adapter position 4. If that row is not laid out, nothing is redrawn here.
   */
  public void updateLikeView(int position) {
    RecyclerView.ViewHolder viewHolder = getRecyclerView().findViewHolderForAdapterPosition(
        position + getHeaderLayoutCount());
    if (viewHolder != null && viewHolder instanceof ViewHolder) {
      ViewHolder holder = (ViewHolder) viewHolder;
      holder.updateLikeView();
    }
  }

  public void updateReplyView(int position) {
    RecyclerView.ViewHolder viewHolder = getRecyclerView().findViewHolderForAdapterPosition(
        position + getHeaderLayoutCount());
    if (viewHolder != null && viewHolder instanceof ViewHolder) {
      ViewHolder holder = (ViewHolder) viewHolder;
      holder.updateReplyView(mContext);
    }
  }
}
