package com.dalrezo.game.box.data.bean;

import com.dalrezo.game.box.data.entity.GameInfo;

import java.util.List;

/**
 * gift/giftdetail. Fields bind to JSON keys of the same name. novice is this user's code once
 * claimed; novice_count of novice_total codes are handed out; is_order 0 is a gift to claim,
 * otherwise a reservation; isreceive 1 once claimed or reserved. game lists games to recommend.
 */
public class GiftDetailsBean {
    private String gift_id;
    private String icon;
    private String game_name;
    private String giftbag_name;
    private String desribe;
    private String digest;
    private String start_time;
    private String end_time;
    private String novice;
    private int novice_total;
    private int novice_count;
    private int is_order;
    private int isreceive;
    private List<GameInfo> game;

    public String getGift_id() {
        return gift_id;
    }

    public String getIcon() {
        return icon;
    }

    public String getGame_name() {
        return game_name;
    }

    public String getGiftbag_name() {
        return giftbag_name;
    }

    public String getDesribe() {
        return desribe;
    }

    public String getDigest() {
        return digest;
    }

    public String getStart_time() {
        return start_time;
    }

    public String getEnd_time() {
        return end_time;
    }

    public String getNovice() {
        return novice;
    }

    public void setNovice(String novice) {
        this.novice = novice;
    }

    public int getNovice_total() {
        return novice_total;
    }

    public int getNovice_count() {
        return novice_count;
    }

    public void setNovice_count(int novice_count) {
        this.novice_count = novice_count;
    }

    public int getIs_order() {
        return is_order;
    }

    public int getIsreceive() {
        return isreceive;
    }

    public void setIsreceive(int isreceive) {
        this.isreceive = isreceive;
    }

    public List<GameInfo> getGame() {
        return game;
    }
}
