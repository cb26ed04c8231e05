/*
 * Shows a fixed about-us screen: findById finds the header views, sets the title and lets the left
 * header area close the activity through onClick, while inItData does nothing.
 */
package com.pelbezo.wz_coach.ui.activity.arena;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelbezo.wz_coach.R;
import com.pelbezo.wz_coach.ui.activity.base.BaseActivity;

public class ArenaaboutusActivity extends BaseActivity implements View.OnClickListener {

    private LinearLayout header_left_ll;
    private TextView header_title;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_arenaaboutus);
    }

    @Override
    protected void findById() {
        header_title = (TextView) findViewById(R.id.header_title);
        header_left_ll = (LinearLayout) findViewById(R.id.header_left_ll);
        header_left_ll.setOnClickListener(this);
        header_title.setText("关于我们");
    }

    @Override
    protected void inItData() {

    }

    @Override
    public void onClick(View v) {
        // Dispatch is by view id; header_left_ll is the only view registered, and its click
        // finishes the activity.
        switch (v.getId()){
            case R.id.header_left_ll:
                finish();
                break;
        }
    }
}
