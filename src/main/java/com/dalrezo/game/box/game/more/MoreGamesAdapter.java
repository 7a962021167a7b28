/*
 * Shows the game list in two row kinds: type 1 rows are section headers bound from their own item,
 * and type 0 rows are medium game rows whose action button reflects the game's state. The three
 * updateItem overloads let outside events refresh a single row. A DownloadInfo or GameInfo is
 * matched to a data position through GameManager.getPosition. Then only that row's on-screen
 * holder updates its action state, and the rest of the list is not rebound.
 */
package com.dalrezo.game.box.game.more;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.amlzq.android.log.Log;
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.dalrezo.game.box.R;
import com.dalrezo.game.box.data.entity.DownloadInfo;
import com.dalrezo.game.box.data.entity.GameInfo;
import com.dalrezo.game.box.game.GameManager;
import com.dalrezo.game.box.game.GameViewHolder;

public class MoreGamesAdapter extends BaseMultiItemQuickAdapter<GameInfo, MoreGamesAdapter.ViewHolder> {

    public MoreGamesAdapter() {
        // Starts with no data; the fragment fills the list later through setNewData and addData.
        super(null);
        // 绑定layout对应type
        addItemType(1, R.layout.item_section_game_text1);
        addItemType(0, R.layout.item_game_medium);
    }

    @Override
    protected void convert(ViewHolder holder, GameInfo gameInfo) {
        // The root view keeps its holder as a tag, so code that only has the view can get back to
        // the bound holder and item.
        holder.mView.setTag(holder);
        holder.mItem = gameInfo;
        switch (holder.getItemViewType()) {
            case 0:
                holder.show(mContext);
                // Game rows refresh their action state on every bind, so a row scrolled back into
                // view shows the latest state even if an earlier updateItem found no holder for
                // it.
                holder.updateActionState(mContext);
                break;
            case 1:
                holder.show(holder.mItem);
                break;
        }
    }

    public void updateItem(int position) {
        Log.d(position);
        // A position of -1 is treated as no matching item, and nothing is refreshed.
        if (position == -1) return;

        // Data positions are shifted by the header count to get adapter positions; with one
        // header, data position 3 is looked up at adapter position 4. An off-screen row yields
        // null and is skipped.
        RecyclerView.ViewHolder viewHolder = getRecyclerView().findViewHolderForAdapterPosition(getHeaderLayoutCount() + position);
        // The type check leaves out holders of other classes, such as header or load-more views.
        if (viewHolder != null && viewHolder instanceof ViewHolder) {
            ViewHolder holder = (ViewHolder) viewHolder;
            holder.updateActionState(mContext);
        }

    }

    public void updateItem(final DownloadInfo downloadInfo) {
        if (getData() == null) return;

        int position = GameManager.getPosition(getData(), downloadInfo);
        updateItem(position);
    }

    public void updateItem(GameInfo gameInfo) {
        if (getData() == null) return;

        int position = GameManager.getPosition(getData(), gameInfo);
        updateItem(position);
    }

    public static class ViewHolder extends GameViewHolder {
        public ViewHolder(View view) {
            super(view);
        }
    }
}
