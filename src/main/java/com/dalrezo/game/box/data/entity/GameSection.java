/*
 * Holds one section tile parsed by Gson and passed between components as a Parcel; the icon path
 * is only handed out joined to RemoteAPIs.BASE_URL through getIconWrapper.
 */
package com.dalrezo.game.box.data.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.dalrezo.game.box.data.retrofit.RemoteAPIs;

/**
 * A section tile ("top" of native/game for the recommend type). icon is a server-relative path.
 */
public class GameSection implements Parcelable {

    @SerializedName("id")
    private String id;
    @SerializedName("name")
    private String name;
    @SerializedName("icon")
    private String icon;

    public GameSection() {
    }

    public String getIconWrapper() {
        // Plain string joining: icon /a.png gives BASE_URL followed by /a.png, and a null icon
        // gives BASE_URL followed by the text null.
        return RemoteAPIs.BASE_URL + icon;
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

    public void setIcon(String icon) {
        this.icon = icon;
    }

    /**
     * Reads id, name and icon in the order writeToParcel writes them.
     */
    protected GameSection(Parcel in) {
        id = in.readString();
        name = in.readString();
        icon = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Keep this order in step with the Parcel constructor.
        dest.writeString(id);
        dest.writeString(name);
        dest.writeString(icon);
    }

    /**
     * Rebuilds tiles from a Parcel through the protected constructor.
     */
    public static final Creator<GameSection> CREATOR = new Creator<GameSection>() {
        @Override
        public GameSection createFromParcel(Parcel in) {
            return new GameSection(in);
        }

        @Override
        public GameSection[] newArray(int size) {
            return new GameSection[size];
        }
    };
}
