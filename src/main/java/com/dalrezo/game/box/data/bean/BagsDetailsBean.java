/*
 * Maps one bag or coupon detail entry read by Gson. Fields with @SerializedName take snake_case
 * keys such as gift_id, coupon_name and coupon_id. The remaining fields read JSON keys spelled
 * exactly like the field names. The class has only getters and setters and no other logic.
 */
package com.dalrezo.game.box.data.bean;

import com.google.gson.annotations.SerializedName;

public class BagsDetailsBean {
    @SerializedName("gift_id")
    private String giftId;
    /**
     * This field and the next three have no annotation, so Gson uses the field name itself as the
     * JSON key; renaming one changes which key it reads.
     */
    private String desribe;
    private String novice;
    private String balance;
    @SerializedName("coupon_name")
    private String couponName;
    private String point;
    /**
     * The only numeric field: a coupon_id that cannot be read as an int makes Gson parsing fail,
     * while the other fields accept any text.
     */
    @SerializedName("coupon_id")
    private int couponId;

    public String getGiftId() {
        return giftId;
    }

    public void setGiftId(String giftId) {
        this.giftId = giftId;
    }

    public String getDesribe() {
        return desribe;
    }

    public void setDesribe(String desribe) {
        this.desribe = desribe;
    }

    public String getNovice() {
        return novice;
    }

    public void setNovice(String novice) {
        this.novice = novice;
    }

    public String getBalance() {
        return balance;
    }

    public void setBalance(String balance) {
        this.balance = balance;
    }

    public String getCouponName() {
        return couponName;
    }

    public void setCouponName(String couponName) {
        this.couponName = couponName;
    }

    public int getCouponId() {
        return couponId;
    }

    public void setCouponId(int couponId) {
        this.couponId = couponId;
    }

    public String getPoint() {
        return point;
    }

    public void setPoint(String point) {
        this.point = point;
    }

}
