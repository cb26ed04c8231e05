/*
 * Shows a grid of county entries. When one is tapped, its area name is posted through the default
 * EventBus with code 60 and the screen closes, so any subscriber receives the choice. The list is
 * built locally as twenty County objects that all carry the same area name.
 */
package com.pelbezo.wz_coach.ui.activity.person;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;

import com.pelbezo.wz_coach.R;
import com.pelbezo.wz_coach.model.County;
import com.pelbezo.wz_coach.model.Event;
import com.pelbezo.wz_coach.ui.activity.base.BaseActivity;
import com.pelbezo.wz_coach.ui.adapter.CountyAdapter;
import com.tandong.sa.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

public class PcountyActivity extends BaseActivity implements View.OnClickListener {
    private LinearLayout ll_left;
    private GridView gv_project;
    private List<County> countyList;
    private CountyAdapter countyAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_province);
    }

    @Override
    protected void findById() {
        ll_left = (LinearLayout) findViewById(R.id.ll_left);
        gv_project = (GridView) findViewById(R.id.gv_project);
        ll_left.setOnClickListener(this);
    }

    @Override
    protected void inItData() {
        // Each entry is a new County with only its area set, so all twenty hold the same value.
        countyList = new ArrayList<County>();
        for (int i = 0; i < 20; i++) {
            County county = new County();
            county.setArea("西青区");
            countyList.add(county);
        }
        countyAdapter = new CountyAdapter(this, countyList);
        gv_project.setAdapter(countyAdapter);
        gv_project.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // The area is read back through the adapter by position rather than from
                // countyList; the third Event argument is an empty string.
                EventBus.getDefault().post(new Event(60, countyAdapter.getCurrentItem(position).getArea(), ""));
                Log.e("AGE21", countyAdapter.getCurrentItem(position).getArea() + "");
                finish();
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The back area only closes the screen and posts no event.
            case R.id.ll_left:
                finish();
                break;
        }
    }
}
