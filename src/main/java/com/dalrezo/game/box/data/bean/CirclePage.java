/*
 * Gson wrapper for the two circle pages. Each list binds to its JSON key and stays null when that
 * key is absent.
 */
package com.dalrezo.game.box.data.bean;

import com.google.gson.annotations.SerializedName;
import com.dalrezo.game.box.data.entity.GameInfo;

import java.util.List;

/**
 * group/index (banner games and posts) and group/followlist (followed circles and their posts).
 */
public class CirclePage {
    @SerializedName("game")
    private List<GameInfo> gameInfos;
    @SerializedName("article")
    private List<Article> articles;
    /**
     * Holds followed circles as Article rows, in the same type as the posts.
     */
    @SerializedName("follow")
    private List<Article> follow;

    public List<GameInfo> getGameInfos() {
        return gameInfos;
    }

    public List<Article> getArticles() {
        return articles;
    }

    public List<Article> getFollow() {
        return follow;
    }
}
