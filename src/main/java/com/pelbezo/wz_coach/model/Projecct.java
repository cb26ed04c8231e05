/*
 * Holds a hobby label and whether it is checked; both are fixed by the constructor and there are
 * no setters, so changing the flag needs a new object.
 */
package com.pelbezo.wz_coach.model;

/**
 * 爱好项目
 */
public class Projecct {
    private String str;
    private boolean _isCheck;

    public Projecct(String str, boolean _isCheck) {
        this.str = str;
        this._isCheck = _isCheck;
    }

    public String getStr() {
        return str;
    }

    public boolean is_isCheck() {
        return _isCheck;
    }
}
