/*
 * Holds one String field, tv_month, with a plain getter and setter.
 */
package com.pelbezo.wz_coach.model;

/**
 * 我买的
 */

public class Ibuy {
    private String tv_month;

    public String getTv_month() {
        return tv_month;
    }

    public void setTv_month(String tv_month) {
        this.tv_month = tv_month;
    }
}
