/*
 * Holds one task row for the task screens. Gson fills most fields from the server's JSON using the
 * keys in the SerializedName annotations. The three-argument constructor builds local entries that
 * carry only a title, a text and an image resource. Game task fields, share task fields and
 * newcomer flags all share this one type, so an instance uses only the fields its source sends and
 * leaves the rest null or zero. actionText styles a button from a status code the caller supplies,
 * not from the stored status field.
 */
package com.dalrezo.game.box.data.bean;

import android.widget.TextView;

import com.google.gson.annotations.SerializedName;
import com.dalrezo.game.box.R;

/**
 * A task row. The task centre builds its entries locally (title, context, imgId); gift/tasklist
 * sends game tasks and share tasks, and gift/newcomer sends the newcomer flags (0 not done,
 * 1 points to claim, 2 finished, as OtherTask's status codes).
 */
public class Task {

    @SerializedName("task_id")
    private String id;
    @SerializedName("title")
    private String title;
    @SerializedName("content")
    private String context;
    /**
     * Marked transient, so Gson neither reads nor writes it. Only the local constructor or
     * setImgId sets it, so it stays 0 on instances parsed from JSON.
     */
    private transient int imgId;
    @SerializedName("icon")
    private String icon;
    /**
     * Points awarded for the task, read from the "point" key and exposed as getIntegral.
     */
    @SerializedName("point")
    private int integral;
    @SerializedName("status")
    private int status;
    @SerializedName("end_time")
    private String endTime;
    @SerializedName("amount")
    private String amount;

    // 游戏任务
    @SerializedName("game_id")
    private String gameId;
    @SerializedName("game_name")
    private String gameName;
    @SerializedName("cover")
    private String cover;
    @SerializedName("features")
    private String features;
    @SerializedName("android_download_address")
    private String gameDownAddress;
    @SerializedName("apk_pck_name")
    private String gamePckName;
    @SerializedName("game_size")
    private String gameSize;
    @SerializedName("version")
    private String gameVersion;
    @SerializedName("version_num")
    private int gameVersionNum;

    // 新手任务
    @SerializedName("is_phone")
    private int isPhone;
    @SerializedName("is_wechat")
    private int isWeiXin;
    @SerializedName("is_idcard")
    private int idCard;
    @SerializedName("is_circle")
    private int isCircle;
    @SerializedName("is_qq")
    private int isQQ;

    public Task() {
    }

    /**
     * Used for locally built entries. id, integral, status and all server fields stay unset, so
     * getStatus returns 0 until setStatus is called.
     */
    public Task(String title, String context, int imgId) {
        this.title = title;
        this.context = context;
        this.imgId = imgId;
    }

    /**
     * Styles the button from the status passed in, as OtherTask.actionText does.
     */
    public void actionText(TextView textView, int status) {
        // The switch reads the argument, not this.status, so a caller can pass a newcomer flag
        // such as getIsPhone(). A code that matches none of the three cases leaves the view's
        // text, colour and background as they were before. Colours are resolved through the view's
        // own context, so the method needs no Context parameter.
        switch (status) {
            case OtherTask.GO_TASK: {
                textView.setBackgroundResource(R.drawable.shape_button_primary);
                textView.setTextColor(textView.getContext().getResources().getColor(R.color.white));
                textView.setText("做任务");
            }
            // The break sits outside the braced block; the braces only scope the case's statements
            // and do not end the case.
            break;
            case OtherTask.GET_INTEGRAL: {
                textView.setText("领积分");
                textView.setTextColor(textView.getContext().getResources().getColor(R.color.white));
                textView.setBackgroundResource(R.drawable.shape_integral_button);
            }
            break;
            case OtherTask.FINISH: {
                textView.setText("已完成");
                textView.setBackgroundResource(R.drawable.shape_rect_button_e);
                textView.setTextColor(textView.getContext().getResources().getColor(R.color.descColor));
            }
            break;
        }
    }

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContext() {
        return context;
    }

    public void setContext(String context) {
        this.context = context;
    }

    public int getImgId() {
        return imgId;
    }

    public void setImgId(int imgId) {
        this.imgId = imgId;
    }

    public String getIcon() {
        return icon;
    }

    public int getIntegral() {
        return integral;
    }

    public void setIntegral(int integral) {
        this.integral = integral;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getEndTime() {
        return endTime;
    }

    public String getAmount() {
        return amount;
    }

    public String getGameId() {
        return gameId;
    }

    public String getGameName() {
        return gameName;
    }

    public String getCover() {
        return cover;
    }

    public String getFeatures() {
        return features;
    }

    public String getGameDownAddress() {
        return gameDownAddress;
    }

    public String getGamePckName() {
        return gamePckName;
    }

    public String getGameSize() {
        return gameSize;
    }

    public String getGameVersion() {
        return gameVersion;
    }

    public int getGameVersionNum() {
        return gameVersionNum;
    }

    public int getIsPhone() {
        return isPhone;
    }

    public int getIsWeiXin() {
        return isWeiXin;
    }

    public int getIdCard() {
        return idCard;
    }

    public int getIsCircle() {
        return isCircle;
    }

    public int getIsQQ() {
        return isQQ;
    }
}
