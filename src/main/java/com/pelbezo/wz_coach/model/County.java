/*
 * Holds a single area name as a String, with a getter and setter.
 */
package com.pelbezo.wz_coach.model;

/**
 * 地区
 */
public class County {
    private String area;

    public String getArea() {
        return area;
    }

    public void setArea(String area) {
        this.area = area;
    }
}
