/*
 * Offers a grid of fixed time slots and, on confirm, opens the reservation area list and closes
 * itself. inItData binds an empty list plus a preset selected array to the adapter. onResume
 * builds a new list of eight unselected TimeSelect slots and passes it to the adapter each time
 * the screen comes to the foreground. The confirm handler passes nothing about the chosen slots to
 * the next screen.
 */
package com.pelbezo.wz_coach.ui.activity.coach;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelbezo.wz_coach.R;
import com.pelbezo.wz_coach.model.TimeSelect;
import com.pelbezo.wz_coach.ui.activity.base.BaseActivity;
import com.pelbezo.wz_coach.ui.adapter.ReservationpjtAdapter;
import com.pelbezo.wz_coach.view.MyGrideView.MyGrideView;

import java.util.ArrayList;
import java.util.List;

/**
 * 预约选择项目
 */
public class ReservationpjtActivity extends BaseActivity implements View.OnClickListener{

    private LinearLayout header_left_ll;
    /**
     * header_right_btn is the confirm button; header_title shows the screen title.
     */
    private TextView header_right_btn, header_title;
    private MyGrideView gv_proj;
    private List<TimeSelect> list;
    private ReservationpjtAdapter adapter;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reservation_pjt);
    }


    @Override
    protected void findById() {
        header_left_ll = (LinearLayout) findViewById(R.id.header_left_ll);
        header_title = (TextView) findViewById(R.id.header_title);
        gv_proj = (MyGrideView) findViewById(R.id.gv_proj);
        header_right_btn = (TextView) findViewById(R.id.header_right_btn);
        // Back and confirm are both handled in onClick, keyed on the view id.
        header_right_btn.setOnClickListener(this);
        header_left_ll.setOnClickListener(this);
        header_title.setOnClickListener(this);
        header_title.setText("选择时间");
        header_right_btn.setText("确认");
    }

    @Override
    protected void inItData() {
        // selected is passed to the adapter unchanged. The slot rows themselves come from list, filled
        // in onResume.
        String[] selected={"9:00-11:00","9:00-11:00","9:00-11:00"};
        list = new ArrayList<>();
        adapter = new ReservationpjtAdapter(this, list, selected);
        gv_proj.setAdapter(adapter);

    }


    @Override
    protected void onResume() {
        super.onResume();
        // The slots are rebuilt on every resume, so returning to this screen hands the adapter
        // eight fresh TimeSelect objects, each flagged false.
        list = new ArrayList<>();
        list.add(new TimeSelect("9:00-11:00",false));
        list.add(new TimeSelect("11:00-12:00",false));
        list.add(new TimeSelect("13:00-14:00",false));
        list.add(new TimeSelect("15:00-16:00",false));
        list.add(new TimeSelect("17:00-18:00",false));
        list.add(new TimeSelect("19:00-20:00",false));
        list.add(new TimeSelect("21:00-22:00",false));
        list.add(new TimeSelect("23:00-24:00",false));

        // One AddData call with all eight slots, made after the loop of adds.
        adapter.AddData(list);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.header_left_ll:
                finish();
                break;
            case R.id.header_right_btn:
                // Confirm opens ReservationselectActivity and finishes this screen, so back from
                // the area list does not return to the time grid.
                startActivity(new Intent(ReservationpjtActivity.this,ReservationselectActivity.class));
                finish();
                break;
        }

    }
}
