/*
 * Collects free-text feedback from the user and posts it to the server. findById wires the header
 * back area and the submit button to onClick. On submit, an empty or whitespace-only entry only
 * shows a toast; otherwise feedBack sends the trimmed text. The screen closes only after the
 * server reports success, so after a failure the typed text stays for another try.
 */
package com.pelbezo.wz_coach.ui.activity.sparr;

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
import com.pelbezo.wz_coach.common.utils.Tools;
import com.pelbezo.wz_coach.listener.RequestCallback;
import com.pelbezo.wz_coach.ui.activity.base.BaseActivity;

import java.util.HashMap;

import okhttp3.Call;

import org.json.JSONObject;

/**
 * 反馈意见
 */
public class SparrfeedbackActivity extends BaseActivity implements View.OnClickListener {
    private TextView header_title;
    private EditText et_enter;
    private Button btn_commit;
    private LinearLayout header_left_ll, ll_feedback;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sparrfeedback);
    }

    @Override
    protected void findById() {
        btn_commit = (Button) findViewById(R.id.btn_commit);
        header_title = (TextView) findViewById(R.id.header_title);
        header_left_ll = (LinearLayout) findViewById(R.id.header_left_ll);
        et_enter = (EditText) findViewById(R.id.et_enter);

        header_left_ll.setOnClickListener(this);
        header_title.setText("用户反馈");
        btn_commit.setOnClickListener(this);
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
            case R.id.btn_commit:
                // Trimming first means input such as "   " is rejected as empty rather than sent.
                if (!TextUtils.isEmpty(et_enter.getText().toString().trim())) {
                    feedBack();
                } else {
                    Tools.showToast("反馈内容不能为空");
                }
                break;
        }
    }

    /**
     * 用户向平台反馈自己的感受
     */
    private void feedBack() {
        HashMap<String, String> map = new HashMap<>();
        // The text is trimmed again here, so the server gets the same string that passed the
        // emptiness check in onClick.
        map.put("content", et_enter.getText().toString().trim());
        HttpHelper.doPost("FeedBack", this, UrlConstants.FEEDBACK, map, new RequestCallback() {
            @Override
            public void onError(Call call, Exception e) {

                // On a network or transport failure the activity stays open and the user's text is
                // kept.
                Tools.showToast("请求失败"+e.getMessage());
            }

            @Override
            public void onResponse(JSONObject response) {
                // Boolean.valueOf is true only for "true" in any letter case; a missing field
                // gives "" from optString and so counts as failure, and the errMsg branch runs.
                boolean success = Boolean.valueOf(response.optString("success"));
                if (success) {
                    Tools.showToast("您的意见已提交，感谢您的反馈");
                    finish();
                } else {
                    Tools.showToast(response.optString("errMsg"));
                }
            }
        });
    }
}
