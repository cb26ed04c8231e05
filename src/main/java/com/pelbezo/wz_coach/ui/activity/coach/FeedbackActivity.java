/*
 * Lets a user type feedback and post it to the feedback endpoint, closing the screen on success.
 * findById binds the header back area and the submit button, and sends both clicks to onClick,
 * which either finishes or calls feedBack. feedBack shows a progress dialog and posts the trimmed
 * text under the key "content". Every callback branch dismisses that dialog, and the outcome is
 * read from the response's "success" string.
 */
package com.pelbezo.wz_coach.ui.activity.coach;

import android.content.Intent;
import android.os.Bundle;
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
import com.pelbezo.wz_coach.ui.activity.person.RoleActivity;
import com.pelbezo.wz_coach.view.CustomProgress;

import java.util.HashMap;

import okhttp3.Call;

import org.json.JSONObject;

/**
 * 文    档：用户反馈
 */

public class FeedbackActivity extends BaseActivity implements View.OnClickListener {
    private LinearLayout header_left_ll;
    private TextView header_title;
    private Button btn_commit;
    private EditText et_enter;
    /**
     * Created again by each feedBack call; the callbacks dismiss whichever instance was stored
     * most recently.
     */
    private CustomProgress customProgress;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feedback);
    }

    @Override
    protected void findById() {
        et_enter=(EditText) findViewById(R.id.et_enter);
        header_title = (TextView) findViewById(R.id.header_title);
        header_left_ll = (LinearLayout) findViewById(R.id.header_left_ll);
        // The header back area only finishes the activity, through onClick.
        header_left_ll.setOnClickListener(this);
        header_title.setText("用户反馈");
        btn_commit=(Button) findViewById(R.id.btn_commit);
        btn_commit.setOnClickListener(this);
    }

    /**
     * Nothing to preload; the screen starts with an empty input field.
     */
    @Override
    protected void inItData() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.header_left_ll:
                finish();
                break;
            case R.id.btn_commit:
                feedBack();
                break;

        }
    }
    //用户反馈接口
    private void feedBack(){
        // Shown before the request starts; the error, success and failure branches below each
        // dismiss it.
        customProgress = CustomProgress.show(this, "请稍候....", true, null);
        HashMap<String,String> map = new HashMap<>();
        // The text is trimmed before sending, and an empty field is still posted, as an empty
        // string.
        map.put("content",et_enter.getText().toString().trim());

        HttpHelper.doPost("FeedBack", this, UrlConstants.FEEDBACK, map, new RequestCallback() {
            @Override
            public void onError(Call call, Exception e) {
                Tools.showToast("请求失败"+e.getMessage());
                customProgress.dismiss();
            }

            @Override
            public void onResponse(JSONObject response) {

                // Boolean.valueOf gives true only for the string "true", in any letter case, so a
                // missing or different value takes the failure branch.
                boolean success = Boolean.valueOf(response.optString("success"));
                if(success){
                    Tools.showToast("您的意见已提交，感谢您的反馈");
                    customProgress.dismiss();
                    // On success the toast is shown and then the screen closes, returning to the
                    // previous one.
                    finish();
                }else {
                    // Error code 1008 also opens RoleActivity; the server's errMsg is toasted in
                    // either case.
                    if (response.optString("errCode").equals("1008")) {

                        startActivity(new Intent(FeedbackActivity.this, RoleActivity.class));
                    }
                    Tools.showToast(response.optString("errMsg"));
                    customProgress.dismiss();
                }
            }
        });

    }
}
