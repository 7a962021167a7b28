package com.dalrezo.game.box.data.bean;

/**
 * Data of recharge/pay. Nothing in the app reads its members.
 */
public class Order {
}
