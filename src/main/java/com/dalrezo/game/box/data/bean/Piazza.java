/*
 * Holds the article square response: a hot article list and a recommended article list, bound by
 * Gson to the keys "hot" and "recommend". It also implements the adapter's multi-item interface
 * through an itemType field set from code, not taken from the sample keys. Three constants, 0 to
 * 2, name the item types.
 */
package com.dalrezo.game.box.data.bean;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class Piazza implements MultiItemEntity {

    /**
     * With itemType never set, getItemType returns 0, which equals ITEM_TYPE_HOST.
     */
    public static final int ITEM_TYPE_HOST = 0;
    public static final int ITEM_TYPE_RECOMMEND = 1;
    public static final int ITEM_COLUMN = 2;

    /**
     * hot : [{"article_id":22,"publish_time":1497581155,"title":"需要放个ic","publisher_id":3,"picture":"/uploads/picture/5959718f8aeb0.jpg","digest":"","flag":1,"content":"","view_num":0,"favorit_num":0,"comment_num":0,"game_id":"8","game_name":"捕鱼达人","talkclick":"0","talklist":"[{\"talk_id\":4,\"talk_content\":\"【#1】文章的标签化展示，更多呈给您 #2】极致生活，玩味人生>\",\"talk_image\":\"\"},{\"talk_id\":5,\"talk_content\":\"24小时排行，更多等着你发现 【#1】\\n饿了吗？\",\"talk_image\":\"\"},{\"talk_id\":6,\"talk_content\":\"\",\"talk_image\":\"/uploads/talkpicture/5959718f8aeb0.jpg\"}]","group_type_id":"2","u_avatar":"/uploads/picture/5955d82f5c68d.jpg"}]
     * recommend : [{"article_id":22,"publish_time":1497581155,"title":"需要放个ic","publisher_id":3,"picture":"/uploads/picture/5959718f8aeb0.jpg","digest":"","flag":1,"content":"","view_num":0,"favorit_num":0,"comment_num":0,"game_id":"8","game_name":"捕鱼达人","talkclick":"0","talklist":"[{\"talk_id\":4,\"talk_content\":\"【#1】文章的标签化展示，更多呈给您 #2】极致生活，玩味人生>\",\"talk_image\":\"\"},{\"talk_id\":5,\"talk_content\":\"24小时排行，更多等着你发现 【#1】\\n饿了吗？\",\"talk_image\":\"\"},{\"talk_id\":6,\"talk_content\":\"\",\"talk_image\":\"/uploads/talkpicture/5959718f8aeb0.jpg\"}]","group_type_id":"2","u_avatar":"/uploads/picture/5955d82f5c68d.jpg"}]
     */

    @SerializedName("hot")
    private List<Article> hots;
    @SerializedName("recommend")
    private List<Article> recommend;
    /**
     * No annotation and no key in the sample JSON, so the value normally comes from setItemTypeId.
     */
    private int itemType;

    public List<Article> getHots() {
        return hots;
    }

    public void setHots(List<Article> hots) {
        this.hots = hots;
    }

    public List<Article> getRecommend() {
        return recommend;
    }

    public void setRecommend(List<Article> recommend) {
        this.recommend = recommend;
    }

    /**
     * Callers set this before adding the object to a multi-item adapter, because getItemType
     * returns it unchanged.
     */
    public void setItemTypeId(int itemTypeId) {
        this.itemType = itemTypeId;
    }

    /**
     * Returns the stored itemType, which the adapter uses to pick the row layout.
     */
    @Override
    public int getItemType() {
        return itemType;
    }

}
