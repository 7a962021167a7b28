/*
 * Multi-type adapter for GameInfo rows. Type 0 shows a medium game row with its action state, and
 * type 2 shows a text section row. The updateItem overloads find a data position through
 * GameManager.getPosition. They refresh that row's action state only when its holder is on screen.
 */
package com.dalrezo.game.box.game.classify;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.amlzq.android.log.Log;
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.dalrezo.game.box.R;
import com.dalrezo.game.box.data.entity.DownloadInfo;
import com.dalrezo.game.box.data.entity.GameInfo;
import com.dalrezo.game.box.game.GameManager;
import com.dalrezo.game.box.game.GameViewHolder;

public class PopularGameAdapter extends BaseMultiItemQuickAdapter<GameInfo, PopularGameAdapter.ViewHolder> {

    public PopularGameAdapter() {
        super(null);
        // The layout is picked by the item's type: 2 for text sections, 0 for game rows.
        addItemType(2, R.layout.item_section_game_text2);
        addItemType(0, R.layout.item_game_medium);
    }

    @Override
    protected void convert(ViewHolder helper, GameInfo item) {
        helper.mView.setTag(helper);
        helper.mItem = item;

        switch (helper.getItemViewType()) {
            case 0:
                helper.show(mContext);
                helper.updateActionState(mContext);
                break;
            case 2:
                helper.show(helper.mItem);
                break;
        }

    }

    public void updateItem(final int position) {
        Log.d(position);
        // A position of -1 means no item matched, so nothing is refreshed.
        if (position == -1) return;

        // Header views shift adapter positions, so the header count is added to the data index
        // before the holder is looked up.
        RecyclerView.ViewHolder holder = getRecyclerView().findViewHolderForAdapterPosition(getHeaderLayoutCount() + position);
        // 不可见的条目没有 ViewHolder
        if (holder != null && holder instanceof ViewHolder) {
            ViewHolder viewHolder = (ViewHolder) holder;
            viewHolder.updateActionState(mContext);
        }
    }

    public void updateItem(final DownloadInfo downloadInfo) {
        if (getData() == null) return;
        int position = GameManager.getPosition(getData(), downloadInfo);
        updateItem(position);
    }

    public void updateItem(final GameInfo gameInfo) {
        if (getData() == null) return;
        int position = GameManager.getPosition(getData(), gameInfo);
        updateItem(position);
    }

    public static class ViewHolder extends GameViewHolder {

        public ViewHolder(View itemView) {
            super(itemView);
        }
    }
}
