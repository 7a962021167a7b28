/*
 * Shows a mixed list of games, where each item's type picks one of four row layouts and convert
 * binds only the views that layout has. The updateItem overloads find a game's row by download
 * record or game and refresh just its action button when the row is on screen.
 */
package com.dalrezo.game.box.game.classify;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.amlzq.android.log.Log;
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.dalrezo.game.box.R;
import com.dalrezo.game.box.data.entity.DownloadInfo;
import com.dalrezo.game.box.data.entity.GameInfo;
import com.dalrezo.game.box.game.GameManager;
import com.dalrezo.game.box.game.GameViewHolder;
import com.dalrezo.game.box.lib.glide.GlideApp;

public class GameListAdapter extends BaseMultiItemQuickAdapter<GameInfo, GameListAdapter.ViewHolder> {

  public GameListAdapter() {
    // The adapter starts with no data, which is why the updateItem overloads check getData for
    // null.
    super(null);

    addItemType(3, R.layout.item_game_section_normal);
    addItemType(1, R.layout.item_game_tiny);
    addItemType(2, R.layout.item_section_game_text1);
    addItemType(0, R.layout.item_game_medium);
  }

  @Override
  protected void convert(ViewHolder holder, GameInfo item) {
    holder.mView.setTag(holder);
    holder.mItem = item;
    // Type 1 hides the action button. Type 0 binds fully, then overwrites the subtitle with
    // getApkSize() and hides the description. Type 3 sets only the icon and title.
    switch (holder.getItemViewType()) {
      case 1:
        GlideApp.with(mContext).load(item.getAppIcon()).appIcon().into(holder.mIcon);
        holder.mTitle.setText(item.getAppName());
        holder.mAction.setVisibility(View.GONE);
        break;
      case 0:
        holder.show(mContext);
        holder.updateActionState(mContext);
        holder.mSubTitle.setText(item.typeName + " | " + item.getApkSize());
        holder.mDesc.setVisibility(View.GONE);
        break;
      case 3:
        GlideApp.with(mContext).load(item.getAppIcon()).appIcon().into(holder.mIcon);
        holder.mTitle.setText(item.getAppName());
        break;
      case 2:
        holder.show(holder.mItem);
        break;
      default:
        break;
    }
  }

  public void updateItem(int position) {
    Log.d(position);
    // A position of -1 means the game is not in the list, so nothing is refreshed.
    if (position == -1) {
      return;
    }
    // Header rows shift adapter positions, so with one header the data index 0 is adapter position
    // 1. The lookup returns null for rows off screen, which get fresh state from convert when they
    // are bound again.
    RecyclerView.ViewHolder viewHolder =
        getRecyclerView().findViewHolderForAdapterPosition(getHeaderLayoutCount() + position);
    if (viewHolder != null) {
      if (viewHolder instanceof ViewHolder) {
        ViewHolder holder = (ViewHolder) viewHolder;
        holder.updateActionState(mContext);
      }
    }
  }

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
   * Gives the adapter a concrete holder type that reuses all of GameViewHolder's binding.
   */
  public static class ViewHolder extends GameViewHolder {

    public ViewHolder(View view) {
      super(view);
    }
  }
}
