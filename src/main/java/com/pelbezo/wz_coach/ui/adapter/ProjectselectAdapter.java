/*
 * Reuses ReservationselectAdapter for Projectselect rows, so rows show each item's city text and
 * getCurrentItem returns a Projectselect without a cast.
 */
package com.pelbezo.wz_coach.ui.adapter;

import android.content.Context;

import com.pelbezo.wz_coach.model.Projectselect;

import java.util.List;

/**
 * 场馆预定的区县列表
 */
public class ProjectselectAdapter extends ReservationselectAdapter<Projectselect> {

    public ProjectselectAdapter(Context context, List<Projectselect> items) {
        super(context, items);
    }
}
