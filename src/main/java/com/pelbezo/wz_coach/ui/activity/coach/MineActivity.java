/*
 * Shows the coach's own page: the name and avatar from the UserInfo JSON kept in preferences, a
 * work-status switch, and rows that open other coach screens. findById wires the views and clicks.
 * inItData reads workStatus from the same JSON and only then attaches the switch listener, and
 * onResume re-reads the name and avatar each time. Toggling the switch sets workStatus and calls
 * Update, which posts it and, on success, writes the returned data back as UserInfo and sessionId;
 * on failure it flips workStatus back and resets the switch. The back key closes the app only when
 * pressed twice within two seconds.
 */
package com.pelbezo.wz_coach.ui.activity.coach;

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
import com.pelbezo.wz_coach.ui.activity.person.RoleActivity;
import com.pelbezo.wz_coach.view.CircleImageView.CircleImageView;
import com.pelbezo.wz_coach.view.CustomProgress;

import java.util.HashMap;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class MineActivity extends BaseActivity implements View.OnClickListener {

    private LinearLayout ll_reservation, ll_set, ll_group, ll_jobs, ll_evaluation, ll_income, ll_status, ll_setup;
    private TextView tv_name;
    TextView tv_start;
    String User;
    private CustomProgress customProgress;
    /**
     * Time in ms of the last back press that showed the hint; starting at 0 makes the first press
     * always fall into the toast branch of exit.
     */
    private long exitTime = 0;
    CircleImageView ci_head;
    private CheckBox cb_status;
    /**
     * Status string sent to the server, "1" for working and anything else treated as off duty; the
     * switch listener and the failure paths of Update keep it in step with cb_status.
     */
    private String workStatus = "0";
    private TextView header_left_btn;
    private TextView header_title;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mine);
    }

    @Override
    protected void findById() {
        cb_status = (CheckBox) findViewById(R.id.cb_status);
        header_left_btn = (TextView) findViewById(R.id.header_left_btn);
        header_title = (TextView) findViewById(R.id.header_title);
        ll_reservation = (LinearLayout) findViewById(R.id.ll_reservation);
        ll_group = (LinearLayout) findViewById(R.id.ll_group);
        ll_jobs = (LinearLayout) findViewById(R.id.ll_jobs);
        ll_evaluation = (LinearLayout) findViewById(R.id.ll_evaluation);
        ll_income = (LinearLayout) findViewById(R.id.ll_income);
        ll_set = (LinearLayout) findViewById(R.id.ll_set);
        ll_status = (LinearLayout) findViewById(R.id.ll_status);
        ll_setup = (LinearLayout) findViewById(R.id.ll_setup);
        tv_name = (TextView) findViewById(R.id.tv_name);
        tv_start = (TextView) findViewById(R.id.tv_start);
        ci_head = (CircleImageView) findViewById(R.id.ci_head);
        ll_group.setOnClickListener(this);
        ll_reservation.setOnClickListener(this);
        ll_jobs.setOnClickListener(this);
        ll_evaluation.setOnClickListener(this);
        ll_income.setOnClickListener(this);
        ll_status.setOnClickListener(this);
        ll_setup.setOnClickListener(this);
        ll_set.setOnClickListener(this);
        header_title.setText("我的");
        header_left_btn.setVisibility(View.GONE);
    }

    @Override
    protected void inItData() {
        // UserInfo holds a JSON object; if it does not parse, the switch and label keep their
        // layout state and workStatus keeps "0".
        User = assistTool.getPreferenceString("UserInfo");
        try {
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
        // The listener is attached after the initial setChecked above, so showing the stored
        // status does not post an update.
        cb_status.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                // A failed update sets workStatus back first, so putting the switch back sends nothing.
                boolean restored = workStatus.equals(isChecked ? "1" : "0");
                // Example: the switch is off with workStatus "0" and the user checks it. restored
                // is false, workStatus becomes "1" and Update posts it. If that fails, workStatus
                // is set back to "0" first, and setChecked(false) re-enters here with restored
                // true, so only the label changes.
                if (isChecked) {
                    workStatus = "1";
                    tv_start.setText("上班中.....");
                } else {
                    workStatus = "0";
                    tv_start.setText("已经下班");
                }
                // Every change to the checkbox posts the new status, except a failed update's
                // putting the switch back.
                if (!restored) {
                    Update();
                }
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Read again on every resume, so a name or avatar saved into UserInfo by another screen
        // shows when the user returns.
        User = assistTool.getPreferenceString("UserInfo");
        try {
            JSONObject jsonObject = new JSONObject(User);
            tv_name.setText(jsonObject.optString("cuserName"));
            // With no avatar path, the bundled default head image is shown instead of loading a
            // URL.
            if (TextUtils.isEmpty(jsonObject.optString("avator"))) {
                ci_head.setImageResource(R.mipmap.ex_head);
            } else {
                // Backslashes in the stored path become forward slashes before the path is
                // appended to the image base URL, e.g. "img\a.jpg" becomes "img/a.jpg".
                Glide.with(this).load(UrlConstants.IMAGERUL + jsonObject.optString("avator").replaceAll("\\\\", "/")).into(ci_head);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Posts the current workStatus under the key status; the listener sets workStatus before
     * calling, so the value sent is the switch's new state.
     */
    private void Update() {
        customProgress = CustomProgress.show(this, "请稍候....", true, null);
        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("status", workStatus);
        HttpHelper.doPost("Update", this, UrlConstants.UPDATE, hashMap, new RequestCallback() {
            @Override
            public void onError(Call call, Exception e) {
                Tools.showToast("请求失败");
                customProgress.dismiss();
                // Flip back to the state before the tap, then reset the switch; the listener sees
                // the match and sends nothing.
                workStatus = workStatus.equals("1") ? "0" : "1";
                cb_status.setChecked(workStatus.equals("1"));
            }

            @Override
            public void onResponse(JSONObject jsonObject) {
                Log.e("Update", jsonObject.toString());
                boolean success = Boolean.valueOf(jsonObject.optString("success"));
                if (success) {
                    customProgress.dismiss();
                    JSONObject jsonObject1 = jsonObject.optJSONObject("data");
                    // The returned data replaces the stored UserInfo, so the next inItData or
                    // onResume reads what the server just returned.
                    assistTool.savePreferenceString("sessionId", jsonObject1.optString("sessionId"));
                    assistTool.savePreferenceString("UserInfo", jsonObject1.toString());
                    if (workStatus.equals("1")) {
                        tv_start.setText("上班中.....");
                    } else {
                        tv_start.setText("已经下班");
                    }
                } else {
                    // Error code 1008 also opens RoleActivity; the error message is still shown
                    // and the switch still reverted.
                    if (jsonObject.optString("errCode").equals("1008")) {
                        startActivity(new Intent(MineActivity.this, RoleActivity.class));
                    }
                    Tools.showToast(jsonObject.optString("errMsg"));
                    customProgress.dismiss();
                    workStatus = workStatus.equals("1") ? "0" : "1";
                    cb_status.setChecked(workStatus.equals("1"));
                }

            }
        });

    }

    public void exit() {
        // Example: a press at time t shows the hint and stores t. A second press at t+1500 gives
        // 1500, not above 2000, so the activity finishes and the process ends. A second press at
        // t+2500 shows the hint again instead.
        if ((System.currentTimeMillis() - exitTime) > 2000) {
            Toast.makeText(getApplicationContext(), "再按一次退出程序", Toast.LENGTH_SHORT).show();
            exitTime = System.currentTimeMillis();
        } else {
            finish();
            System.exit(0);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back goes to exit, and super.onKeyDown is not called for it, so the activity's default
        // back handling does not run.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            exit();
            return false;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }


    @Override
    public void onClick(View view) {
        // ll_status is given this listener too but has no case, so a tap on it does nothing here.
        switch (view.getId()) {
            case R.id.ll_reservation:
                startActivity(new Intent(this, SubscribeActivity.class));
                break;
            case R.id.ll_income:
                startActivity(new Intent(this, MyincomeActivity.class));
                break;
            case R.id.ll_setup:
                startActivity(new Intent(this, SetupActivity.class));
                break;
            case R.id.ll_jobs:
                startActivity(new Intent(this, IWorkwallActivity.class));
                break;
            case R.id.ll_evaluation:
                startActivity(new Intent(this, EvaluationActivity.class));
                break;
            case R.id.ll_set:
                startActivity(new Intent(this, OrderSetActivity.class));
                break;
            case R.id.ll_group:
                startActivity(new Intent(this, GroupbuyActivity.class));
                break;
        }
    }
}
