/*
 * Gson holder for a welfare page response: the recommend array maps to GameInfo items and gift_bag
 * to Giftpack items, each held as a list with plain accessors.
 */
package com.dalrezo.game.box.data.bean;

import com.google.gson.annotations.SerializedName;
import com.dalrezo.game.box.data.entity.GameInfo;
import com.dalrezo.game.box.data.entity.Giftpack;

import java.util.List;

public class WelfarePage {
    /**
     * These three codes, 0, 1 and 2, are static, so Gson neither reads nor writes them; nothing in
     * this class uses them.
     */
    public static final int ITEM_COLUMN = 0;
    public static final int ITEM_GIFTPACK = 1;
    public static final int ITEM_NULL = 2;
    @SerializedName("recommend")
    private List<GameInfo> recommend;
    @SerializedName("gift_bag")
    private List<Giftpack> giftPacks;

    public List<GameInfo> getRecommend() {
        return recommend;
    }

    public void setRecommend(List<GameInfo> recommend) {
        this.recommend = recommend;
    }

    public List<Giftpack> getGiftPacks() {
        return giftPacks;
    }

    public void setGiftPacks(List<Giftpack> giftPacks) {
        this.giftPacks = giftPacks;
    }

}
