/*
 * Holds the home page response: four game lists, a news type list and gift packs. Seven int
 * constants, 0 to 6, name home page item ids for callers, and this class never reads them.
 */
package com.dalrezo.game.box.data.bean;

import com.google.gson.annotations.SerializedName;
import com.dalrezo.game.box.data.entity.GameInfo;
import com.dalrezo.game.box.data.entity.Giftpack;
import com.dalrezo.game.box.data.entity.NewsType;

import java.util.List;

public class HomePageBean {
    /**
     * These four lists have no annotation, so Gson reads keys named exactly recommend, hot, bt and
     * xin; renaming a field changes its key.
     */
    private List<GameInfo> recommend;
    private List<GameInfo> hot;
    private List<GameInfo> bt;
    private List<GameInfo> xin;
    /**
     * The key news_type differs from the field name, so only the annotation links them.
     */
    @SerializedName("news_type")
    private List<NewsType> news;

    @SerializedName("gift_bag")
    private List<Giftpack> giftpkgs;

    /**
     * Item ids run 0 through 6 without gaps; a new row id needs a value not already taken here.
     */
    public static final int ITEM_GAME_LARGE = 0;
    public static final int ITEM_BANNER = 1;
    public static final int ITEM_MENU = 2;
    public static final int ITEM_NEWS = 3;
    public static final int ITEM_GAME_MEDIUM = 4;
    public static final int ITEM_COLUMN = 5;
    public static final int ITEM_GIFT_PACKAGE = 6;

    public List<GameInfo> getRecommend() {
        return recommend;
    }

    public void setRecommend(List<GameInfo> recommend) {
        this.recommend = recommend;
    }

    public List<GameInfo> getHot() {
        return hot;
    }

    public void setHot(List<GameInfo> hot) {
        this.hot = hot;
    }

    public List<GameInfo> getBt() {
        return bt;
    }

    public void setBt(List<GameInfo> bt) {
        this.bt = bt;
    }

    public List<GameInfo> getXin() {
        return xin;
    }

    public void setXin(List<GameInfo> xin) {
        this.xin = xin;
    }

    public List<NewsType> getNews() {
        return news;
    }

    public void setNews(List<NewsType> news) {
        this.news = news;
    }

    public List<Giftpack> getGiftpkgs() {
        return giftpkgs;
    }

    public void setGiftpkgs(List<Giftpack> giftpkgs) {
        this.giftpkgs = giftpkgs;
    }
}
