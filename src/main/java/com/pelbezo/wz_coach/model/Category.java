/*
 * Pairs an id with a name, both set once by the constructor and with no accessors defined.
 */
package com.pelbezo.wz_coach.model;

/**
 * 分类
 */
public class Category {
    private String id;
    private String name;

    public Category(String id, String name) {
        this.id = id;
        this.name = name;
    }
}
