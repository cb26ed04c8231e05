/*
 * Shows a grid of time slots for choosing a project. inItData attaches a SparrobjectAdapter to
 * gv_proj with an empty list and a fixed times array. Each onResume then builds eight Project2
 * slots, from 9:00-11:00 to 23:00-24:00, all marked false, and hands them to the adapter through
 * AddData. The header back area finishes, and the confirm button opens ReservationselectActivity
 * and finishes this screen.
 */
package com.pelbezo.wz_coach.ui.activity.sparr;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelbezo.wz_coach.R;
import com.pelbezo.wz_coach.model.Project2;
import com.pelbezo.wz_coach.ui.activity.base.BaseActivity;
import com.pelbezo.wz_coach.ui.activity.coach.ReservationselectActivity;
import com.pelbezo.wz_coach.ui.adapter.SparrobjectAdapter;
import com.pelbezo.wz_coach.view.MyGrideView.MyGrideView;

import java.util.ArrayList;
import java.util.List;

/**
 * Description:选择项目
 *
 */
public class SpprojectActivity extends BaseActivity implements View.OnClickListener {

    private TextView header_right_btn;
    private LinearLayout header_left_ll;
    private TextView header_title;
    private List<Project2> list;
    private SparrobjectAdapter adapter;
    private MyGrideView gv_proj;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sparrobject);
    }

    @Override
    protected void findById() {
        header_left_ll=(LinearLayout)findViewById(R.id.header_left_ll);
        header_title=(TextView)findViewById(R.id.header_title);
        this.gv_proj=(MyGrideView)findViewById(R.id.gv_proj);
        this.header_right_btn=(TextView)findViewById(R.id.header_right_btn);
        header_right_btn.setOnClickListener(this);
        this.header_left_ll.setOnClickListener(this);
        this.header_title.setOnClickListener(this);
        header_title.setText("选择项目");
        header_right_btn.setText("确认");
    }

    @Override
    protected void inItData() {
        // This array is handed to the adapter only once, at construction; later onResume calls
        // pass a new list but never a new times array.
        String [] times={"9:00-11:00","9:00-11:00","9:00-11:00"};
        list = new ArrayList<>();
        adapter = new SparrobjectAdapter(this, list,times);
        gv_proj.setAdapter(adapter);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Each resume creates fresh Project2 objects with false, so the list passed to AddData
        // carries no selection from an earlier visit.
        list = new ArrayList<>();
        list.add(new Project2("9:00-11:00",false));
        list.add(new Project2("11:00-12:00",false));
        list.add(new Project2("13:00-14:00",false));
        list.add(new Project2("15:00-16:00",false));
        list.add(new Project2("17:00-18:00",false));
        list.add(new Project2("19:00-20:00",false));
        list.add(new Project2("21:00-22:00",false));
        list.add(new Project2("23:00-24:00",false));
        // This needs the adapter that inItData created; onResume calls AddData on it without a
        // null check.
        adapter.AddData(list);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.header_left_ll:
                finish();
                break;
            case R.id.header_right_btn:
                startActivity(new Intent(this, ReservationselectActivity.class));
                // finish after startActivity removes this screen, so pressing back from
                // ReservationselectActivity does not return here.
                finish();
                break;
        }
    }
}
