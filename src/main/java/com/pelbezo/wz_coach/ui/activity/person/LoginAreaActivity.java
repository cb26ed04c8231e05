/*
 * Runs the mobile-and-password sign-in for the activity_login_area screen, keeping its saved
 * number under its own "Areaphone" and "Areapassword" preference keys. inItData fills the form and
 * records this screen with ActivityManager. onClick validates the fields, and toLogin posts the
 * mobile and hashed password to UrlConstants.LOGIN. The callback saves sessionId and UserInfo,
 * keys that LoginActivity also writes, so whichever login succeeded last defines the stored
 * session. The next screen is chosen from the audit status in the response and the client type
 * from AppContext.
 */
package com.pelbezo.wz_coach.ui.activity.person;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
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

public class LoginAreaActivity extends BaseActivity implements View.OnClickListener{
    private EditText et_phone,et_psd;
    private Button btn_login;
    private CustomProgress customProgress;
    /**
     * clientType is read once in inItData, so the routing in toLogin uses the type that was
     * current when this screen opened.
     */
    private String userName,passWord,clientType;
    private TextView tv_registered,header_title,tv_forgetpwd;
    private LinearLayout header_left_ll;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must define every id that findById looks up, such as et_phone, btn_login and
        // header_left_ll.
        setContentView(R.layout.activity_login_area);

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
        // Areapassword is emptied on every successful login, so normally only the number comes
        // back here.
        String Userphone = assistTool.getPreferenceString("Areaphone");
        String Userpassword = assistTool.getPreferenceString("Areapassword");
        et_phone.setText(Userphone);
        et_psd.setText(Userpassword);
        clientType = AppContext.getClientType(); // coach: 教练, venue: 场地, partner: 陪练
        // This is pushed onto the same ActivityManager whose popAllActivity runs on each
        // successful navigation below.
        ActivityManager.getInstance().pushActivity(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){

            case R.id.header_left_ll:
                finish();
                break;
            case R.id.btn_login:
                // Trimming happens before the empty checks, so a field holding only spaces is
                // refused. The account is checked first, so with both fields empty only the
                // account toast appears.
                userName = et_phone.getText().toString().trim();
                passWord = et_psd.getText().toString().trim();
                if (!TextUtils.isEmpty(userName)){
                    if (!TextUtils.isEmpty(passWord)){
                        toLogin();
                    }else {
                        Tools.showToast("密码不能为空");
                    }
                }else {
                    Tools.showToast("账号不能为空");
                }

                break;
            case R.id.tv_registered://注册

                startActivity(new Intent(this,RegisterActivity.class));
                break;
            case R.id.tv_forgetpwd://忘记密码

                startActivity(new Intent(this,ForgetPasswordActivity.class));
                break;
        }
    }

    /**
     * Login
     * 登录
     */
    private void toLogin(){

        // The dialog is shown before the request; onError, the failure branch and the success
        // branch each dismiss it on their own.
        customProgress = CustomProgress.show(this, "登录中....", true, null);
        HashMap<String,String> map = new HashMap<>();
        map.put("mobile",userName);
        // Only the MD5.encrypt result of the password is posted, under the key "password".
        map.put("password", MD5.encrypt(passWord));
        HttpHelper.doPost("Login", this, UrlConstants.LOGIN, map, new RequestCallback() {

            @Override
            public void onError(Call call, Exception e) {

                Tools.showToast("请求失败"+e.getMessage());
                customProgress.dismiss();
            }

            @Override
            public void onResponse(JSONObject response) {
                // success is the string value parsed by Boolean.valueOf. "true" or "True" gives
                // true; anything else, including "yes" or an absent field, gives false and goes to
                // the errMsg branch.
                boolean success = Boolean.valueOf(response.optString("success"));
                if (success){
                    customProgress.dismiss();

                    JSONObject jsonObject = response.optJSONObject("data");
                    String auditStatus = jsonObject.optString("auditStatus");
                    // The number is saved before the audit check, so even a pending account has it
                    // remembered.
                    assistTool.savePreferenceString("Areaphone",et_phone.getText().toString().trim());
                    assistTool.savePreferenceString("Areapassword","");
                 // Status "0" stops here with a review-pending toast, and the user remains on the
                 // login screen without a stored session.
                 if (auditStatus.equals("0")){
                       Tools.showToast("该帐号正在信息审核中，请耐心等待....");
                   }else if (auditStatus.equals("2")){

                    Tools.showToast("您的帐号未通过审核，请重新提交");
                       // For status "2" the sessionId and the whole "data" object, as its JSON
                       // text under UserInfo, are stored before leaving.
                       assistTool.savePreferenceString("sessionId",jsonObject.optString("sessionId"));

                       assistTool.savePreferenceString("UserInfo",jsonObject.toString());
                     // A clientType value outside these cases falls through every case, so nothing
                     // opens and this screen is not finished.
                     switch (clientType){
                         case "coach":
                             startActivity(new Intent(LoginAreaActivity.this, PmineActivity.class));
                             ActivityManager.getInstance().popAllActivity();
                             finish();
                             break;
                         case "venue":
                             startActivity(new Intent(LoginAreaActivity.this, ArenaActivity.class));
                             ActivityManager.getInstance().popAllActivity();

                             finish();
                             break;
                         case "partner":
                             startActivity(new Intent(LoginAreaActivity.this, PmineActivity.class));
                             ActivityManager.getInstance().popAllActivity();

                             finish();
                             break;
                     }

                   } else if (auditStatus.equals("-1")){
                       // Status "-1" shows a different toast but stores the same session data and
                       // opens the same screens as status "2".
                       Tools.showToast("您的帐号未提交您的信息，请提交");
                       assistTool.savePreferenceString("sessionId",jsonObject.optString("sessionId"));

                       assistTool.savePreferenceString("UserInfo",jsonObject.toString());
                      switch (clientType){
                          case "coach":
                              startActivity(new Intent(LoginAreaActivity.this, PmineActivity.class));
                              ActivityManager.getInstance().popAllActivity();
                              finish();
                              break;
                          case "venue":
                              startActivity(new Intent(LoginAreaActivity.this, ArenaActivity.class));
                              ActivityManager.getInstance().popAllActivity();

                              finish();
                              break;
                          case "partner":
                              startActivity(new Intent(LoginAreaActivity.this, PmineActivity.class));
                              ActivityManager.getInstance().popAllActivity();

                              finish();
                              break;
                      }

                   }else {
                       // This branch is reached for any status besides "0", "2" and "-1", and each
                       // client type gets its own main screen here.
                       Tools.showToast("登陆成功");
                       assistTool.savePreferenceString("sessionId",jsonObject.optString("sessionId"));

                       assistTool.savePreferenceString("UserInfo",jsonObject.toString());
                       switch (clientType){
                           case "coach":
                               startActivity(new Intent(LoginAreaActivity.this, MineActivity.class));
                               ActivityManager.getInstance().popAllActivity();
                               finish();
                               break;
                           case "venue":
                               startActivity(new Intent(LoginAreaActivity.this, ArenamineActivity.class));
                               ActivityManager.getInstance().popAllActivity();

                               finish();
                               break;
                           case "partner":
                               startActivity(new Intent(LoginAreaActivity.this, MainsparrActivity.class));
                               ActivityManager.getInstance().popAllActivity();

                               finish();
                               break;
                       }
                   }


                }else {
                    // With error code "1008" RoleActivity is started on top, and the server's
                    // errMsg is toasted either way.
                    if (response.optString("errCode").equals("1008")){
                        startActivity(new Intent(LoginAreaActivity.this, RoleActivity.class));
                    }
                    Tools.showToast(response.optString("errMsg"));
                    customProgress.dismiss();
                }



            }


        });
    }


}
