/*
 * Binds GameInfo rows of three kinds (empty-state message, section title, game entry) in a
 * multi-type RecyclerView adapter. convert does the full binding when a row is shown. The
 * updateItem overloads locate an already visible holder by data, download info or position and
 * refresh only its progress, speed, action and delete state, without notifying the adapter.
 * updateDeleteState moves the edit flag between rows through those same refreshes.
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

// Item types: 2 = empty, 1 = section, 0 = game
public class UpgradeAdapter extends BaseMultiItemQuickAdapter<GameInfo, UpgradeAdapter.ViewHolder> {
    public UpgradeAdapter() {
        // Starts with no data; each addItemType call maps an item type id to its row layout.
        super(null);
        addItemType(2, R.layout.content_empty_wrap);
        addItemType(1, R.layout.item_section_game_text1);
        addItemType(0, R.layout.item_game_medium);
    }

    @Override
    protected void convert(UpgradeAdapter.ViewHolder holder, GameInfo item) {
        // The holder is tagged on its view and remembers its item, because updateItem and click
        // handling later read the item back from the holder rather than from the list.
        holder.mView.setTag(holder);
        holder.mItem = item;
        switch (holder.getItemViewType()) {
            case 2:
                TextView tv_content_message = holder.mView.findViewById(R.id.tv_content_message);
                tv_content_message.setText(holder.mItem.getItemTypeName());
                ImageView iv_content_icon = holder.mView.findViewById(R.id.iv_content_icon);
                iv_content_icon.setImageResource(holder.mItem.getItemTypeIconResId());
                break;
            case 1:
                holder.show(holder.mItem);
                break;
            case 0: {
                // An item with an empty id has its icon, name and progress bound here; any other
                // item is bound by the holder's own show.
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
                // Both game-row branches report taps on the action button and the delete view as
                // child clicks through the base adapter.
                holder.addOnClickListener(R.id.btn_action);
                holder.addOnClickListener(R.id.tv_delete);
                break;
            }
        }
    }

    // Refreshes a single visible item without redrawing the whole list
    public void updateItem(int position) {
        // offset by the header count
        RecyclerView.ViewHolder holder = getRecyclerView().findViewHolderForAdapterPosition(getHeaderLayoutCount() + position);
        if (holder != null && holder instanceof UpgradeAdapter.ViewHolder) {
            ViewHolder viewHolder = (ViewHolder) holder;
            updateItem(viewHolder);
        }
    }

    public void updateItem(DownloadInfo downloadInfo) {
        if (getData() == null) {
            return;
        }
        int position = GameManager.getPosition(getData(), downloadInfo);
        Log.d(position);
        // -1 means the download is not in the current data.
        if (position == -1) {
            return;
        }
        RecyclerView.ViewHolder holder = getRecyclerView().findViewHolderForAdapterPosition(getHeaderLayoutCount() + position);
        if (holder != null && holder instanceof UpgradeAdapter.ViewHolder) {
            ViewHolder viewHolder = (ViewHolder) holder;
            updateItem(viewHolder);
        }
    }

    public void updateItem(GameInfo gameInfo) {
        if (getData() == null) {
            return;
        }
        int position = GameManager.getPosition(getData(), gameInfo);
        updateItem(position);
    }

    public void updateItem(ViewHolder holder) {
        // Reads holder.mItem, so the holder must already have gone through convert.
        holder.mSubTitle.setText(holder.mItem.getProgressString());
        holder.mDesc.setText(holder.mItem.getSpeed());
        holder.updateActionState(mContext);
        holder.updateDeleteState(mContext);
        GameManager.setButtonState(holder.mAction, holder.mItem);
    }

    public void updateDeleteState(int position) {
        // 刷新列表中两个 item: 先关闭正在编辑的, 再切换 position
        int position_ = -1;
        // Picks the last row whose edit flag is set; that row is switched off and refreshed first.
        for (int i = 0; i < getData().size(); i++) {
            GameInfo gameInfo = getItem(i);
            if (gameInfo.edit) {
                position_ = i;
            }
        }
        if (position_ != -1) {
            getItem(position_).toggleEdit();
            updateItem(position_);
        }
        // Tapping the row that is already in edit mode only switches it off. For example, with row
        // 2 editing, tapping 5 turns 2 off and 5 on, while tapping 2 leaves no row editing. With
        // no row editing, position_ is -1 and the tapped row is switched on.
        if (position_ != position) {
            getItem(position).toggleEdit();
            updateItem(position);
        }
    }

    /**
     * Needed as the adapter's holder type; all behaviour comes from GameViewHolder.
     */
    public static class ViewHolder extends GameViewHolder {
        public ViewHolder(View view) {
            super(view);
        }
    }
}
