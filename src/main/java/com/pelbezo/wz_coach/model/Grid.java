/*
 * Holds the text of one chosen time slot, which IbuyTimeAdapter shows as a row.
 */
package com.pelbezo.wz_coach.model;

/**
 * 已选时间段
 */
public class Grid {
    private String grid;

    public String getGrid() {
        return grid;
    }

    public void setGrid(String grid) {
        this.grid = grid;
    }
}
