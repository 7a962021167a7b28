/*
 * Holds the views of one game row and fills them from the bound GameInfo in mItem, which must be
 * set before any show or update call. Which views exist depends on the inflated layout, so gone
 * and invisible skip missing ones. The show variants differ only in where the Glide request
 * manager comes from and in show(Context) also toggling the inherited dividers. The action button
 * and delete label are refreshed separately through updateActionState and updateDeleteState, so a
 * row can change state without a full rebind.
 */
package com.dalrezo.game.box.game;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.amlzq.android.log.Log;
import com.dalrezo.game.box.R;
import com.dalrezo.game.box.data.entity.GameInfo;
import com.dalrezo.game.box.home.ItemViewHolder;
import com.dalrezo.game.box.lib.glide.GlideApp;
import com.dalrezo.game.box.lib.glide.GlideRequests;

public class GameViewHolder extends ItemViewHolder {

  /**
   * Any of these views is null when the layout lacks its id. The show methods guard only mDesc, so
   * layouts used with them need an icon, title, subtitle and action button.
   */
  public final ImageView mCover;
  public final ImageView mIcon;
  public final TextView mTitle;
  public final TextView mSubTitle;
  public final TextView mDesc;
  public final TextView mAction;
  public final TextView mDelete;
  public GameInfo mItem;

  public GameViewHolder(View view) {
    super(view);
    mCover = view.findViewById(R.id.iv_cover);
    mIcon = view.findViewById(R.id.iv_icon);
    mTitle = view.findViewById(R.id.tv_title);
    mSubTitle = view.findViewById(R.id.tv_sub_title);
    mDesc = view.findViewById(R.id.tv_desc);
    mAction = view.findViewById(R.id.btn_action);
    mDelete = view.findViewById(R.id.tv_delete);
    // The delete label starts hidden and is shown only by updateDeleteState when the item is in
    // edit mode.
    if (mDelete != null) {
      mDelete.setVisibility(View.GONE);
    }
  }

  /**
   * GONE frees the views' layout space, while invisible below keeps the space so the row's size
   * stays the same.
   */
  public void gone() {
    if (mCover != null) {
      mCover.setVisibility(View.GONE);
    }
    if (mIcon != null) {
      mIcon.setVisibility(View.GONE);
    }
    if (mTitle != null) {
      mTitle.setVisibility(View.GONE);
    }
    if (mSubTitle != null) {
      mSubTitle.setVisibility(View.GONE);
    }
    if (mDesc != null) {
      mDesc.setVisibility(View.GONE);
    }
    if (mAction != null) {
      mAction.setVisibility(View.GONE);
    }
    if (mDelete != null) {
      mDelete.setVisibility(View.GONE);
    }
  }

  public void invisible() {
    if (mCover != null) {
      mCover.setVisibility(View.INVISIBLE);
    }
    if (mIcon != null) {
      mIcon.setVisibility(View.INVISIBLE);
    }
    if (mTitle != null) {
      mTitle.setVisibility(View.INVISIBLE);
    }
    if (mSubTitle != null) {
      mSubTitle.setVisibility(View.INVISIBLE);
    }
    if (mDesc != null) {
      mDesc.setVisibility(View.INVISIBLE);
    }
    if (mAction != null) {
      mAction.setVisibility(View.INVISIBLE);
    }
    if (mDelete != null) {
      mDelete.setVisibility(View.INVISIBLE);
    }
  }

  /**
   * The subtitle joins type and size, so typeName "Puzzle" with apkSize "12M" shows "Puzzle |
   * 12M". The action button is tagged with this holder so a click handler can get back to the row
   * and its item.
   */
  public void show(GlideRequests glide) {
    glide.load(mItem.getAppIcon()).appIcon().into(mIcon);
    mTitle.setText(mItem.getAppName());
    mSubTitle.setText(mItem.typeName + " | " + mItem.apkSize);
    if (mDesc != null) {
      mDesc.setText(mItem.features);
    }
    mAction.setTag(this);
    addOnClickListener(R.id.btn_action);
  }

  /**
   * Unlike the other two overloads, this one also shows or hides the top and bottom dividers from
   * the item's flags, where the layout has them.
   */
  public void show(Context context) {
    GlideApp.with(context).load(mItem.getAppIcon()).appIcon().into(mIcon);
    mTitle.setText(mItem.getAppName());
    mSubTitle.setText(mItem.typeName + " | " + mItem.apkSize);
    if (mDesc != null) {
      mDesc.setText(mItem.features);
    }
    mAction.setTag(this);
    addOnClickListener(R.id.btn_action);

    int topDivider = mItem.isItemHasTopDivider() ? View.VISIBLE : View.GONE;
    if (mTopDivider != null) {
      mTopDivider.setVisibility(topDivider);
    }
    int bottomDivider = mItem.isItemHasBottomDivider() ? View.VISIBLE : View.GONE;
    if (mBottomDivider != null) {
      mBottomDivider.setVisibility(bottomDivider);
    }
  }

  /**
   * Binds exactly as show(GlideRequests) and leaves the dividers untouched.
   */
  public void show(Context context, GlideRequests glide) {
    glide.load(mItem.getAppIcon()).appIcon().into(mIcon);
    mTitle.setText(mItem.getAppName());
    mSubTitle.setText(mItem.typeName + " | " + mItem.apkSize);
    if (mDesc != null) {
      mDesc.setText(mItem.features);
    }
    mAction.setTag(this);
    addOnClickListener(R.id.btn_action);
  }

  /**
   * The button's text and look come from GameManager.setButtonState based on the item's current
   * state.
   */
  public void updateActionState(Context context) {
    Log.d(mItem.appName + "," + mItem.state);
    GameManager.setButtonState(mAction, mItem);
  }

  /**
   * Needs a layout with the delete label, since mDelete is not null-checked here. The label reads
   * as the delete string followed by the app name in double quotes.
   */
  public void updateDeleteState(Context context) {
    Log.d(mItem.appName + "," + mItem.edit);
    mDelete.setVisibility(mItem.edit ? View.VISIBLE : View.GONE);
    mDelete.setText(context.getString(R.string.delete) + "\"" + mItem.appName + "\"");
  }
}
