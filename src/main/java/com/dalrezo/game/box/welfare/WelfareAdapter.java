/*
 * Binds a mixed list of Giftpack items to a RecyclerView and picks each row's layout by item type:
 * type 0 gets a section title row and type 1 gets a gift card with an icon, counts and one action
 * button. convert stores the bound item on the holder and then dispatches on the view type. On the
 * gift card, setBtnState draws the button as enabled or grey, and the button's taps go to the
 * adapter's child-click listener. Later, updateItemView rewrites only the button text of a visible
 * row, using the item kept on its holder.
 */
package com.dalrezo.game.box.welfare;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.amlzq.android.content.ContextHolder;
import com.amlzq.android.util.DateUtil;
import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.dalrezo.game.box.R;
import com.dalrezo.game.box.data.entity.Giftpack;

public class WelfareAdapter extends BaseMultiItemQuickAdapter<Giftpack, WelfareAdapter.ViewHolder> {
    public WelfareAdapter() {
        // A null list makes the base adapter start with an empty list; items arrive later through
        // setNewData or addData.
        super(null);
        // The value of each Giftpack's getItemType picks one of these layouts: 0 is the section
        // title row and 1 is the gift card. Type 2 is registered, but convert leaves it unbound.
        addItemType(0, R.layout.item_section_game_text1);
        addItemType(1, R.layout.item_giftpkg_medium);
        addItemType(2, 0);
    }

    @Override
    protected void convert(ViewHolder holder, Giftpack item) {
        // Kept on the holder so updateItemView can read this item again later without needing an
        // adapter position.
        holder.mItem = item;
        switch (holder.getItemViewType()) {
            case 0:
                convertGameText(holder, item);
                break;
            case 1:
                convertGift(holder, item);
                break;
            default:
                break;
        }
    }

    private void convertGift(ViewHolder holder, Giftpack item) {
        Glide.with(mContext)
                .load(item.getIcon())
                .into(holder.mIcon);
        holder.mTitle.setText(item.getAppName());
        holder.mDesc.setText(item.getDescription());
        // Fills the gift_part_people format string with getCurrentOffset as text; the fragment's
        // updateGiftState raises this count by one and rebinds.
        String subTitle = String.format(ContextHolder.getString(R.string.gift_part_people), String.valueOf(item.getCurrentOffset()));
        holder.mSubTitle.setText(subTitle);

        // When isOrder is 0 the gift is claimable: the progress row shows, the reservation row
        // hides, and the button reads get when status is 0 and copy otherwise. Any other isOrder
        // value swaps the two rows, and the button reads subscribe or subscribed. Both
        // visibilities are set on every bind because holders are recycled between the two kinds.
        if (item.getIsOrder() == 0) {
            holder.mLlReserveData.setVisibility(View.GONE);
            holder.linear_layout.setVisibility(View.VISIBLE);
            holder.mProgressBar.setProgress(item.getProgress());
            // The text is the raw progress number followed by the gift_persent string; for
            // example, 40 becomes "40" plus that suffix.
            holder.mProgress.setText(item.getProgress() + ContextHolder.getString(R.string.gift_persent));
            if (item.getStatus() == 0) {
                holder.mAction.setText(R.string.welfare_gift_get);
                setBtnState(true, holder.mAction);
            } else {
                holder.mAction.setText(R.string.welfare_gift_copy);
                setBtnState(false, holder.mAction);
            }
        } else {
            holder.mLlReserveData.setVisibility(View.VISIBLE);
            holder.linear_layout.setVisibility(View.GONE);
            if (item.getStatus() == 0) {
                holder.mAction.setText(R.string.welfare_gift_subscribe);
                setBtnState(true, holder.mAction);
            } else {
                holder.mAction.setText(R.string.welfare_gift_is_subscribe);
                setBtnState(false, holder.mAction);
            }
        }
        // Registers btn_action so its taps reach the fragment's setOnItemChildClickListener
        // handler rather than the row click.
        holder.addOnClickListener(R.id.btn_action);

    }

    /**
     * true gives the normal background and game_normal text color, and false gives the grey
     * background and eeeeee text color. Only the look changes and the view stays clickable, so the
     * fragment's click handler checks status itself.
     */
    public void setBtnState(boolean b, TextView textView) {
        if (b) {
            textView.setBackgroundResource(R.drawable.shape_giftpkg_normal);
            textView.setTextColor(mContext.getResources().getColor(R.color.game_normal));
        } else {
            textView.setBackgroundResource(R.drawable.shape_gift_pkg_gray);
            textView.setTextColor(mContext.getResources().getColor(R.color.eeeeee));
        }
    }

    private void convertGameText(ViewHolder holder, Giftpack item) {
        // Section rows set only the type name, and none of the layout's other views are touched.
        holder.mTitle.setText(item.getItemTypeName());
    }

    public void updateItemView(int position) {
        // Adapter positions count header views, so the data index is shifted by
        // getHeaderLayoutCount; with one header, data index 3 becomes adapter position 4. Rows
        // that are not currently laid out return null and are skipped, and they get rebound from
        // their data when they scroll into view.
        RecyclerView.ViewHolder holder = getRecyclerView().findViewHolderForAdapterPosition(position + getHeaderLayoutCount());
        if (holder != null && holder instanceof ViewHolder) {
            ViewHolder headerHolder = (ViewHolder) holder;
            updateItemView(headerHolder);
        }
    }

    public void updateItemView(ViewHolder headerHolder) {
        // If the start time is still greater than the integer parsed from the timestamp string,
        // the button reads reserved or reserve depending on isReceived; otherwise it reads
        // already_get or get_giftbag. For example, a start of 500 against a current value of 400
        // takes the first branch. Only the text changes, not the background or color.
        if (headerHolder.mItem.getStartTime() > Integer.parseInt(DateUtil.getSecondTimestamp())) {
            if (headerHolder.mItem.isReceived()) {
                headerHolder.mAction.setText(R.string.reserved);
            } else {
                headerHolder.mAction.setText(R.string.reserve);
            }
        } else {
            if (headerHolder.mItem.isReceived()) {
                headerHolder.mAction.setText(R.string.already_get);
            } else {
                headerHolder.mAction.setText(R.string.get_giftbag);
            }
        }
    }


    /**
     * One holder class serves both layouts. findViewById returns null for any id a layout lacks,
     * so on title rows most of these fields are null and only mTitle is read.
     */
    class ViewHolder extends BaseViewHolder {
        public final View mView;
        public final View mDivider;
        public final TextView mTitle;
        public final TextView mMore;
        public final LinearLayout linear_layout;
        public final LinearLayout mLlReserveData;
        public final TextView mProgress;
        public final ProgressBar mProgressBar;
        public final ImageView mCover;
        public final ImageView mIcon;
        public final TextView mSubTitle;
        public final TextView mDesc;
        public final TextView mAction;


        /**
         * Set on every bind in convert; it is null until the first bind.
         */
        public Giftpack mItem;

        public ViewHolder(View view) {
            super(view);
            mView = view;
            mDivider = mView.findViewById(R.id.view_divider_top);
            mTitle = (TextView) mView.findViewById(R.id.tv_title);
            mMore = (TextView) mView.findViewById(R.id.tv_more);
            mCover = (ImageView) mView.findViewById(R.id.iv_cover);
            mIcon = (ImageView) mView.findViewById(R.id.iv_icon);
            mSubTitle = (TextView) mView.findViewById(R.id.tv_sub_title);
            mDesc = (TextView) mView.findViewById(R.id.tv_desc);
            mAction = (TextView) mView.findViewById(R.id.btn_action);
            mProgressBar = (ProgressBar) mView.findViewById(R.id.progress_bar);
            mProgress = (TextView) mView.findViewById(R.id.tv_progress);
            mLlReserveData = (LinearLayout) mView.findViewById(R.id.mLlReserveData);
            linear_layout = (LinearLayout) mView.findViewById(R.id.linear_layout);
        }
    }
}
