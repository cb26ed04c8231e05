/*
 * Pairs a label with a checked flag for a selectable item.
 */
package com.pelbezo.wz_coach.model;

public class Subject {


    /*选课实体类*/
    private String tv_name;
    private boolean _isCheck;


    /**
     * This is the only constructor, so every instance needs both values; str is stored as tv_name.
     */
    public Subject(String str, boolean _isCheck) {
        this.tv_name = str;
        this._isCheck = _isCheck;
    }

    public String getTv_name() {
        return tv_name;
    }

    public void setTv_name(String tv_name) {
        this.tv_name = tv_name;
    }

    public boolean is_isCheck() {
        return _isCheck;
    }

    public void set_isCheck(boolean _isCheck) {
        this._isCheck = _isCheck;
    }
}
