/*
 * Area selection screen with a header titled "区域选择" and a "确定" text on the right; the list view is
 * looked up but given no adapter here. Both header controls route to onClick, which finishes the
 * activity for the back area.
 */
package com.pelbezo.wz_coach.ui.activity.coach;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.pelbezo.wz_coach.R;
import com.pelbezo.wz_coach.ui.activity.base.BaseActivity;

public class AreaActivity extends BaseActivity implements View.OnClickListener {
    private ListView lv_area;
    private LinearLayout header_left_ll;
    private TextView header_right_btn;
    private TextView header_title;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_area);

    }

    @Override
    protected void findById() {
        lv_area= (ListView) findViewById(R.id.lv_area);
        header_left_ll = (LinearLayout) findViewById(R.id.header_left_ll);
        header_right_btn = (TextView) findViewById(R.id.header_right_btn);
        header_title = (TextView) findViewById(R.id.header_title);
        header_left_ll.setOnClickListener(this);
        header_right_btn.setOnClickListener(this);
    }

    /**
     * Header texts are set here rather than in findById, so they depend on findById having run
     * first to assign the views.
     */
    @Override
    protected void inItData() {
        header_right_btn.setText("确定");
        header_title.setText("区域选择");
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.header_left_ll:
                finish();
                break;

            default:
                break;
        }
    }
}
