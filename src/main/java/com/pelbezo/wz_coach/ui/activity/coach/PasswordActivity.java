/*
 * Changes the account password: the user types the current and the new password, and the commit
 * button sends both to the UPDATEPWD endpoint. onClick checks that neither trimmed field is empty
 * before Password runs, so the request is never sent with a blank value. The screen closes only
 * after the server reports success; on failure it stays open so the user can retry.
 */
package com.pelbezo.wz_coach.ui.activity.coach;

import android.os.Bundle;
import android.text.TextUtils;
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

import java.util.HashMap;

import okhttp3.Call;

import org.json.JSONObject;

public class PasswordActivity extends BaseActivity implements View.OnClickListener {
    private EditText et_original, et_pwd;
    private Button btn_commit;
    private LinearLayout header_left_ll;
    private TextView header_title;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sparrpassword);
    }

    @Override
    protected void findById() {
        btn_commit = (Button) findViewById(R.id.btn_commit);
        et_original = (EditText) findViewById(R.id.et_original);
        et_pwd = (EditText) findViewById(R.id.et_pwd);
        header_title = (TextView) findViewById(R.id.header_title);
        header_left_ll = (LinearLayout) findViewById(R.id.header_left_ll);
        header_left_ll.setOnClickListener(this);
        btn_commit.setOnClickListener(this);
        header_title.setText("修改密码");
    }

    @Override
    protected void inItData() {

    }

    //修改密码
    private void Password() {
        // Both values are trimmed and then passed through MD5.encrypt, so the server receives that
        // output under "oriPassword" and "newPassword", not the typed text.
        HashMap<String, String> params = new HashMap<>();
        params.put("oriPassword", MD5.encrypt(et_original.getText().toString().trim()));
        params.put("newPassword", MD5.encrypt(et_pwd.getText().toString().trim()));
        HttpHelper.doPost("password", this, UrlConstants.UPDATEPWD, params, new RequestCallback() {
            @Override
            public void onError(Call call, Exception e) {
                // A network failure only shows a toast; both fields keep their contents.
                Tools.showToast("失败");
            }

            @Override
            public void onResponse(JSONObject response) {
                // success is read as a string and is true only for "true" in any case; otherwise
                // the whole response JSON is shown in a toast.
                boolean success = Boolean.valueOf(response.optString("success"));
                if (success) {
                    Toast.makeText(PasswordActivity.this,"修改密码成功",Toast.LENGTH_SHORT).show();
                    PasswordActivity.this.finish();
                } else {
                    Tools.showToast(response.toString());
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.header_left_ll:
             finish();
             break;
            case R.id.btn_commit://修改密码
                // Either field being empty after trimming, including whitespace-only input, blocks
                // the request.
                if (TextUtils.isEmpty(et_original.getText().toString().trim())||TextUtils.isEmpty(et_pwd.getText().toString().trim())){
                    Tools.showToast("原密码或者新密码为空");
                }else{
                    Password();
                }

                break;
        }

    }
}
