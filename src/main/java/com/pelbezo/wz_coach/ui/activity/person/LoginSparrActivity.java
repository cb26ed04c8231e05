/*
 * Logs a user in by phone number and password, then sends them to a home screen chosen by the
 * app's client type and the account's audit status. findById binds the views and click handlers,
 * inItData prefills the inputs from preferences and reads the client type, and the login button
 * checks the input before toLogin posts the request. Unless the account is still under review, a
 * successful response stores the session id and the raw data object in preferences, starts the
 * next screen, calls ActivityManager.popAllActivity and finishes this one. On failure the server's
 * errMsg is shown.
 */
package com.pelbezo.wz_coach.ui.activity.person;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelbezo.wz_coach.R;
import com.pelbezo.wz_coach.common.net.HttpHelper;
import com.pelbezo.wz_coach.common.net.UrlConstants;
import com.pelbezo.wz_coach.common.utils.MD5;
import com.pelbezo.wz_coach.common.utils.Tools;
import com.pelbezo.wz_coach.config.ActivityManager;
import com.pelbezo.wz_coach.config.AppContext;
import com.pelbezo.wz_coach.listener.RequestCallback;
import com.pelbezo.wz_coach.ui.activity.arena.ArenamineActivity;
import com.pelbezo.wz_coach.ui.activity.base.BaseActivity;
import com.pelbezo.wz_coach.ui.activity.coach.MineActivity;
import com.pelbezo.wz_coach.ui.activity.sparr.MainsparrActivity;
import com.pelbezo.wz_coach.view.CustomProgress;

import java.util.HashMap;

import okhttp3.Call;

import org.json.JSONObject;

/**
 * 登录页面
 */
public class LoginSparrActivity extends BaseActivity implements View.OnClickListener {
    private LinearLayout header_left_ll;
    private TextView header_title;

    private EditText et_phone;//手机号
    private EditText et_psd;//密码
    private Button btn_login;//登录
    private TextView tv_registered;//注册
    private TextView tv_forgetpwd;//忘记密码

    /**
     * Filled from the trimmed inputs on each login tap and read by toLogin, which sends userName
     * under the key mobile.
     */
    private String userName;//手机号
    private String passWord;//密码
    /**
     * Client type taken from AppContext in inItData; its value "partner", "coach" or "venue" picks
     * the screen opened after login.
     */
    private String clientType;

    /**
     * Shown when a login request starts; the error callback and both response branches dismiss it.
     */
    private CustomProgress customProgress;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login_sparr);
    }

    @Override
    protected void findById() {
        et_phone = (EditText) findViewById(R.id.et_phone);
        et_psd = (EditText) findViewById(R.id.et_psd);
        btn_login = (Button) findViewById(R.id.btn_login);
        header_title = (TextView) findViewById(R.id.header_title);
        tv_registered = (TextView) findViewById(R.id.tv_registered);
        tv_forgetpwd = (TextView) findViewById(R.id.tv_forgetpwd);
        header_title = (TextView) findViewById(R.id.header_title);

        header_title.setText("登录");
        btn_login.setOnClickListener(this);
        tv_registered.setOnClickListener(this);
        tv_forgetpwd.setOnClickListener(this);
        header_left_ll = (LinearLayout) findViewById(R.id.header_left_ll);
        header_left_ll.setOnClickListener(this);
    }

    @Override
    protected void inItData() {
        //如果存过密码，就直接写进EditText
        String Sparrphone = assistTool.getPreferenceString("Sparrphone");
        String Sparrpassword = assistTool.getPreferenceString("Sparrpassword");
        // Preferences are written only by a successful login, which keeps the phone but saves the
        // password as an empty string, so afterwards only the phone box is prefilled.
        et_phone.setText(Sparrphone);
        et_psd.setText(Sparrpassword);
        // Cached here once; the response handler reads this field rather than asking AppContext
        // again.
        clientType = AppContext.getClientType();
        // Registers this screen with ActivityManager, whose popAllActivity is called on every
        // routed login.
        ActivityManager.getInstance().pushActivity(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.header_left_ll:
                finish();
                break;
            case R.id.btn_login:
                // Inputs are trimmed, so a phone or password made only of spaces counts as empty
                // and is rejected. The phone is checked first, so only one toast shows per tap.
                userName = et_phone.getText().toString().trim();
                passWord = et_psd.getText().toString().trim();
                if (TextUtils.isEmpty(userName)) {
                    Tools.showToast("账号不能为空");
                } else if (TextUtils.isEmpty(passWord)) {
                    Tools.showToast("密码不能为空");
                } else {
                    toLogin();
                }
                break;
            case R.id.tv_registered://注册账号
                startActivity(new Intent(LoginSparrActivity.this, RegisterActivity.class));
                break;
            case R.id.tv_forgetpwd://忘记密码
                startActivity(new Intent(LoginSparrActivity.this, ForgetPasswordActivity.class));
                break;
        }
    }

    private void toLogin() {
        customProgress = CustomProgress.show(LoginSparrActivity.this, "登录中....", true, null);
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("mobile", userName);
        // Only the MD5.encrypt result of the password goes into the request body, under the key
        // password.
        map.put("password", MD5.encrypt(passWord));
        HttpHelper.doPost("Login", this, UrlConstants.LOGIN, map,
                new RequestCallback() {

                    @Override
                    public void onError(Call call, Exception e) {
                        // Network or request failure: the dialog is closed, the exception message
                        // is added to the toast, and nothing is saved.
                        customProgress.dismiss();
                        Tools.showToast("请求失败" + e.getMessage());

                    }

                    @Override
                    public void onResponse(JSONObject response) {
                        // -1 means no known client type. If clientType matches none of the three
                        // cases, i stays -1, the second switch does nothing, and the user stays on
                        // this screen after the toast.
                        int i = -1;
                        JSONObject jsonObject;
                        // 响应中含有sessionId，不记录完整内容
                        Log.e("Login", "success: " + response.optString("success")
                                + ", errCode: " + response.optString("errCode"));
                        // Boolean.valueOf is true only for the text "true" in any letter case; a
                        // missing success field gives an empty string and counts as failure.
                        boolean success = Boolean.valueOf(response.optString("success"));
                        if (success) {
                            customProgress.dismiss();
                            jsonObject = response.optJSONObject("data");
                            // Branches below: "0" is under review, "2" is rejected and "-1" is not
                            // yet submitted. Any other value, including an empty one, is treated
                            // as a normal login.
                            String auditStatus = jsonObject.optString("auditStatus");
                            assistTool.savePreferenceString("Sparrphone", et_phone.getText().toString().trim());
                            // Overwrites any stored password with an empty string while keeping
                            // the phone.
                            assistTool.savePreferenceString("Sparrpassword", "");
                            // Under review: only a toast is shown. No session is stored and no
                            // screen is opened, so the user stays here with the dialog already
                            // closed.
                            if (auditStatus.equals("0")) {
                                Tools.showToast("该帐号正在信息审核中，请耐心等待....");
                            } else if (auditStatus.equals("2")) {
                                Tools.showToast("您的帐号未通过审核，请重新提交");
                                // The session id and the whole data object are saved before the
                                // next screen is started.
                                assistTool.savePreferenceString("sessionId", jsonObject.optString("sessionId"));
                                assistTool.savePreferenceString("UserInfo", jsonObject.toString());
                                // Maps client type to an index: coach is 0, venue is 1 and partner
                                // is 2.
                                switch (clientType) {
                                    case "partner":
                                        i = 2;
                                        break;
                                    case "coach":
                                        i = 0;
                                        break;
                                    case "venue":
                                        i = 1;
                                        break;
                                }
                                // For rejected accounts, coach and partner both open PmineActivity
                                // and venue opens ArenaActivity; each case then calls
                                // popAllActivity and finishes this screen.
                                switch (i) {
                                    case 0:
                                        startActivity(new Intent(LoginSparrActivity.this, PmineActivity.class));
                                        ActivityManager.getInstance().popAllActivity();
                                        finish();
                                        break;
                                    case 1:
                                        startActivity(new Intent(LoginSparrActivity.this, ArenaActivity.class));
                                        ActivityManager.getInstance().popAllActivity();
                                        finish();
                                        break;
                                    case 2:
                                        startActivity(new Intent(LoginSparrActivity.this, PmineActivity.class));
                                        ActivityManager.getInstance().popAllActivity();
                                        finish();
                                        break;
                                }
                            } else if (auditStatus.equals("-1")) {
                                Tools.showToast("您的帐号未提交您的信息，请提交");
                                assistTool.savePreferenceString("sessionId", jsonObject.optString("sessionId"));
                                assistTool.savePreferenceString("UserInfo", jsonObject.toString());

                                // Same mapping and the same screens as the rejected branch, so an
                                // account whose information was never submitted lands where a
                                // rejected one does.
                                switch (clientType) {
                                    case "partner":
                                        i = 2;
                                        break;
                                    case "coach":
                                        i = 0;
                                        break;
                                    case "venue":
                                        i = 1;
                                        break;
                                }
                                switch (i) {
                                    case 0:
                                        startActivity(new Intent(LoginSparrActivity.this, PmineActivity.class));
                                        ActivityManager.getInstance().popAllActivity();
                                        finish();
                                        break;
                                    case 1:
                                        startActivity(new Intent(LoginSparrActivity.this, ArenaActivity.class));
                                        ActivityManager.getInstance().popAllActivity();
                                        finish();
                                        break;
                                    case 2:
                                        startActivity(new Intent(LoginSparrActivity.this, PmineActivity.class));
                                        ActivityManager.getInstance().popAllActivity();
                                        finish();
                                        break;
                                }
                            } else {
                                Tools.showToast("登陆成功");
                                assistTool.savePreferenceString("sessionId", jsonObject.optString("sessionId"));
                                assistTool.savePreferenceString("UserInfo", jsonObject.toString());
                                // Normal login: coach opens MineActivity, venue opens
                                // ArenamineActivity and partner opens MainsparrActivity. For
                                // example, clientType "venue" with auditStatus "1" gives i = 1 and
                                // opens ArenamineActivity.
                                switch (clientType) {
                                    case "partner":
                                        i = 2;
                                        break;
                                    case "coach":
                                        i = 0;
                                        break;
                                    case "venue":
                                        i = 1;
                                        break;
                                }
                                switch (i) {
                                    case 0:
                                        startActivity(new Intent(LoginSparrActivity.this, MineActivity.class));
                                        ActivityManager.getInstance().popAllActivity();
                                        finish();
                                        break;
                                    case 1:
                                        startActivity(new Intent(LoginSparrActivity.this, ArenamineActivity.class));
                                        ActivityManager.getInstance().popAllActivity();
                                        finish();
                                        break;
                                    case 2:
                                        startActivity(new Intent(LoginSparrActivity.this, MainsparrActivity.class));
                                        ActivityManager.getInstance().popAllActivity();
                                        finish();
                                        break;
                                }

                            }

                        } else {
                            //errCode为1008时跳转至角色页面
                            if (response.optString("errCode").equals("1008")) {
                                // The role page is started on top of this screen, which is not
                                // finished, and the errMsg toast is still shown after it.
                                startActivity(new Intent(LoginSparrActivity.this, RoleActivity.class));
                            }
                            Tools.showToast(response.optString("errMsg"));
                            // Dismissed only after the toast on this failure path.
                            customProgress.dismiss();

                        }

                    }
                });


    }


}
