/*
 * Shows a static booking-price settings page whose only behaviour is in the header: inItData sets
 * the title and the back area closes the activity. Setting the title uses header_title, so
 * inItData needs findById to have run first.
 */
package com.pelbezo.wz_coach.ui.activity.coach;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelbezo.wz_coach.R;
import com.pelbezo.wz_coach.ui.activity.base.BaseActivity;

public class PriceSetActivity  extends BaseActivity implements View.OnClickListener{
    private LinearLayout  header_left_ll;
    private TextView header_title;//标题
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_price_set);
    }

    @Override
    protected void findById() {
        header_left_ll=(LinearLayout) findViewById(R.id.header_left_ll);
        header_title=(TextView) findViewById(R.id.header_title);
        header_left_ll.setOnClickListener(this);
    }

    @Override
    protected void inItData() {
        header_title.setText("预约设置");
    }

    @Override
    public void onClick(View v) {
        // Any other clicked view falls to default and does nothing.
        switch (v.getId()) {
            case R.id.header_left_ll:
                finish();
                break;
            default:
                break;

        }
    }
}
