/*
 * Binds a mixed list of section-title rows and game rows to a RecyclerView, picking the layout
 * from each GameInfo's item type. It also lets callers refresh one game row when download or game
 * events arrive. The updateItem overloads map a DownloadInfo or GameInfo to a data index through
 * GameManager, then find the bound holder and redraw only its action state.
 */
package com.dalrezo.game.box.game.fresh;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.amlzq.android.log.Log;
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.dalrezo.game.box.R;
import com.dalrezo.game.box.data.entity.DownloadInfo;
import com.dalrezo.game.box.data.entity.GameInfo;
import com.dalrezo.game.box.game.GameManager;
import com.dalrezo.game.box.game.GameViewHolder;

public class FeaturedAdapter extends BaseMultiItemQuickAdapter<GameInfo, FeaturedAdapter.ViewHolder> {
    public FeaturedAdapter() {
        super(null);

        // 1: section title, 0: game item
        addItemType(1, R.layout.item_section_game_text1);
        addItemType(0, R.layout.item_game_medium);
    }

    @Override
    protected void convert(ViewHolder holder, GameInfo item) {
        // Each holder stores itself as its view's tag and keeps the bound item, so code holding
        // only the view can reach both.
        holder.mView.setTag(holder);
        holder.mItem = item;
        switch (holder.getItemViewType()) {
            case 0:
                holder.show(mContext);
                holder.updateActionState(mContext);
                break;
            case 1:
                holder.show(holder.mItem);
                break;
        }
    }

    public void updateItem(int position) {
        Log.d(position);
        if (position == RecyclerView.NO_POSITION) {
            // Not in the list, nothing to refresh.
            return;
        }
        // Adapter positions count header views before data, so the header count is added; with one
        // banner header, data index 0 is adapter position 1. A row that is off screen has no
        // holder and is skipped, and convert draws its current state when it is next bound.
        RecyclerView.ViewHolder viewHolder = getRecyclerView().findViewHolderForAdapterPosition(getHeaderLayoutCount() + position);
        if (viewHolder != null && viewHolder instanceof ViewHolder) {
            ViewHolder holder = (ViewHolder) viewHolder;
            holder.updateActionState(mContext);
        }
    }

    public void updateItem(DownloadInfo downloadInfo) {
        if (getData() == null) {
            return;
        }
        int position = GameManager.getPosition(getData(), downloadInfo);
        updateItem(position);
    }

    public void updateItem(GameInfo gameInfo) {
        if (getData() == null) {
            return;
        }
        int position = GameManager.getPosition(getData(), gameInfo);
        updateItem(position);
    }

    public static class ViewHolder extends GameViewHolder {

        public ViewHolder(View view) {
            super(view);
        }
    }
}
