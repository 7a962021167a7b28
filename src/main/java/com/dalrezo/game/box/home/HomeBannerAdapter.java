/*
 * Builds ViewPager pages for the banner games, inflating one large game page per data position in
 * getView. Each page keeps its holder as a view tag. The updateItem overloads find a game's
 * position, fetch its built page from getPages() and refresh only the action button state.
 */
package com.dalrezo.game.box.home;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import com.amlzq.android.log.Log;
import com.dalrezo.game.box.R;
import com.dalrezo.game.box.data.entity.DownloadInfo;
import com.dalrezo.game.box.data.entity.GameInfo;
import com.dalrezo.game.box.game.GameManager;
import com.dalrezo.game.box.game.GameViewHolder;
import com.dalrezo.game.box.lib.amlzq.BasePagerAdapter;
import com.dalrezo.game.box.lib.glide.GlideApp;

import java.util.List;

/**
 * 页面适配器
 */
public class HomeBannerAdapter extends BasePagerAdapter<GameInfo> {

    public HomeBannerAdapter(ViewPager viewPager) {
        this(viewPager, null);
    }

    public HomeBannerAdapter(ViewPager viewPager, List<GameInfo> data) {
        super(viewPager, data);
    }

    @Override
    public View getView(ViewGroup container, int position) {
        // Each call inflates a fresh page with a new holder; nothing is reused between pages.
        View page = mInflater.inflate(R.layout.item_game_large, container, false);
        ViewHolder holder = new ViewHolder(page);
        holder.mItem = getItem(position);
        GlideApp.with(mContext).load(holder.mItem.getCover()).appCover().into(holder.mCover);
        holder.show(mContext);
        holder.mAction.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Forwards the tap with this page's position; mItemChildClickListener must be set
                // before a tap, or this line throws NullPointerException.
                mItemChildClickListener.onItemChildClick(v, position);
            }
        });
        holder.updateActionState(mContext);
        // updateItem reads this tag back to reach the holder without rebuilding the page.
        page.setTag(holder);
        return page;
    }

    /**
     * Finds the banner entry that matches the download and refreshes that page through the
     * position overload.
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

    public void updateItem(int position) {
        Log.d(position);
        if (position == -1) {
            return;
        }
        // getPages() is indexed like the data; a page the pager has not built yet has no holder and
        // shows the current state when it is built.
        View page = (View) getPages().get(position);
        if (page == null) {
            return;
        }
        // The tag is always the holder that getView stored, so the cast matches any page built by
        // this adapter.
        ViewHolder holder = (ViewHolder) page.getTag();
        holder.updateActionState(mContext);
    }

    public static class ViewHolder extends GameViewHolder {

        public ViewHolder(View view) {
            super(view);
        }
    }
}
