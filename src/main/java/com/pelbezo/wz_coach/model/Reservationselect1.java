/*
 * Selectable entry holding area, venue and creation-time strings plus a checked flag.
 */
package com.pelbezo.wz_coach.model;

public class Reservationselect1 {
    private String areaId;
    private String createTime;
    private String venueId;
    private String venueName;
    private boolean _isCheck;

    /**
     * Leaves every string null and the flag false.
     */
    public Reservationselect1()
    {

    }
    /**
     * Sets only the check flag; areaId, createTime, venueId and venueName stay null until their
     * setters run.
     */
    public Reservationselect1(String str, boolean _isCheck) {
        this._isCheck = _isCheck;
    }

    public boolean is_isCheck() {
        return _isCheck;
    }

    public void set_isCheck(boolean _isCheck) {
        this._isCheck = _isCheck;
    }

    public String getAreaId() {
        return areaId;
    }

    public void setAreaId(String areaId) {
        this.areaId = areaId;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public String getVenueId() {
        return venueId;
    }

    public void setVenueId(String venueId) {
        this.venueId = venueId;
    }

    public String getVenueName() {
        return venueName;
    }

    public void setVenueName(String venueName) {
        this.venueName = venueName;
    }
}
