package com.dalrezo.game.box.data.bean;

import com.google.gson.annotations.SerializedName;
import com.dalrezo.game.box.data.retrofit.RemoteAPIs;

import java.util.List;

/**
 * One circle post as group/content sends it. The JSON "id" is the author's user id. pic is the
 * JSON array text of server-relative media paths; MomentDetailPresenter fills images and
 * itemType (picture count, or 10 for a video) from it.
 */
public class Moment {

    @SerializedName("id")
    private String id;
    @SerializedName("content")
    private String content;
    @SerializedName("create_time")
    private String createTime;
    @SerializedName("nickname")
    private String userNickname;
    @SerializedName("avatar")
    private String userAvatar;
    @SerializedName("pic")
    private String pic;
    @SerializedName("click_num")
    private int clickNum;
    @SerializedName("is_click")
    private int isClick;
    private transient List<String> images;
    private transient int itemType;

    public boolean isLike() {
        return isClick == 1;
    }

    public String getUserAvatarWrapper() {
        return RemoteAPIs.BASE_URL + getUserAvatar();
    }

    public String getId() {
        return id;
    }

    public String getContent() {
        return content;
    }

    public String getCreateTime() {
        return createTime;
    }

    public String getUserNickname() {
        return userNickname;
    }

    public String getUserAvatar() {
        return userAvatar;
    }

    public String getPic() {
        return pic;
    }

    public int getClickNum() {
        return clickNum;
    }

    public void setClickNum(int clickNum) {
        this.clickNum = clickNum;
    }

    public void setIsClick(int isClick) {
        this.isClick = isClick;
    }

    public List<String> getImages() {
        return images;
    }

    public void setImages(List<String> images) {
        this.images = images;
    }

    public int getItemType() {
        return itemType;
    }

    public void setItemType(int itemType) {
        this.itemType = itemType;
    }
}
