/*
 * Holds gold and experience factors that start at 1 and can be set outright or raised by an
 * amount. name holds the matching key strings.
 */
package com.example.bodymnq.player;

public class Money {

    public static final String[] name = new String[]{"GoldAdd", "ExpAdd"};

    private double goldAdd = 1, expAdd = 1;

    public void setExpAdd(double expAdd) {
        this.expAdd = expAdd;
    }

    public void setGoldAdd(double goldAdd) {
        this.goldAdd = goldAdd;
    }

    public double getExpAdd() {
        return expAdd;
    }

    public double getGoldAdd() {
        return goldAdd;
    }

    public void addGold(double add) {
        goldAdd += add;
    }

    public void addExp(double add) {
        expAdd += add;
    }
}
