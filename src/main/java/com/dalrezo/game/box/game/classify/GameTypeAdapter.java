/*
 * Shows game types as a single-choice list, where the selection lives in each GameType's select
 * flag and convert styles each row from that flag.
 */
package com.dalrezo.game.box.game.classify;

import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.dalrezo.game.box.R;
import com.dalrezo.game.box.data.entity.GameType;

public class GameTypeAdapter extends BaseQuickAdapter<GameType, GameTypeAdapter.ViewHolder> {

  public GameTypeAdapter() {
    super(R.layout.item_game_type);
  }

  @Override protected void convert(ViewHolder holder, GameType item) {
    holder.mView.setTag(holder);
    holder.mItem = item;
    updateItem(holder);
  }

  public void updateItem(int position) {
    // Clears every flag except the one at position and rebinds both the previous and the new row.
    // For example, with row 2 selected, updateItem(5) leaves only row 5 flagged and refreshes rows
    // 2 and 5. If nothing was selected, row 0 is refreshed in place of the previous row.
    int select = 0;
    for (int i = 0; i < getItemCount(); i++) {
      GameType item = getItem(i);
      if (item.isSelect()) {
        select = i;
      }
      item.setSelect(position == i);
    }

    notifyItemChanged(select);
    notifyItemChanged(position);
  }

  /**
   * The selection flag decides the indicator's visibility, the row background and the title color.
   */
  private void updateItem(ViewHolder holder) {
    int indicator = holder.mItem.isSelect() ? View.VISIBLE : View.GONE;
    holder.mIndicator.setVisibility(indicator);
    int bg = holder.mItem.isSelect() ? R.color.game_type_select : R.color.game_type_normal;
    holder.mRoot.setBackgroundResource(bg);
    int color = holder.mItem.isSelect() ? R.color.game_type_text_select : R.color.game_type_text_normal;
    holder.mTitle.setTextColor(ContextCompat.getColor(mContext, color));
    holder.mTitle.setText(holder.mItem.getName());
  }

  public static class ViewHolder extends BaseViewHolder {

    public final View mView;
    public final View mRoot;
    public final View mIndicator;
    public final ImageView mIcon;
    public final TextView mTitle;
    public GameType mItem;

    public ViewHolder(View view) {
      super(view);
      mView = view;
      mRoot = view.findViewById(R.id.ll_root);
      mIndicator = view.findViewById(R.id.view_indicator);
      mIcon = view.findViewById(R.id.iv_icon);
      mTitle = view.findViewById(R.id.tv_title);
    }
  }
}
