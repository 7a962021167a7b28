/*
 * Mutable record of one download, holding its URL, display text, byte counts, state and a
 * FileDownloader task handle. The byte counts are floats, so the progress helpers can divide them
 * directly: getPercent, getProgress and getProgressString turn soFarBytes and totalBytes into text
 * or a whole percentage. getFilePath asks GameManager for an APK path built from name. All fields
 * are public and can be changed directly as well as through the setters.
 */
package com.dalrezo.game.box.data.entity;

import com.amlzq.android.util.FormatUtil;
import com.liulishuo.filedownloader.BaseDownloadTask;
import com.dalrezo.game.box.game.GameManager;

public class DownloadInfo {
    public String url;
    public String name;
    public String icon;
    public String desc;
    public String speed;//下载速度

    /**
     * Both counts start at 0, so until totalBytes is set the progress helpers divide by zero.
     */
    public float totalBytes = 0;
    public float soFarBytes = 0;
    /**
     * The state starts at 0; this class gives no meaning to its values.
     */
    public int state = 0;
    public boolean cellularNetworkConnection = false;
    public String path = "";
    public boolean again = false;
    /**
     * The live BaseDownloadTask is not taken by the long constructor, so it stays null until it is
     * assigned directly.
     */
    public BaseDownloadTask downloadTask;

    public String objId; //目标对象ID
    public String objType; //目标对象类型
    public String objDesc; //目标对象描述

    //扩展属性
    public boolean edit = false;//编辑状态
    public boolean delete = false;//删除状态
    /**
     * installed starts true, while edit and delete start false.
     */
    public boolean installed = true;

    public DownloadInfo() {
    }

    public DownloadInfo(String url, String name, String icon, String desc, String speed, float totalBytes, float soFarBytes, int state, boolean cellularNetworkConnection, String path, boolean again, String objId, String objType, String objDesc) {
        this.url = url;
        this.name = name;
        this.icon = icon;
        this.desc = desc;
        this.speed = speed;
        this.totalBytes = totalBytes;
        this.soFarBytes = soFarBytes;
        this.state = state;
        this.cellularNetworkConnection = cellularNetworkConnection;
        this.path = path;
        this.again = again;
        this.objId = objId;
        this.objType = objType;
        this.objDesc = objDesc;
    }

    public void setTotalBytes(float totalBytes) {
        this.totalBytes = totalBytes;
    }

    public void setSoFarBytes(float soFarBytes) {
        this.soFarBytes = soFarBytes;
    }

    public String getSpeed() {
        return speed;
    }

    public void setSpeed(String speed) {
        this.speed = speed;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public float getTotalBytes() {
        return totalBytes;
    }


    public float getSoFarBytes() {
        return soFarBytes;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    /**
     * The path is derived from name and not from the path field, so the two can differ.
     */
    public String getFilePath() {
        return GameManager.getAPKPath(this.name);
    }

    public String getTotalSize() {
        return FormatUtil.getMKBStr(this.totalBytes);
    }

    /**
     * A totalBytes of -1 or 0 maps to 0 percent.
     */
    public String getPercent() {
        // Example: 512 of 2048 bytes passes 0.25 to FormatUtil.getPercent2; a size of -1 (unknown)
        // or 0 passes 0 instead of dividing.
        String percent = FormatUtil.getPercent2(this.totalBytes == -1 || this.totalBytes == 0 ? 0 : (this.soFarBytes / this.totalBytes));
        return percent;
    }

    //下载百分比
    public int getProgress() {
        // Float division, then truncation toward zero: 1500 of 2000 gives 75, and 1999 of 2000
        // gives 99. With totalBytes 0, 0/0 is NaN, which casts to 0, and a positive count over 0
        // is Infinity, which casts to Integer.MAX_VALUE.
        int progress = (int) ((soFarBytes / totalBytes) * 100);
        return progress;
    }

    public String getProgressString() {
        // Equal counts, such as a finished download or both still 0, show only the total size.
        // Otherwise the text is "so far/total", with each side formatted by FormatUtil.getMKBStr.
        if (soFarBytes == totalBytes) {
            return FormatUtil.getMKBStr(this.totalBytes);
        } else {
            StringBuilder desc = new StringBuilder();
            desc.append(FormatUtil.getMKBStr(this.soFarBytes));
            desc.append("/");
            desc.append(FormatUtil.getMKBStr(this.totalBytes));
            return desc.toString();
        }
    }

    public boolean getCellularNetworkConnection() {
        return cellularNetworkConnection;
    }

    public void setCellularNetworkConnection(boolean cellularNetworkConnection) {
        this.cellularNetworkConnection = cellularNetworkConnection;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public boolean getAgain() {
        return again;
    }

    public void setAgain(boolean again) {
        this.again = again;
    }

    public String getObjId() {
        return objId;
    }

    public void setObjId(String objId) {
        this.objId = objId;
    }

    public String getObjType() {
        return objType;
    }

    public void setObjType(String objType) {
        this.objType = objType;
    }

    public String getObjDesc() {
        return objDesc;
    }

    public void setObjDesc(String objDesc) {
        this.objDesc = objDesc;
    }
}
