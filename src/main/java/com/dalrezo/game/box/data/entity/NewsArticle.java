/*
 * Holds one news article parsed by Gson from its JSON keys, shown in multi-item lists through the
 * type id in ItemTypeBean and passed between components as a Parcel. The server fields and the
 * transient images list, which Gson skips and setImages fills, are all written and read back in
 * one fixed order. Like state and like count are read through isLiked and getLikeCountInteger.
 */
package com.dalrezo.game.box.data.entity;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.amlzq.android.data.bean.ItemTypeBean;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * A news article. picUrl is the JSON array text of server-relative image paths; the presenters
 * turn it into images. Counts are text; liked is 1 when this user liked the article.
 */
public class NewsArticle extends ItemTypeBean implements MultiItemEntity, Parcelable {

    @SerializedName("id")
    private String id;
    @SerializedName("title")
    private String title;
    @SerializedName("cate_title")
    private String type;
    @SerializedName("create_time")
    private String publishTime;
    @SerializedName("game_name")
    private String gameName;
    @SerializedName("content")
    private String text;
    @SerializedName("pic")
    private String picUrl;
    /**
     * Counts arrive as text, so arithmetic needs getLikeCountInteger.
     */
    @SerializedName("click_num")
    private String likeCount;
    @SerializedName("comment_num")
    private String commentCount;
    /**
     * A missing is_click leaves 0, which isLiked reads as not liked.
     */
    @SerializedName("is_click")
    private int liked;
    /**
     * transient keeps Gson from touching it, so it is null until setImages is called; the Parcel
     * still carries it.
     */
    private transient List<String> images;

    public NewsArticle() {
    }

    @Override
    public int getItemType() {
        return getItemTypeId();
    }

    public boolean isLiked() {
        // Only 1 counts; 0 and any other value give false.
        return liked == 1;
    }

    /**
     * An empty count reads as 0.
     */
    public int getLikeCountInteger() {
        // TextUtils.isEmpty is true for null too, so a missing count also gives 0; text such as 12
        // gives 12, and text that is not a whole number makes Integer.parseInt throw
        // NumberFormatException.
        return TextUtils.isEmpty(likeCount) ? 0 : Integer.parseInt(likeCount);
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getPublishTime() {
        return publishTime;
    }

    public void setPublishTime(String publishTime) {
        this.publishTime = publishTime;
    }

    public String getGameName() {
        return gameName;
    }

    public String getText() {
        return text;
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

    public void setCommentCount(String commentCount) {
        this.commentCount = commentCount;
    }

    public int getLiked() {
        return liked;
    }

    public void setLiked(int liked) {
        this.liked = liked;
    }

    public List<String> getImages() {
        return images;
    }

    public void setImages(List<String> images) {
        this.images = images;
    }

    /**
     * Reads in exactly the order writeToParcel writes, with images last.
     */
    protected NewsArticle(Parcel in) {
        id = in.readString();
        title = in.readString();
        type = in.readString();
        publishTime = in.readString();
        gameName = in.readString();
        text = in.readString();
        picUrl = in.readString();
        likeCount = in.readString();
        commentCount = in.readString();
        liked = in.readInt();
        // A null images list written by writeStringList comes back as null.
        images = in.createStringArrayList();
    }

    @Override
    public int describeContents() {
        // 0 because no field is a file descriptor.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Keep this order in step with the Parcel constructor.
        dest.writeString(id);
        dest.writeString(title);
        dest.writeString(type);
        dest.writeString(publishTime);
        dest.writeString(gameName);
        dest.writeString(text);
        dest.writeString(picUrl);
        dest.writeString(likeCount);
        dest.writeString(commentCount);
        dest.writeInt(liked);
        dest.writeStringList(images);
    }

    /**
     * Android rebuilds articles through this CREATOR, which must keep its exact name and stay
     * public static.
     */
    public static final Creator<NewsArticle> CREATOR = new Creator<NewsArticle>() {
        @Override
        public NewsArticle createFromParcel(Parcel in) {
            return new NewsArticle(in);
        }

        @Override
        public NewsArticle[] newArray(int size) {
            // Gives an array of nulls of the given size for Parcel to fill.
            return new NewsArticle[size];
        }
    };
}
