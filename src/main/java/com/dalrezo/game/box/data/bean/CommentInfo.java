/*
 * Models one comment as Gson reads it; alternate keys let the same fields fill from either of two
 * key names, and entries under replydata become nested CommentInfo objects. Wrapper getters turn
 * raw fields into display text: a seconds value becomes a formatted time, a relative avatar path
 * gets the base URL, and an empty nickname falls back to a string resource filled with the user
 * id. The object also moves through Android Parcels, so the Parcel constructor must read fields in
 * exactly the order writeToParcel writes them.
 */
package com.dalrezo.game.box.data.bean;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.amlzq.android.content.ContextHolder;
import com.amlzq.android.data.bean.ItemTypeBean;
import com.amlzq.android.log.Log;
import com.amlzq.android.util.DateUtil;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.google.gson.annotations.SerializedName;
import com.dalrezo.game.box.R;
import com.dalrezo.game.box.data.retrofit.RemoteAPIs;

import java.util.LinkedList;
import java.util.List;

public class CommentInfo extends ItemTypeBean implements MultiItemEntity, Parcelable {

    /**
     * feedback_id : 2
     * id : 46
     * nickname :
     * avatar : /uploads/picture/5955d82f5c68d.jpg
     * content : 先生，没有问题，先干了，发车！
     * create_time : 1498653136
     * is_click : 0
     * feedback_click : 0
     * replysum : 0
     */
    @SerializedName(value = "feedback_id", alternate = {"reply_id"})
    private String id = "";
    /**
     * userId comes from the JSON key id, while the comment's own id above comes from feedback_id
     * or reply_id; the two are different values.
     */
    @SerializedName(value = "id")
    private String userId = "";
    @SerializedName(value = "nickname")
    private String userNickname = "";
    @SerializedName(value = "avatar")
    private String userAvatar = "";
    @SerializedName(value = "content")
    private String content = "";
    @SerializedName(value = "create_time", alternate = {"reply_time"})
    private String time = "";
    /**
     * A string flag, not a boolean: only "1" counts as liked in isLiked and toggleLiked, and the
     * empty default counts as not liked.
     */
    @SerializedName(value = "is_click")
    private String liked = "";
    @SerializedName(value = "feedback_click")
    private int likeCount;
    @SerializedName(value = "replysum")
    private int replyCount;

    /**
     * These fields describe the entry being replied to; when the JSON omits them, cmtObjId stays
     * "0" and cmtObjType stays 0.
     */
    @SerializedName(value = "floor_id", alternate = {"c_id"})
    private String cmtObjId = "0";
    @SerializedName(value = "reply_user", alternate = {"cmtObjName"})
    private String cmtObjName = "";
    @SerializedName(value = "ycontent")
    private String cmtObjContent = "";
    @SerializedName(value = "type")
    private int cmtObjType = 0;

    /**
     * Starts as an empty LinkedList so addReply works on an object built without JSON, but Gson
     * replaces it with its own list when replydata is present.
     */
    @SerializedName(value = "replydata")
    private List<CommentInfo> reply = new LinkedList<>();

    /**
     * Puts the new reply at the front; when three are already held, the swaps move the third entry
     * to index 0 and drop it. Example: [a, b, c] becomes [a, c, b], then [c, a, b], then [a, b],
     * and adding n gives [n, a, b].
     */
    public void addReply(CommentInfo comment) {
        Log.d("reply count:" + reply.size());
        // 保持三条数据.
        if (reply.size() >= 3) {
            // 把第三条移到首位后删除, 前两条顺序不变.
            Object temp = reply.get(1);
            reply.set(1, reply.get(2));
            reply.set(2, (CommentInfo) temp);
            temp = reply.get(0);
            reply.set(0, reply.get(1));
            reply.set(1, (CommentInfo) temp);
            reply.remove(0);
        }
        // 新回复放到第一位.
        reply.add(0, comment);
    }

    public boolean isLiked() {
        return "1".equals(getLiked());
    }

    /**
     * Any value other than "1", including the empty default, becomes "1", and "1" becomes "0";
     * likeCount is not changed here, so callers update the count separately.
     */
    public void toggleLiked() {
        if ("1".equals(getLiked())) {
            setLiked("0");
        } else {
            setLiked("1");
        }
    }

    /**
     * Returns the inherited item type id, which the multi-item adapter reads to choose the row
     * layout.
     */
    @Override
    public int getItemType() {
        return getItemTypeId();
    }

    /**
     * Concatenation turns the int into text, e.g. 0 becomes "0", ready to place in a TextView.
     */
    public String getLikeCountWrapper() {
        return "" + this.likeCount;
    }


    /**
     * userAvatar holds a relative path, like the sample in the field notes above; prefixing
     * BASE_URL gives a full URL, and the empty default gives BASE_URL alone.
     */
    public String getUserAvatarWrapper() {
        String avatarUrl = RemoteAPIs.BASE_URL + getUserAvatar();
        Log.d(avatarUrl);
        return avatarUrl;
    }

    /**
     * Appending "000" scales the seconds text by 1000 without arithmetic, e.g. "1498653136"
     * becomes 1498653136000 before DateUtil formats it. Empty time returns ""; non-numeric text
     * throws NumberFormatException from Long.parseLong.
     */
    public String getTimeWrapper() {
        String time = this.getTime();
        if (TextUtils.isEmpty(time)) {
            return "";
        }
        return DateUtil.getTimeShowString(Long.parseLong(time + "000"));
    }

    /**
     * An empty nickname is replaced by the default_nickname string resource with the user id
     * formatted into it; otherwise the nickname is shown as it is.
     */
    public String getUserNicknameWrapper() {
        return TextUtils.isEmpty(getUserNickname())
                ? String.format(ContextHolder.getString(R.string.default_nickname), getUserId()) : getUserNickname();
    }

    /**
     * Formats the name of the replied-to user into the reply_to_ string resource.
     */
    public String getCmtObjNameWrapper() {
        return String.format(ContextHolder.getString(R.string.reply_to_), getCmtObjName());
    }

    /**
     * Falls back from nickname to user id, then to "" when both are empty, so the length check
     * below never sees null.
     */
    private String getNicknameEllipsis() {
        String nicknameEllipsis;
        if (TextUtils.isEmpty(getUserNickname())) {
            nicknameEllipsis = getUserId();
        } else {
            nicknameEllipsis = getUserNickname();
        }
        if (TextUtils.isEmpty(nicknameEllipsis)) {
            nicknameEllipsis = "";
        }
        // Names of nine characters or fewer are returned as they are.
        if (nicknameEllipsis.length() <= 9) {
            return nicknameEllipsis;
        }

        nicknameEllipsis.substring(0, 4);
        nicknameEllipsis.substring(nicknameEllipsis.length() - 4, nicknameEllipsis.length());
        return nicknameEllipsis;
    }

    /**
     * Gson fills fields through this no-arg constructor, so field initialisers stay in place for
     * keys missing from the JSON.
     */
    public CommentInfo() {
    }

    /**
     * Reads fields in the same order writeToParcel writes them; any field added to one method must
     * be added at the same position in the other.
     */
    protected CommentInfo(Parcel in) {
        id = in.readString();
        userId = in.readString();
        userNickname = in.readString();
        userAvatar = in.readString();
        content = in.readString();
        time = in.readString();
        liked = in.readString();
        likeCount = in.readInt();
        replyCount = in.readInt();
        cmtObjId = in.readString();
        cmtObjName = in.readString();
        cmtObjContent = in.readString();
        cmtObjType = in.readInt();
        // Rebuilds nested replies with the same CREATOR, so each child is read the same way,
        // recursively.
        reply = in.createTypedArrayList(CommentInfo.CREATOR);
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getUserNickname() {
        return userNickname;
    }

    public void setUserNickname(String userNickname) {
        this.userNickname = userNickname;
    }

    public String getUserAvatar() {
        return userAvatar;
    }

    public void setUserAvatar(String userAvatar) {
        this.userAvatar = userAvatar;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getLiked() {
        return liked;
    }

    public void setLiked(String liked) {
        this.liked = liked;
    }

    public int getLikeCount() {
        return likeCount;
    }

    public void setLikeCount(int likeCount) {
        this.likeCount = likeCount;
    }

    public int getReplyCount() {
        return replyCount;
    }

    public void setReplyCount(int replyCount) {
        this.replyCount = replyCount;
    }

    public String getCmtObjId() {
        return cmtObjId;
    }

    public void setCmtObjId(String cmtObjId) {
        this.cmtObjId = cmtObjId;
    }

    public String getCmtObjName() {
        return cmtObjName;
    }

    public void setCmtObjName(String cmtObjName) {
        this.cmtObjName = cmtObjName;
    }

    public String getCmtObjContent() {
        return cmtObjContent;
    }

    public void setCmtObjContent(String cmtObjContent) {
        this.cmtObjContent = cmtObjContent;
    }

    public int getCmtObjType() {
        return cmtObjType;
    }

    public void setCmtObjType(int cmtObjType) {
        this.cmtObjType = cmtObjType;
    }

    public List<CommentInfo> getReply() {
        return reply;
    }

    public void setReply(List<CommentInfo> reply) {
        this.reply = reply;
    }

    /**
     * Returns 0 because nothing written to the Parcel is a file descriptor.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(userId);
        dest.writeString(userNickname);
        dest.writeString(userAvatar);
        dest.writeString(content);
        dest.writeString(time);
        dest.writeString(liked);
        dest.writeInt(likeCount);
        dest.writeInt(replyCount);
        dest.writeString(cmtObjId);
        dest.writeString(cmtObjName);
        dest.writeString(cmtObjContent);
        dest.writeInt(cmtObjType);
        // Writes each nested reply through its own writeToParcel, matching createTypedArrayList in
        // the Parcel constructor.
        dest.writeTypedList(reply);
    }

    /**
     * Parcelable needs this static CREATOR; the Parcel constructor also uses it to rebuild the
     * reply list.
     */
    public static final Creator<CommentInfo> CREATOR = new Creator<CommentInfo>() {
        @Override
        public CommentInfo createFromParcel(Parcel in) {
            return new CommentInfo(in);
        }

        @Override
        public CommentInfo[] newArray(int size) {
            return new CommentInfo[size];
        }
    };
}
