/*
 * Carries one game as received from the server, with Gson filling the annotated fields from their
 * JSON keys, next to transient fields for download progress and list display that only the app
 * sets. Parcelable writes both groups in one fixed order and the Parcel constructor reads them
 * back in that order, so a game passed between components keeps its download state. getItemType
 * hands the type id stored in ItemTypeBean to the multi-item adapter, and follow status is kept as
 * text and read through isFollowed.
 */
package com.dalrezo.game.box.data.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.amlzq.android.data.bean.ItemTypeBean;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.google.gson.annotations.SerializedName;
import com.dalrezo.game.box.game.GameManager;

import java.util.ArrayList;
import java.util.List;

/**
 * A game as the portal sends it, plus the local download state that GameManager keeps on it.
 * Stored by GameInfoDao under id. Media paths (icon, cover, screenshot) are used as they come.
 */
public class GameInfo extends ItemTypeBean implements MultiItemEntity, Parcelable {

    /**
     * id and appId come from different JSON keys, id and game_id, and are separate values.
     */
    @SerializedName("id")
    public String id;
    @SerializedName("game_id")
    public String appId;
    @SerializedName("game_name")
    public String appName;
    @SerializedName("icon")
    public String appIcon;
    @SerializedName("cover")
    public String cover;
    @SerializedName("description")
    public String desc;
    @SerializedName("features")
    public String features;
    @SerializedName("game_type_name")
    public String typeName;
    @SerializedName("game_size")
    public String apkSize;
    /**
     * Starts as an empty string, which stays in place when the JSON lacks apk_pck_name; the long
     * constructor replaces it with whatever it is given, null included.
     */
    @SerializedName("apk_pck_name")
    public String packageName = "";
    @SerializedName("android_download_address")
    public String downloadUrl;
    @SerializedName("version")
    public String versionName;
    /**
     * A missing version_num leaves the primitive at 0.
     */
    @SerializedName("version_num")
    public int versionCode;
    @SerializedName("publish_time")
    public String publishTime;
    @SerializedName("group_type_id")
    public String tribeId;
    /**
     * "1" when the user follows the game. Home gift rows reuse it for the reservation count.
     */
    @SerializedName("is_follow")
    public String followed;
    /**
     * Null when the JSON has no screenshot key; the long constructor never sets it.
     */
    @SerializedName("screenshot")
    public List<String> screenshot;

    // 本地状态, 不来自服务端.
    public transient int state = GameManager.UN_DOWNLOAD;
    /**
     * These fields are transient, which keeps Gson from reading or writing them, so a fresh server
     * reply never brings download state with it; writeToParcel still carries them.
     */
    public transient int progress;
    public transient String percent;
    public transient String progressString;
    public transient String speed;
    public transient float totalBytes;
    /**
     * upgrade and edit start false, btnType starts at GameManager.NORMAL and spanSize at 1; edit
     * is flipped by toggleEdit.
     */
    public transient boolean upgrade = false;
    public transient boolean edit = false;
    public transient int btnType = GameManager.NORMAL;
    public transient int spanSize = 1;

    /**
     * Used for Gson and plain creation; state, btnType, packageName and spanSize keep their field
     * initial values.
     */
    public GameInfo() {
    }

    /**
     * Fills only the server fields; screenshot stays null and the transient fields keep their
     * initial values.
     */
    public GameInfo(String id, String appId, String appName, String appIcon, String cover, String desc,
                    String features, String typeName, String apkSize, String packageName,
                    String downloadUrl, String versionName, int versionCode, String publishTime,
                    String tribeId, String followed) {
        this.id = id;
        this.appId = appId;
        this.appName = appName;
        this.appIcon = appIcon;
        this.cover = cover;
        this.desc = desc;
        this.features = features;
        this.typeName = typeName;
        this.apkSize = apkSize;
        this.packageName = packageName;
        this.downloadUrl = downloadUrl;
        this.versionName = versionName;
        this.versionCode = versionCode;
        this.publishTime = publishTime;
        this.tribeId = tribeId;
        this.followed = followed;
    }

    @Override
    public int getItemType() {
        // Returns the id set on ItemTypeBean, which the multi-item adapter uses to pick the view
        // type.
        return getItemTypeId();
    }

    public String getAPKPath() {
        // The APK path is derived from appName, not from packageName or id.
        return GameManager.getAPKPath(this.appName);
    }

    public boolean isFollowed() {
        // Only the exact text 1 counts as followed: 0, any other text and null all give false.
        return "1".equals(followed);
    }

    public void toggleFollow() {
        // Changes only the local value: null or 0 becomes 1, and 1 becomes 0.
        followed = isFollowed() ? "0" : "1";
    }

    public void toggleEdit() {
        edit = !edit;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public String getAppName() {
        return appName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public String getAppIcon() {
        return appIcon;
    }

    public void setAppIcon(String appIcon) {
        this.appIcon = appIcon;
    }

    public String getCover() {
        return cover;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getFeatures() {
        return features;
    }

    public void setFeatures(String features) {
        this.features = features;
    }

    public String getTypeName() {
        return typeName;
    }

    public void setTypeName(String typeName) {
        this.typeName = typeName;
    }

    public String getApkSize() {
        return apkSize;
    }

    public void setApkSize(String apkSize) {
        this.apkSize = apkSize;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public void setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
    }

    public String getVersionName() {
        return versionName;
    }

    public void setVersionName(String versionName) {
        this.versionName = versionName;
    }

    public int getVersionCode() {
        return versionCode;
    }

    public void setVersionCode(int versionCode) {
        this.versionCode = versionCode;
    }

    public String getPublishTime() {
        return publishTime;
    }

    public void setPublishTime(String publishTime) {
        this.publishTime = publishTime;
    }

    public String getTribeId() {
        return tribeId;
    }

    public void setTribeId(String tribeId) {
        this.tribeId = tribeId;
    }

    public String getFollowed() {
        return followed;
    }

    public void setFollowed(String followed) {
        this.followed = followed;
    }

    public List<String> getScreenshot() {
        return screenshot;
    }

    public void setScreenshot(List<String> screenshot) {
        this.screenshot = screenshot;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public int getProgress() {
        return progress;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }

    public String getPercent() {
        return percent;
    }

    public void setPercent(String percent) {
        this.percent = percent;
    }

    public String getProgressString() {
        return progressString;
    }

    public String getSpeed() {
        return speed;
    }

    public boolean getUpgrade() {
        return upgrade;
    }

    public int getSpanSize() {
        return spanSize;
    }

    public void setSpanSize(int spanSize) {
        this.spanSize = spanSize;
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them, server fields first and local
     * state after; a mismatch would shift every later value.
     */
    protected GameInfo(Parcel in) {
        id = in.readString();
        appId = in.readString();
        appName = in.readString();
        appIcon = in.readString();
        cover = in.readString();
        desc = in.readString();
        features = in.readString();
        typeName = in.readString();
        apkSize = in.readString();
        packageName = in.readString();
        downloadUrl = in.readString();
        versionName = in.readString();
        versionCode = in.readInt();
        publishTime = in.readString();
        tribeId = in.readString();
        followed = in.readString();
        // writeStringList stores a null list as null, and createStringArrayList gives null back
        // for it.
        screenshot = in.createStringArrayList();
        state = in.readInt();
        progress = in.readInt();
        percent = in.readString();
        progressString = in.readString();
        speed = in.readString();
        totalBytes = in.readFloat();
        // Booleans travel as single bytes, and any non-zero byte reads as true.
        upgrade = in.readByte() != 0;
        edit = in.readByte() != 0;
        btnType = in.readInt();
        spanSize = in.readInt();
    }

    @Override
    public int describeContents() {
        // 0 because nothing here is a file descriptor.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Keep this order in step with the Parcel constructor.
        dest.writeString(id);
        dest.writeString(appId);
        dest.writeString(appName);
        dest.writeString(appIcon);
        dest.writeString(cover);
        dest.writeString(desc);
        dest.writeString(features);
        dest.writeString(typeName);
        dest.writeString(apkSize);
        dest.writeString(packageName);
        dest.writeString(downloadUrl);
        dest.writeString(versionName);
        dest.writeInt(versionCode);
        dest.writeString(publishTime);
        dest.writeString(tribeId);
        dest.writeString(followed);
        dest.writeStringList(screenshot);
        dest.writeInt(state);
        dest.writeInt(progress);
        dest.writeString(percent);
        dest.writeString(progressString);
        dest.writeString(speed);
        dest.writeFloat(totalBytes);
        // Writes 1 for true and 0 for false, as the reader expects.
        dest.writeByte((byte) (upgrade ? 1 : 0));
        dest.writeByte((byte) (edit ? 1 : 0));
        dest.writeInt(btnType);
        dest.writeInt(spanSize);
    }

    /**
     * Android uses CREATOR to rebuild instances from a Parcel, so it must be public static and
     * named exactly CREATOR.
     */
    public static final Creator<GameInfo> CREATOR = new Creator<GameInfo>() {
        @Override
        public GameInfo createFromParcel(Parcel in) {
            return new GameInfo(in);
        }

        @Override
        public GameInfo[] newArray(int size) {
            // Gives an array of nulls of the requested size for Parcel to fill.
            return new GameInfo[size];
        }
    };
}
