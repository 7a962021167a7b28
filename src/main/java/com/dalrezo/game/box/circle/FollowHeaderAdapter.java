/*
 * Binds each article of the follow header list to a row that shows its game name and game icon,
 * loading the icon through Glide. Each row uses the layout item_circle_follow_header, and binding
 * goes through the inner ViewHolder.
 */
package com.dalrezo.game.box.circle;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.dalrezo.game.box.R;
import com.dalrezo.game.box.data.bean.Article;

public class FollowHeaderAdapter extends BaseQuickAdapter<Article, FollowHeaderAdapter.ViewHolder> {


    public FollowHeaderAdapter() {
        super(R.layout.item_circle_follow_header);
    }

    @Override
    protected void convert(ViewHolder holder, Article item) {
        holder.mTVGameName.setText(item.getGameName());
        // An empty icon URL loads a null model so Glide clears the recycled image view.
        if (!TextUtils.isEmpty(item.getGameIcon())){
            Glide.with(mContext)
                    .load(item.getGameIcon())
                    .into(holder.mIVImg);
        } else {
            Glide.with(mContext)
                    .load((String) null)
                    .into(holder.mIVImg);
        }
    }

    /**
     * The image and name views are found once when the holder is created, then reused each time
     * convert rebinds the row.
     */
    class ViewHolder extends BaseViewHolder {

        public final ImageView mIVImg;

        public final TextView mTVGameName;

        public ViewHolder(View view) {
            super(view);

            mIVImg = (ImageView) view.findViewById(R.id.iv_game_img);
            mTVGameName = (TextView) view.findViewById(R.id.tv_game_name);
        }
    }

}
