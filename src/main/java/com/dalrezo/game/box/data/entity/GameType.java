package com.dalrezo.game.box.data.entity;

import com.google.gson.annotations.SerializedName;

/**
 * A game category of native/gametype. select marks the chosen one in the side list and is not
 * sent by the server.
 */
public class GameType {

    @SerializedName("id")
    private String id;
    @SerializedName("name")
    private String name;
    private transient boolean select;

    public GameType() {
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

    public boolean isSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }
}
