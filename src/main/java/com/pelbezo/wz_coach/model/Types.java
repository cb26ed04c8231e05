/*
 * Holds sportId, sportName, sportPId and a checked flag, with getters, setters and two
 * constructors.
 */
package com.pelbezo.wz_coach.model;

/**
 * 课程表中树形结构
 */

public class Types {
    private int sportId;
    private String sportName;
    private int sportPId;
    /**
     * Defaults to false, and the no-argument constructor also leaves the ints at 0 and sportName
     * null.
     */
    private boolean _isCheck = false;

    public Types(){}

    /**
     * sportId and sportPId are both int, so the argument order in the call must be kept.
     */
    public Types(int sportId, String sportName, int sportPId, boolean _isCheck) {
        this.sportId = sportId;
        this.sportName = sportName;
        this.sportPId = sportPId;
        this._isCheck = _isCheck;
    }

    public int getSportId() {
        return sportId;
    }

    public void setSportId(int sportId) {
        this.sportId = sportId;
    }

    public String getSportName() {
        return sportName;
    }

    public void setSportName(String sportName) {
        this.sportName = sportName;
    }

    public int getSportPId() {
        return sportPId;
    }

    public void setSportPId(int sportPId) {
        this.sportPId = sportPId;
    }

    public boolean is_isCheck() {
        return _isCheck;
    }

    public void set_isCheck(boolean _isCheck) {
        this._isCheck = _isCheck;
    }
}
