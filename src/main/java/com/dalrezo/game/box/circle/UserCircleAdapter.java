/*
 * Binds each Article into an item_mine_circle row, showing the game name as the title and a line
 * with the group and fans counts. The game icon is loaded with Glide's appCover option. The custom
 * holder looks up its four views once per row view.
 */
package com.dalrezo.game.box.circle;

import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.dalrezo.game.box.R;
import com.dalrezo.game.box.data.bean.Article;
import com.dalrezo.game.box.lib.glide.GlideApp;

import java.util.List;

public class UserCircleAdapter extends BaseQuickAdapter<Article, UserCircleAdapter.ViewHolder> {
    public UserCircleAdapter(@Nullable List<Article> data) {
        super(R.layout.item_mine_circle, data);
    }

    @Override
    protected void convert(ViewHolder holder, Article item) {
        holder.mTVTitle.setText(item.getGameName());
        // Two spaces separate the two halves; for example, a group count of 3 and a fans count of
        // 12 give the forum string, " 3  ", the add_ string and " 12".
        holder.mTVNumber.setText(mContext.getString(R.string.forum) + " " + item.getGroupNum() + "  " + mContext.getString(R.string.add_) + " " + item.getFansNumber());
        GlideApp.with(mContext).load(item.getGameIcon()).appCover().into(holder.mIVIcon);
        // Registering tv_action sends its taps to the adapter's item child click listener, along
        // with the row position.
        holder.addOnClickListener(R.id.tv_action);
    }

    class ViewHolder extends BaseViewHolder {
        public final ImageView mIVIcon;
        public final TextView mTVNumber;
        public final TextView mTVTitle;
        public final TextView mTVAction;

        public ViewHolder(View view) {
            super(view);
            mIVIcon = (ImageView) view.findViewById(R.id.iv_icon);
            mTVNumber = (TextView) view.findViewById(R.id.tv_number);
            mTVTitle = (TextView) view.findViewById(R.id.tv_title);
            mTVAction = (TextView) view.findViewById(R.id.tv_action);
        }
    }
}
