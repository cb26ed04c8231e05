/*
 * Collects feedback text and submits it to the server. Tapping the commit button shows a progress
 * dialog and posts the trimmed text as "content", and every callback path dismisses that dialog.
 * On success it thanks the user and closes. On failure it shows the server's errMsg, and when
 * errCode is "1008" it also opens RoleActivity while this screen stays open.
 */
package com.pelbezo.wz_coach.ui.activity.arena;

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
import com.pelbezo.wz_coach.view.CustomProgress;

import java.util.HashMap;

import okhttp3.Call;

import org.json.JSONObject;

/**
 * 用户反馈
 */
public class ArenafeedbackActivity extends BaseActivity implements View.OnClickListener {
    private TextView et_enter;
    /**
     * 自定义progress
     */
    private CustomProgress customProgress;
    /**
     * Tapping it runs feedBack; there is no check on the text before sending.
     */
    private Button btn_commit;
    /**
     * 标题头
     */
    private TextView header_title;
    /**
     * 头部的左部按钮
     */
    private LinearLayout header_left_ll;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_arenafeedback);
    }

    @Override
    protected void findById() {
        header_title = (TextView) findViewById(R.id.header_title);
        header_left_ll = (LinearLayout) findViewById(R.id.header_left_ll);
        et_enter = (TextView) findViewById(R.id.et_enter);
        header_left_ll.setOnClickListener(this);
        header_title.setText("用户反馈");
        btn_commit = (Button) findViewById(R.id.btn_commit);
        btn_commit.setOnClickListener(this);
    }

    /**
     * Nothing to load; all setup happens in findById.
     */
    @Override
    protected void inItData() {

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.header_left_ll:
                finish();
                break;
            case R.id.btn_commit:
                feedBack();

                break;
        }
    }
    /**
     * 用户反馈
     */
    private void feedBack() {
        // Held in a field so the network callbacks can dismiss it after the request finishes.
        customProgress = CustomProgress.show(this, "正在提交....", true, null);
        HashMap<String, String> map = new HashMap<>();
        // Trimmed, so leading and trailing spaces are not sent; an empty field is still submitted
        // as an empty string.
        map.put("content", et_enter.getText().toString().trim());
        HttpHelper.doPost("FeedBack", this, UrlConstants.FEEDBACK, map, new RequestCallback() {
            @Override
            public void onError(Call call, Exception e) {
                // Appends the exception message to the toast, then dismisses the dialog; the
                // screen stays open so the user can try again.
                Tools.showToast("请求失败"+e.getMessage());
                customProgress.dismiss();
            }

            @Override
            public void onResponse(JSONObject response) {
                // Boolean.valueOf is true only for the text "true" in any case, so a missing
                // success field is treated as a failure.
                boolean success = Boolean.valueOf(response.optString("success"));
                if (success) {
                    customProgress.dismiss();
                    Tools.showToast("您的意见已提交，感谢您的反馈");
                    finish();
                } else {
                    // Only errCode "1008" leads to RoleActivity; the error toast and the dismissal
                    // run for every failure.
                    if (response.optString("errCode").equals("1008")) {

                        startActivity(new Intent(ArenafeedbackActivity.this, RoleActivity.class));
                    }
                    Tools.showToast(response.optString("errMsg"));
                    customProgress.dismiss();
                }
            }
        });
    }

}
