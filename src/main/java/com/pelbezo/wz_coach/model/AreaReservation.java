/*
 * Plain holder for one venue booking: order id, court, buyer mobile and name, pay total, date,
 * status, times, payCode, creation time and sport name, all kept as Strings without parsing or
 * checks.
 */
package com.pelbezo.wz_coach.model;

/**
 * 场地预订
 */
public class AreaReservation {
    private String orderId;
    private String courtName;
    private String mobile;
    private String name;
    /**
     * Kept as text, not a number, so any arithmetic or formatting must parse it first.
     */
    private String payTotal;
    private String date;
    private String status;
    private String times;
    private String payCode;
    private String createTime;
    private String sportName;

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public String getCourtName() {
        return courtName;
    }

    public void setCourtName(String courtName) {
        this.courtName = courtName;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPayTotal() {
        return payTotal;
    }

    public void setPayTotal(String payTotal) {
        this.payTotal = payTotal;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getTimes() {
        return times;
    }

    public void setTimes(String times) {
        this.times = times;
    }

    public String getPayCode() {
        return payCode;
    }

    public void setPayCode(String payCode) {
        this.payCode = payCode;
    }

    /**
     * createTime and the sportName below have setters but no getters, so code outside this class
     * can write them but not read them back.
     */
    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public void setSportName(String sportName) {
        this.sportName = sportName;
    }
}
