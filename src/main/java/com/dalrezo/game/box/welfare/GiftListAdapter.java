/*
 * Binds gift packs into list rows showing an icon, a name, a description, a participant count and
 * an action button. Each row takes one of two layouts: a progress bar when isOrder is 0, or a
 * reservation block otherwise. The button text and style follow getStatus: 0 offers the action,
 * and any other value shows the finished state in grey. Button taps go to the adapter's child
 * click listener.
 */
package com.dalrezo.game.box.welfare;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.amlzq.android.content.ContextHolder;
import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.dalrezo.game.box.R;
import com.dalrezo.game.box.data.entity.Giftpack;

/**
 * 礼包列表适配器
 */
public class GiftListAdapter extends BaseQuickAdapter<Giftpack, GiftListAdapter.ViewHolder> {

    public GiftListAdapter() {
        super(R.layout.item_giftpkg_medium);
    }

    @Override
    protected void convert(ViewHolder helper, Giftpack item) {
        Glide.with(mContext)
                .load(item.getIcon())
                .into(helper.imgIcon);

        helper.tvTitle.setText(item.getAppName());
        helper.tvDes.setText(item.getDescription());
        // The current offset is turned into text and formatted into the gift_part_people string
        // resource.
        String content = String.format(ContextHolder.getString(R.string.gift_part_people), String.valueOf(item.getCurrentOffset()));
        helper.tvSubTitle.setText(content);
        // Both blocks get their visibility set on every bind because recycled rows keep whatever
        // the previous item left.
        if (item.getIsOrder() == 0) {
            //领取
            helper.mLlReserveData.setVisibility(View.GONE);
            helper.linearLayout.setVisibility(View.VISIBLE);
            helper.progressBar.setProgress(item.getProgress());
            // getProgress is shown as given, in the bar and as a percent label; nothing is
            // calculated here, unlike on the details screen.
            helper.tvProgress.setText(item.getProgress() + ContextHolder.getString(R.string.gift_persent));
            if (item.getStatus() == 0) {
                //领取
                helper.btnAction.setText(R.string.welfare_gift_get);
                setBtnState(true, helper.btnAction);
            } else {
                //复制
                helper.btnAction.setText(R.string.welfare_gift_copy);
                setBtnState(false, helper.btnAction);
            }

        } else {
            //预订
            helper.mLlReserveData.setVisibility(View.VISIBLE);
            helper.linearLayout.setVisibility(View.GONE);
            // Reservation rows reuse the same button: status 0 offers to reserve, and any other
            // value shows already reserved.
            if (item.getStatus() == 0) {
                helper.btnAction.setText(R.string.welfare_gift_subscribe);
                setBtnState(true, helper.btnAction);
            } else {
                helper.btnAction.setText(R.string.welfare_gift_is_subscribe);
                setBtnState(false, helper.btnAction);
            }
        }
        helper.addOnClickListener(R.id.btn_action);
    }

    /**
     * Only the background and text colour change; the button stays clickable in every state.
     */
    public void setBtnState(boolean canClick, TextView btn) {
        if (canClick) {
            btn.setBackgroundResource(R.drawable.shape_giftpkg_normal);
            btn.setTextColor(mContext.getResources().getColor(R.color.game_normal));
        } else {
            btn.setBackgroundResource(R.drawable.shape_gift_pkg_gray);
            btn.setTextColor(mContext.getResources().getColor(R.color.eeeeee));
        }
    }

    /**
     * Views are looked up once when the holder is created and reused on every bind.
     */
    class ViewHolder extends BaseViewHolder {
        private ImageView imgIcon;
        private TextView btnAction;
        private TextView tvTitle;
        private TextView tvSubTitle;
        private ProgressBar progressBar;
        private TextView tvProgress;
        private LinearLayout linearLayout;
        private TextView tvDes;

        private LinearLayout mLlReserveData;

        public ViewHolder(View view) {
            super(view);
            imgIcon = view.findViewById(R.id.iv_icon);
            btnAction = view.findViewById(R.id.btn_action);
            tvTitle = view.findViewById(R.id.tv_title);
            tvSubTitle = view.findViewById(R.id.tv_sub_title);
            progressBar = view.findViewById(R.id.progress_bar);
            tvProgress = view.findViewById(R.id.tv_progress);
            linearLayout = view.findViewById(R.id.linear_layout);
            tvDes = view.findViewById(R.id.tv_desc);
            mLlReserveData = view.findViewById(R.id.mLlReserveData);
        }
    }
}
