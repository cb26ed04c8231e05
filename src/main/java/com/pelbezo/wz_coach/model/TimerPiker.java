/*
 * Pairs a label with two independent flags, _isCheck and _isOrder, each with its own accessors;
 * toString prints all three values for logs.
 */
package com.pelbezo.wz_coach.model;

/**
 * 开始时间 Model
 */
public class TimerPiker {
    private String str;
    private boolean _isCheck;
    private boolean _isOrder;

    public TimerPiker() {

    }

    /**
     * The arguments map in order, and both flags are plain booleans, so passing them swapped still
     * compiles. The no-argument constructor leaves str null and both flags false.
     */
    public TimerPiker(String str, boolean _isCheck, boolean _isOrder) {
        this.str = str;
        this._isCheck = _isCheck;
        this._isOrder = _isOrder;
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

    public boolean is_isOrder() {
        return _isOrder;
    }

    public void set_isOrder(boolean _isOrder) {
        this._isOrder = _isOrder;
    }

    @Override
    public String toString() {
        return "TimerPiker{" +
                "str='" + str + '\'' +
                ", _isCheck=" + _isCheck +
                ", _isOrder=" + _isOrder +
                '}';
    }
}
