/*
 * Holds one gift bag record filled by Gson from its JSON keys and shown in multi-item lists
 * through the type id kept in ItemTypeBean. Claim state comes from status through isReceived, and
 * how many codes remain comes from the two counters through getProgress; isOrder tells whether the
 * row is a gift or a reservation.
 */
package com.dalrezo.game.box.data.entity;

import com.amlzq.android.data.bean.ItemTypeBean;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.google.gson.annotations.SerializedName;

/**
 * A gift bag row. Keys are those of gift/giftdetail, so one gift record feeds both. Times are
 * unix seconds; status is this user's claim or reservation (0 open, 1 done).
 */
public class Giftpack extends ItemTypeBean implements MultiItemEntity {

    /**
     * The JSON key gift_id maps to id here, while appId takes game_id.
     */
    @SerializedName("gift_id")
    private String id;
    @SerializedName("game_id")
    private String appId;
    @SerializedName("game_name")
    private String appName;
    @SerializedName("giftbag_name")
    private String name;
    /**
     * The annotation string must match the server's key letter for letter; the field name itself
     * can change freely.
     */
    @SerializedName("desribe")
    private String description;
    @SerializedName("icon")
    private String icon;
    /**
     * The gift code, present once the user has claimed it.
     */
    @SerializedName("novice")
    private String code;
    @SerializedName("start_time")
    private int startTime;
    @SerializedName("end_time")
    private int endTime;
    /**
     * A missing isreceive leaves 0, which reads as not received.
     */
    @SerializedName("isreceive")
    private int status;
    /**
     * Codes handed out so far.
     */
    @SerializedName("novice_count")
    private int currentOffset;
    @SerializedName("novice_total")
    private int totalCount;
    /**
     * 0 is a gift to claim, anything else a reservation.
     */
    @SerializedName("is_order")
    private int isOrder;

    /**
     * Static so callers can test a raw status value without a Giftpack; only 1 counts, so 0 and
     * any other number give false.
     */
    public static boolean isReceived(int state) {
        return state == 1;
    }

    public boolean isReceived() {
        return isReceived(getStatus());
    }

    /**
     * Share of codes still left, 0..100. A total of 0 gives 0.
     */
    public int getProgress() {
        // Multiplying before dividing keeps the integer result close: total 200 and offset 50 give
        // 150 * 100 / 200 = 75, and total 3 with offset 1 gives 200 / 3 = 66, with the fraction
        // dropped.
        return totalCount > 0 ? (totalCount - currentOffset) * 100 / totalCount : 0;
    }

    @Override
    public int getItemType() {
        // The type id set on ItemTypeBean decides which view the list adapter uses.
        return getItemTypeId();
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public String getAppName() {
        return appName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public int getStartTime() {
        return startTime;
    }

    public void setStartTime(int startTime) {
        this.startTime = startTime;
    }

    public int getEndTime() {
        return endTime;
    }

    public void setEndTime(int endTime) {
        this.endTime = endTime;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getCurrentOffset() {
        return currentOffset;
    }

    public void setCurrentOffset(int currentOffset) {
        this.currentOffset = currentOffset;
    }

    public int getTotalCount() {
        return totalCount;
    }

    public void setTotalCount(int totalCount) {
        this.totalCount = totalCount;
    }

    public int getIsOrder() {
        return isOrder;
    }

    public void setIsOrder(int isOrder) {
        this.isOrder = isOrder;
    }
}
