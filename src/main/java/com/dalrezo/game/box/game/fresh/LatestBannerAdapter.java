/*
 * Pager adapter, marked deprecated, that shows games as small cards in a ViewPager, with several
 * cards across one screen width. getView inflates a card, loads the app icon with Glide, sets the
 * name and a publish-time line whose last two characters use the accent color, and sends taps on
 * the action button to the item-child click listener. Each page stores its holder as its tag, so
 * the holder can be found again from the page view.
 */
package com.dalrezo.game.box.game.fresh;

import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;

import com.dalrezo.game.box.R;
import com.dalrezo.game.box.data.entity.GameInfo;
import com.dalrezo.game.box.game.GameViewHolder;
import com.dalrezo.game.box.lib.amlzq.BasePagerAdapter;
import com.dalrezo.game.box.lib.glide.GlideApp;

import java.util.List;

@Deprecated
public class LatestBannerAdapter extends BasePagerAdapter<GameInfo> {


    public LatestBannerAdapter(ViewPager viewPager) {
        this(viewPager, null);
    }

    public LatestBannerAdapter(ViewPager viewPager, List<GameInfo> data) {
        super(viewPager, data);
    }

    @Override
    public float getPageWidth(int position) {
        //每页显示3条
        return 0.33333f;
    }

    @Override
    public View getView(ViewGroup container, final int position) {
        // Each call inflates a new page and builds a new holder; no view is reused here.
        View page = mInflater.inflate(R.layout.item_game_small, container, false);

        final ViewHolder holder = new ViewHolder(page);
        holder.mItem = getItem(position);

        GlideApp.with(mContext)
                .load(holder.mItem.getAppIcon())
                .appIcon()
                .into(holder.mIcon);

        holder.mTitle.setText(holder.mItem.getAppName());

        // Same coloring as the latest list's title rows: the publish time fills the online string
        // and its last two characters get the accent color. Text shorter than two characters would
        // make setSpan throw.
        SpannableString text = new SpannableString(String.format(mContext.getString(R.string.online), holder.mItem.getPublishTime()));
        ForegroundColorSpan color = new ForegroundColorSpan(ContextCompat.getColor(mContext, R.color.colorAccent));
        text.setSpan(color, text.length() - 2, text.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        holder.mSubTitle.setText(text);

        holder.mAction.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The holder goes on the clicked view's tag before forwarding, so the listener can
                // reach the card's item from the view; position is the pager position captured
                // when the page was built.
                v.setTag(holder);
                mItemChildClickListener.onItemChildClick(v, position);
            }
        });

        // Stored so code holding only a page view can get back to its holder.
        page.setTag(holder);

        updateItem(holder);
        return page;
    }

    public void updateItem(GameInfo item) {
        GameInfo tmpItem = null;
        int position = -1;
        for (int i = 0; i < getData().size(); i++) {
            tmpItem = getData().get(i);

        }
        if (tmpItem == null) {
            return;
        }
        // 更新界面数据
        View view = (View) getPages().get(position);
        ViewHolder holder = (ViewHolder) view.getTag();
        updateItem(holder);
    }

    public void updateItem(ViewHolder holder) {

    }

    public static class ViewHolder extends GameViewHolder {

        public ViewHolder(View view) {
            super(view);
        }
    }
}
