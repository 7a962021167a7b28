/*
 * A news category that Gson fills from JSON and that Android can pass between screens as a
 * Parcelable. writeToParcel and the Parcel constructor move the same five fields in the same
 * order, so a NewsType put in a Bundle or Intent comes back with its id, name, icon, gameId and
 * select state.
 */
package com.dalrezo.game.box.data.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * A news category. gameId narrows a news list to one game (set locally by the game detail
 * screen); select marks the current tab and is not sent by the server.
 */
public class NewsType implements Parcelable {

    @SerializedName("id")
    private String id;
    @SerializedName("name")
    private String name;
    @SerializedName("icon")
    private String icon;
    @SerializedName("game_id")
    private String gameId;
    /**
     * Being transient, select is neither read nor written by Gson, yet the Parcel methods do carry
     * it, so a parcelled copy keeps its tab state.
     */
    private transient boolean select;

    public NewsType() {
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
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

    public String getGameId() {
        return gameId;
    }

    public void setGameId(String gameId) {
        this.gameId = gameId;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }

    /**
     * Reads must follow the order of writeToParcel exactly; moving or adding a field on one side
     * alone shifts every later value.
     */
    protected NewsType(Parcel in) {
        id = in.readString();
        name = in.readString();
        icon = in.readString();
        gameId = in.readString();
        select = in.readByte() != 0;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(name);
        dest.writeString(icon);
        dest.writeString(gameId);
        // No boolean is written here, so select travels as the byte 1 or 0 and is read back as
        // true for any nonzero byte.
        dest.writeByte((byte) (select ? 1 : 0));
    }

    public static final Creator<NewsType> CREATOR = new Creator<NewsType>() {
        @Override
        public NewsType createFromParcel(Parcel in) {
            return new NewsType(in);
        }

        @Override
        public NewsType[] newArray(int size) {
            return new NewsType[size];
        }
    };
}
