/*
 * Collects an Alipay account name and hands it back to the screen that started this one for a
 * result. The trimmed text is returned with result code 10, inside a Bundle stored under the extra
 * "bundle" with key "source". The left header area closes the screen without setting a result.
 */
package com.pelbezo.wz_coach.ui.activity.sparr;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.pelbezo.wz_coach.R;
import com.pelbezo.wz_coach.ui.activity.base.BaseActivity;

/**
 * 陪练绑定支付宝
 */
public class SparrBindingalipayActivity extends BaseActivity implements View.OnClickListener {
    private EditText et_name;
    private LinearLayout ll_left;
    private TextView tv_title;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sparrbindingalipay);
    }

    @Override
    protected void findById() {

        LinearLayout ll_left = (LinearLayout) findViewById(R.id.ll_left);
        RelativeLayout rl_ok = (RelativeLayout) findViewById(R.id.rl_ok);
        et_name = (EditText) findViewById(R.id.et_name);
        tv_title = (TextView) findViewById(R.id.tv_title);

        ll_left.setOnClickListener(this);
        rl_ok.setOnClickListener(this);

        tv_title.setText("绑定我的支付宝");
    }

    @Override
    protected void inItData() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_left:
                finish();
                break;

            case R.id.rl_ok:

                // All checks use the trimmed text. Empty text gives the empty-account message,
                // length 1 is too short and 10 or more is too long, so 2 to 9 characters are
                // accepted; "  ab " is returned as "ab".
                if (!TextUtils.isEmpty(et_name.getText().toString().trim())) {
                    if (et_name.getText().toString().trim().length()<2){
                        Toast.makeText(this,"最少两个字哦！",Toast.LENGTH_SHORT).show();
                    }else if (et_name.getText().toString().trim().length()>9){
                        Toast.makeText(this,"最多不能超过8个字哦~！",Toast.LENGTH_SHORT).show();
                    }else {
                        // The Info1Activity component only carries the extras here; setResult
                        // delivers the intent to the caller and does not start that activity.
                        Intent intent = new Intent(this, Info1Activity.class);
                        Bundle bundle = new Bundle();
                        bundle.putString("source", et_name.getText().toString().trim());
                        intent.putExtra("bundle", bundle);
                        setResult(10, intent);
                        finish();
                    }
                } else {
                    Toast.makeText(this, "支付宝账号不能为空", Toast.LENGTH_SHORT).show();
                }

                break;
        }
    }
}
