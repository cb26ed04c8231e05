/*
 * Shows a court-publishing screen whose only wired behaviour is a header back area that closes it;
 * findById sets the title and inItData does nothing.
 */
package com.pelbezo.wz_coach.ui.activity.arena;

import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelbezo.wz_coach.R;
import com.pelbezo.wz_coach.ui.activity.base.BaseActivity;

public class PubsiteActivity extends BaseActivity implements OnClickListener {
    private LinearLayout header_left_ll;
    private TextView header_title;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pubsite);
    }

    @Override
    protected void findById() {
        header_left_ll = (LinearLayout) findViewById(R.id.header_left_ll);
        header_title = (TextView) findViewById(R.id.header_title);
        // Only the back area gets this listener, so onClick's default branch is never reached by
        // the views set up here.
        header_left_ll.setOnClickListener(this);
        header_title.setText("场地发布");
    }

    @Override
    protected void inItData() {


    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.header_left_ll: {
                finish();
            }
            break;

            default:
                break;

        }


    }
}
