package com.dalrezo.game.box.data.bean;

import com.google.gson.annotations.SerializedName;

/**
 * Two uses: a local amount tile (money and the points it is worth, check marks the chosen one),
 * and one row of the balance history of user/spend (game_name, pay_time, pay_amount).
 */
public class Rechargeable {
    private transient int money;
    private transient int integral;
    private transient boolean check;
    @SerializedName("game_name")
    private String gameName;
    @SerializedName("pay_time")
    private String payTime;
    @SerializedName("pay_amount")
    private String payAmount;

    public Rechargeable(int money, int integral, boolean check) {
        this.money = money;
        this.integral = integral;
        this.check = check;
    }

    public int getMoney() {
        return money;
    }

    public int getIntegral() {
        return integral;
    }

    public boolean isCheck() {
        return check;
    }

    public void setCheck(boolean check) {
        this.check = check;
    }

    public String getGameName() {
        return gameName;
    }

    public String getPayTime() {
        return payTime;
    }

    public String getPayAmount() {
        return payAmount;
    }
}
