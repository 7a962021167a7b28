/*
 * Binds NewsArticle rows through the quick-adapter library's multi-item support: types 0 and 4
 * share the three-image layout and type 3 uses the single-image layout. convert fills the text,
 * wires the like button's click through the library and draws the like state. It also loads each
 * image URL into the views iv_0, iv_1 and so on, looked up by name at bind time.
 * updateItemView(int) redraws only the like state of one visible row.
 */
package com.dalrezo.game.box.news;

import android.support.v7.widget.AppCompatImageButton;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.amlzq.android.content.res.RUtil;
import com.amlzq.android.log.Log;
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.dalrezo.game.box.R;
import com.dalrezo.game.box.data.entity.NewsArticle;
import com.dalrezo.game.box.lib.glide.GlideApp;

/**
 * Provides views for a list of {@link NewsArticle}.
 */
public class NewsListAdapter extends BaseMultiItemQuickAdapter<NewsArticle, NewsListAdapter.ViewHolder> {

    public NewsListAdapter() {
        super(null);
        addItemType(0, R.layout.item_article_img3);
        addItemType(4, R.layout.item_article_img3);
        addItemType(3, R.layout.item_article_img1);
    }

    @Override
    protected void convert(NewsListAdapter.ViewHolder holder, NewsArticle item) {
        // mItem is set before updateItemView, which reads it.
        holder.mView.setTag(holder);
        holder.mItem = item;
        holder.setText(R.id.tv_title, item.getTitle())
                .setText(R.id.tv_type, item.getType())
                .setText(R.id.tv_time, item.getPublishTime())
                .addOnClickListener(R.id.ib_like);
        updateItemView(holder);
        switch (holder.getItemViewType()) {
            case 0:
                // Type 0 shares the three-image layout but hides its image container, so it shows
                // as a text-only row.
                holder.getView(R.id.rl_image_container).setVisibility(View.GONE);
                break;
            case 3:
            case 4:
                String url;
                for (int i = 0; i < item.getImages().size(); i++) {
                    url = item.getImages().get(i);
                    Log.d("url:" + url);
                    // image views are named iv_0, iv_1, ... in the item layouts
                    ImageView imageView = holder.mView.findViewById(RUtil.id("iv_" + i));
                    GlideApp.with(mContext).load(url).miniThumb().into(imageView);
                }
                // clear the image views left over from a previously bound article
                for (int i = item.getImages().size(); ; i++) {
                    ImageView unused = holder.mView.findViewById(RUtil.id("iv_" + i));
                    if (unused == null) {
                        break;
                    }
                    GlideApp.with(mContext).clear(unused);
                    unused.setImageDrawable(null);
                }
                break;
            default:
                break;
        }
    }

    public void updateItemView(int position) {
        // Adapter positions include header views, so the header count is added; with one header,
        // data position 2 is adapter position 3. The method returns quietly when the row is off
        // screen or has another holder type.
        final RecyclerView.ViewHolder viewHolder = getRecyclerView().findViewHolderForAdapterPosition(getHeaderLayoutCount() + position);
        if (viewHolder == null || !(viewHolder instanceof ViewHolder)) {
            return;
        }
        ViewHolder holder = (ViewHolder) viewHolder;
        updateItemView(holder);
    }

    public void updateItemView(ViewHolder holder) {
        int likeResId = holder.mItem.isLiked() ? R.drawable.icon_like_on : R.drawable.icon_like_off;
        holder.mLike.setImageResource(likeResId);
        holder.mLikeCount.setText(holder.mItem.getLikeCount());

    }


    public class ViewHolder extends BaseViewHolder {

        public final View mView;

        public NewsArticle mItem;

        public final AppCompatImageButton mLike;

        public final TextView mLikeCount;

        public ViewHolder(View view) {
            super(view);
            mView = view;

            mLike = mView.findViewById(R.id.ib_like);
            mLikeCount = mView.findViewById(R.id.tv_like_count);
        }

    }
}
