/*
 * Plain holder for one annual card: picture, description, name, price, category and id, each a
 * String with a matching getter and setter.
 */
package com.pelbezo.wz_coach.model;

/**
 * 年卡
 */
public class Ayear {
    private String cardAvator;
    private String cardDesc;
    private String cardName;
    /**
     * The price is text, so callers must parse it before comparing or adding amounts.
     */
    private String cardPrice;
    private String cardCategory;
    private String cardId;

    public String getCardAvator() {
        return cardAvator;
    }

    public void setCardAvator(String cardAvator) {
        this.cardAvator = cardAvator;
    }

    public String getCardDesc() {
        return cardDesc;
    }

    public void setCardDesc(String cardDesc) {
        this.cardDesc = cardDesc;
    }

    public String getCardName() {
        return cardName;
    }

    public void setCardName(String cardName) {
        this.cardName = cardName;
    }

    public String getCardPrice() {
        return cardPrice;
    }

    public void setCardPrice(String cardPrice) {
        this.cardPrice = cardPrice;
    }

    public String getCardCategory() {
        return cardCategory;
    }

    public void setCardCategory(String cardCategory) {
        this.cardCategory = cardCategory;
    }

    public String getCardId() {
        return cardId;
    }

    public void setCardId(String cardId) {
        this.cardId = cardId;
    }
}
