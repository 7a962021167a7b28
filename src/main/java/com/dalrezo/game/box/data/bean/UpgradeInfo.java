/*
 * Carries upgrade details that Gson reads from keys such as update_address and version_number.
 * forcedUpgrade() turns the integer flag into a boolean, and getDownlaodUrlWrapper() builds a full
 * download address by putting RemoteAPIs.BASE_URL in front of the stored value.
 */
package com.dalrezo.game.box.data.bean;

import com.google.gson.annotations.SerializedName;
import com.dalrezo.game.box.data.retrofit.RemoteAPIs;

public class UpgradeInfo {
    @SerializedName("update_address")
    public String downlaodUrl;
    @SerializedName("version_name")
    public String versionName;
    @SerializedName("version_number")
    public long versionCode;//版本标识
    @SerializedName("is_forced_update")
    public int forcedUpgrade;//0普通更新，1强制更新
    @SerializedName("update_content")
    public String desc;//更新日志
    @SerializedName("package_size")
    public String fileSizeText;
    /**
     * There is no SerializedName here, so Gson fills fileSize only from a JSON key spelled
     * fileSize; otherwise it stays 0 until setFileSize is called.
     */
    public long fileSize;

    /**
     * Only the value 1 counts as forced; 0 and any other number, such as 2, give false.
     */
    public boolean forcedUpgrade() {
        return getForcedUpgrade() == 1;
    }

    /**
     * Plain string concatenation with no separator added, so the stored address must fit directly
     * after BASE_URL; a null address ends the result with the text "null".
     */
    public String getDownlaodUrlWrapper() {
        return RemoteAPIs.BASE_URL + getDownlaodUrl();
    }

    public long getVersionCode() {
        return versionCode;
    }

    public void setVersionCode(long versionCode) {
        this.versionCode = versionCode;
    }

    public String getVersionName() {
        return versionName;
    }

    public void setVersionName(String versionName) {
        this.versionName = versionName;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public int getForcedUpgrade() {
        return forcedUpgrade;
    }

    public void setForcedUpgrade(int forcedUpgrade) {
        this.forcedUpgrade = forcedUpgrade;
    }

    public String getDownlaodUrl() {
        return downlaodUrl;
    }

    public void setDownlaodUrl(String downlaodUrl) {
        this.downlaodUrl = downlaodUrl;
    }

    public String getFileSizeText() {
        return fileSizeText;
    }

    public void setFileSizeText(String fileSizeText) {
        this.fileSizeText = fileSizeText;
    }

    public long getFileSize() {
        return fileSize;
    }

    public void setFileSize(long fileSize) {
        this.fileSize = fileSize;
    }
}
