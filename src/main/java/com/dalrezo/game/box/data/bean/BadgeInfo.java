package com.dalrezo.game.box.data.bean;

/**
 * EventBus event: a badge count changed. id 0 is the download badge, 1 the message badge.
 */
public class BadgeInfo {
    private int id;
    private int count;

    public BadgeInfo(int id, int count) {
        this.id = id;
        this.count = count;
    }

    public int getId() {
        return id;
    }

    public int getCount() {
        return count;
    }
}
