/*
 * Gson-mapped record for one check-in entry. Every field takes its value from a JSON key in
 * snake_case, except checkInGiftId, whose key is camelCase. Accessors are plain getters and
 * setters with no checks or conversion.
 */
package com.dalrezo.game.box.data.entity;

import com.google.gson.annotations.SerializedName;

public class CheckInInfo {
    @SerializedName("checkin_id")
    private String checkInId;
    @SerializedName("checkin_icon")
    private String checkInIcon;
    @SerializedName("checkin_type")
    private String checkInType;
    @SerializedName("checkin_text")
    private String checkInText;
    /**
     * The creation time is kept as the raw JSON text; nothing here parses it into a date, so its
     * format is whatever the response carries.
     */
    @SerializedName("checkin_create_time")
    private String checkInCreateTime;
    @SerializedName("checkin_info")
    private String checkInInfo;
    @SerializedName("checkin_game_id")
    private String checkInGameId;
    /**
     * The key is "checkInGiftId" rather than the checkin_ pattern used by the other keys, so JSON
     * that spells it in snake_case leaves this field null.
     */
    @SerializedName("checkInGiftId")
    private String checkInGiftId;
    /**
     * Kept as an int flag, not a boolean; if the key is missing, Gson leaves it at 0.
     */
    @SerializedName("is_checkin")
    private int isCheckIn;

    public String getCheckInId() {
        return checkInId;
    }

    public void setCheckInId(String checkInId) {
        this.checkInId = checkInId;
    }

    public String getCheckInIcon() {
        return checkInIcon;
    }

    public void setCheckInIcon(String checkInIcon) {
        this.checkInIcon = checkInIcon;
    }

    public String getCheckInType() {
        return checkInType;
    }

    public void setCheckInType(String checkInType) {
        this.checkInType = checkInType;
    }

    public String getCheckInText() {
        return checkInText;
    }

    public void setCheckInText(String checkInText) {
        this.checkInText = checkInText;
    }

    public String getCheckInCreateTime() {
        return checkInCreateTime;
    }

    public void setCheckInCreateTime(String checkInCreateTime) {
        this.checkInCreateTime = checkInCreateTime;
    }

    public String getCheckInInfo() {
        return checkInInfo;
    }

    public void setCheckInInfo(String checkInInfo) {
        this.checkInInfo = checkInInfo;
    }

    public String getCheckInGameId() {
        return checkInGameId;
    }

    public void setCheckInGameId(String checkInGameId) {
        this.checkInGameId = checkInGameId;
    }

    public String getCheckInGiftId() {
        return checkInGiftId;
    }

    public void setCheckInGiftId(String checkInGiftId) {
        this.checkInGiftId = checkInGiftId;
    }

    /**
     * Returns the raw int. No boolean form exists here, so callers decide which values mean
     * checked in.
     */
    public int getIsCheckIn() {
        return isCheckIn;
    }

    public void setIsCheckIn(int isCheckIn) {
        this.isCheckIn = isCheckIn;
    }
}
