/*
 * Gson model of a voucher. All fields are read-only except couponCount, which setCouponCount can
 * change after parsing; getProgress derives the handed-out share from couponCount and totalNum.
 */
package com.dalrezo.game.box.data.bean;

import com.google.gson.annotations.SerializedName;

/**
 * A voucher of the points store (gift/coupons, gift/coupon_detail) or of the user's card bag
 * (user/mycard). couponCount of totalNum are handed out; times are shown as sent.
 */
public class Coupons {
    @SerializedName("coupon_id")
    private String id;
    @SerializedName("point")
    private int point;
    @SerializedName("amount")
    private String amount;
    @SerializedName("credit")
    private String credit;
    @SerializedName("start_time")
    private String startTime;
    @SerializedName("end_time")
    private String endTime;
    @SerializedName("apply_game")
    private String applyGame;
    @SerializedName("content")
    private String content;
    /**
     * The use_rule text is kept under the name userUle.
     */
    @SerializedName("use_rule")
    private String userUle;
    @SerializedName("coupon_count")
    private int couponCount;
    @SerializedName("total_num")
    private int totalNum;

    /**
     * Share handed out, 0..100. A total of 0 gives 0.
     */
    public int getProgress() {
        // Integer division truncates. For example, 37 of 150 gives 3700 / 150 = 24.
        return totalNum > 0 ? couponCount * 100 / totalNum : 0;
    }

    public String getId() {
        return id;
    }

    public int getPoint() {
        return point;
    }

    public String getAmount() {
        return amount;
    }

    public String getCredit() {
        return credit;
    }

    public String getStartTime() {
        return startTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public String getApplyGame() {
        return applyGame;
    }

    public String getContent() {
        return content;
    }

    public String getUserUle() {
        return userUle;
    }

    public int getCouponCount() {
        return couponCount;
    }

    /**
     * Changing couponCount also changes what getProgress returns next.
     */
    public void setCouponCount(int couponCount) {
        this.couponCount = couponCount;
    }

    public int getTotalNum() {
        return totalNum;
    }
}
