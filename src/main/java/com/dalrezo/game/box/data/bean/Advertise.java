package com.dalrezo.game.box.data.bean;

import com.google.gson.annotations.SerializedName;

/**
 * A banner advert; icon is the picture to show.
 */
public class Advertise {
    @SerializedName("icon")
    private String icon;

    public String getIcon() {
        return icon;
    }
}
