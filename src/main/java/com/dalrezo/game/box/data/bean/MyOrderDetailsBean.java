/*
 * Gson model of one order's detail. All fields are read-only text, and binding depends on the
 * field names because there are no annotations.
 */
package com.dalrezo.game.box.data.bean;

/**
 * /user/orderdetail. Fields bind to JSON keys of the same name.
 */
public class MyOrderDetailsBean {
    private String game_name;
    private String pay_amount;
    /**
     * Renaming any of these fields breaks the binding to its JSON key.
     */
    private String pay_order_number;
    private String pay_status;
    private String pay_way;
    private String pay_time;

    public String getGame_name() {
        return game_name;
    }

    public String getPay_amount() {
        return pay_amount;
    }

    public String getPay_order_number() {
        return pay_order_number;
    }

    public String getPay_status() {
        return pay_status;
    }

    public String getPay_way() {
        return pay_way;
    }

    public String getPay_time() {
        return pay_time;
    }
}
