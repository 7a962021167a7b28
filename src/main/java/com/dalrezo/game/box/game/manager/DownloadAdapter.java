/*
 * Binds a mixed list of download rows, section titles and an empty/error message for the download
 * manager screen, choosing the layout from each GameInfo's item type. Download progress and button
 * state are refreshed in place by finding the visible ViewHolder for an item's position.
 * updateDeleteState keeps at most one row in edit mode at a time. Row buttons are registered as
 * child-click targets, so clicks are reported to the adapter's listeners set by the hosting
 * fragment.
 */
package com.dalrezo.game.box.game.manager;

import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.amlzq.android.log.Log;
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.dalrezo.game.box.R;
import com.dalrezo.game.box.data.entity.DownloadInfo;
import com.dalrezo.game.box.data.entity.GameInfo;
import com.dalrezo.game.box.game.GameManager;
import com.dalrezo.game.box.game.GameViewHolder;
import com.dalrezo.game.box.lib.glide.GlideApp;

public class DownloadAdapter extends BaseMultiItemQuickAdapter<GameInfo, DownloadAdapter.ViewHolder> {

    public static class ViewHolder extends GameViewHolder {

        public ViewHolder(View view) {
            super(view);
        }
    }

    public DownloadAdapter() {
        // No initial data; rows arrive later through the library's setNewData or addData.
        super(null);

        // 2: empty/error message, 1: section title, 0: game item
        addItemType(2, R.layout.content_empty_wrap);
        addItemType(1, R.layout.item_section_game_text1);
        addItemType(0, R.layout.item_game_medium);
    }


    @Override
    protected void convert(ViewHolder holder, GameInfo item) {
        // The holder is stored on the row view so click handlers can get back to the bound item.
        holder.mView.setTag(holder);
        holder.mItem = item;

        switch (holder.getItemViewType()) {
            case 1:
                holder.show(holder.mItem);
                break;

            case 2:
                ((TextView) holder.mView.findViewById(R.id.tv_content_message)).setText(holder.mItem.getItemTypeName());
                ((ImageView) holder.mView.findViewById(R.id.iv_content_icon)).setImageResource(holder.mItem.getItemTypeIconResId());
                break;

            case 0:
                // Items without an id are drawn from their own icon, name and progress fields;
                // items with an id use the holder's standard game display and action button.
                if (TextUtils.isEmpty(holder.mItem.id)) {
                    GlideApp.with(mContext)
                            .load(holder.mItem.getAppIcon())
                            .appIcon()
                            .into(holder.mIcon);

                    holder.mTitle.setText(holder.mItem.getAppName());

                    holder.mAction.setTag(holder);

                    updateItem(holder);
                } else {
                    holder.show(mContext);
                    holder.updateActionState(mContext);
                }

                // Clicks on these views go to the OnItemChildClickListener instead of the row
                // click listener.
                holder.addOnClickListener(R.id.btn_action);
                holder.addOnClickListener(R.id.tv_delete);
                break;

            default:
                break;
        }
    }

    public void updateItem(int position) {
        // Adapter positions count header views, so the header count is added; off-screen rows have
        // no holder and are skipped, and convert redraws them when they scroll back into view.
        RecyclerView.ViewHolder viewHolder = getRecyclerView().findViewHolderForAdapterPosition(getHeaderLayoutCount() + position);
        if (viewHolder == null || !(viewHolder instanceof ViewHolder)) {
            return;
        }
        ViewHolder holder = (ViewHolder) viewHolder;
        updateItem(holder);
    }

    public void updateItem(GameInfo item) {
        if (getData() == null) {
            return;
        }

        // Maps the item to its index in the current data, then refreshes that row if it is
        // visible.
        int position = GameManager.getPosition(getData(), item);
        updateItem(position);
    }

    public void updateItem(DownloadInfo item) {
        if (getData() == null) {
            return;
        }

        int position = GameManager.getPosition(getData(), item);
        Log.d(position);
        // -1 means the download has no row in this list.
        if (position == -1) {
            return;
        }

        RecyclerView.ViewHolder viewHolder = getRecyclerView().findViewHolderForAdapterPosition(getHeaderLayoutCount() + position);
        if (viewHolder == null || !(viewHolder instanceof ViewHolder)) {
            return;
        }
        ViewHolder holder = (ViewHolder) viewHolder;
        updateItem(holder);
    }

    /**
     * Refreshes progress text, speed, action button and delete panel from the holder's already
     * bound item, without rebinding the whole row.
     */
    public void updateItem(ViewHolder holder) {
        holder.mSubTitle.setText(holder.mItem.getProgressString());

        holder.mDesc.setText(holder.mItem.getSpeed());

        holder.updateActionState(mContext);
        holder.updateDeleteState(mContext);

        GameManager.setButtonState(holder.mAction, holder.mItem);
    }

    /**
     * The loop keeps the last index with edit set; that row is toggled off, then the tapped row is
     * toggled on. Example: row 3 open and row 5 tapped gives 3 closed and 5 open; tapping row 3
     * again gives pre == position, so it only closes.
     */
    public void updateDeleteState(int position) {
        int pre = -1;
        for (int i = 0; i < getData().size(); i++) {
            GameInfo item = getItem(i);
            if (item.edit) {
                pre = i;
            }
        }

        if (pre != -1) {
            GameInfo item = getItem(pre);
            item.toggleEdit();
            updateItem(pre);
        }

        if (pre != position) {
            GameInfo item = getItem(position);
            item.toggleEdit();
            updateItem(position);
        }
    }
}
