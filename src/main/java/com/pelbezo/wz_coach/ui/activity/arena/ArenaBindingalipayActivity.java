/*
 * Shows a fixed screen whose title is set in findById: findById looks up the views, registers this
 * activity as the click listener on ll_left and rl_ok, and sets the title, while inItData does
 * nothing.
 */
package com.pelbezo.wz_coach.ui.activity.arena;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelbezo.wz_coach.R;
import com.pelbezo.wz_coach.ui.activity.base.BaseActivity;

public class ArenaBindingalipayActivity extends BaseActivity implements View.OnClickListener {

    private LinearLayout ll_left;
    private TextView tv_title;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_aremabindingalipay);
    }
    @Override
    protected void findById() {
        ll_left = (LinearLayout) findViewById(R.id.ll_left);
        RelativeLayout rl_ok = (RelativeLayout) findViewById(R.id.rl_ok);
        tv_title = (TextView) findViewById(R.id.tv_title);
        ll_left.setOnClickListener(this);
        rl_ok.setOnClickListener(this);
        tv_title.setText("绑定我的支付宝");
    }

    @Override
    protected void inItData() {

    }

    @Override
    public void onClick(View v) {
        // Only ll_left has a case, and it closes the screen; clicks on rl_ok match no case.
        switch (v.getId()){
            case R.id.ll_left:
                finish();
                break;
        }
    }
}
