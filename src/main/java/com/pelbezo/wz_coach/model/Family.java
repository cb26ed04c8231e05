/*
 * Holds the URL of one photo-wall picture as a String.
 */
package com.pelbezo.wz_coach.model;

/**
 * 照片墙图片
 */
public class Family {
    private String url;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
