/*
 * Settings hub. onClick sends the change-password, about-us and feedback rows to their own
 * activities, the header back area finishes, and the exit button calls logout. logout posts to the
 * LOGOUT endpoint with no parameter map. On a true success flag it opens RoleActivity, shows a
 * toast, stores an empty sessionId preference and finishes. A false flag only shows the server's
 * errMsg.
 */
package com.pelbezo.wz_coach.ui.activity.sparr;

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

import okhttp3.Call;

import org.json.JSONObject;

/**
 * Description:设置页面
 *
 */
public class SparrsetupActivity extends BaseActivity implements View.OnClickListener {

    /**
     * 修改密码
     */
    private LinearLayout ll_password;

    /**
     * 关于我们
     */
    private LinearLayout ll_aboutus;

    /**
     * 反馈
     */
    private LinearLayout ll_feedback;

    /**
     * 标题栏左边按钮
     */
    private LinearLayout header_left_ll;

    /**
     * 退出
     */
    private Button btn_ok;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sparrsetup);
    }

    @Override
    protected void findById() {
        this.btn_ok=(Button)findViewById(R.id.btn_ok);
        this.header_left_ll=(LinearLayout)findViewById(R.id.header_left_ll);
        this.ll_password=(LinearLayout)findViewById(R.id.ll_password);
        this.ll_aboutus=(LinearLayout)findViewById(R.id.ll_aboutus);
        this.ll_feedback=(LinearLayout)findViewById(R.id.ll_feedback);
        // The title view is needed only to set its text once, so it stays a local instead of a
        // field.
        TextView header_title=(TextView)findViewById(R.id.header_title);
        header_left_ll.setOnClickListener(this);
        ll_password.setOnClickListener(this);
        ll_aboutus.setOnClickListener(this);
        btn_ok.setOnClickListener(this);
        ll_feedback.setOnClickListener(this);
        header_title.setText("设置");
    }

    @Override
    protected void inItData() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.btn_ok://退出
                logout();
                break;
            case R.id.ll_password://修改密码
                startActivity(new Intent(this,SparrpasswordActivity.class));
                break;
            case R.id.ll_aboutus://关于我们
                startActivity(new Intent(this,SparraboutusActivity.class));
                break;
            case R.id.ll_feedback://反馈
                startActivity(new Intent(this,SparrfeedbackActivity.class));
                break;
            case R.id.header_left_ll:
                finish();
                break;
        }
    }

    private void logout(){
        // The map argument is null, so no form fields are supplied with this request, and no
        // progress dialog is shown while it runs.
        HttpHelper.doPost("Logout", SparrsetupActivity.this, UrlConstants.LOGOUT, null, new RequestCallback() {
            @Override
            public void onError(Call call, Exception e) {
                // A transport failure changes no state; the stored sessionId keeps its value and
                // the screen stays open.
                Tools.showToast("请求失败"+e.getMessage());
            }

            @Override
            public void onResponse(JSONObject response) {
                // Only a success string equal to "true" in any case passes; an absent field reads
                // as "" and goes to the else branch.
                boolean success = Boolean.valueOf(response.optString("success"));
                if (success) {
                    startActivity(new Intent(SparrsetupActivity.this, RoleActivity.class));
                    Tools.showToast("退出成功");
                    // The sessionId preference is overwritten only on this success path; when the
                    // server reports failure it is left as it was.
                    assistTool.savePreferenceString("sessionId","");
                    // finish runs after RoleActivity has been started, so this settings screen
                    // leaves the back stack behind the role screen.
                    finish();
                } else {
                    Tools.showToast(response.optString("errMsg"));
                }
            }
        });
    }
}
