/*
 * Gson model of a system notice. The read flag can be changed locally with setUnread.
 */
package com.dalrezo.game.box.data.bean;

import com.google.gson.annotations.SerializedName;

/**
 * A system notice of native/systemlist. time is unix seconds; unread holds is_read, 1 once read.
 */
public class NotificationInfo {
    @SerializedName("notice_id")
    private String id;
    @SerializedName("title")
    private String title;
    @SerializedName("content")
    private String content;
    @SerializedName("icon")
    private String icon;
    @SerializedName("create_time")
    private String time;
    /**
     * Despite its name, 1 here means read. haveRead is true only for 1.
     */
    @SerializedName("is_read")
    private int unread;

    public boolean haveRead() {
        return unread == 1;
    }

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public String getIcon() {
        return icon;
    }

    public String getTime() {
        return time;
    }

    /**
     * Stores the raw value, so setUnread(1) marks the notice as read.
     */
    public void setUnread(int unread) {
        this.unread = unread;
    }
}
