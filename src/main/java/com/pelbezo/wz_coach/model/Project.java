/*
 * Holds one sport a partner offers: id, prices, sport and venue names, plus the ids in _areaIds,
 * _sportId and _venueIds, all as Strings.
 */
package com.pelbezo.wz_coach.model;

/**
 * 陪练的运动项目
 */
public class Project {
    private String id;
    /**
     * prices is a single String, so several values it may hold are not split here.
     */
    private String prices;
    private String sportName;
    private String venueName;
    /**
     * The underscore-prefixed fields keep that prefix in their accessor names, as in get_areaIds.
     */
    private String _areaIds;
    private String _sportId;
    private String _venueIds;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getPrices() {
        return prices;
    }

    public void setPrices(String prices) {
        this.prices = prices;
    }

    public String getSportName() {
        return sportName;
    }

    public void setSportName(String sportName) {
        this.sportName = sportName;
    }

    public String getVenueName() {
        return venueName;
    }

    public void setVenueName(String venueName) {
        this.venueName = venueName;
    }

    public String get_areaIds() {
        return _areaIds;
    }

    public void set_areaIds(String _areaIds) {
        this._areaIds = _areaIds;
    }

    public String get_sportId() {
        return _sportId;
    }

    public void set_sportId(String _sportId) {
        this._sportId = _sportId;
    }

    public String get_venueIds() {
        return _venueIds;
    }

    public void set_venueIds(String _venueIds) {
        this._venueIds = _venueIds;
    }
}
