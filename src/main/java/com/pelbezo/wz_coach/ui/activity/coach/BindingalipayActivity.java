/*
 * Lets the user bind or replace an Alipay account. The "bind" intent extra picks the mode ("1"
 * means replace, anything else a first binding) and sets both the title and which request onClick
 * runs. Both requests send the trimmed account under the key "account", show a progress dialog,
 * close the page on success, and on failure show the server's errMsg, first opening RoleActivity
 * when errCode is "1008".
 */
package com.pelbezo.wz_coach.ui.activity.coach;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelbezo.wz_coach.R;
import com.pelbezo.wz_coach.common.net.HttpHelper;
import com.pelbezo.wz_coach.common.net.UrlConstants;
import com.pelbezo.wz_coach.common.utils.Tools;
import com.pelbezo.wz_coach.listener.RequestCallback;
import com.pelbezo.wz_coach.ui.activity.base.BaseActivity;
import com.pelbezo.wz_coach.ui.activity.person.RoleActivity;
import com.pelbezo.wz_coach.view.CustomProgress;

import java.util.HashMap;

import okhttp3.Call;

import org.json.JSONObject;

public class BindingalipayActivity extends BaseActivity implements View.OnClickListener {

    private LinearLayout ll_left;
    private EditText et_name;
    private TextView tv_title;
    /**
     * Shared by both requests; each call replaces it, and every callback branch dismisses the
     * dialog that was last shown.
     */
    private CustomProgress customProgress;
    Intent intent;
    /**
     * Holds the "bind" extra; read in inItData and again in onClick to choose replaceAlipay or
     * bindAlipay.
     */
    String bind ="";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bindingalipay);

    }

    @Override
    protected void findById() {

        LinearLayout ll_left = (LinearLayout) findViewById(R.id.ll_left);
        RelativeLayout rl_ok = (RelativeLayout) findViewById(R.id.rl_ok);
        tv_title = (TextView) findViewById(R.id.tv_title);
        ll_left.setOnClickListener(this);
        rl_ok.setOnClickListener(this);
    }

    @Override
    protected void inItData() {
        intent = getIntent();
        bind =  intent.getStringExtra("bind");
        // Only the exact text "1" selects replace mode; "0", "" or any other value gives the bind
        // title.
        if(bind.equals("1")){
            tv_title.setText("更换我的支付宝");
        }else {
            tv_title.setText("绑定我的支付宝");
        }

        // et_name is assigned here, not in findById, so onClick and both request methods depend on
        // inItData having run.
        et_name = (EditText) findViewById(R.id.et_name);
    }
    /**
     * 绑定支付宝帐号
     */
    private void bindAlipay() {
        // The dialog is shown before the request is sent and dismissed in onError and in both
        // onResponse branches.
        customProgress = CustomProgress.show(this, "正在提交....", true, null);
        HashMap<String, String> map = new HashMap<>();
        map.put("account", et_name.getText().toString().trim());//账号
        HttpHelper.doPost("ZHIFUBAO", BindingalipayActivity.this, UrlConstants.ZHIFUBAO, map, new RequestCallback() {

            @Override
            public void onError(Call call, Exception error) {
                Tools.showToast("请求失败" + error.getMessage());
                customProgress.dismiss();
            }

            @Override
            public void onResponse(JSONObject response) {
                Log.e("ZHIFUBAO", response.toString());
                // Only a success value reading "true" in any case counts; a missing key becomes ""
                // and takes the failure branch.
                boolean success = Boolean.valueOf(response.optString("success"));
                if (success) {
                    // finish is called before dismiss, so the dialog is closed while the activity
                    // is finishing.
                    finish();
                    customProgress.dismiss();
                } else {

                    // errCode "1008" opens RoleActivity and the errMsg toast is still shown; this
                    // page stays open.
                    if (response.optString("errCode").equals("1008")) {
                        startActivity(new Intent(BindingalipayActivity.this, RoleActivity.class));
                    }
                    Tools.showToast(response.optString("errMsg"));
                    customProgress.dismiss();
                }


            }

        });
    }
    /**
     * 更换支付宝帐号
     */
    private void replaceAlipay() {
        // Same flow as bindAlipay, posted to GENHUANZHIFUBAO instead of ZHIFUBAO.
        customProgress = CustomProgress.show(this, "正在提交....", true, null);
        HashMap<String, String> map = new HashMap<>();
        map.put("account", et_name.getText().toString().trim());//账号
        HttpHelper.doPost("GENHUANZHIFUBAO", BindingalipayActivity.this, UrlConstants.GENHUANZHIFUBAO, map, new RequestCallback() {

            @Override
            public void onError(Call call, Exception error) {
                Tools.showToast("请求失败" + error.getMessage());
                customProgress.dismiss();
            }

            @Override
            public void onResponse(JSONObject response) {
                // Logs under the same ZHIFUBAO tag as bindAlipay, so both requests' responses
                // appear together in the log.
                Log.e("ZHIFUBAO", response.toString());
                boolean success = Boolean.valueOf(response.optString("success"));
                if (success) {
                    finish();
                    customProgress.dismiss();
                } else {

                    if (response.optString("errCode").equals("1008")) {
                        startActivity(new Intent(BindingalipayActivity.this, RoleActivity.class));
                    }
                    Tools.showToast(response.optString("errMsg"));
                    customProgress.dismiss();
                }


            }

        });
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_left:
                finish();
                break;
            case R.id.rl_ok:
                // An empty field stops here with a toast; no dialog or request is started.
                if (et_name.getText().toString().isEmpty()) {
                    Tools.showToast("请输入您的支付宝帐号");
                } else {
                    // Uses the same bind value read in inItData, so the request matches the title
                    // shown.
                    if (bind.equals("1")) {
                        replaceAlipay();
                    } else {
                        bindAlipay();
                    }

                }
                break;
            default:
                break;
        }
    }
}
