/*
 * Gender picker. It reads the current value from the JSON kept under the UserInfo preference,
 * highlights the matching row, lets the user switch between the two rows, and returns the chosen
 * label to the caller. sexCode and sexLabel are always assigned together. They start as "1" and
 * "男", so a missing or unrecognised stored value behaves like the first row. The back header and
 * the confirm button both return the label with result code 10001, so leaving the screen either
 * way reports a selection.
 */
package com.pelbezo.wz_coach.ui.activity.coach;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelbezo.wz_coach.R;
import com.pelbezo.wz_coach.ui.activity.base.BaseActivity;
import com.pelbezo.wz_coach.ui.activity.sparr.Info1Activity;

import org.json.JSONException;
import org.json.JSONObject;

public class SexActivity extends BaseActivity implements View.OnClickListener {
    Boolean choose = true;
    private LinearLayout header_left_ll;
    private TextView header_title, header_right_btn;
    private LinearLayout ll_nan, ll_nv;
    private TextView tv_nan, tv_nv;
    private ImageView iv_nan, iv_nv;
    private String sexCode = "1";
    private String sexLabel = "男";
    Intent intent = new Intent();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_coach_sex);
    }

    @Override
    protected void findById() {
        header_left_ll = (LinearLayout) findViewById(R.id.header_left_ll);
        header_left_ll .setOnClickListener(this);
        header_title= (TextView) findViewById(R.id.header_title);
        header_right_btn= (TextView) findViewById(R.id.header_right_btn);
        header_title.setText("选择性别");
        header_right_btn.setText("确定");
        header_right_btn.setTextColor(getResources().getColor(R.color.theme_blue));
        header_right_btn.setOnClickListener(this);
        ll_nan = (LinearLayout) findViewById(R.id.ll_nan);
        ll_nv = (LinearLayout) findViewById(R.id.ll_nv);
        ll_nv.setOnClickListener(this);
        ll_nan.setOnClickListener(this);
        tv_nan = (TextView) findViewById(R.id.tv_nan);
        tv_nv = (TextView) findViewById(R.id.tv_nv);
        iv_nan = (ImageView) findViewById(R.id.iv_nan);
        iv_nv = (ImageView) findViewById(R.id.iv_nv);

    }
    /**
     * Raw "sex" value from the stored profile; it stays null if the stored text fails to parse as
     * JSON, and null then matches neither branch in inItData.
     */
    String  gender;
    @Override
    protected void inItData() {

        // The profile is stored as one JSON string in preferences; a JSONException here is only
        // printed, and the screen keeps its defaults.
        String User = assistTool.getPreferenceString("UserInfo");
        try {
           gender =new JSONObject(User).optString("sex");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The literal is compared first so a null gender is simply no match. "1" selects the first
        // row and "0" the second; any other value leaves the views as the layout defines them and
        // the fields at their defaults.
        if ("1".equals(gender)){
            tv_nan.setTextColor(getResources().getColor(R.color.theme_blue));
            tv_nv.setTextColor(getResources().getColor(R.color.white));
            iv_nan.setVisibility(View.VISIBLE);
            iv_nv.setVisibility(View.GONE);
            sexCode = "1";
            sexLabel = "男";
        }else if ("0".equals(gender)){
            tv_nan.setTextColor(getResources().getColor(R.color.white));
            tv_nv.setTextColor(getResources().getColor(R.color.theme_blue));
            iv_nan.setVisibility(View.GONE);
            iv_nv.setVisibility(View.VISIBLE);
            sexCode = "0";
            sexLabel = "女";
        }
    }

    @Override
    public void onClick(View v) {
        // Each row tap repaints both rows. The picked text turns theme blue and shows its image,
        // and the other turns white and hides its image, so only one row looks selected at a time.
        switch (v.getId()){
            case R.id.ll_nan:
                tv_nan.setTextColor(getResources().getColor(R.color.theme_blue));
                tv_nv.setTextColor(getResources().getColor(R.color.white));
                iv_nan.setVisibility(View.VISIBLE);
                iv_nv.setVisibility(View.GONE);
                sexCode = "1";
                sexLabel = "男";
                break;
            case R.id.ll_nv:
                tv_nan.setTextColor(getResources().getColor(R.color.white));
                tv_nv.setTextColor(getResources().getColor(R.color.theme_blue));
                iv_nan.setVisibility(View.GONE);
                iv_nv.setVisibility(View.VISIBLE);
                sexCode = "0";
                sexLabel = "女";
                break;
            // Back and confirm do the same thing: the result intent carries only sexLabel under
            // "sex" (sexCode is not added), with result code 10001.
            case R.id.header_left_ll:
                intent = new Intent(SexActivity.this,Info1Activity.class);
                intent.putExtra("sex",sexLabel);
                setResult(10001,intent);
                finish();
                break;
            case R.id.header_right_btn:
                intent = new Intent(SexActivity.this,Info1Activity.class);
                intent.putExtra("sex",sexLabel);
                setResult(10001,intent);
                finish();
                break;

        }
    }
}
