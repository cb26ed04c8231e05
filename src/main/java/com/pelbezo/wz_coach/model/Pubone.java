/*
 * Plain bean for one record holding court and sport ids and names, a creator id, isOpen, prices,
 * creation time and version. courtId, cuserId, sportId and version are ints that default to 0, and
 * the rest are Strings that default to null. The accessors only store and return values.
 */
package com.pelbezo.wz_coach.model;

public class Pubone {
    private int courtId;
    private String courtName;
    private String createTime;
    private int cuserId;
    /**
     * isOpen and prices are Strings, so they hold raw text and need parsing before use as a flag
     * or a number.
     */
    private String isOpen;
    private String prices;
    private int sportId;
    private String sportName;
    private int version;

    public int getCourtId() {
        return courtId;
    }

    public void setCourtId(int courtId) {
        this.courtId = courtId;
    }

    public String getCourtName() {
        return courtName;
    }

    public void setCourtName(String courtName) {
        this.courtName = courtName;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public int getCuserId() {
        return cuserId;
    }

    public void setCuserId(int cuserId) {
        this.cuserId = cuserId;
    }

    public String getIsOpen() {
        return isOpen;
    }

    public void setIsOpen(String isOpen) {
        this.isOpen = isOpen;
    }

    public String getPrices() {
        return prices;
    }

    public void setPrices(String prices) {
        this.prices = prices;
    }

    public int getSportId() {
        return sportId;
    }

    public void setSportId(int sportId) {
        this.sportId = sportId;
    }

    public String getSportName() {
        return sportName;
    }

    public void setSportName(String sportName) {
        this.sportName = sportName;
    }

    public int getVersion() {
        return version;
    }

    public void setVersion(int version) {
        this.version = version;
    }

    /**
     * The arguments follow the field declaration order; courtId, cuserId and sportId are all int,
     * so swapping them still compiles.
     */
    public Pubone(int courtId, String courtName, String createTime, int cuserId, String isOpen, String prices, int sportId, String sportName, int version) {
        this.courtId = courtId;
        this.courtName = courtName;
        this.createTime = createTime;
        this.cuserId = cuserId;
        this.isOpen = isOpen;
        this.prices = prices;
        this.sportId = sportId;
        this.sportName = sportName;
        this.version = version;
    }

    /**
     * Leaves the ints at 0 and the Strings null, for code that fills the object through setters.
     */
    public Pubone() {

    }
}
