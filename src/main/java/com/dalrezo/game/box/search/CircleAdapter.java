/*
 * Fills search-result rows with a name, a forum-and-fans count line, an icon and a follow button
 * whose text, background and text colour come from the item's follow flag. In convert each row
 * also stores its holder as the item view's tag. That tag lets updateItemView(int) later restyle
 * only the follow button of a row on screen, without rebinding the whole row. The RecyclerView
 * passed to the constructor is kept for that lookup, and its layout manager must be a
 * LinearLayoutManager.
 */
package com.dalrezo.game.box.search;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.dalrezo.game.box.R;
import com.dalrezo.game.box.data.bean.SearchResult;
import com.dalrezo.game.box.lib.glide.GlideApp;

public class CircleAdapter extends BaseQuickAdapter<SearchResult, CircleAdapter.ViewHolder> {

    /**
     * Used only by updateItemView(int), to turn an adapter position into an attached child view.
     */
    RecyclerView mRecyclerView;

    public CircleAdapter(RecyclerView recyclerView) {
        super(R.layout.item_mine_circle);
        this.mRecyclerView = recyclerView;
    }

    @Override
    protected void convert(ViewHolder viewHolder, SearchResult item) {
        viewHolder.mTitle.setText(item.getGameName());
        // The group count follows the forum label and a space, and the fans count follows the add_
        // label and a space, so a group count of 3 and a fan count of 20 end in " 3" and " 20".
        viewHolder.mTVNumber.setText(mContext.getString(R.string.forum) + " " + item.getGroupNum() + mContext.getString(R.string.add_) + " " + item.getFansNum());
        GlideApp.with(mContext).load(item.getIcon()).appIcon().into(viewHolder.mImgIcon);

        if (item.getIsFollow()) {
            viewHolder.mTVAction.setText(R.string.added);
            viewHolder.mTVAction.setBackgroundResource(R.drawable.shape_game_added);
            viewHolder.mTVAction.setTextColor(mContext.getResources().getColor(R.color.color_ffa05e));
        } else {
            viewHolder.mTVAction.setText(R.string.add);
            viewHolder.mTVAction.setBackgroundResource(R.drawable.shape_addfollow);
            viewHolder.mTVAction.setTextColor(mContext.getResources().getColor(R.color.colorPrimary));
        }
        // Registers the action button with the adapter's child-click callback, so a tap there goes
        // to the owner's OnItemChildClickListener instead of the row click.
        viewHolder.addOnClickListener(R.id.tv_action);
        // updateItemView(int) reads this tag back to reach the holder; without it the refresh
        // returns early.
        viewHolder.itemView.setTag(viewHolder);
    }

    /**
     * Repeats convert's follow-button styling and nothing else. It reads the item's current follow
     * flag, so the item must be changed before this is called.
     */
    private void updateItemView(ViewHolder viewHolder, SearchResult item) {

        if (item.getIsFollow()) {
            viewHolder.mTVAction.setText(R.string.added);
            viewHolder.mTVAction.setBackgroundResource(R.drawable.shape_game_added);
            viewHolder.mTVAction.setTextColor(mContext.getResources().getColor(R.color.color_ffa05e));
        } else {
            viewHolder.mTVAction.setText(R.string.add);
            viewHolder.mTVAction.setBackgroundResource(R.drawable.shape_addfollow);
            viewHolder.mTVAction.setTextColor(mContext.getResources().getColor(R.color.colorPrimary));
        }
    }

    /**
     * 刷新item.
     */
    public void updateItemView(int position) {
        // The cast throws ClassCastException if the list uses any other kind of layout manager.
        LinearLayoutManager linearLayoutManager = ((LinearLayoutManager) mRecyclerView.getLayoutManager());
        int fristPos = linearLayoutManager.findFirstVisibleItemPosition();
        int lastPos = linearLayoutManager.findLastVisibleItemPosition();

        View itemView = null;
        // 只处理可以看到的区域内的item
        if (position >= fristPos && position <= lastPos) {
            // Child indexes count from the first visible row; with the first visible at 5,
            // position 7 maps to child 2.
            itemView = mRecyclerView.getChildAt(position - fristPos);
        }

        // Rows off screen are skipped here; convert styles them when they scroll into view.
        if (itemView == null) {
            return;
        }
        ViewHolder viewHolder = (ViewHolder) itemView.getTag();
        if (viewHolder == null) {
            return;
        }
        SearchResult item = getItem(position);
        updateItemView(viewHolder, item);

    }

    /**
     * Looks up each row's views once, so convert and the refresh only read fields.
     */
    class ViewHolder extends BaseViewHolder {

        public final TextView mTitle;
        public final TextView mTVNumber;
        public final TextView mMore;
        public final ImageView mImgIcon;
        public final TextView mTVAction;

        public ViewHolder(View view) {
            super(view);
            mMore = view.findViewById(R.id.tv_more);
            mTitle = view.findViewById(R.id.tv_title);
            mTVNumber = view.findViewById(R.id.tv_number);
            mImgIcon = view.findViewById(R.id.iv_icon);
            mTVAction = view.findViewById(R.id.tv_action);
        }

    }
}
