/*
 * Maps a gift operation reply that carries a single novice value, kept as a string.
 */
package com.dalrezo.game.box.data.bean;

import com.google.gson.annotations.SerializedName;

public class GiftOperationBean {

    /**
     * novice : 1
     */

    @SerializedName("novice")
    private String novice;

    public String getNovice() {
        return novice;
    }

    public void setNovice(String novice) {
        this.novice = novice;
    }
}
