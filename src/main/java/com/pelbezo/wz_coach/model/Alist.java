/*
 * Plain holder for one annual-card purchase record: card name, buyer mobile and name, and payCode,
 * each a String read and written through its own getter and setter with no checks.
 */
package com.pelbezo.wz_coach.model;

/**
 * 年卡购买记录
 */
public class Alist {
    private String cardName;
    private String mobile;
    private String name;
    private String payCode;

    public String getCardName() {
        return cardName;
    }

    public void setCardName(String cardName) {
        this.cardName = cardName;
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

    public String getPayCode() {
        return payCode;
    }

    public void setPayCode(String payCode) {
        this.payCode = payCode;
    }
}
