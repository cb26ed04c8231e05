/*
 * Lets the user pick projects from a grid and returns the choice through the default EventBus.
 * inItData builds an AreobjectAdapter with an empty list and three preset names. onResume then
 * gives the adapter five unselected Projecct entries through AddData. The header's confirm button
 * posts an Event with code 900 carrying adapter.getStr(), then closes the screen.
 */
package com.pelbezo.wz_coach.ui.activity.arena;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelbezo.wz_coach.R;
import com.pelbezo.wz_coach.model.Event;
import com.pelbezo.wz_coach.model.Projecct;
import com.pelbezo.wz_coach.ui.activity.base.BaseActivity;
import com.pelbezo.wz_coach.ui.adapter.AreobjectAdapter;
import com.pelbezo.wz_coach.view.MyGrideView.MyGrideView;
import com.tandong.sa.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * 選擇項目
 */
public class AreobjectActivity extends BaseActivity implements View.OnClickListener{
    private LinearLayout header_left_ll;

    private MyGrideView gv_proj;
    private AreobjectAdapter adapter;
    private List<Projecct> list;
    private TextView header_right_btn;
    private TextView header_title;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_areobject);
    }

    @Override
    protected void findById() {
        header_right_btn = (TextView)findViewById(R.id.header_right_btn);
        gv_proj = (MyGrideView)findViewById(R.id.gv_proj);
        header_left_ll =(LinearLayout)findViewById(R.id.header_left_ll);
        header_title = (TextView)findViewById(R.id.header_title);
        header_left_ll.setOnClickListener(this);
        header_right_btn.setOnClickListener(this);
        header_title.setText("选择项目");
        header_right_btn.setText("确定");
    }

    @Override
    protected void inItData() {
        // These names reach the adapter separately from the grid entries. The first one, 羽毛球, is
        // not among the five entries that onResume adds.
        String[] selectedProjects = {"羽毛球","足球","篮球"};
        list = new ArrayList<>();
        adapter = new AreobjectAdapter(list,this,selectedProjects);
        gv_proj.setAdapter(adapter);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Uses the adapter created in inItData, so inItData must have run before the first resume.
        // Each resume builds a new list of five entries, all set to false.
        list = new ArrayList<>();
        list.add(new Projecct("足球",false));
        list.add(new Projecct("篮球",false));
        list.add(new Projecct("乒乓球",false));
        list.add(new Projecct("游泳",false));
        list.add(new Projecct("骑马",false));
        adapter.AddData(list);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.header_left_ll:
                finish();
                break;
            case R.id.header_right_btn:
                // Only this path posts an event. Leaving through header_left_ll finishes without
                // posting, so subscribers never receive that selection.
                EventBus.getDefault().post(new Event(900,adapter.getStr(),""));
                finish();
                break;
        }
    }
}
