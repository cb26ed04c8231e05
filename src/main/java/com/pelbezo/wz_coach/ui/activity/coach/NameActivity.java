/*
 * Lets the user edit a name and hands it back to the calling screen as an activity result.
 * findById wires the header back area and the confirm button, and inItData pre-fills the text
 * field from the stored user JSON, so inItData relies on et_name having been found first. onClick
 * returns result code 10000 on both exits, carrying either the validated name or an empty string.
 */
package com.pelbezo.wz_coach.ui.activity.coach;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.pelbezo.wz_coach.R;
import com.pelbezo.wz_coach.ui.activity.base.BaseActivity;
import com.pelbezo.wz_coach.ui.activity.sparr.Info1Activity;

import org.json.JSONException;
import org.json.JSONObject;

public class  NameActivity extends BaseActivity implements View.OnClickListener{
    private LinearLayout header_left_ll;
    private TextView header_title, header_right_btn;
    private EditText et_name;
    /**
     * Used only by the back action, which puts an empty "name" so the caller can tell a cancel
     * from a confirmed name under the same result code.
     */
    Intent intent = new Intent();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_coach_name);
    }

    @Override
    protected void findById() {
        header_left_ll = (LinearLayout) findViewById(R.id.header_left_ll);
        header_left_ll.setOnClickListener(this);
        header_title = (TextView) findViewById(R.id.header_title);
        header_right_btn = (TextView) findViewById(R.id.header_right_btn);
        header_title.setText("请输入姓名");
        header_right_btn.setText("确定");
        header_right_btn.setTextColor(getResources().getColor(R.color.theme_blue));
        header_right_btn.setOnClickListener(this);
        et_name = (EditText) findViewById(R.id.et_name);
    }

    @Override
    protected void inItData() {
        // The stored "UserInfo" string is parsed as JSON; if it is not valid JSON the exception is
        // caught and the field stays blank, and optString gives "" when "cuserName" is absent.
        String User = assistTool.getPreferenceString("UserInfo");
        try {
            JSONObject object = new JSONObject(User);
            et_name.setText(object.optString("cuserName"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.header_left_ll://回退主页面
                intent.putExtra("name", "");
                setResult(10000, intent);
                finish();
                break;
            case R.id.header_right_btn://确定
                // The name is trimmed before every check and must be 2 to 8 characters inclusive:
                // "  Li  " trims to 2 and passes, while one character or nine are rejected with a
                // toast and the screen stays open.
                if (!TextUtils.isEmpty(et_name.getText().toString().trim())) {
                    if (et_name.getText().toString().trim().length()<2){
                    Toast.makeText(NameActivity.this, "最少两个字哦！", Toast.LENGTH_SHORT).show();
                    }else if(et_name.getText().toString().trim().length()>8) {
                        Toast.makeText(NameActivity.this, "最多不能超过8个字哦~！", Toast.LENGTH_SHORT).show();
                    }else {
                        // A fresh local Intent carries the trimmed name; for setResult the
                        // component class given here plays no part, because the extras go to
                        // whichever activity started this one for a result.
                        Intent intent = new Intent(NameActivity.this, Info1Activity.class);
                        intent.putExtra("name", et_name.getText().toString().trim());
                        setResult(10000, intent);
                        finish();

                    }

                } else {
                    Toast.makeText(NameActivity.this, "请输入修改昵称", Toast.LENGTH_SHORT).show();
                }
                //修改姓名

                break;
            default:
                break;
        }

    }
    private boolean ischeck() {
        return true;
    }
}
