/*
 * Binds NewsType items into item_news_cate_tiny rows through BaseQuickAdapter. Each row's icon is
 * loaded with Glide as a mini thumbnail, and its name is set as the title. The holder and the
 * bound item are stored on the row, so code that receives only the row view can get back to its
 * data.
 */
package com.dalrezo.game.box.home;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.dalrezo.game.box.R;
import com.dalrezo.game.box.data.entity.NewsType;
import com.dalrezo.game.box.lib.glide.GlideApp;

public class NewsTypeAdapter extends BaseQuickAdapter<NewsType, NewsTypeAdapter.ViewHolder> {

    public NewsTypeAdapter() {
        super(R.layout.item_news_cate_tiny);
    }

    @Override
    protected void convert(ViewHolder holder, NewsType item) {
        // Tagging the row with its holder lets a handler that gets only the View recover the
        // holder, and through mItem the bound NewsType.
        holder.mView.setTag(holder);

        holder.mItem = item;
        // mContext is provided by BaseQuickAdapter.
        GlideApp.with(mContext)
                .load(item.getIcon())
                .miniThumb()
                .into(holder.mIcon);
        holder.mTitle.setText(item.getName());
    }

    public class ViewHolder extends BaseViewHolder {
        public final View mView;
        public final ImageView mIcon;
        public final TextView mTitle;

        public NewsType mItem;

        public ViewHolder(View view) {
            super(view);
            mView = view;
            // The views are found once per holder, not on every convert call.
            mIcon = (ImageView) mView.findViewById(R.id.iv_icon);
            mTitle = (TextView) mView.findViewById(R.id.tv_title);
        }
    }
}
