/*
 * Shows a grid of sports to pick from, with a confirm button that moves on to the reservation
 * screen. inItData creates the adapter with an empty list and a fixed array of time strings;
 * onResume builds four sports, each unselected, and hands them to the adapter through AddData.
 * Confirm opens ReservationselectActivity and closes this screen, while the back area only closes
 * it.
 */
package com.pelbezo.wz_coach.ui.activity.arena;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelbezo.wz_coach.R;
import com.pelbezo.wz_coach.model.TimeSelect;
import com.pelbezo.wz_coach.ui.activity.base.BaseActivity;
import com.pelbezo.wz_coach.ui.activity.coach.ReservationselectActivity;
import com.pelbezo.wz_coach.ui.adapter.ArenapjtAdapter;
import com.pelbezo.wz_coach.view.MyGrideView.MyGrideView;

import java.util.ArrayList;
import java.util.List;

public class ArenapjtActivity extends BaseActivity implements View.OnClickListener{

    private TextView header_title;
    private LinearLayout header_left_ll;
    private TextView header_right_btn;
    private ArenapjtAdapter adapter;
    private List<TimeSelect> list;
    private MyGrideView gv_proj;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_arena_pjt);
    }

    @Override
    protected void findById() {
        header_left_ll = (LinearLayout) findViewById(R.id.header_left_ll);
        header_title = (TextView) findViewById(R.id.header_title);
        gv_proj = (MyGrideView) findViewById(R.id.gv_proj);
        header_right_btn = (TextView) findViewById(R.id.header_right_btn);
        header_right_btn.setOnClickListener(this);
        header_left_ll.setOnClickListener(this);
        header_title.setOnClickListener(this);
        header_title.setText("选择时间");
        header_right_btn.setText("确认");
    }

    @Override
    protected void inItData() {

        // Three identical time strings are passed to the adapter as its selected times.
        String[] selectedTimes = {"9:00-11:00","9:00-11:00","9:00-11:00"};
        list = new ArrayList<>();
        adapter = new ArenapjtAdapter(ArenapjtActivity.this,list,selectedTimes);
        gv_proj.setAdapter(adapter);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A new four-item list is built on every resume and given to AddData, and the field then
        // refers to it.
        list  = new ArrayList<>();
        list.add(new TimeSelect("足球",false));
        list.add(new TimeSelect("篮球",false));
        list.add(new TimeSelect("乒乓球",false));
        list.add(new TimeSelect("羽毛球",false));
        adapter.AddData(list);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.header_right_btn:
                startActivity(new Intent(ArenapjtActivity.this,ReservationselectActivity.class));
                // Because this screen finishes right after the start, going back from the
                // reservation screen does not return here.
                finish();
                break;
            case R.id.header_left_ll:
                finish();
                break;
        }
    }
}
