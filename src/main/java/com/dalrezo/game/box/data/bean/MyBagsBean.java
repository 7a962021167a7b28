package com.dalrezo.game.box.data.bean;

import com.google.gson.annotations.SerializedName;

/**
 * One entry of the user's bag (/user/mygift): a gift code, a voucher or points, told apart by
 * type, which /user/giftdetail takes back.
 */
public class MyBagsBean {
    @SerializedName("gift_id")
    private String giftId;
    @SerializedName("type")
    private int type;
    @SerializedName("title")
    private String title;
    private String desribe;
    @SerializedName("icon")
    private String icon;

    public String getGiftId() {
        return giftId;
    }

    public int getType() {
        return type;
    }

    public String getTitle() {
        return title;
    }

    public String getDesribe() {
        return desribe;
    }

    public String getIcon() {
        return icon;
    }
}
