/*
 * Shows game rows and refreshes the action state of one row on screen when a download or game
 * state changes. Each bind stores the game on the holder and lets the shared GameViewHolder draw
 * the row and its action button. The DownloadInfo and GameInfo overloads find the data position
 * through GameManager.getPosition, then pass it to the int overload, which locates the holder and
 * updates only its action state.
 */
package com.dalrezo.game.box.search;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.amlzq.android.log.Log;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.dalrezo.game.box.R;
import com.dalrezo.game.box.data.entity.DownloadInfo;
import com.dalrezo.game.box.data.entity.GameInfo;
import com.dalrezo.game.box.game.GameManager;
import com.dalrezo.game.box.game.GameViewHolder;

public class GameAdapter extends BaseQuickAdapter<GameInfo, GameAdapter.ViewHolder> {

    public GameAdapter() {
        super(R.layout.item_game_medium);
    }

    @Override
    protected void convert(ViewHolder viewHolder, GameInfo item) {
        // The tag gives other code a way to get back from the row view to its holder.
        viewHolder.mView.setTag(viewHolder);
        viewHolder.mItem = item;
        viewHolder.show(mContext);
        viewHolder.updateActionState(mContext);
    }

    /**
     * 更新游戏状态.
     */
    public void updateItem(int position) {
        Log.d(position);
        // -1 is treated as "no matching row", and nothing is updated.
        if (position == -1) {
            return;
        }
        // Adapter positions include header rows, so the data position is shifted: with one header,
        // data position 2 is adapter position 3. A null result means the row is not laid out, and
        // convert will show the current state when it is.
        RecyclerView.ViewHolder viewHolder = getRecyclerView().findViewHolderForAdapterPosition(getHeaderLayoutCount() + position);
        if (viewHolder != null && viewHolder instanceof ViewHolder) {
            GameAdapter.ViewHolder gameViewHolder = (ViewHolder) viewHolder;
            gameViewHolder.updateActionState(mContext);
        }
    }

    /**
     * 下载进度.
     */
    public void updateItem(DownloadInfo downloadInfo) {
        if (getData() == null) {
            return;
        }
        int position = GameManager.getPosition(getData(), downloadInfo);
        updateItem(position);
    }

    /**
     * 状态改变.
     */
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
