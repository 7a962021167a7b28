/*
 * Binds related games into small grid cells, each with an icon, a name and an action button whose
 * look follows the game's state. The updateItem overloads find one game's row by download or game
 * info and redraw only its action state instead of rebinding the whole list.
 */
package com.dalrezo.game.box.welfare;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.dalrezo.game.box.R;
import com.dalrezo.game.box.data.entity.DownloadInfo;
import com.dalrezo.game.box.data.entity.GameInfo;
import com.dalrezo.game.box.game.GameManager;
import com.dalrezo.game.box.game.GameViewHolder;
import com.dalrezo.game.box.lib.glide.GlideApp;

public class GiftDetailsGameListAdapter extends BaseQuickAdapter<GameInfo, GiftDetailsGameListAdapter.ViewHolder> {
    public GiftDetailsGameListAdapter() {
        super(R.layout.item_game_tiny);
    }


    @Override
    protected void convert(ViewHolder helper, GameInfo item) {
        // The holder keeps its game and is set as the root view's tag before updateActionState
        // runs.
        helper.mView.setTag(helper);
        helper.mItem = item;
        //设置app_icon
        GlideApp.with(mContext)
                .load(helper.mItem.getAppIcon())
                .appIcon()
                .into(helper.mIcon);

        //设置app_name
        helper.mTitle.setText(helper.mItem.getAppName());

        helper.updateActionState(mContext);

        // Clicks on btn_action go to the adapter's child click listener.
        helper.addOnClickListener(R.id.btn_action);
    }

    /**
     * @param downloadInfo
     * @Description 刷新单个游戏view
     */
    public void updateItem(DownloadInfo downloadInfo) {
        if (getData() == null) {
            return;
        }
        int position = GameManager.getPosition(getData(), downloadInfo);
        updateItem(position);
    }

    /**
     * @param position
     * @Description 刷新单个游戏view
     */
    public void updateItem(int position) {
        // A position of -1 refreshes nothing; the other overloads pass GameManager.getPosition
        // results straight through.
        if (position == -1) {
            return;
        }
        // Data positions are shifted by the header count: with one header, game 2 is adapter row
        // 3. Rows that are off screen have no holder and are skipped; they get their state from
        // convert when next bound.
        RecyclerView.ViewHolder holder = (RecyclerView.ViewHolder) getRecyclerView().findViewHolderForAdapterPosition(getHeaderLayoutCount() + position);
        if (holder == null || !(holder instanceof ViewHolder)) {
            return;
        }
        ViewHolder itemHolder = (ViewHolder) holder;
        itemHolder.updateActionState(mContext);
    }

    /**
     * @param gameInfo
     * @Description 刷新单个游戏view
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
