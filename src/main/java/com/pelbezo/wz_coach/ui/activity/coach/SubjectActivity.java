/*
 * Coaching-subject picker that shows a fixed set of sports in a grid through SubjectAdapter. On
 * confirm it toasts the name of each item the adapter reports as checked. inItData creates the
 * adapter over an empty list. onResume then builds the hard-coded list and hands it over, so it
 * relies on inItData having already created subjectAdapter.
 */
package com.pelbezo.wz_coach.ui.activity.coach;

import android.os.Bundle;
import android.view.View;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.pelbezo.wz_coach.R;
import com.pelbezo.wz_coach.model.Subject;
import com.pelbezo.wz_coach.ui.activity.base.BaseActivity;
import com.pelbezo.wz_coach.ui.adapter.SubjectAdapter;

import java.util.ArrayList;
import java.util.List;

public class SubjectActivity extends BaseActivity implements View.OnClickListener {

    private LinearLayout header_left_ll;
    private TextView header_title, header_right_btn;
    GridView gv_choace;
    List<Subject> subjectList;
    SubjectAdapter subjectAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_coach_subject);
    }

    @Override
    protected void findById() {
        header_left_ll = (LinearLayout) findViewById(R.id.header_left_ll);
        header_left_ll.setOnClickListener(this);
        header_title = (TextView) findViewById(R.id.header_title);
        header_right_btn = (TextView) findViewById(R.id.header_right_btn);
        header_title.setText("执教科目");
        header_right_btn.setText("确定");
        header_right_btn.setTextColor(getResources().getColor(R.color.theme_blue));
        header_right_btn.setOnClickListener(this);
        gv_choace = (GridView) findViewById(R.id.gv_choace);
    }

    @Override
    protected void inItData() {
        // Starts empty; the entries are supplied in onResume.
        subjectList = new ArrayList<Subject>();
        subjectAdapter = new SubjectAdapter(this, subjectList);
        gv_choace.setAdapter(subjectAdapter);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Rebuilt on every resume, so after each resume the field refers to the list last given to
        // the adapter, which the confirm loop indexes by position. Several entries share the same
        // name, so a name does not identify a single item.
        subjectList = new ArrayList<Subject>();
        subjectList.add(new Subject("足球", false));
        subjectList.add(new Subject("篮球", false));
        subjectList.add(new Subject("乒乓球", false));
        subjectList.add(new Subject("游泳", false));
        subjectList.add(new Subject("骑马", false));
        subjectList.add(new Subject("游泳", false));
        subjectList.add(new Subject("游泳", false));
        subjectList.add(new Subject("游泳", false));
        subjectAdapter.AddData(subjectList);
    }

    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.header_left_ll:
                finish();
                break;
            case R.id.header_right_btn:
                // Each position k is looked up in the adapter's checked map, which assumes the map
                // is keyed 0 to size-1 in subjectList order. Checked names are only toasted:
                // nothing is returned to a caller and the screen stays open.
                for (int k = 0; k < subjectList.size(); k++) {
                    // 判断是否被选中
                    if (subjectAdapter.getHashMap().get(k)) {
                        Toast.makeText(SubjectActivity.this, subjectList.get(k).getTv_name(), Toast.LENGTH_SHORT).show();
                    }
                }
                break;
        }
    }
}
