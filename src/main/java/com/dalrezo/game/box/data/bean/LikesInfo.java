/*
 * Holds one like record as Gson fills it from the JSON keys named in the annotations; there are no
 * setters, so the fields change only through parsing, and getNicknameWrapper gives the name to
 * display.
 */
package com.dalrezo.game.box.data.bean;

import android.text.TextUtils;

import com.amlzq.android.content.ContextHolder;
import com.google.gson.annotations.SerializedName;
import com.dalrezo.game.box.R;

/**
 * A like on one of the user's posts (obj_type 1) or comments (2, 3 and others), from
 * native/clicklist. The JSON "id" is the liking user's id; time is unix seconds.
 */
public class LikesInfo {
    @SerializedName("id")
    private String userId;
    @SerializedName("avatar")
    private String avatar;
    @SerializedName("nickname")
    private String nickName;
    @SerializedName("game_name")
    private String appName;
    @SerializedName("obj_id")
    private String objId;
    /**
     * Gson leaves this 0 when the key is missing, and 0 falls among the "others" that count as a
     * comment like.
     */
    @SerializedName("obj_type")
    private int objType;
    @SerializedName("obj_content")
    private String objContent;
    @SerializedName("create_time")
    private String time;

    /**
     * A null or "" nickname falls back to the default_nickname string used as a format pattern,
     * with the user id as its only argument.
     */
    public String getNicknameWrapper() {
        return TextUtils.isEmpty(getNickName())
                ? String.format(ContextHolder.getString(R.string.default_nickname), getUserId()) : getNickName();
    }

    public String getUserId() {
        return userId;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getNickName() {
        return nickName;
    }

    public String getAppName() {
        return appName;
    }

    public String getObjId() {
        return objId;
    }

    public int getObjType() {
        return objType;
    }

    public String getObjContent() {
        return objContent;
    }

    public String getTime() {
        return time;
    }
}
