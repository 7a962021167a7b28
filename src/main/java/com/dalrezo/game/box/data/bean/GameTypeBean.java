/*
 * Holds a game category response: a game list, a list of sections under "top", and hot and
 * recommended game lists. Four int constants, 0 to 3, name item ids, and RECOMMEND names a
 * category value; none of them are read in this class.
 */
package com.dalrezo.game.box.data.bean;

import com.google.gson.annotations.SerializedName;
import com.dalrezo.game.box.data.entity.GameInfo;
import com.dalrezo.game.box.data.entity.GameSection;

import java.util.List;

public class GameTypeBean {
    public static final int ITEM_NORMAL = 0;
    public static final int ITEM_TINY = 1;
    public static final int ITEM_SECTION_SIMPLE = 2;
    public static final int ITEM_GAME_SECTION = 3;

    /**
     * A String, not an int, so it is compared as text, e.g. RECOMMEND.equals(id) matches only "0".
     */
    public static final String RECOMMEND = "0";

    @SerializedName("game")
    private List<GameInfo> game;
    /**
     * In this response "top" holds a list of GameSection, unlike GameBean, where the same key is
     * one game.
     */
    @SerializedName("top")
    private List<GameSection> section;
    @SerializedName("hot")
    private List<GameInfo> hotGame;
    @SerializedName("recommend")
    private List<GameInfo> recommendGame;

    public List<GameSection> getSection() {
        return section;
    }

    public void setSection(List<GameSection> section) {
        this.section = section;
    }

    public List<GameInfo> getGame() {
        return game;
    }

    public void setGame(List<GameInfo> game) {
        this.game = game;
    }

    public List<GameInfo> getHotGame() {
        return hotGame;
    }

    public void setHotGame(List<GameInfo> hotGame) {
        this.hotGame = hotGame;
    }

    public List<GameInfo> getRecommendGame() {
        return recommendGame;
    }

    public void setRecommendGame(List<GameInfo> recommendGame) {
        this.recommendGame = recommendGame;
    }

}
