/*
 * Same about-us page as the coach AboutusActivity: loads activity_aboutus, sets the header title
 * to "关于我们" and finishes when header_left_ll is tapped; inItData is empty.
 */
package com.pelbezo.wz_coach.ui.activity.coach;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelbezo.wz_coach.R;
import com.pelbezo.wz_coach.ui.activity.base.BaseActivity;

public class ArenaaboutusActivity extends BaseActivity implements View.OnClickListener {
    private TextView header_title;
    private LinearLayout header_left_ll;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Shares the activity_aboutus layout, so findById relies on that layout containing
        // header_title and header_left_ll.
        setContentView(R.layout.activity_aboutus);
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
        // Only the back area has a case here.
        switch (v.getId()) {
            case R.id.header_left_ll:
                finish();
                break;

            default:
                break;
        }
    }

}
