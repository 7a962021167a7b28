/*
 * Gson model that covers the keys of every kind of result, so each row fills only the group of
 * fields for its kind. Keys that are absent leave Strings null and ints 0, and a caller has to
 * know which kind it asked for before reading a group. Apart from setIsFollow, all members are
 * read-only after parsing.
 */
package com.dalrezo.game.box.data.bean;

import com.google.gson.annotations.SerializedName;

/**
 * One row of search/index and of a few list endpoints. The kind searched decides which keys are
 * present: games, circles, news, posts or gift bags. The keys are those of GameInfo, Article,
 * NewsArticle and Giftpack, so the callers can copy a row into those types.
 */
public class SearchResult {

    /**
     * id and icon are bound for every kind of result.
     */
    @SerializedName("id")
    private String id;
    @SerializedName("icon")
    private String icon;

    // 游戏
    @SerializedName("game_id")
    private String gameId;
    @SerializedName("game_name")
    private String gameName;
    @SerializedName("game_size")
    private String gameSize;
    @SerializedName("game_type_name")
    private String gameTypeName;
    @SerializedName("features")
    private String features;
    @SerializedName("android_download_address")
    private String androidDownloadAddress;
    /**
     * These three fields are public, have no annotation and no getter, so Gson binds them by field
     * name and callers read them directly.
     */
    public String apk_pck_name;
    public String version;
    public int version_num;

    // 圈子
    @SerializedName("group_type_id")
    private String groupTypeId;
    @SerializedName("group_num")
    private int groupNum;
    @SerializedName("fans_num")
    private int fansNum;
    /**
     * 1 means followed. getIsFollow and setIsFollow convert it to and from a boolean.
     */
    @SerializedName("is_follow")
    private int isFollow;

    // 资讯, 动态
    @SerializedName("a_id")
    private String aId;
    @SerializedName("title")
    private String title;
    @SerializedName("cate_title")
    private String cateTitle;
    @SerializedName("pic")
    private String pic;
    @SerializedName("create_time")
    private String createTime;
    /**
     * As in Article, these counts stay text and are not parsed here.
     */
    @SerializedName("click_num")
    private String clickNum;
    @SerializedName("feedback_num")
    private String feedbackNum;
    @SerializedName("share_num")
    private String shareNum;
    @SerializedName("content")
    private String content;
    @SerializedName("avatar")
    private String avatar;
    @SerializedName("nickname")
    private String nickName;

    // 礼包
    @SerializedName("gift_id")
    private String giftId;
    @SerializedName("giftbag_name")
    private String giftBagName;
    /**
     * Binds the key spelled "desribe", matching GiftDetailsBean.
     */
    @SerializedName("desribe")
    private String description;
    /**
     * startTime and endTime are ints here, so the JSON value must be numeric for Gson to bind it.
     */
    @SerializedName("start_time")
    private int startTime;
    @SerializedName("end_time")
    private int endTime;
    @SerializedName("novice_total")
    private int totalCount;
    /**
     * Binds novice_count, the number of codes already handed out out of totalCount.
     */
    @SerializedName("novice_count")
    private int currentOffset;
    /**
     * Kept as the raw int; GiftDetailsBean documents 1 as claimed or reserved.
     */
    @SerializedName("isreceive")
    private int isReceive;

    public String getId() {
        return id;
    }

    public String getIcon() {
        return icon;
    }

    public String getGameId() {
        return gameId;
    }

    public String getGameName() {
        return gameName;
    }

    public String getGameSize() {
        return gameSize;
    }

    public String getGameTypeName() {
        return gameTypeName;
    }

    public String getFeatures() {
        return features;
    }

    public String getAndroidDownloadAddress() {
        return androidDownloadAddress;
    }

    public String getGroupTypeId() {
        return groupTypeId;
    }

    public int getGroupNum() {
        return groupNum;
    }

    public int getFansNum() {
        return fansNum;
    }

    /**
     * Any value other than 1 reads false.
     */
    public boolean getIsFollow() {
        return isFollow == 1;
    }

    public void setIsFollow(boolean isFollow) {
        // Writes 1 or 0 so that getIsFollow reads the same state back.
        this.isFollow = isFollow ? 1 : 0;
    }

    public String getaId() {
        return aId;
    }

    public String getTitle() {
        return title;
    }

    public String getCateTitle() {
        return cateTitle;
    }

    public String getPic() {
        return pic;
    }

    public String getCreateTime() {
        return createTime;
    }

    public String getClickNum() {
        return clickNum;
    }

    public String getFeedbackNum() {
        return feedbackNum;
    }

    public String getShareNum() {
        return shareNum;
    }

    public String getContent() {
        return content;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getNickName() {
        return nickName;
    }

    public String getGiftId() {
        return giftId;
    }

    public String getGiftBagName() {
        return giftBagName;
    }

    public String getDescription() {
        return description;
    }

    public int getStartTime() {
        return startTime;
    }

    public int getEndTime() {
        return endTime;
    }

    public int getTotalCount() {
        return totalCount;
    }

    public int getCurrentOffset() {
        return currentOffset;
    }

    public int getIsReceive() {
        return isReceive;
    }
}
