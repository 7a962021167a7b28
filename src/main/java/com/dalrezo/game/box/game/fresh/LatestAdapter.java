/*
 * Binds the latest-games list to a RecyclerView with three row kinds chosen from each GameInfo's
 * item type: game rows, section titles and an empty-hint row. Section titles show a formatted
 * string whose last two characters use the accent color. The hint row takes its message and icon
 * from the item. As in the featured list, updateItem maps a DownloadInfo or GameInfo to a data
 * index through GameManager and redraws only the action state of a bound row.
 */
package com.dalrezo.game.box.game.fresh;

import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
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

public class LatestAdapter extends BaseMultiItemQuickAdapter<GameInfo, LatestAdapter.ViewHolder> {
    public LatestAdapter() {
        super(null);

        // 2: empty hint, 1: section title, 0: game item
        addItemType(2, R.layout.content_empty_wrap);
        addItemType(1, R.layout.item_section_game_text1);
        addItemType(0, R.layout.item_game_medium);
    }

    @Override
    protected void convert(ViewHolder holder, GameInfo item) {
        holder.mView.setTag(holder);
        holder.mItem = item;
        switch (holder.getItemViewType()) {
            case 0:
                holder.show(mContext);
                holder.updateActionState(mContext);
                break;
            case 1:
                // The item type name fills the online format string. The span runs from
                // text.length()-2 to text.length(), so the formatted text must be at least two
                // characters long, or setSpan throws.
                SpannableString text = new SpannableString(String.format(mContext.getString(R.string.online), holder.mItem.getItemTypeName()));
                ForegroundColorSpan color = new ForegroundColorSpan(ContextCompat.getColor(mContext, R.color.colorAccent));
                text.setSpan(color, text.length() - 2, text.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

                holder.show(holder.mItem);
                // Runs after show, so the spanned text is what the title finally displays.
                holder.mTitle.setText(text);
                break;
            case 2:
                // The hint row's views are looked up by id on each bind.
                TextView CONTENT = holder.mView.findViewById(R.id.tv_content_message);
                CONTENT.setText(holder.mItem.getItemTypeName());
                ImageView ICON = holder.mView.findViewById(R.id.iv_content_icon);
                ICON.setImageResource(holder.mItem.getItemTypeIconResId());
                break;
        }
    }

    public void updateItem(int position) {
        Log.d(position);
        if (position == RecyclerView.NO_POSITION) {
            // Not in the list, nothing to refresh.
            return;
        }
        // Header views come before data in adapter positions, so the header count is added. A row
        // with no bound holder is skipped and gets its current state when convert next binds it.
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
