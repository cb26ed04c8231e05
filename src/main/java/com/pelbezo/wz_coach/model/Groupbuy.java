/*
 * Holds one group-buy listing: id, sport, start date, current and total counts, creation time,
 * price and place, each a String with getter and setter and no checks.
 */
package com.pelbezo.wz_coach.model;

/**
 * 团购
 */
public class Groupbuy {
    private String gpId;
    private String sportName;
    private String startDate;
    /**
     * gpNum and gpTotalNum are text, so comparing them needs parsing first; as Strings "10" sorts
     * before "9".
     */
    private String gpNum;
    private String gpTotalNum;
    private String createTime;
    /**
     * The price is kept as text too.
     */
    private String price;
    private String place;

    public String getGpId() {
        return gpId;
    }

    public void setGpId(String gpId) {
        this.gpId = gpId;
    }

    public String getSportName() {
        return sportName;
    }

    public void setSportName(String sportName) {
        this.sportName = sportName;
    }

    public String getStartDate() {
        return startDate;
    }

    public void setStartDate(String startDate) {
        this.startDate = startDate;
    }

    public String getGpNum() {
        return gpNum;
    }

    public void setGpNum(String gpNum) {
        this.gpNum = gpNum;
    }

    public String getGpTotalNum() {
        return gpTotalNum;
    }

    public void setGpTotalNum(String gpTotalNum) {
        this.gpTotalNum = gpTotalNum;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getPlace() {
        return place;
    }

    public void setPlace(String place) {
        this.place = place;
    }
}
