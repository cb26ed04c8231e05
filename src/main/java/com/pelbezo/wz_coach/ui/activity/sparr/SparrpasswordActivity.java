/*
 * Lets the user change their password. findById wires the back area and the commit button to
 * onClick, which rejects the form if either field is blank after trimming and otherwise calls
 * Password. Password hashes both values with MD5, posts them to the UPDATEPWD endpoint and keeps
 * the progress dialog in customProgress, which every callback branch dismisses. A true success
 * flag in the JSON reply closes the screen. Otherwise error code 1008 opens RoleActivity, and the
 * server's errMsg is shown as a toast.
 */
package com.pelbezo.wz_coach.ui.activity.sparr;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.pelbezo.wz_coach.R;
import com.pelbezo.wz_coach.common.net.HttpHelper;
import com.pelbezo.wz_coach.common.net.UrlConstants;
import com.pelbezo.wz_coach.common.utils.MD5;
import com.pelbezo.wz_coach.common.utils.Tools;
import com.pelbezo.wz_coach.listener.RequestCallback;
import com.pelbezo.wz_coach.ui.activity.base.BaseActivity;
import com.pelbezo.wz_coach.ui.activity.person.RoleActivity;
import com.pelbezo.wz_coach.view.CustomProgress;

import java.util.HashMap;

import okhttp3.Call;

import org.json.JSONObject;

/**
 * Description:修改密码页面
 *
 */
public class SparrpasswordActivity extends BaseActivity implements View.OnClickListener {

    /**
     * 确定
     */
    private Button btn_commit;

    /**
     * 新密码
     */
    private EditText et_pwd;

    /**
     * 原始密码
     */
    private EditText et_original;

    /**
     * 标题
     */
    private TextView header_title;
    private LinearLayout header_left_ll;
    /**
     * Replaced by each Password call; the callbacks dismiss whichever dialog that call created.
     */
    private CustomProgress customProgress;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sparrpassword);
    }

    @Override
    protected void findById() {
        // Views are looked up here because onClick and Password read them later; the back area and
        // the commit button both use this activity as their click listener.
        this.btn_commit=(Button)findViewById(R.id.btn_commit);
        this.et_original=(EditText)findViewById(R.id.et_original);
        this.et_pwd=(EditText)findViewById(R.id.et_pwd);
        this.header_title=(TextView)findViewById(R.id.header_title);
        this.header_left_ll=(LinearLayout)findViewById(R.id.header_left_ll);
        header_left_ll.setOnClickListener(this);
        this.btn_commit.setOnClickListener(this);
        header_title.setText("修改密码");
    }

    @Override
    protected void inItData() {

    }


    /**
     * Sends both passwords as MD5 digests of the trimmed text, so leading and trailing spaces
     * never become part of either password. The progress dialog opens before the request and stays
     * up until a response arrives or the request fails.
     */
    private void Password(){
        customProgress = CustomProgress.show(SparrpasswordActivity.this, "请稍候....", true, null);
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("oriPassword", MD5.encrypt(et_original.getText().toString().trim()));
        map.put("newPassword", MD5.encrypt(et_pwd.getText().toString().trim()));
        HttpHelper.doPost("password", SparrpasswordActivity.this, UrlConstants.UPDATEPWD, map, new RequestCallback() {
            @Override
            public void onError(Call call, Exception e) {
                Tools.showToast("失败");
                customProgress.dismiss();
            }

            @Override
            public void onResponse(JSONObject response) {
                // The flag is read as a string, and Boolean.valueOf gives true only for "true" in
                // any letter case. A missing key makes optString return "", which counts as
                // failure, so the screen stays open.
                boolean success = Boolean.valueOf(response.optString("success"));
                Log.e("修改密码", response.toString());
                if (success) {
                    customProgress.dismiss();
                    Toast.makeText(SparrpasswordActivity.this,"修改密码成功",Toast.LENGTH_SHORT).show();
                    // The toast is built with this activity as context before finish removes the
                    // screen and returns to the previous one.
                    finish();
                } else {
                    // Code 1008 starts RoleActivity, but this screen is not finished, and the
                    // errMsg toast still follows.
                    if (response.optString("errCode").equals("1008")){
                        startActivity(new Intent(SparrpasswordActivity.this,RoleActivity.class));
                    }
                    Tools.showToast(response.optString("errMsg"));
                    customProgress.dismiss();
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.header_left_ll:
                finish();
                break;
            case R.id.btn_commit:
                // Both values are trimmed before the check, so input of only spaces such as "   "
                // is rejected here. This matches the trim that Password applies before hashing.
                if (TextUtils.isEmpty(et_original.getText().toString().trim())||TextUtils.isEmpty(et_pwd.getText().toString().trim())){
                    Tools.showToast("原密码或者新密码都不能为空");
                }else {
                    Password();
                }
                break;
        }
    }
}
