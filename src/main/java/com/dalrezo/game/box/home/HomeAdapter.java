/*
 * Binds the home screen list, where each GameInfo row is drawn with one of seven layouts chosen by
 * its item type. convert fills the views for each type. Every news category row's nested list
 * shares one static NewsTypeAdapter, which is fed from mNewsTypes. The updateItem overloads turn a
 * data position into an adapter position by adding the header count. They then refresh the action
 * state of the on-screen holder only, without a full rebind, so rows off screen pick up the new
 * state when they are next bound.
 */
package com.dalrezo.game.box.home;

import android.support.v4.content.ContextCompat;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.amlzq.android.content.ContextHolder;
import com.amlzq.android.log.Log;
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.dalrezo.game.box.R;
import com.dalrezo.game.box.data.entity.DownloadInfo;
import com.dalrezo.game.box.data.entity.GameInfo;
import com.dalrezo.game.box.data.entity.NewsType;
import com.dalrezo.game.box.game.GameManager;
import com.dalrezo.game.box.game.GameViewHolder;
import com.dalrezo.game.box.lib.glide.GlideApp;

import java.util.ArrayList;
import java.util.List;

public class HomeAdapter extends BaseMultiItemQuickAdapter<GameInfo, HomeAdapter.ViewHolder> {

    /**
     * Static, so it is shared by every HomeAdapter instance and every ViewHolder;
     * getNewsCateAdapter creates it on first use.
     */
    private static NewsTypeAdapter mNewsCateAdapter;
    /**
     * Stays null until setNewsTypes is first called, and until then type 3 rows hand null to the
     * shared adapter.
     */
    private List<NewsType> mNewsTypes;

    /**
     * Starts with no data; BaseMultiItemQuickAdapter reads each item's type and inflates the
     * layout registered here for it.
     */
    public HomeAdapter() {
        super(null);
        addItemType(1, R.layout.item_home_view_pager);
        addItemType(2, R.layout.item_home_menu);
        addItemType(3, R.layout.item_home_newscate);
        addItemType(0, R.layout.item_game_card);
        addItemType(4, R.layout.item_game_medium);
        addItemType(5, R.layout.item_section_game_text1);
        addItemType(6, R.layout.item_giftpkg_small);
    }

    @Override
    protected void convert(HomeAdapter.ViewHolder holder, GameInfo item) {
        // Stores the holder on its root view so code that only has the view can get back to the
        // holder and its item.
        holder.mView.setTag(holder);
        holder.mItem = item;
        switch (holder.getItemViewType()) {
            case 1:
                break;
            case 3:
                // Only the shared adapter gets new data here, because the nested RecyclerView in
                // this row was given that adapter when the holder was built.
                getNewsCateAdapter().setNewData(mNewsTypes);
                break;
            case 5:
                holder.show(holder.mItem);
                break;
            case 0:
                GlideApp.with(mContext).load(holder.mItem.getCover()).appCover().into(holder.mCover);
                holder.show(mContext);
                holder.updateActionState(mContext);
                break;
            case 4:
                holder.show(mContext);
                holder.updateActionState(mContext);
                // Only medium game rows register btn_action for child clicks; other types wire no
                // child click here.
                holder.addOnClickListener(R.id.btn_action);
                break;
            case 6:
                GlideApp.with(mContext).load(item.getAppIcon()).appIcon().into(holder.mIcon);
                holder.mTitle.setText(item.getAppName());
                // The span runs from index 2 up to length minus 2, so a 10 character string
                // colours indices 2 through 7. The formatted string must be at least 4 characters
                // long, otherwise the end comes before the start and setSpan throws.
                String subTitle = String.format(ContextHolder.getString(R.string.already_reserve), holder.mItem.getFollowed());
                SpannableString spannable = new SpannableString(subTitle);
                ForegroundColorSpan colorSpan = new ForegroundColorSpan(ContextCompat.getColor(mContext, R.color.colorAccent));
                spannable.setSpan(colorSpan, 2, spannable.length() - 2, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                holder.mSubTitle.setText(spannable);
                holder.mSubTitle.setVisibility(View.GONE);
                holder.mProgressBar.setProgress(item.getProgress());
                holder.mPercent.setText(item.getPercent());
                holder.mDesc.setText(item.features);
                holder.mAction.setVisibility(View.GONE);
                break;
            default:
                break;
        }
    }

    public static NewsTypeAdapter getNewsCateAdapter() {
        if (mNewsCateAdapter == null) {
            mNewsCateAdapter = new NewsTypeAdapter();
        }
        return mNewsCateAdapter;
    }

    /**
     * Copies the entries into an adapter-owned list, so later changes to the caller's list have no
     * effect. A null argument throws on addAll. No notify is sent, so type 3 rows show the new
     * list on their next bind.
     */
    public void setNewsTypes(List<NewsType> newsTypes) {
        if (mNewsTypes == null) {
            mNewsTypes = new ArrayList<>();
        }
        mNewsTypes.clear();
        mNewsTypes.addAll(newsTypes);
    }

    /**
     * position is an index into getData(), and -1 means there is nothing to update. With one
     * header, data position 3 becomes adapter position 4. findViewHolderForAdapterPosition returns
     * null for rows that are not laid out, and those rows are skipped.
     */
    public void updateItem(int position) {
        Log.d(position);
        if (position == -1) {
            return;
        }
        RecyclerView.ViewHolder viewHolder = getRecyclerView().findViewHolderForAdapterPosition(getHeaderLayoutCount() + position);// 需要加上header数量
        if (viewHolder != null && viewHolder instanceof ViewHolder) {
            ViewHolder holder = (ViewHolder) viewHolder;
            holder.updateActionState(mContext);
        }
    }

    /**
     * Looks up the row that matches the download, then uses the position overload to refresh only
     * that on-screen holder.
     */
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

    /**
     * Unlike updateItem, this sets only the action button's text and background and leaves its
     * text colour unchanged. It uses the same header offset, so data position 0 with one header is
     * adapter position 1.
     */
    public void updateGiftpkgStatus(int position) {
        RecyclerView.ViewHolder viewHolder = getRecyclerView().findViewHolderForAdapterPosition(getHeaderLayoutCount() + position);// 需要加上header数量
        if (viewHolder != null && viewHolder instanceof ViewHolder) {
            ViewHolder holder = (ViewHolder) viewHolder;
            holder.mAction.setText(R.string.received);
            holder.mAction.setBackgroundResource(R.drawable.shape_game_disable);
        }
    }

    /**
     * Adds a progress bar, a percent label and a nested list to GameViewHolder; each stays null
     * when the inflated layout lacks that id.
     */
    public static class ViewHolder extends GameViewHolder {
        public final ProgressBar mProgressBar;
        public final TextView mPercent;
        public final RecyclerView mRecyclerView;

        public ViewHolder(View view) {
            super(view);
            mProgressBar = mView.findViewById(R.id.progress_bar);
            mPercent = mView.findViewById(R.id.tv_percent);
            mRecyclerView = mView.findViewById(R.id.recycler_view);
            // Only layouts that contain recycler_view get the horizontal nested list; for every
            // other row type this block is skipped.
            if (mRecyclerView != null) {
                mRecyclerView.setLayoutManager(new LinearLayoutManager(mView.getContext(), LinearLayoutManager.HORIZONTAL, false));
                DividerItemDecoration did = new DividerItemDecoration(mView.getContext(), LinearLayoutManager.HORIZONTAL);
                did.setDrawable(ContextCompat.getDrawable(mView.getContext(), R.drawable.shape_divider_empty_tiny));
                mRecyclerView.addItemDecoration(did);
                mRecyclerView.setAdapter(HomeAdapter.getNewsCateAdapter());
                // Setting the adapter to null on detach unregisters the detached list from the
                // shared adapter's observers. The attach callback sets it again if it is still
                // null, so a recycled row comes back with its list filled.
                mRecyclerView.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
                    @Override
                    public void onViewAttachedToWindow(View v) {
                        RecyclerView rv = (RecyclerView) v;
                        if (rv.getAdapter() == null) {
                            rv.setAdapter(HomeAdapter.getNewsCateAdapter());
                        }
                    }

                    @Override
                    public void onViewDetachedFromWindow(View v) {
                        ((RecyclerView) v).setAdapter(null);
                    }
                });
            }
        }

    }
}
