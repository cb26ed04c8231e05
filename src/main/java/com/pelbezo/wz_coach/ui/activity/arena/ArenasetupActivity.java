/*
 * Shows the settings screen. The header back area closes the screen, and three rows open the
 * password, about and feedback screens. The logout button first asks for confirmation in a
 * MyDialog, and only then does logout() post to the logout URL. customProgress is the state that
 * logout() and its callback share, and every outcome of the callback dismisses it. On success the
 * stored sessionId is emptied and RoleActivity is opened while this screen finishes.
 */
package com.pelbezo.wz_coach.ui.activity.arena;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelbezo.wz_coach.R;
import com.pelbezo.wz_coach.common.net.HttpHelper;
import com.pelbezo.wz_coach.common.net.UrlConstants;
import com.pelbezo.wz_coach.common.utils.Tools;
import com.pelbezo.wz_coach.listener.RequestCallback;
import com.pelbezo.wz_coach.ui.activity.base.BaseActivity;
import com.pelbezo.wz_coach.ui.activity.person.RoleActivity;
import com.pelbezo.wz_coach.ui.activity.sparr.SparrpasswordActivity;
import com.pelbezo.wz_coach.view.CustomProgress;
import com.pelbezo.wz_coach.view.MyDialog;

import okhttp3.Call;

import org.json.JSONObject;

public class ArenasetupActivity extends BaseActivity implements View.OnClickListener {
    private LinearLayout ll_password;//密码

    private LinearLayout ll_aboutus;//关于我们
    private LinearLayout ll_feedback;//帮助反馈
    private Button btn_ok;//退出登录
    /**
     * Set again by each logout() call. The callback reads this field when it runs, so it always
     * dismisses the most recently shown dialog.
     */
    private CustomProgress customProgress;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_arenasetup);
    }

    @Override
    protected void findById() {
        btn_ok = (Button) findViewById(R.id.btn_ok);

        LinearLayout header_left_ll = (LinearLayout) findViewById(R.id.header_left_ll);
        ll_password = (LinearLayout) findViewById(R.id.ll_password);
        ll_aboutus = (LinearLayout) findViewById(R.id.ll_aboutus);
        ll_feedback = (LinearLayout) findViewById(R.id.ll_feedback);

        TextView header_title = (TextView) findViewById(R.id.header_title);
        // Every clickable view here routes to this activity's onClick, which dispatches on the
        // view id.
        header_left_ll.setOnClickListener(this);
        ll_password.setOnClickListener(this);
        ll_aboutus.setOnClickListener(this);
        ll_feedback.setOnClickListener(this);
        btn_ok.setOnClickListener(this);
        header_title.setText("设置");

    }

    @Override
    protected void inItData() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.header_left_ll:
                finish();
                break;
            case R.id.ll_password:

                startActivity(new Intent(this, SparrpasswordActivity.class));
                break;
            case R.id.ll_aboutus:
                startActivity(new Intent(this, ArenaaboutusActivity.class));
                break;
            case R.id.ll_feedback:
                startActivity(new Intent(this, ArenafeedbackActivity.class));
                break;
            // The button never calls logout() itself. Only the positive choice of the confirmation
            // dialog reaches logout(), and the negative choice just dismisses the dialog.
            case R.id.btn_ok:
                MyDialog.Builder builder = new MyDialog.Builder(this);
                builder.setMessage("退出登录");
                builder.setPositiveButton("是", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        logout();
                        dialog.dismiss();
                    }
                });
                builder.setNegativeButton("否", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                builder.create().show();
        }
    }
    /**
     * Posts to the logout URL with no parameters while a progress dialog is shown.
     */
    private void logout() {
        // Shown before the request starts. Each branch of the callback below dismisses it, so a
        // new branch added there must do the same or the dialog stays on screen.
        customProgress = CustomProgress.show(this,"请稍候....", true, null);
        HttpHelper.doPost("Logout", this, UrlConstants.LOGOUT, null, new RequestCallback() {
            @Override
            public void onError(Call call, Exception e) {
                // String concatenation turns a null message into the text "null", so the toast
                // still shows.
                Tools.showToast("请求失败"+e.getMessage());
                customProgress.dismiss();
            }

            @Override
            public void onResponse(JSONObject response) {
                // Boolean.valueOf gives true only for the string "true" in any letter case. A
                // missing field gives an empty string, so the result is false and the error branch
                // runs.
                boolean success =Boolean.valueOf(response.optString("success"));
                if (success) {
                    customProgress.dismiss();
                    startActivity(new Intent(ArenasetupActivity.this,RoleActivity.class));
                    Tools.showToast("退出成功");
                    // Emptying sessionId means later reads of that preference get an empty string
                    // instead of the old session.
                    assistTool.savePreferenceString("sessionId","");
                    finish();
                } else {
                    // For errCode "1008" RoleActivity is opened too, but this screen is not
                    // finished and stays beneath it. Any other code only shows errMsg.
                    if (response.optString("errCode").equals("1008")) {
                        startActivity(new Intent(ArenasetupActivity.this, RoleActivity.class));
                    }
                    Tools.showToast(response.optString("errMsg"));
                    customProgress.dismiss();
                }
            }
        });
    }

}
