/*
 * Pairs a label with a checked flag; it has the same shape as Project2.
 */
package com.pelbezo.wz_coach.model;

public class TimeSelect {
    private String str;
    private boolean _isCheck;

    public TimeSelect() {

    }

    /**
     * is_isCheck fills _isCheck; the no-argument constructor leaves str null and the flag false.
     */
    public TimeSelect(String str, boolean is_isCheck) {
        this.str = str;
        this._isCheck = is_isCheck;
    }

    public String getStr() {
        return str;
    }

    public void setStr(String str) {
        this.str = str;
    }

    public boolean is_isCheck() {
        return _isCheck;
    }

    public void set_isCheck(boolean _isCheck) {
        this._isCheck = _isCheck;
    }
}
