/*
 * Holds one combat stat as a current, base and maximum value that callers read and change
 * directly.
 */
package com.example.bodymnq.attack;

public class AttackAttrs {
    private double now = 0;// 当前
    private double source = 0;// 基础
    private double max = 0;// 最大
    public AttackAttrs(){

    }
    public AttackAttrs(double max){
        this.max = max;
        this.source= max;
        this.now = max;
    }
    public void setData(double now, double source, double max){
        this.now = now;
        this.source = source;
        this.max = max;
    }
    /**
     * Reads the array as now, source, max; an array shorter than three elements throws
     * ArrayIndexOutOfBoundsException.
     */
    public void setData(double[] a){
        this.now = a[0];
        this.source = a[1];
        this.max = a[2];
    }
    public void setData(double v){
        this.max = v;
        this.source= v;
        this.now = v;
    }
    /**
     * Shifts all three values by the same amount, so the gaps between them stay unchanged.
     */
    public void setDataAdd(double add){
        this.now += add;
        this.source += add;
        this.max += add;
    }
    public void setSource(double source) {
        this.source = source;
    }

    public void setMax(double max) {
        this.max = max;
    }

    public void setNow(double now) {
        this.now = now;
    }

    public double getMax() {
        return max;
    }
    public double getNow() {
        return now;
    }
    public double getSource() {
        return source;
    }
    /**
     * Refills now to the new max but leaves source as it was.
     */
    public void revive(double max){
        this.max = max;
        this.now = max;
    }
    /**
     * No lower bound is applied, so now can drop below zero.
     */
    public void subNow(double e) {
        this.now -= e;
    }
}
