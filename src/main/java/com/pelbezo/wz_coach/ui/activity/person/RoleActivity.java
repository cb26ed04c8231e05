/*
 * Lets the user pick a role: coach, venue or partner. Each button saves its role string under the
 * "clientType" preference and opens a login screen for that role. These strings are the values
 * RegisterActivity switches on after registering, and RegisterActivity opens this screen when the
 * server answers with error code 1008. The screen registers itself with ActivityManager so it can
 * be cleared with the others.
 */
package com.pelbezo.wz_coach.ui.activity.person;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.pelbezo.wz_coach.R;
import com.pelbezo.wz_coach.config.ActivityManager;
import com.pelbezo.wz_coach.ui.activity.base.BaseActivity;

/**
 * 角色
 * */
public class RoleActivity extends BaseActivity implements View.OnClickListener {

    private Button btn_coach; //教练
    private Button btn_venue; //场馆
    private Button btn_sparr; //陪练
    /**
     * Rebuilt on each tap, so it never carries a target or extras from an earlier choice.
     */
    private Intent intent;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_role);
    }

    @Override
    protected void findById() {
        btn_coach = (Button) findViewById(R.id.btn_coach);
        btn_venue = (Button) findViewById(R.id.btn_venue);
        btn_sparr = (Button) findViewById(R.id.btn_sparr);
        btn_coach.setOnClickListener(this);
        btn_venue.setOnClickListener(this);
        btn_sparr.setOnClickListener(this);
    }

    @Override
    protected void inItData() {
        ActivityManager.getInstance().pushActivity(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_coach://教练
                intent = new Intent();
                // The preference is written before the login screen starts, so the role is already
                // saved when that screen opens.
                assistTool.savePreferenceString("clientType", "coach");
                intent.setClass(this, LoginActivity.class);
                startActivity(intent);
                break;
            case R.id.btn_venue:
                intent = new Intent();
                assistTool.savePreferenceString("clientType", "venue");
                intent.setClass(this, LoginAreaActivity.class);
                startActivity(intent);
                break;
            case R.id.btn_sparr:
                intent = new Intent();
                assistTool.savePreferenceString("clientType", "partner");
                intent.setClass(this, LoginSparrActivity.class);
                startActivity(intent);
                break;
        }
    }
}
