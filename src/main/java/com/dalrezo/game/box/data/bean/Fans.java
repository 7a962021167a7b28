/*
 * Maps one follower entry from JSON, with the fans_ prefixed keys bound through @SerializedName.
 * It adds one derived getter that turns the relative avatar path into a full URL.
 */
package com.dalrezo.game.box.data.bean;

import com.google.gson.annotations.SerializedName;
import com.dalrezo.game.box.data.retrofit.RemoteAPIs;

public class Fans {

    /**
     * fans_id : 3
     * fans_nickname :
     * fans_avatar : /uploads/picture/5955d82f5c68d.jpg
     * fans_u_sign : 
     */

    @SerializedName("fans_id")
    private String fansId;
    @SerializedName("fans_nickname")
    private String fansNickname;
    @SerializedName("fans_avatar")
    private String fansAvatar;
    @SerializedName("fans_u_sign")
    private String fansSign;

    public String getFansId() {
        return fansId;
    }

    public void setFansId(String fansId) {
        this.fansId = fansId;
    }

    public String getFansNickname() {
        return fansNickname;
    }

    public void setFansNickname(String fansNickname) {
        this.fansNickname = fansNickname;
    }

    public String getFansAvatar() {
        return fansAvatar;
    }

    public void setFansAvatar(String fansAvatar) {
        this.fansAvatar = fansAvatar;
    }

    public String getFansSign() {
        return fansSign;
    }

    public void setFansSign(String fansSign) {
        this.fansSign = fansSign;
    }

    /**
     * Prefixes BASE_URL to the relative avatar path. No default is set, so a missing fans_avatar
     * leaves the field null, and concatenation then appends the text "null" to the base URL.
     */
    public String getAvatarWrapper() {
        String avatarUrl = RemoteAPIs.BASE_URL + getFansAvatar();
        return avatarUrl;
    }
}
