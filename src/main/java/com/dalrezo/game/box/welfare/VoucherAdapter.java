/*
 * Binds Coupons items to item_integral_store rows. It fills the rule, amount, credit and validity
 * period, then styles both row backgrounds and the action button according to the type fixed at
 * construction. The store and received types pick one of seven matching background sets at random
 * on every bind, so a row's colours can change when it is rebound after scrolling. The expired
 * type uses a fixed set of expired backgrounds. A type outside the three constants sets no
 * backgrounds or action text, so the row keeps what its recycled holder last showed.
 */
package com.dalrezo.game.box.welfare;

import android.support.annotation.NonNull;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.amlzq.android.content.ContextHolder;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.dalrezo.game.box.R;
import com.dalrezo.game.box.data.bean.Coupons;

import java.util.Random;

/**
 * 代金券适配器
 */
public class VoucherAdapter extends BaseQuickAdapter<Coupons, VoucherAdapter.ViewHodler> {

    /**
     * These values are passed to the constructor and chosen among in convert.
     */
    public static final int STORE_VOUCHER_TYPE = 0;//积分商城类型（可兑换）
    public static final int ALREADY_RECEIVE_VOUCHER_TYPE = 1;//已领取类型（可使用）
    public static final int OVER_TIME_VOUCHER_TYPE = 2;//过期类型（已过期）
    private Random ra = new Random();
    /**
     * The three arrays are read with the same index, so one random pick matches the left, right
     * and action backgrounds. Each must keep seven entries to match nextInt(7).
     */
    private int[] leftImg = {R.drawable.bg_6yuan_beijing, R.drawable.bg_30yuan_beijing, R.drawable.bg_98yuan_beijing, R.drawable.bg_198yuan_beijing, R.drawable.bg_328yuan_beijing, R.drawable.bg_488yuan_beijing, R.drawable.bg_648yuan_beijing};
    private int[] rightImg = {R.drawable.bg_3anniu, R.drawable.bg_10diyong, R.drawable.bg_25yuan, R.drawable.bg_60diyong, R.drawable.bg_80diyong, R.drawable.bg_120diyong, R.drawable.bg_200diyong};
    private int[] tvBg = {R.drawable.bg_yiduihuan, R.drawable.bg_10anniu, R.drawable.bg_25diyong, R.drawable.bg_60anniu, R.drawable.bg_80anniu, R.drawable.bg_120anniu, R.drawable.bg_200anniu};
    private int mType;
    /**
     * Last random index picked. It is written and read only inside convert.
     */
    private int i;

    public VoucherAdapter(int type) {
        super(R.layout.item_integral_store);
        mType = type;
    }

    @Override
    protected void convert(ViewHodler hodler, Coupons item) {
        hodler.mTVRule.setText(item.getUserUle());
        // Amount and credit are formatted with the same price template.
        String amount = String.format(ContextHolder.getString(R.string.welfare_voucher_price), String.valueOf(item.getAmount()));
        hodler.mTVMoney.setText(amount);
        String credit = String.format(ContextHolder.getString(R.string.welfare_voucher_price), String.valueOf(item.getCredit()));
        hodler.mTVDiYongMoney.setText(credit);
        // The period is shown as the start time, a separator string and the end time.
        hodler.mTVTime.setText(item.getStartTime() + ContextHolder.getString(R.string.gift_time_text) + item.getEndTime());
        switch (mType){
            case STORE_VOUCHER_TYPE:
                // nextInt(7) returns 0 to 6, which covers every entry of the three arrays.
                i = ra.nextInt(7);
                hodler.mRLLeft.setBackgroundResource(leftImg[i]);
                hodler.mRLRight.setBackgroundResource(rightImg[i]);
                hodler.mTVAction.setBackgroundResource(tvBg[i]);
                hodler.mTVAction.setText(R.string.welfare_voucher_convertible);
                break;
            case ALREADY_RECEIVE_VOUCHER_TYPE:
                i = ra.nextInt(7);
                hodler.mRLLeft.setBackgroundResource(leftImg[i]);
                hodler.mRLRight.setBackgroundResource(rightImg[i]);
                hodler.mTVAction.setBackgroundResource(tvBg[i]);
                hodler.mTVAction.setText(R.string.welfare_voucher_use);
                break;
            case OVER_TIME_VOUCHER_TYPE:
                // Expired rows always use the same backgrounds, so they look alike whatever their
                // amount.
                hodler.mRLLeft.setBackgroundResource(R.drawable.bg_over_tiem_voucher_left);
                hodler.mRLRight.setBackgroundResource(R.drawable.bg_over_tiem_voucher_right);
                hodler.mTVAction.setBackgroundResource(R.drawable.bg_over_tiem_voucher_action);
                hodler.mTVAction.setText(R.string.welfare_voucher_have_expired);
                break;
        }
    }


    /**
     * Looks up each row view once when the holder is created, so convert can set text and
     * backgrounds without searching the layout on every bind.
     */
    class ViewHodler extends BaseViewHolder {
        TextView mTVRule;
        TextView mTVMoney;
        TextView mTVTime;
        TextView mTVDiYongMoney;
        TextView mTVAction;
        RelativeLayout mRLLeft;
        RelativeLayout mRLRight;
        public ViewHodler(@NonNull View itemView) {
            super(itemView);
            mTVRule = (TextView) itemView.findViewById(R.id.tv_rule);
            mTVMoney = (TextView) itemView.findViewById(R.id.tv_money);
            mTVTime = (TextView) itemView.findViewById(R.id.tv_time);
            mTVDiYongMoney = (TextView) itemView.findViewById(R.id.tv_diyong_money);
            mTVAction = (TextView) itemView.findViewById(R.id.tv_action);
            mRLLeft = (RelativeLayout) itemView.findViewById(R.id.rl_left);
            mRLRight = (RelativeLayout) itemView.findViewById(R.id.rl_right);
        }
    }
}
