/*
 * Gson model for a circle post or a circle row. The inherited item type selects the adapter layout
 * through getItemType. Counts arrive as text and are parsed on demand, and flags are ints where 1
 * means true. imageInfos is transient, so Gson neither reads nor writes it; it stays null until a
 * presenter builds it from picUrl. The video getters then read its first two entries.
 */
package com.dalrezo.game.box.data.bean;

import android.text.TextUtils;

import com.amlzq.android.data.bean.ItemTypeBean;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.google.gson.annotations.SerializedName;
import com.dalrezo.game.box.data.retrofit.RemoteAPIs;
import com.lzy.ninegrid.ImageInfo;

import java.util.List;

/**
 * A circle post, or a circle (group) itself in the circle lists. The JSON "id" is the author's
 * user id; the post's own id is a_id. picUrl is the JSON array text of media paths; for a video
 * post it holds the video first and its cover second, and the presenters turn it into imageInfos.
 */
public class Article extends ItemTypeBean implements MultiItemEntity {

    @SerializedName("id")
    private String id;
    @SerializedName("a_id")
    private String aId;
    @SerializedName("group_type_id")
    private String groupTypeId;
    @SerializedName("game_id")
    private String gameId;
    @SerializedName("game_name")
    private String gameName;
    @SerializedName("icon")
    private String gameIcon;
    @SerializedName("game_type_name")
    private String gameType;
    /**
     * groupNum and fansNumber are filled for circle rows.
     */
    @SerializedName("group_num")
    private int groupNum;
    @SerializedName("fans_num")
    private int fansNumber;
    /**
     * 1 means followed. getIsFollow and setIsFollow convert between this int and a boolean.
     */
    @SerializedName("is_follow")
    private int isFollow;
    @SerializedName("nickname")
    private String nickname;
    @SerializedName("avatar")
    private String avatar;
    @SerializedName("content")
    private String text;
    @SerializedName("create_time")
    private String publishTime;
    @SerializedName("pic")
    private String picUrl;
    /**
     * Kept as text; getLikeCountInteger parses it, and text that is not a number makes parseInt
     * throw NumberFormatException.
     */
    @SerializedName("click_num")
    private String likeCount;
    @SerializedName("feedback_num")
    private String commentCount;
    @SerializedName("share_num")
    private String shareNumber;
    /**
     * 1 means the current user liked the post. setLiked stores the raw int unchanged.
     */
    @SerializedName("is_click")
    private int liked;
    /**
     * Null until setImageInfos is called, so the video getters return null before then.
     */
    private transient List<ImageInfo> imageInfos;

    public Article() {
    }

    @Override
    public int getItemType() {
        // The type id comes from ItemTypeBean, and the multi-type adapter picks the row layout by
        // it.
        return getItemTypeId();
    }

    public String getAvatarWrapper() {
        // The stored avatar path is appended to BASE_URL, for example BASE_URL + "a.png".
        return RemoteAPIs.BASE_URL + getAvatar();
    }

    public boolean isLiked() {
        return liked == 1;
    }

    /**
     * An empty count reads as 0.
     */
    public int getLikeCountInteger() {
        // Examples: "12" gives 12, while "" and null both give 0, because TextUtils.isEmpty is
        // true for null.
        return TextUtils.isEmpty(likeCount) ? 0 : Integer.parseInt(likeCount);
    }

    /**
     * First media entry of a video post.
     */
    public String getVideoUrl() {
        // Guards against a missing or empty list and returns null instead.
        return imageInfos != null && imageInfos.size() > 0 ? imageInfos.get(0).getBigImageUrl() : null;
    }

    /**
     * Second media entry of a video post: the cover picture.
     */
    public String getVideoCover() {
        // Needs at least two entries, so a list of one gives a video URL but a null cover.
        return imageInfos != null && imageInfos.size() > 1 ? imageInfos.get(1).getBigImageUrl() : null;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getaId() {
        return aId;
    }

    public void setaId(String aId) {
        this.aId = aId;
    }

    public String getGroupTypeId() {
        return groupTypeId;
    }

    public void setGroupTypeId(String groupTypeId) {
        this.groupTypeId = groupTypeId;
    }

    public String getGameId() {
        return gameId;
    }

    public void setGameId(String gameId) {
        this.gameId = gameId;
    }

    public String getGameName() {
        return gameName;
    }

    public void setGameName(String gameName) {
        this.gameName = gameName;
    }

    public String getGameIcon() {
        return gameIcon;
    }

    public void setGameIcon(String gameIcon) {
        this.gameIcon = gameIcon;
    }

    public String getGameType() {
        return gameType;
    }

    public int getGroupNum() {
        return groupNum;
    }

    public void setGroupNum(int groupNum) {
        this.groupNum = groupNum;
    }

    public int getFansNumber() {
        return fansNumber;
    }

    public void setFansNumber(int fansNumber) {
        this.fansNumber = fansNumber;
    }

    public boolean getIsFollow() {
        // Any value other than 1, including 0 and 2, reads as not followed.
        return isFollow == 1;
    }

    public void setIsFollow(boolean isFollow) {
        // Writes back 1 or 0, the form getIsFollow reads.
        this.isFollow = isFollow ? 1 : 0;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getPublishTime() {
        return publishTime;
    }

    public void setPublishTime(String publishTime) {
        this.publishTime = publishTime;
    }

    public String getPicUrl() {
        return picUrl;
    }

    public void setPicUrl(String picUrl) {
        this.picUrl = picUrl;
    }

    public String getLikeCount() {
        return likeCount;
    }

    public void setLikeCount(String likeCount) {
        this.likeCount = likeCount;
    }

    public String getCommentCount() {
        return commentCount;
    }

    public void setCommentCount(String commentCount) {
        this.commentCount = commentCount;
    }

    public String getShareNumber() {
        return shareNumber;
    }

    public void setShareNumber(String shareNumber) {
        this.shareNumber = shareNumber;
    }

    public void setLiked(int liked) {
        this.liked = liked;
    }

    public List<ImageInfo> getImageInfos() {
        return imageInfos;
    }

    public void setImageInfos(List<ImageInfo> imageInfos) {
        this.imageInfos = imageInfos;
    }
}
