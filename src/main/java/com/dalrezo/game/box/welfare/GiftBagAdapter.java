/*
 * Renders gift-pack rows for a RecyclerView through BaseQuickAdapter. convert fills a custom
 * ViewHolder with the icon, name, description and participant count. It then shows either a claim
 * progress block or a reservation block, and styles the action button as active or grey from the
 * item's status. The list type given to the constructor changes only one thing: search results
 * hide the action button. updateItemView separately relabels a visible row's button from its
 * item's start time and received flag without rebinding the row.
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
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.dalrezo.game.box.R;
import com.dalrezo.game.box.data.entity.Giftpack;

public class GiftBagAdapter extends BaseQuickAdapter<Giftpack,GiftBagAdapter.ViewHolder> {


    /**
     * List types for the constructor; only SEARCH_TYPE changes how this class renders a row.
     */
    public static final int OVERDUE = 0;//已过期
    public static final int ALREADYGET = 1;//已领取
    public static final int GAME_GIFT = 3;//游戏详情礼包
    public static final int SEARCH_TYPE = 4;//搜索结果礼包


    private  int type;
    public GiftBagAdapter(int type) {
        super(R.layout.item_giftpkg_medium);
        this.type = type;
    }

    @Override
    protected void convert(ViewHolder helper, Giftpack item) {
        // Stored so updateItemView can later read this row's item directly from the holder.
        helper.mItem = item;

        //搜索结果中隐藏领取按钮
        if(type==SEARCH_TYPE){
            // type is fixed for each adapter, so every row in a search list hides the button and
            // rows in other lists are never hidden here.
            helper.mAction.setVisibility(View.GONE);
        }

        Glide.with(mContext)
                .load(item.getIcon())
                .into(helper.mIcon);

        helper.mTitle.setText(item.getAppName());
        helper.mDesc.setText(item.getDescription());

        // Fills the localized template with the current offset as text; e.g. an offset of 12 is
        // inserted as "12".
        String partPeople = String.format(ContextHolder.getString(R.string.gift_part_people),String.valueOf(item.getCurrentOffset()));
        helper.mSubTitle.setText(partPeople);

        // isOrder 0 shows the claim progress block; any other value shows the reservation block.
        // In each block, status 0 gives an active-looking button and any other status a grey one.
        if(item.getIsOrder()==0){
            helper.mLlReserveData.setVisibility(View.GONE);
            helper.linear_layout.setVisibility(View.VISIBLE);
            helper.mProgressBar.setProgress(item.getProgress());
            // The same progress value drives both the bar and the text with its localized suffix.
            helper.mProgress.setText(item.getProgress() + ContextHolder.getString(R.string.gift_persent));
            if(item.getStatus()==0){
                helper.mAction.setText(R.string.welfare_gift_get);
                setBtnState(true,helper.mAction);
            }else{
                helper.mAction.setText(R.string.welfare_gift_copy);
                setBtnState(false,helper.mAction);
            }

        }else{
            helper.mLlReserveData.setVisibility(View.VISIBLE);
            helper.linear_layout.setVisibility(View.GONE);
            if(item.getStatus()==0){
                helper.mAction.setText(R.string.welfare_gift_subscribe);
                setBtnState(true,helper.mAction);
            }else{
                helper.mAction.setText(R.string.welfare_gift_is_subscribe);
                setBtnState(false,helper.mAction);
            }
        }

        // Registers the button for the base adapter's child-click callback; the row itself is not
        // made clickable here.
        helper.addOnClickListener(R.id.btn_action);
    }
    /**
     * Changes only the background and text colour; it never calls setEnabled, so grey buttons
     * still get clicks.
     */
    public void setBtnState(boolean b, TextView textView){
        if(b){
            textView.setBackgroundResource(R.drawable.shape_giftpkg_normal);
            textView.setTextColor(mContext.getResources().getColor(R.color.game_normal));
        }else{
            textView.setBackgroundResource(R.drawable.shape_gift_pkg_gray);
            textView.setTextColor(mContext.getResources().getColor(R.color.eeeeee));
        }
    }

    public void updateItemView(int position){
        // Adds the header count because adapter positions include header rows; e.g. with one
        // header, data position 2 is adapter position 3. A row that is off screen gives null and
        // is skipped.
        RecyclerView.ViewHolder viewHolder = getRecyclerView().findViewHolderForAdapterPosition(getHeaderLayoutCount() + position);
        if(viewHolder != null && viewHolder instanceof ViewHolder){
            ViewHolder holder = (ViewHolder)viewHolder;
            updateItemView(holder);
        }
    }

    public void updateItemView(ViewHolder holder){
        // Start time and the current second timestamp, parsed as an int, are compared in seconds.
        // A start later than now gives reserve/reserved labels; otherwise the labels are
        // get/already got.
        if(holder.mItem.getStartTime() > Integer.parseInt(DateUtil.getSecondTimestamp())){
            //未到领取时间
            if(holder.mItem.isReceived()){
                holder.mAction.setText(R.string.reserved);

            }else{
                holder.mAction.setText(R.string.reserve);
            }
        }else{
            if(holder.mItem.isReceived()){
                holder.mAction.setText(R.string.already_get);

            }else{
                holder.mAction.setText(R.string.get_giftbag);
            }

        }
    }

    /**
     * Looks up every subview once when the holder is created; a field whose id is not in the
     * layout stays null.
     */
    class ViewHolder extends BaseViewHolder {

        public final View mView;

        public final View mDivider;

        public final TextView mTitle;

        public final TextView mMore;

        public final ImageView mCover;

        public final ImageView mIcon;

        public final TextView mSubTitle;

        public final TextView mDesc;

        public final TextView mAction;

        /**
         * Not final because convert replaces it each time the holder is bound.
         */
        public Giftpack mItem;

        public final ProgressBar mProgressBar;

        public final TextView mProgress;

        public final LinearLayout mLlReserveData;

        public final LinearLayout linear_layout;

        public ViewHolder(View view){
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
