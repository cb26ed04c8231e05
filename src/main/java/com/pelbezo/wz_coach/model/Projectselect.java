package com.pelbezo.wz_coach.model;

/**
 * 城市(区县)
 */
public class Projectselect {
    private String city;
    private String id;

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }
}
