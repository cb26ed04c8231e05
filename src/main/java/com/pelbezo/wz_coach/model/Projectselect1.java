/*
 * Holds one venue's name as a String, with a getter and setter.
 */
package com.pelbezo.wz_coach.model;

/**
 * 场馆
 */
public class Projectselect1 {
    private String name;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
