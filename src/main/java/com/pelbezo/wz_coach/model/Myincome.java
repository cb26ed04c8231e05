/*
 * Plain bean holding one income record as seven String fields with getters and setters; no
 * validation or conversion happens here.
 */
package com.pelbezo.wz_coach.model;

/**
 * 我的收益
 */

public class Myincome {
    /*收益编号 incomeId
收益金额 incomeNum
收益时间 createTime
用户id cuserId （创建者id）
收益种类 incomeType*/
    private String createTime;
    private String cuserId;
    /**
     * cuserType is not listed in the block comment above and, like every field here, is null until
     * set.
     */
    private String cuserType;
    private String incomeId;
    /**
     * The amount is kept as text, so any arithmetic needs an explicit parse by the caller, and
     * that parse can fail on a non-numeric value.
     */
    private String incomeNum;
    private String incomeType;
    /**
     * version is a String here, unlike the int version fields in Pubone and ImmDate.
     */
    private String version;

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public String getCuserId() {
        return cuserId;
    }

    public void setCuserId(String cuserId) {
        this.cuserId = cuserId;
    }

    public String getCuserType() {
        return cuserType;
    }

    public void setCuserType(String cuserType) {
        this.cuserType = cuserType;
    }

    public String getIncomeId() {
        return incomeId;
    }

    public void setIncomeId(String incomeId) {
        this.incomeId = incomeId;
    }

    public String getIncomeNum() {
        return incomeNum;
    }

    public void setIncomeNum(String incomeNum) {
        this.incomeNum = incomeNum;
    }

    public String getIncomeType() {
        return incomeType;
    }

    public void setIncomeType(String incomeType) {
        this.incomeType = incomeType;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

}
