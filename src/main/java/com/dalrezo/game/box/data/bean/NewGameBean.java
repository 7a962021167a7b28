/*
 * Holds the new game page response: one large feature game under "top", a banner list under "xin",
 * a game list, and five day groups under fixed keys. Each day group is a DateGame carrying a date
 * string from "ts" and its own game list. ITEM_GAME_SMALL and ITEM_COLUMN are distinct ids 0 and
 * 1, and this class never reads them.
 */
package com.dalrezo.game.box.data.bean;

import com.google.gson.annotations.SerializedName;
import com.dalrezo.game.box.data.entity.GameInfo;

import java.util.List;

public class NewGameBean {

    public static final int ITEM_GAME_SMALL = 0;
    public static final int ITEM_COLUMN = 1;

    /**
     * "top" is read as one GameInfo here, and "xin" below fills the banner list; the field names
     * differ from their keys.
     */
    @SerializedName(value = "top")
    private GameInfo hugeAd;
    @SerializedName(value = "xin")
    private List<GameInfo> banner;
    @SerializedName(value = "game")
    private List<GameInfo> game;
    /**
     * Exactly five day slots exist, keyed onegame to fivegame; a sixth day in the JSON would be
     * ignored unless a matching field is added.
     */
    @SerializedName("onegame")
    private DateGame day1;
    @SerializedName("twogame")
    private DateGame day2;
    @SerializedName("threegame")
    private DateGame day3;
    @SerializedName("fourgame")
    private DateGame day4;
    @SerializedName("fivegame")
    private DateGame day5;

    public GameInfo getHugeAd() {
        return hugeAd;
    }

    public void setHugeAd(GameInfo hugeAd) {
        this.hugeAd = hugeAd;
    }

    public List<GameInfo> getBanner() {
        return banner;
    }

    public void setBanner(List<GameInfo> banner) {
        this.banner = banner;
    }

    public List<GameInfo> getGame() {
        return game;
    }

    public void setGame(List<GameInfo> game) {
        this.game = game;
    }

    public DateGame getDay1() {
        return day1;
    }

    public void setDay1(DateGame day1) {
        this.day1 = day1;
    }

    public DateGame getDay2() {
        return day2;
    }

    public void setDay2(DateGame day2) {
        this.day2 = day2;
    }

    public DateGame getDay3() {
        return day3;
    }

    public void setDay3(DateGame day3) {
        this.day3 = day3;
    }

    public DateGame getDay4() {
        return day4;
    }

    public void setDay4(DateGame day4) {
        this.day4 = day4;
    }

    public DateGame getDay5() {
        return day5;
    }

    public void setDay5(DateGame day5) {
        this.day5 = day5;
    }

    /**
     * Inner class for one day: "ts" fills date as a string, and game is matched by its own field
     * name.
     */
    public class DateGame {
        @SerializedName("ts")
        private String date;
        private List<GameInfo> game;

        public String getDate() {
            return date;
        }

        public void setDate(String date) {
            this.date = date;
        }

        public List<GameInfo> getGame() {
            return game;
        }

        public void setGame(List<GameInfo> game) {
            this.game = game;
        }
    }
}
