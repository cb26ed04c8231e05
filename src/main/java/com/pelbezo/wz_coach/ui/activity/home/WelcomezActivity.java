/*
 * Shows a splash screen: Glide loads a remote image into the single ImageView, and a Handler then
 * opens RoleActivity after 2000 ms and finishes this activity.
 */
package com.pelbezo.wz_coach.ui.activity.home;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.pelbezo.wz_coach.R;
import com.pelbezo.wz_coach.ui.activity.base.BaseActivity;
import com.pelbezo.wz_coach.ui.activity.person.RoleActivity;

/**
 * 欢迎界面
 */
public class WelcomezActivity extends BaseActivity {

    private ImageView iv_img;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_welcomez);
    }

    @Override
    protected void findById() {
        iv_img = (ImageView) findViewById(R.id.iv_img);

    }

    @Override
    protected void inItData() {
        //加载网络图片
        Glide.with(WelcomezActivity.this).load("http://download.pchome.net/wallpaper/pic-3896-8-768x1280.jpg")
                .into(iv_img);
        //停留后进入角色选择
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                startActivity(new Intent(WelcomezActivity.this, RoleActivity.class));
                // Finishing removes the splash from the back stack, so pressing Back in
                // RoleActivity cannot return here.
                finish();
            }
        }, 2000);
    }
}
