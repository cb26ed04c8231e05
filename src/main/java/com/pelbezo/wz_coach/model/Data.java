/*
 * Holds one row of a coach's schedule; only date and times can be read back, while the remaining
 * fields are set-only.
 */
package com.pelbezo.wz_coach.model;

/**
 * 教练时间表中的一条
 */
public class Data {
    private String createTime;
    private String date;
    private String isAvailable;
    private String isTemplate;
    /**
     * specId and timeId are ints, unlike the other fields, so they stay 0 when never set, where
     * the Strings stay null.
     */
    private int specId;
    private String specType;
    private int timeId;
    private String times;

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public void setIsAvailable(String isAvailable) {
        this.isAvailable = isAvailable;
    }

    public void setIsTemplate(String isTemplate) {
        this.isTemplate = isTemplate;
    }

    public void setSpecId(int specId) {
        this.specId = specId;
    }

    public void setSpecType(String specType) {
        this.specType = specType;
    }

    public void setTimeId(int timeId) {
        this.timeId = timeId;
    }

    public String getTimes() {
        return times;
    }

    public void setTimes(String times) {
        this.times = times;
    }
}
