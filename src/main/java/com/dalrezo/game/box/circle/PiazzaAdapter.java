/*
 * Binds circle articles to RecyclerView rows of three kinds chosen by item type. Types 0 and 1
 * share one circle layout with name, icon, forum and fan counts and a follow button, and type 2 is
 * a section header showing only the name. The follow button is registered as a child click target
 * on every row, so the hosting fragment can act on it. After a follow toggle, updateItemView(int)
 * repaints just that button on a visible row, using the RecyclerView passed to the constructor to
 * find it.
 */
package com.dalrezo.game.box.circle;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.dalrezo.game.box.R;
import com.dalrezo.game.box.data.bean.Article;
import com.dalrezo.game.box.lib.glide.GlideApp;

public class PiazzaAdapter extends BaseMultiItemQuickAdapter<Article, PiazzaAdapter.ViewHolder> {

     /**
      * Looks up the row views once when the holder is created, so binding does not search the view
      * tree each time.
      */
     class ViewHolder extends BaseViewHolder {

          public final TextView mMore;

          public final TextView mTitle;

          public final TextView mTVNumber;

          public final ImageView mImgIcon;

          public final TextView mTVAction;

          public ViewHolder(View view) {
               super(view);
               mMore = view.findViewById(R.id.tv_more);
               mTitle = view.findViewById(R.id.tv_title);
               mTVNumber = view.findViewById(R.id.tv_number);
               mImgIcon = view.findViewById(R.id.iv_icon);
               mTVAction = view.findViewById(R.id.tv_action);
          }
     }

     /**
      * Used only to find on-screen rows; its layout manager must be a LinearLayoutManager for
      * updateItemView(int) to cast it.
      */
     RecyclerView mRecyclerView;

     public PiazzaAdapter(RecyclerView recyclerView) {
          // Starts without a data list; the rows arrive later through the base adapter's data
          // methods.
          super(null);
          addItemType(0, R.layout.item_mine_circle);

          addItemType(1, R.layout.item_mine_circle);

          addItemType(2, R.layout.item_section_game_text1);
          mRecyclerView = recyclerView;
     }

     @Override
     protected void convert(final ViewHolder holder, Article item) {

          switch (holder.getItemViewType()) {
               case 0:
                    holder.mTitle.setText(item.getGameName());
                    // Shows the forum label, group count, fans label and fan count on one line;
                    // type 1 differs only by two spaces before the fans label.
                    holder.mTVNumber.setText(mContext.getString(R.string.forum) + " " + item.getGroupNum() + mContext.getString(R.string.add_) + " " + item.getFansNumber());

                    GlideApp.with(mContext)
                           .load(item.getGameIcon())
                           .appIcon()
                           .into(holder.mImgIcon);

                    // Followed rows get the added text, background and orange text colour, others
                    // the add style; updateItemView(ViewHolder, Article) repeats this, so a
                    // repaint matches a full bind.
                    if (item.getIsFollow()) {
                         holder.mTVAction.setText(R.string.added);
                         holder.mTVAction.setBackgroundResource(R.drawable.shape_game_added);
                         holder.mTVAction.setTextColor(mContext.getResources()
                                                               .getColor(R.color.color_ffa05e));
                    } else {
                         holder.mTVAction.setText(R.string.add);
                         holder.mTVAction.setBackgroundResource(R.drawable.shape_addfollow);
                         holder.mTVAction.setTextColor(mContext.getResources()
                                                               .getColor(R.color.colorPrimary));
                    }

                    break;

               case 1:
                    holder.mTitle.setText(item.getGameName());
                    holder.mTVNumber.setText(mContext.getString(R.string.forum) + " " + item.getGroupNum() + "  " + mContext.getString(R.string.add_) + " " + item.getFansNumber());

                    GlideApp.with(mContext)
                           .load(item.getGameIcon())
                           .appIcon()
                           .into(holder.mImgIcon);

                    if (item.getIsFollow()) {
                         holder.mTVAction.setText(R.string.added);
                         holder.mTVAction.setBackgroundResource(R.drawable.shape_game_added);
                         holder.mTVAction.setTextColor(mContext.getResources()
                                                               .getColor(R.color.color_ffa05e));
                    } else {
                         holder.mTVAction.setText(R.string.add);
                         holder.mTVAction.setBackgroundResource(R.drawable.shape_addfollow);
                         holder.mTVAction.setTextColor(mContext.getResources()
                                                               .getColor(R.color.colorPrimary));
                    }
                    break;

               case 2:
                    holder.mTitle.setText(item.getGameName());

                    if (item.isItemHasMore()) {
                    }

                    // Header rows always hide the more label, whatever isItemHasMore returns.
                    holder.mMore.setVisibility(View.GONE);

                    break;
          }

          // Registers tv_action clicks for every row type so they reach the item child click
          // listener.
          holder.addOnClickListener(R.id.tv_action);
     }

     /**
      * Repaints only the follow button from the article's current follow flag, leaving the other
      * views as they were last bound.
      */
     private void updateItemView(ViewHolder holder, Article item) {
          if (item.getIsFollow()) {
               holder.mTVAction.setText(R.string.added);
               holder.mTVAction.setBackgroundResource(R.drawable.shape_game_added);
               holder.mTVAction.setTextColor(mContext.getResources()
                                                     .getColor(R.color.color_ffa05e));
          } else {
               holder.mTVAction.setText(R.string.add);
               holder.mTVAction.setBackgroundResource(R.drawable.shape_addfollow);
               holder.mTVAction.setTextColor(mContext.getResources()
                                                     .getColor(R.color.colorPrimary));
          }
     }

     /**
      * Finds the row for an adapter position by its offset from the first visible row, e.g. first
      * visible 4 and position 6 give child index 2; positions off screen, or a row whose tag holds
      * no ViewHolder, are left unchanged.
      */
     public void updateItemView(int position) {
          LinearLayoutManager manager = (LinearLayoutManager) mRecyclerView.getLayoutManager();
          int fristPos = manager.findFirstVisibleItemPosition();
          int lastPos = manager.findLastVisibleItemPosition();

          View view = null;
          if (position >= fristPos && position <= lastPos) {
               view = mRecyclerView.getChildAt(position - fristPos);
          }

          if (view == null) return;

          ViewHolder holder = (ViewHolder) view.getTag();

          if (holder == null) {
               return;
          }

          updateItemView(holder, getItem(position));
     }
}
