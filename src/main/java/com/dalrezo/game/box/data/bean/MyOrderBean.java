package com.dalrezo.game.box.data.bean;

/**
 * One order of /user/myorder. Fields bind to JSON keys of the same name. pay_status and pay_way
 * are numeric text (pay way 0 platform coin, 1 Alipay, 2 WeChat).
 */
public class MyOrderBean {
    private String order_id;
    private int recharge_type;
    private String game_name;
    private String pay_amount;
    private String pay_status;
    private String pay_way;
    private String pay_time;

    public String getOrder_id() {
        return order_id;
    }

    public int getRecharge_type() {
        return recharge_type;
    }

    public String getGame_name() {
        return game_name;
    }

    public String getPay_amount() {
        return pay_amount;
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
