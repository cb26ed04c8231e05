/*
 * Bean of twelve String fields, each null until set, with paired getters and setters and no other
 * logic. The notes above the fields give their meanings, except for isGP, which has none.
 */
package com.pelbezo.wz_coach.model;

public class Reservation {
    /*课程包号*/
    private String tag_cloudview;

    /*课程名称*/
    private String tv_projcet;

    /*总价钱*/
    private String tv_money;

    /*代付款*/
    private String tv_payit;

    /*地址*/
    private String tv_address;

    /*老师姓名*/
    private String tv_name;

    /*电话*/
    private String tv_phone;

    /*时间*/
    private String tv_time;

    /*退款按钮*/
    private String tv_refund;

    /*付款按钮*/
    private String tv_pay;

    /*退定成功按钮*/
    private String tv_carryout;

    /**
     * isGP is text rather than a boolean, so any check on it must compare string values.
     */
    private String isGP;

    public String getTag_cloudview() {
        return tag_cloudview;
    }

    public void setTag_cloudview(String tag_cloudview) {
        this.tag_cloudview = tag_cloudview;
    }

    public String getTv_projcet() {
        return tv_projcet;
    }

    public void setTv_projcet(String tv_projcet) {
        this.tv_projcet = tv_projcet;
    }

    /**
     * Money values are returned as stored text; no number check or formatting is applied.
     */
    public String getTv_money() {
        return tv_money;
    }

    public void setTv_money(String tv_money) {
        this.tv_money = tv_money;
    }

    /**
     * The unpaid amount is also plain text, and the class does not keep it consistent with the
     * total.
     */
    public String getTv_payit() {
        return tv_payit;
    }

    public void setTv_payit(String tv_payit) {
        this.tv_payit = tv_payit;
    }

    public String getTv_address() {
        return tv_address;
    }

    public void setTv_address(String tv_address) {
        this.tv_address = tv_address;
    }

    public String getTv_name() {
        return tv_name;
    }

    public void setTv_name(String tv_name) {
        this.tv_name = tv_name;
    }

    public String getTv_phone() {
        return tv_phone;
    }

    public void setTv_phone(String tv_phone) {
        this.tv_phone = tv_phone;
    }

    public String getTv_time() {
        return tv_time;
    }

    public void setTv_time(String tv_time) {
        this.tv_time = tv_time;
    }

    /**
     * The tv_pay and tv_refund accessors appear in the opposite order to the fields, but each pair
     * reads and writes its own field.
     */
    public String getTv_pay() {
        return tv_pay;
    }

    public void setTv_pay(String tv_pay) {
        this.tv_pay = tv_pay;
    }

    public String getTv_refund() {
        return tv_refund;
    }

    public void setTv_refund(String tv_refund) {
        this.tv_refund = tv_refund;
    }

    public String getTv_carryout() {
        return tv_carryout;
    }

    public void setTv_carryout(String tv_carryout) {
        this.tv_carryout = tv_carryout;
    }

    public String getIsGP() {
        return isGP;
    }

    public void setIsGP(String isGP) {
        this.isGP = isGP;
    }
}
