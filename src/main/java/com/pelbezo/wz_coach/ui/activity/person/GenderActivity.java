/*
 * Lets the user pick between two options, "男" and "女", and returns the pick to the activity that
 * started it. inItData reads the starting choice from the Intent extra "a" and highlights it.
 * onClick repaints the highlight as either row is tapped, and the confirm row hands sexText back
 * through setResult. The text colors of tv_boy and tv_nv and the visibility of iv_image1 and
 * iv_image2 are the only on-screen sign of the choice, so the two branches must stay mirror
 * images.
 */
package com.pelbezo.wz_coach.ui.activity.person;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelbezo.wz_coach.R;
import com.pelbezo.wz_coach.ui.activity.base.BaseActivity;

public class GenderActivity extends BaseActivity implements View.OnClickListener{
    private LinearLayout ll_boy,ll_girl,ll_left;
    private RelativeLayout rl_ok;
    private TextView tv_boy,tv_nv;
    private ImageView iv_image1,iv_image2;
    /**
     * genderFlag moves in step with sexText between "1" and "0", but only sexText is sent back in
     * the result.
     */
    String genderFlag = "1";
    String gender;
    String sexText = "男";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gender);

    }

    @Override
    protected void findById() {
        // inItData and onClick use these views, so this lookup has to have run before either of
        // them.
        rl_ok = (RelativeLayout) findViewById(R.id.rl_ok);
        ll_boy = (LinearLayout) findViewById(R.id.ll_boy);
        ll_girl = (LinearLayout) findViewById(R.id.ll_nv);
        ll_left = (LinearLayout) findViewById(R.id.ll_left);
        tv_boy = (TextView) findViewById(R.id.tv_boy);
        tv_nv = (TextView) findViewById(R.id.tv_nv);
        iv_image1 = (ImageView) findViewById(R.id.iv_image1);
        iv_image2 = (ImageView) findViewById(R.id.iv_image2);

        ll_left.setOnClickListener(this);

        rl_ok.setOnClickListener(this);
        ll_boy.setOnClickListener(this);
        ll_girl.setOnClickListener(this);
    }

    @Override
    protected void inItData() {
        // The starting Intent must carry the string extra "a". Exactly "1" selects the first
        // option; any other value, such as "0" or "2", falls to the else branch and selects "女".
        genderFlag = getIntent().getStringExtra("a");
        if (genderFlag.equals("1")){
            tv_boy.setTextColor(getResources().getColor(R.color.theme_blue));
            tv_nv.setTextColor(getResources().getColor(R.color.white));
            iv_image1.setVisibility(View.VISIBLE);
            iv_image2.setVisibility(View.GONE);
            genderFlag = "1";
            sexText = "男";
        }else {
            tv_boy.setTextColor(getResources().getColor(R.color.white));
            tv_nv.setTextColor(getResources().getColor(R.color.theme_blue));
            iv_image1.setVisibility(View.GONE);
            iv_image2.setVisibility(View.VISIBLE);
            // Any input other than "1" is stored as "0", so after this method genderFlag holds
            // only "1" or "0".
            genderFlag = "0";
            sexText = "女";
        }
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.ll_nv:
                tv_boy.setTextColor(getResources().getColor(R.color.white));
                tv_nv.setTextColor(getResources().getColor(R.color.theme_blue));
                iv_image1.setVisibility(View.GONE);
                iv_image2.setVisibility(View.VISIBLE);
                genderFlag = "0";
                sexText = "女";
                break;
            case R.id.ll_left:
                // Back leaves without calling setResult, so the caller receives no result data.
                finish();
                break;
            case R.id.rl_ok:
                // Only sexText travels back, with result code 200. It is stored as "usersex"
                // inside a Bundle that sits under the extra "bundle", so the caller has to unpack
                // both levels.
                Intent intent = new Intent(this,PmineActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("usersex",sexText);
                intent.putExtra("bundle",bundle);
                setResult(200,intent);
                finish();
                break;
            case R.id.ll_boy:
                tv_boy.setTextColor(getResources().getColor(R.color.theme_blue));
                tv_nv.setTextColor(getResources().getColor(R.color.white));
                iv_image1.setVisibility(View.VISIBLE);
                iv_image2.setVisibility(View.GONE);
                genderFlag = "1";
                sexText = "男";
                break;
        }
    }
}
