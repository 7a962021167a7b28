/*
 * Binds GameInfo items into rows showing the icon, name, type and description, and refreshes one
 * row's action button state in place when a game or its download changes. The DownloadInfo and
 * GameInfo overloads of updateItem find the data index through GameManager.getPosition. The int
 * overload then maps that index to a visible holder and calls updateActionState on it, without
 * rebinding the whole row.
 */
package com.dalrezo.game.box.personal;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.amlzq.android.log.Log;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.dalrezo.game.box.R;
import com.dalrezo.game.box.data.entity.DownloadInfo;
import com.dalrezo.game.box.data.entity.GameInfo;
import com.dalrezo.game.box.game.GameManager;
import com.dalrezo.game.box.game.GameViewHolder;
import com.dalrezo.game.box.lib.glide.GlideApp;

public class PersonalGameListAdapter extends BaseQuickAdapter<GameInfo, PersonalGameListAdapter.ViewHolder> {

    public PersonalGameListAdapter() {
        super(R.layout.item_personal_game_list);
    }

    @Override
    protected void convert(ViewHolder helper, GameInfo item) {
        // The holder is set as the row view's tag, and the bound game is kept on the holder for
        // later state updates.
        helper.mView.setTag(helper);
        helper.mItem = item;

        GlideApp.with(mContext).load(item.getAppIcon()).into(helper.mIcon);
        helper.mTVName.setText(item.getAppName());
        helper.mTVType.setText(item.getTypeName());
        helper.mTVContent.setText(item.getDesc());

        // Registering the action button routes its clicks to the adapter's item-child click
        // listener.
        helper.addOnClickListener(R.id.btn_action);
    }

    class ViewHolder extends GameViewHolder {

        TextView mTVName;
        TextView mTVType;
        TextView mTVContent;

        public ViewHolder(View view) {
            super(view);

            mTVName = view.findViewById(R.id.tv_name);
            mTVType = view.findViewById(R.id.tv_type);
            mTVContent = view.findViewById(R.id.tv_content);
        }
    }

    public void updateItem(int position) {
        Log.d(position);
        // A position of -1 means no matching item, so there is nothing to refresh.
        if (position == -1) {
            return;
        }

        // Adapter positions count header rows, so the data index is shifted by the header count:
        // with one header, data index 2 is adapter position 3. An off-screen row has no holder and
        // is skipped.
        final RecyclerView.ViewHolder viewHolder = getRecyclerView()
                .findViewHolderForAdapterPosition(getHeaderLayoutCount() + position);
        if (viewHolder == null || !(viewHolder instanceof ViewHolder)) {
            return;
        }

        ViewHolder holder = (ViewHolder) viewHolder;
        holder.updateActionState(mContext);
    }

    public void updateItem(DownloadInfo downloadInfo) {
        // With no data there is nothing to search.
        if (getData() == null) {
            return;
        }
        final int position = GameManager.getPosition(getData(), downloadInfo);
        updateItem(position);
    }

    public void updateItem(GameInfo gameInfo) {
        if (getData() == null) {
            return;
        }
        final int position = GameManager.getPosition(getData(), gameInfo);
        updateItem(position);
    }
}
