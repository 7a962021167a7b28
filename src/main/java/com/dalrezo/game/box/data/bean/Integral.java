/*
 * Maps one points record: the amount from "bp", an operation time from "optime", and the kind from
 * "bp_type". All three are strings, so the sample amount 300 and the ten-digit time stay text
 * until a caller parses them.
 */
package com.dalrezo.game.box.data.bean;

import com.google.gson.annotations.SerializedName;

public class Integral {

    /**
     * bp : 300
     * optime : 1496286216
     * bp_type : login
     */

    @SerializedName("bp")
    private String integral;
    @SerializedName("optime")
    private String optime;
    @SerializedName("bp_type")
    private String bpType;

    public String getIntegral() {
        return integral;
    }

    public void setIntegral(String integral) {
        this.integral = integral;
    }

    public String getOptime() {
        return optime;
    }

    public void setOptime(String optime) {
        this.optime = optime;
    }

    public String getBpType() {
        return bpType;
    }

    public void setBpType(String bpType) {
        this.bpType = bpType;
    }

}
