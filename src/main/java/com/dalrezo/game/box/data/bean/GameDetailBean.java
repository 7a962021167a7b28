/*
 * Holds a game detail response: the game under "game", two related game lists under "hot" and
 * "like", a group type id and gift packs under "gift_bag". The int constants give eight distinct
 * item ids, 0 through 7, for detail rows; this class does not read them itself.
 */
package com.dalrezo.game.box.data.bean;

import com.google.gson.annotations.SerializedName;
import com.dalrezo.game.box.data.entity.GameInfo;
import com.dalrezo.game.box.data.entity.Giftpack;

import java.util.List;

public class GameDetailBean {

    public static final int ITEM_NORMAL = 0;
    public static final int ITEM_SCREENSHOT = 1;
    public static final int ITEM_DESC = 2;
    public static final int ITEM_FAQ = 3;
    public static final int ITEM_COLUMN = 4;
    public static final int ITEM_MEDIUM = 5;

    /**
     * The two gift pack ids continue the sequence as 6 and 7; a new row id needs a value not
     * already used in this list.
     */
    public static final int ITEM_GIFT_PACK_OPEN = 6; // 新手礼包.
    public static final int ITEM_GIFT_PACK_PREVIEW = 7; // 礼包预览.

    @SerializedName(value = "game")
    private GameInfo info;
    @SerializedName(value = "hot")
    private List<GameInfo> hot;
    @SerializedName(value = "like")
    private List<GameInfo> like;
    /**
     * group_type_id is kept as a String, so a numeric id from the server stays text.
     */
    @SerializedName(value = "group_type_id")
    private String groupTypeId;

    public String getGroupTypeId() {
        return groupTypeId;
    }

    public void setGroupTypeId(String groupTypeId) {
        this.groupTypeId = groupTypeId;
    }

    /**
     * Bound to the key gift_bag; placing the field after the group type accessors has no effect on
     * Gson parsing.
     */
    @SerializedName(value = "gift_bag")
    private List<Giftpack> giftpack;

    public GameInfo getInfo() {
        return info;
    }

    public void setInfo(GameInfo info) {
        this.info = info;
    }

    public List<GameInfo> getHot() {
        return hot;
    }

    public void setHot(List<GameInfo> hot) {
        this.hot = hot;
    }

    public List<GameInfo> getLike() {
        return like;
    }

    public void setLike(List<GameInfo> like) {
        this.like = like;
    }

    public List<Giftpack> getGiftpack() {
        return giftpack;
    }

    public void setGiftpack(List<Giftpack> giftpack) {
        this.giftpack = giftpack;
    }
}
