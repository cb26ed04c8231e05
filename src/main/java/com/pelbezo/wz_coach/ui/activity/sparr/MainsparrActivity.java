/*
 * Home screen for the sparring-partner role. It shows the user's name and avatar from the cached
 * "UserInfo" JSON, refreshed on every resume, and a work-status switch that starts from the cached
 * "workStatus". Each user toggle posts the new status to UrlConstants.UPDATE; on success the
 * returned data replaces the cached sessionId and UserInfo, and on failure the switch and
 * workStatus are put back. Menu rows open the appointment, income, setup, work wall, evaluation
 * and order-set screens. The back key needs two presses within two seconds and then ends the whole
 * process.
 */
package com.pelbezo.wz_coach.ui.activity.sparr;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.pelbezo.wz_coach.R;
import com.pelbezo.wz_coach.common.net.HttpHelper;
import com.pelbezo.wz_coach.common.net.UrlConstants;
import com.pelbezo.wz_coach.common.utils.Tools;
import com.pelbezo.wz_coach.listener.RequestCallback;
import com.pelbezo.wz_coach.ui.activity.base.BaseActivity;
import com.pelbezo.wz_coach.ui.activity.coach.EvaluationActivity;
import com.pelbezo.wz_coach.ui.activity.coach.OrderSetActivity;
import com.pelbezo.wz_coach.ui.activity.person.RoleActivity;
import com.pelbezo.wz_coach.view.CircleImageView.CircleImageView;
import com.pelbezo.wz_coach.view.CustomProgress;

import java.util.HashMap;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 陪练师我的
 */
public class MainsparrActivity extends BaseActivity implements View.OnClickListener {
    private LinearLayout header_left_ll;
    private TextView header_title;
    private LinearLayout ll_reservation;
    private LinearLayout ll_jobs;
    private LinearLayout ll_income;
    private LinearLayout ll_status;
    private LinearLayout ll_setup;
    private LinearLayout ll_set;
    private LinearLayout ll_evaluation;
    private String User;
    private CircleImageView im_age;
    private TextView tv_name;
    private CheckBox cb_status;
    TextView tv_start;
    private LinearLayout ll_group;
    /**
     * Holds the status last sent or being sent to the server. The switch listener and both failure
     * paths of Update read and flip it, so it must stay in step with cb_status.
     */
    private String workStatus = "0";//工作状态：0：下班、1：上班
    /**
     * Time of the last back press that showed the exit hint; starting at 0 means the first press
     * always shows the hint.
     */
    private long exitTime = 0;
    private CustomProgress customProgress;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mainsparr);
    }

    @Override
    protected void findById() {
        cb_status = (CheckBox) findViewById(R.id.cb_status);
        im_age = (CircleImageView) findViewById(R.id.im_age);
        tv_name = (TextView) findViewById(R.id.tv_name);


        header_title = (TextView) findViewById(R.id.header_title);
        header_left_ll = (LinearLayout) findViewById(R.id.header_left_ll);
        ll_reservation = (LinearLayout) findViewById(R.id.ll_reservation);
        ll_jobs = (LinearLayout) findViewById(R.id.ll_jobs);
        ll_evaluation = (LinearLayout) findViewById(R.id.ll_evaluation);
        ll_income = (LinearLayout) findViewById(R.id.ll_income);
        ll_set = (LinearLayout) findViewById(R.id.ll_set);
        ll_status = (LinearLayout) findViewById(R.id.ll_status);
        ll_setup = (LinearLayout) findViewById(R.id.ll_setup);
        ll_reservation.setOnClickListener(this);
        ll_jobs.setOnClickListener(this);
        ll_evaluation.setOnClickListener(this);
        ll_income.setOnClickListener(this);
        ll_status.setOnClickListener(this);
        ll_setup.setOnClickListener(this);
        ll_set.setOnClickListener(this);
        // This screen has no back arrow; leaving goes through the double back-press in exit.
        header_left_ll.setVisibility(View.GONE);
        header_title.setText("我的");
        tv_start = (TextView) findViewById(R.id.tv_start);
    }

    @Override
    protected void inItData() {
        User = assistTool.getPreferenceString("UserInfo");
        try {
            // A missing "workStatus" gives an empty string, which lands in the "off" branch. If
            // the cached string is not valid JSON, workStatus keeps its default "0" and the switch
            // keeps its layout state.
            workStatus = new JSONObject(User).optString("workStatus");
            if (workStatus.equals("1")) {
                cb_status.setChecked(true);
                tv_start.setText("上班中.....");
            } else {
                cb_status.setChecked(false);
                tv_start.setText("已经下班");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Every user toggle immediately posts the new status. The label is updated optimistically
        // here and set again on success; a failed or refused update puts the switch back.
        cb_status.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // A failed update sets workStatus back first, so putting the switch back sends nothing.
                boolean restored = workStatus.equals(isChecked ? "1" : "0");
                if (isChecked) {
                    workStatus = "1";
                    tv_start.setText("上班中.....");
                } else {
                    workStatus = "0";
                    tv_start.setText("已经下班");
                }
                if (!restored) {
                    Update();
                }
            }
        });
    }

    /**
     * 开始陪练/停止陪练
     */
    private void Update() {
        // Shows a blocking progress dialog and posts workStatus as "status"; every branch of the
        // callback dismisses the dialog.
        customProgress = CustomProgress.show(this, "请稍候....", true, null);
        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("status", workStatus);
        HttpHelper.doPost("Update", this, UrlConstants.UPDATE, hashMap, new RequestCallback() {
            @Override
            public void onError(Call call, Exception e) {
                Tools.showToast("请求失败");
                customProgress.dismiss();
                // Flipping workStatus before setChecked means the listener finds the switch
                // already matching it. For example, if turning on failed, workStatus goes from "1"
                // to "0" and setChecked(false) runs the listener, which sets the label back to
                // "已经下班".
                workStatus = workStatus.equals("1") ? "0" : "1";
                cb_status.setChecked(workStatus.equals("1"));
            }

            @Override
            public void onResponse(JSONObject response) {
                Log.e("Update", response.toString());
                // Boolean.valueOf is true only for "true", ignoring case, so a missing or any
                // other "success" value is treated as a refusal.
                boolean success = Boolean.valueOf(response.optString("success"));
                if (success) {
                    customProgress.dismiss();
                    JSONObject jsonobject = response.optJSONObject("data");
                    // The returned data becomes the new cached UserInfo, which UserInfo() here and
                    // the work wall screen read on their next resume.
                    assistTool.savePreferenceString("sessionId", jsonobject.optString("sessionId"));
                    assistTool.savePreferenceString("UserInfo", jsonobject.toString());
                    if (workStatus.equals("1")) {
                        tv_start.setText("上班中.....");
                    } else {
                        tv_start.setText("已经下班");
                    }
                } else {
                    // Error code "1008" also opens RoleActivity; in every refused case the error
                    // message is shown and the switch is put back.
                    if (response.optString("errCode").equals("1008")) {
                        startActivity(new Intent(MainsparrActivity.this, RoleActivity.class));
                    }
                    Tools.showToast(response.optString("errMsg"));
                    customProgress.dismiss();
                    workStatus = workStatus.equals("1") ? "0" : "1";
                    cb_status.setChecked(workStatus.equals("1"));
                }
            }
        });
    }

    /**
     * Refreshes only the name and avatar. The switch is not reread here, so it keeps the state set
     * in inItData and by later toggles.
     */
    private void UserInfo() {
        User = assistTool.getPreferenceString("UserInfo");
        try {
            JSONObject object = new JSONObject(User);
            tv_name.setText(object.optString("cuserName"));
            if (TextUtils.isEmpty(object.optString("avator"))) {
                im_age.setImageResource(R.mipmap.ex_head);
            } else {
                Glide.with(this).load(UrlConstants.IMAGERUL + object.optString("avator").replaceAll("\\\\", "/")).into(im_age);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    @Override
    protected void onResume() {
        super.onResume();
        UserInfo();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_reservation:
                startActivity(new Intent(this, SparrSubscribeActivity.class));
                break;
            case R.id.ll_income:
                startActivity(new Intent(MainsparrActivity.this, SparrmyincomeActivity.class));
                break;
            case R.id.ll_setup:
                startActivity(new Intent(MainsparrActivity.this, SparrsetupActivity.class));
                break;
            case R.id.ll_jobs:
                startActivity(new Intent(MainsparrActivity.this, InfoActivity.class));
                break;
            case R.id.ll_evaluation:
                startActivity(new Intent(this, EvaluationActivity.class));
                break;
            case R.id.ll_set:
                startActivity(new Intent(this, OrderSetActivity.class));
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            exit();
            return false;
        } else
            return super.onKeyDown(keyCode, event);
    }

    public void exit() {
        // Example: a press at time t shows the hint and stores t. A second press at t+1500 ms is
        // within 2000 ms, so the activity finishes and System.exit(0) ends the process. A press at
        // t+2500 ms instead shows the hint again and starts a new window.
        if ((System.currentTimeMillis() - exitTime) > 2000) {
            Toast.makeText(getApplicationContext(), "再按一次退出程序", Toast.LENGTH_SHORT).show();
            exitTime = System.currentTimeMillis();
        } else {
            finish();
            System.exit(0);
        }
    }
}
