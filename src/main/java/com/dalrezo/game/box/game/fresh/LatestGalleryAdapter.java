/*
 * Binds banner games into the small horizontal cards of the latest-release header, each card using
 * GameViewHolder to show the game and its action button. The updateItem overloads find a game in
 * the adapter data through GameManager.getPosition and redraw only that card's action state, so
 * download progress updates without rebinding the whole gallery.
 */
package com.dalrezo.game.box.game.fresh;

import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;

import com.amlzq.android.log.Log;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.dalrezo.game.box.R;
import com.dalrezo.game.box.data.entity.DownloadInfo;
import com.dalrezo.game.box.data.entity.GameInfo;
import com.dalrezo.game.box.game.GameManager;
import com.dalrezo.game.box.game.GameViewHolder;

public class LatestGalleryAdapter extends BaseQuickAdapter<GameInfo, LatestGalleryAdapter.ViewHolder> {

    public LatestGalleryAdapter() {
        super(R.layout.item_game_small);
    }

    @Override
    protected void convert(ViewHolder helper, GameInfo item) {
        // The holder is stored as the card's tag so code holding only the view can reach its
        // holder.
        helper.mView.setTag(helper);
        helper.mItem = item;
        helper.show(mContext);
        // The subtitle is the online string filled with the publish time, and its final two
        // characters are drawn in the accent color; for a formatted text of length 10 the span
        // covers indices 8 to 10.
        SpannableString span = new SpannableString(String.format(mContext.getString(R.string.online), helper.mItem.getPublishTime()));
        ForegroundColorSpan c = new ForegroundColorSpan(ContextCompat.getColor(mContext, R.color.colorAccent));
        span.setSpan(c, span.length() - 2, span.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        helper.mSubTitle.setText(span);
        helper.updateActionState(mContext);
        // Registering btn_action routes its taps to the fragment's OnItemChildClickListener
        // instead of the item click.
        helper.addOnClickListener(R.id.btn_action);
    }

    public void updateItem(int position) {
        Log.d(position);
        // A position of -1 is skipped; the overloads below take positions from
        // GameManager.getPosition.
        if (position == -1)
            return;
        // Adapter positions count header views, so the header count is added; a card that is
        // off-screen or not laid out has no holder and is skipped, and gets its current state when
        // convert next binds it.
        RecyclerView.ViewHolder holder = getRecyclerView().findViewHolderForAdapterPosition(
                getHeaderLayoutCount() + position);
        if (holder != null && holder instanceof LatestGalleryAdapter.ViewHolder) {
            ViewHolder h = (ViewHolder) holder;
            h.updateActionState(mContext);
        }
    }

    /**
     * Refreshes the action state of the item matching the download.
     *
     * @param downloadInfo
     */
    public void updateItem(DownloadInfo downloadInfo) {
        if (getData() == null)
            return;
        int position = GameManager.getPosition(getData(), downloadInfo);

        updateItem(position);
    }

    public void updateItem(GameInfo gameInfo) {
        if (getData() == null)
            return;
        int position = GameManager.getPosition(getData(), gameInfo);

        updateItem(position);
    }

    public static class ViewHolder extends GameViewHolder {

        public ViewHolder(View view) {
            super(view);
        }
    }
}
