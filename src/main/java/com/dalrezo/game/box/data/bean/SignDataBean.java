/*
 * Gson-mapped holder for a check-in response: checkin_num becomes an int count and checkin_list a
 * list of CheckInInfo entries, read and replaced through plain getters and setters.
 */
package com.dalrezo.game.box.data.bean;

import com.google.gson.annotations.SerializedName;
import com.dalrezo.game.box.data.entity.CheckInInfo;

import java.util.List;

public class SignDataBean {
    @SerializedName("checkin_num")
    private int checkInNum;
    /**
     * If the JSON has no checkin_list key, Gson leaves this list null, so callers that iterate it
     * need a null check.
     */
    @SerializedName("checkin_list")
    private List<CheckInInfo> checkInList;

    public int getCheckInNum() {
        return checkInNum;
    }

    public void setCheckInNum(int checkInNum) {
        this.checkInNum = checkInNum;
    }

    public List<CheckInInfo> getCheckInList() {
        return checkInList;
    }

    public void setCheckInList(List<CheckInInfo> checkInList) {
        this.checkInList = checkInList;
    }
}
