package com.dalrezo.game.box.data.bean;

/**
 * Type argument of GiftListFragment's list base; the rows themselves are Giftpack.
 */
public class GiftListBean {
}
