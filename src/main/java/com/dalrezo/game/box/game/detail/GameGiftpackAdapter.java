/*
 * Binds GameInfo rows of three view types to a RecyclerView: game tiles with icon, name and action
 * state, section headings with an optional "more" marker, and small gift pack rows with a claim
 * button and progress. convert fills each row from its item. The DownloadInfo and GameInfo
 * updateItem overloads find the list position through GameManager and pass it to the int overload,
 * which redraws only the action state of a row already on screen.
 */
package com.dalrezo.game.box.game.detail;

import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.amlzq.android.log.Log;
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.dalrezo.game.box.R;
import com.dalrezo.game.box.data.entity.DownloadInfo;
import com.dalrezo.game.box.data.entity.GameInfo;
import com.dalrezo.game.box.data.entity.Giftpack;
import com.dalrezo.game.box.game.GameManager;
import com.dalrezo.game.box.game.GameViewHolder;
import com.dalrezo.game.box.lib.glide.GlideApp;

public class GameGiftpackAdapter extends BaseMultiItemQuickAdapter<GameInfo, GameGiftpackAdapter.ViewHolder> {

    /**
     * Starts with no data because the base adapter receives null, and maps view types 0, 4 and 6
     * to layouts; each type needs a matching case in convert.
     */
    public GameGiftpackAdapter() {
        super(null);
        addItemType(0, R.layout.item_game_tiny);
        addItemType(4, R.layout.item_section_game_text1);
        addItemType(6, R.layout.item_giftpkg_small);

    }

    @Override
    protected void convert(GameGiftpackAdapter.ViewHolder holder, GameInfo item) {
        // The holder is kept as the row view's tag and the item on the holder, so code holding
        // only the view or only the holder can reach the bound item.
        holder.mView.setTag(holder);
        holder.mItem = item;
        switch (holder.getItemViewType()) {
            case 0: {
                GlideApp.with(mContext.getApplicationContext())
                        .load(holder.mItem.getAppIcon())
                        .appIcon()
                        .into(holder.mIcon);
                holder.mTitle.setText(holder.mItem.getAppName());
                holder.updateActionState(mContext);
            }
            break;
            case 4: {
                // A heading equal to the you_may_also_like string gets one space of padding on
                // each side and no color; any other heading gets the accent color.
                if (holder.mItem.getItemTypeName().equals(mContext.getString(R.string.you_may_also_like))) {
                    holder.mTitle.setText(" "+holder.mItem.getItemTypeName() + " ");

                } else {
                    SpannableString ss = new SpannableString(holder.mItem.getItemTypeName());
                    ForegroundColorSpan colorSpan = new ForegroundColorSpan(ContextCompat.getColor(mContext,R.color.colorAccent));
                    // The span runs from index 2 to four characters before the end, so a
                    // 10-character heading has characters 2 through 5 colored and keeps the
                    // default color on its first two and last four.
                    ss.setSpan(colorSpan, 2, holder.mItem.getItemTypeName().length()-4, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                    holder.mTitle.setText(ss);
                }
                holder.mMore.setVisibility(item.isItemHasMore() ? View.VISIBLE : View.GONE); // 是否可查看更多礼包
            }
            break;
            case 6: {
                GlideApp.with(mContext.getApplicationContext())
                        .load(item.getAppIcon())
                        .appIcon()
                        .into(holder.mIcon);
                holder.mTitle.setText(item.getAppName());
                holder.mSubTitle.setText(item.getFeatures());
                holder.addOnClickListener(R.id.btn_action);
                // update complete state
                if (Giftpack.isReceived(item.getState())) {
                    holder.mAction.setText(R.string.received);
                    holder.mAction.setTextColor(ContextCompat.getColor(mContext, R.color.colorDisable));
                    holder.mAction.setBackgroundResource(R.drawable.shape_game_disable);
                } else {
                    holder.mAction.setText(R.string.receive_gift_code);
                    holder.mAction.setTextColor(ContextCompat.getColor(mContext, R.color.game_complete));
                    holder.mAction.setBackgroundResource(R.drawable.shape_giftpkg_completed);
                }

                holder.mProgressBar.setProgress(item.getProgress());
                holder.mProgress.setText(item.getPercent());
            }
            break;
        }
    }

    public void updateItem(int position) {
        Log.d(position);
        // -1 is the value the position lookups give for an item that is not in the list.
        if (position == -1) return; // 更新位置无效
        // Adapter positions count header views, so the header count is added.
        // findViewHolderForAdapterPosition returns null for a row that is not laid out, and such a
        // row gets its current state when convert binds it again.
        RecyclerView.ViewHolder viewHolder = getRecyclerView().findViewHolderForAdapterPosition(position + getHeaderLayoutCount());
        //需要更新的控件是可见的
        if (viewHolder != null && viewHolder instanceof ViewHolder) {
            ViewHolder holder = (ViewHolder) viewHolder;
            holder.updateActionState(mContext);
        }
    }

    public void updateItem(DownloadInfo downloadInfo) {
        // With no data there is nothing to search, so the event is ignored.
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
        /**
         * Adds the progress bar and its percentage label to the shared game holder; both are
         * looked up once in the constructor.
         */
        public final ProgressBar mProgressBar;
        public final TextView mProgress;

        public ViewHolder(View view) {
            super(view);
            mProgressBar = (ProgressBar) mView.findViewById(R.id.progress_bar);
            mProgress = (TextView) mView.findViewById(R.id.tv_progress);
        }
    }
}
