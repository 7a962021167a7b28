/*
 * Holds a game listing response: one featured game under "top" and two game lists under "hot" and
 * "recommend", all read by Gson.
 */
package com.dalrezo.game.box.data.bean;

import com.google.gson.annotations.SerializedName;
import com.dalrezo.game.box.data.entity.GameInfo;

import java.util.List;

public class GameBean {
    /**
     * Here "top" is a single GameInfo, while GameTypeBean maps the same key to a list of sections.
     */
    @SerializedName("top")
    private GameInfo top;
    @SerializedName("hot")
    private List<GameInfo> hotGame;
    @SerializedName("recommend")
    private List<GameInfo> recommendGame;

    public GameInfo getTop() {
        return top;
    }

    public void setTop(GameInfo top) {
        this.top = top;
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
