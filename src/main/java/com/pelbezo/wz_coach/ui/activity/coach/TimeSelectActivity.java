/*
 * Time-slot picker. The caller passes two string arrays in the intent extras: "gridview" with
 * slots already chosen and "noClick" with slots to disable. Both go to TimeselectAdapter together
 * with thirteen one-hour slots from 09:00 to 22:00. On confirm, a picked count of zero only shows
 * a toast. Otherwise the adapter's selection string is posted on the EventBus as an Event with
 * code 100 and the screen closes. The result therefore reaches event subscribers, not
 * onActivityResult.
 */
package com.pelbezo.wz_coach.ui.activity.coach;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.pelbezo.wz_coach.R;
import com.pelbezo.wz_coach.model.Event;
import com.pelbezo.wz_coach.model.TimeSelect;
import com.pelbezo.wz_coach.ui.activity.base.BaseActivity;
import com.pelbezo.wz_coach.ui.adapter.TimeselectAdapter;
import com.pelbezo.wz_coach.view.MyGrideView.MyGrideView;
import com.tandong.sa.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

public class TimeSelectActivity extends BaseActivity implements
        View.OnClickListener {
    private LinearLayout header_left_ll;
    private TextView header_title, header_right_btn;
    private MyGrideView gv_proj;
    private TimeselectAdapter adapter;
    private List<TimeSelect> list;
    private String gridview;
    private Bundle bundle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_time_select);
    }

    @Override
    protected void findById() {
        header_left_ll = (LinearLayout) findViewById(R.id.header_left_ll);
        header_title = (TextView) findViewById(R.id.header_title);
        gv_proj = (MyGrideView) findViewById(R.id.gv_proj);
        header_right_btn = (TextView) findViewById(R.id.header_right_btn);
        header_right_btn.setOnClickListener(this);
        header_left_ll.setOnClickListener(this);
        // The title gets this listener too, but onClick has no case for its id, so a tap on it
        // falls through the switch.
        header_title.setOnClickListener(this);
        header_title.setText("选择时间");
        header_right_btn.setText("确认");
    }

    @Override
    protected void inItData() {
        Intent intent = getIntent();
        // The caller must supply the extras and a "noClick" array, since both are read directly;
        // each noClick entry is only logged here.
        bundle = intent.getExtras();
        String[] selected = bundle.getStringArray("gridview");
        String[] noClick = bundle.getStringArray("noClick");
        for (int i = 0; i < noClick.length; i++) {
            Log.e("noClick[" + i + "]", "" + noClick[i]);
        }
        list = new ArrayList<TimeSelect>();
        // The adapter is created over an empty list with the two arrays; the slots reach it
        // afterwards through AddData.
        adapter = new TimeselectAdapter(this, list, selected, noClick);
        gv_proj.setAdapter(adapter);
        // Each slot is created unchecked, and labels run from 09:00-10:00 to 21:00-22:00 in
        // one-hour steps.
        list = new ArrayList<TimeSelect>();
        list.add(new TimeSelect("09:00-10:00", false));
        list.add(new TimeSelect("10:00-11:00", false));
        list.add(new TimeSelect("11:00-12:00", false));
        list.add(new TimeSelect("12:00-13:00", false));
        list.add(new TimeSelect("13:00-14:00", false));
        list.add(new TimeSelect("14:00-15:00", false));
        list.add(new TimeSelect("15:00-16:00", false));
        list.add(new TimeSelect("16:00-17:00", false));
        list.add(new TimeSelect("17:00-18:00", false));
        list.add(new TimeSelect("18:00-19:00", false));
        list.add(new TimeSelect("19:00-20:00", false));
        list.add(new TimeSelect("20:00-21:00", false));
        list.add(new TimeSelect("21:00-22:00", false));
        adapter.AddData(list);
    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.header_left_ll:
                finish();
                break;
            case R.id.header_right_btn:
                // A getPickedCount() of 0 counts as no selection: a toast is shown and the screen stays open.
                if (adapter.getPickedCount() == 0) {
                    Toast.makeText(TimeSelectActivity.this, "请您选择时间", Toast.LENGTH_SHORT)
                            .show();
                } else {
                    // The Event carries the adapter's selection string and an empty third
                    // argument; the screen finishes straight after posting.
                    EventBus.getDefault().post(new Event(100, adapter.getStr(), ""));
                    finish();
                }
                break;

        }
    }
}
