/*
 * Holds one portal account and carries it between Android components as a Parcelable. Gson fills
 * the fields by their serialized names through the no-argument constructor, so a key that a
 * response leaves out keeps the field's initial value. The long constructor sets every field
 * except followed, which stays 0. The Parcel constructor and writeToParcel move all nineteen
 * fields in one fixed order, and CREATOR is how Android rebuilds an instance from that stream. The
 * two wrapper getters derive display values each time they are called instead of storing them.
 */
package com.dalrezo.game.box.data.entity;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.amlzq.android.content.ContextHolder;
import com.google.gson.annotations.SerializedName;
import com.dalrezo.game.box.R;
import com.dalrezo.game.box.data.retrofit.RemoteAPIs;

/**
 * An account as the portal sends it (login, register, user/index, gift/mypoint, friend lists).
 * Stored by UserInfoDao under userId. Avatar is a server-relative path; getAvatarWrapper adds
 * RemoteAPIs.BASE_URL. Balance is money text with two decimals ("0.00" until the server says
 * otherwise).
 */
public class UserInfo implements Parcelable {

    /**
     * These initial values are what an object carries when it comes from the no-argument
     * constructor, or from a response that lacks the key; getNicknameWrapper puts the id into the
     * default nickname.
     */
    @SerializedName("id")
    private String userId = "";
    @SerializedName("access_token")
    private String accessToken = "";
    @SerializedName("account")
    private String userName = "";
    /**
     * Kept alongside the access token and parcelled with it, but toString leaves both out.
     */
    @SerializedName("password")
    private String passWord = "";
    @SerializedName("nickname")
    private String nickName = "";
    @SerializedName("avatar")
    private String avatar = "";
    @SerializedName("sex")
    private String gender = "";
    @SerializedName("phone")
    private String phone = "";
    @SerializedName("u_sign")
    private String signature = "";
    @SerializedName("real_name")
    private String realName = "";
    @SerializedName("idcard")
    private String idCard = "";
    @SerializedName("wechat")
    private String wechat = "";
    @SerializedName("province")
    private String province = "";
    @SerializedName("city")
    private String city = "";
    /**
     * The counts arrive as text, so the starting value is the string "0" rather than an int;
     * nothing in this class parses them.
     */
    @SerializedName("fans_num")
    private String fansNum = "0";
    @SerializedName("follow_num")
    private String followCount = "0";
    @SerializedName("balance")
    private String balance = "0.00";
    /**
     * A JSON number is read straight into this int, which is 0 when the key is absent.
     */
    @SerializedName("point")
    private int points;
    /** Whether the viewer follows this user, as group/friendcontent tells it; 1 when following. */
    @SerializedName("is_follow")
    private int followed;

    public UserInfo() {
    }

    /**
     * Sets every field except followed, so an account built this way reports isFollowed() as
     * false.
     */
    public UserInfo(String userId, String accessToken, String userName, String passWord, String nickName,
                    String avatar, String gender, String phone, String signature, String realName,
                    String idCard, String wechat, String province, String city, String fansNum,
                    String followCount, String balance, int points) {
        this.userId = userId;
        this.accessToken = accessToken;
        this.userName = userName;
        this.passWord = passWord;
        this.nickName = nickName;
        this.avatar = avatar;
        this.gender = gender;
        this.phone = phone;
        this.signature = signature;
        this.realName = realName;
        this.idCard = idCard;
        this.wechat = wechat;
        this.province = province;
        this.city = city;
        this.fansNum = fansNum;
        this.followCount = followCount;
        this.balance = balance;
        this.points = points;
    }

    /**
     * Plain concatenation with no separator added, e.g. BASE_URL + "upload/a.png"; an empty avatar
     * gives BASE_URL alone.
     */
    public String getAvatarWrapper() {
        return RemoteAPIs.BASE_URL + getAvatar();
    }

    /**
     * An empty nickname falls back to the default_nickname template filled with the user id.
     */
    public String getNicknameWrapper() {
        // TextUtils.isEmpty treats null and "" alike. For example, a nickname of "" and an id of
        // "1024" give the default_nickname string formatted with "1024"; the id shows only where
        // that resource has a placeholder such as %s.
        return TextUtils.isEmpty(getNickName())
                ? String.format(ContextHolder.getString(R.string.default_nickname), getUserId()) : getNickName();
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getPassWord() {
        return passWord;
    }

    public void setPassWord(String passWord) {
        this.passWord = passWord;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getSignature() {
        return signature;
    }

    public void setSignature(String signature) {
        this.signature = signature;
    }

    public String getRealName() {
        return realName;
    }

    public void setRealName(String realName) {
        this.realName = realName;
    }

    public String getIdCard() {
        return idCard;
    }

    public void setIdCard(String idCard) {
        this.idCard = idCard;
    }

    public String getWechat() {
        return wechat;
    }

    public void setWechat(String wechat) {
        this.wechat = wechat;
    }

    public String getProvince() {
        return province;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getFansNum() {
        return fansNum;
    }

    public void setFansNum(String fansNum) {
        this.fansNum = fansNum;
    }

    public String getFollowCount() {
        return followCount;
    }

    public void setFollowCount(String followCount) {
        this.followCount = followCount;
    }

    public String getBalance() {
        return balance;
    }

    public void setBalance(String balance) {
        this.balance = balance;
    }

    public int getPoints() {
        return points;
    }

    public void setPoints(int points) {
        this.points = points;
    }

    public boolean isFollowed() {
        // Only the exact value 1 counts; 0, 2 or a missing key all give false.
        return followed == 1;
    }

    @Override
    public String toString() {
        // Prints eight fields; the token, password, real name, ID card, signature and other
        // profile fields are not included.
        return "UserInfo{" +
                "userId='" + userId + '\'' +
                ", userName='" + userName + '\'' +
                ", nickName='" + nickName + '\'' +
                ", avatar='" + avatar + '\'' +
                ", gender='" + gender + '\'' +
                ", phone='" + phone + '\'' +
                ", balance='" + balance + '\'' +
                ", points=" + points +
                '}';
    }

    /**
     * Reads must match writeToParcel's order exactly; swapping or skipping one read misaligns
     * every field after it.
     */
    protected UserInfo(Parcel in) {
        userId = in.readString();
        accessToken = in.readString();
        userName = in.readString();
        passWord = in.readString();
        nickName = in.readString();
        avatar = in.readString();
        gender = in.readString();
        phone = in.readString();
        signature = in.readString();
        realName = in.readString();
        idCard = in.readString();
        wechat = in.readString();
        province = in.readString();
        city = in.readString();
        fansNum = in.readString();
        followCount = in.readString();
        balance = in.readString();
        points = in.readInt();
        followed = in.readInt();
    }

    @Override
    public int describeContents() {
        // Nothing written here is a file descriptor, so no content flags are reported.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Keep this order in step with the Parcel constructor.
        dest.writeString(userId);
        dest.writeString(accessToken);
        dest.writeString(userName);
        dest.writeString(passWord);
        dest.writeString(nickName);
        dest.writeString(avatar);
        dest.writeString(gender);
        dest.writeString(phone);
        dest.writeString(signature);
        dest.writeString(realName);
        dest.writeString(idCard);
        dest.writeString(wechat);
        dest.writeString(province);
        dest.writeString(city);
        dest.writeString(fansNum);
        dest.writeString(followCount);
        dest.writeString(balance);
        // The two ints go last, after the seventeen strings, matching the reads of points and then
        // followed.
        dest.writeInt(points);
        dest.writeInt(followed);
    }

    /**
     * Android looks up this public static field by name when it unparcels a UserInfo, for instance
     * from an Intent extra; newArray supplies typed arrays.
     */
    public static final Creator<UserInfo> CREATOR = new Creator<UserInfo>() {
        @Override
        public UserInfo createFromParcel(Parcel in) {
            return new UserInfo(in);
        }

        @Override
        public UserInfo[] newArray(int size) {
            return new UserInfo[size];
        }
    };
}
