/*
 * Binds a section-header row from an ItemTypeBean: it sets the title text, shows or hides the
 * "more" view, and shows or hides the top and bottom dividers. The views are looked up once in the
 * constructor. show guards each one against null, so layouts missing some of these views still
 * bind.
 */
package com.dalrezo.game.box.home;

import android.view.View;
import android.widget.TextView;

import com.amlzq.android.data.bean.ItemTypeBean;
import com.chad.library.adapter.base.BaseViewHolder;
import com.dalrezo.game.box.R;

public class ItemViewHolder extends BaseViewHolder {
    public final View mView;
    public final TextView mTitle;
    public final TextView mMore;

    public final View mTopDivider;
    public final View mBottomDivider;


    public ItemViewHolder(View view) {
        super(view);
        mView = view;
        mTitle = (TextView) mView.findViewById(R.id.tv_title);
        mMore = (TextView) mView.findViewById(R.id.tv_more);
        mTopDivider = mView.findViewById(R.id.view_divider_top);
        mBottomDivider = mView.findViewById(R.id.view_divider_bottom);
    }

    public void show(ItemTypeBean item) {
        // findViewById returns null when the layout lacks this id, so each view is checked before
        // use.
        if (mTitle != null) {
            mTitle.setText(item.getItemTypeName());
        }

        int visibility = View.GONE;
        if (item.isItemHasMore()) {
            visibility = View.VISIBLE;
        }
        if (mMore != null) {
            mMore.setVisibility(visibility);
        }

        // GONE rather than INVISIBLE, so a hidden divider takes up no space in the row.
        visibility = item.isItemHasTopDivider() ? View.VISIBLE : View.GONE;
        if (mTopDivider != null) {
            mTopDivider.setVisibility(visibility);
        }

        visibility = item.isItemHasBottomDivider() ? View.VISIBLE : View.GONE;
        if (mBottomDivider != null) {
            mBottomDivider.setVisibility(visibility);
        }
        // Registers tv_more as a child click target on every bind, so taps on it reach the
        // adapter's child-click listener.
        this.addOnClickListener(R.id.tv_more);
    }
}
