/*
 * Registers a new account from a phone number, password and SMS code. The send button checks the
 * phone and posts a code request. When that request succeeds, a Handler message starts a 60-second
 * Timer countdown on the same button. The register button needs the agreement box ticked and every
 * field to pass validate(), and then posts the phone, the code and the hashed password. A
 * successful reply stores the session in preferences and opens the next screen chosen by
 * clientType.
 */
package com.pelbezo.wz_coach.ui.activity.person;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelbezo.wz_coach.R;
import com.pelbezo.wz_coach.common.net.HttpHelper;
import com.pelbezo.wz_coach.common.net.UrlConstants;
import com.pelbezo.wz_coach.common.utils.MD5;
import com.pelbezo.wz_coach.common.utils.Tools;
import com.pelbezo.wz_coach.config.ActivityManager;
import com.pelbezo.wz_coach.config.AppContext;
import com.pelbezo.wz_coach.listener.RequestCallback;
import com.pelbezo.wz_coach.ui.activity.base.BaseActivity;
import com.pelbezo.wz_coach.view.CustomProgress;

import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

import okhttp3.Call;

import org.json.JSONObject;

/**
 * 注册
 */
public class RegisterActivity extends BaseActivity implements View.OnClickListener {

    private EditText et_phone; //手机号码
    private EditText et_psd; // 密码
    private EditText et_sms; //验证码
    private TextView btn_send; // 发送短信
    private TextView tv_protocol; //用户协议
    private LinearLayout ll_check; //选中
    private ImageView iv_check;
    /**
     * True when the user-agreement box is ticked. The box is toggled by ll_check and is forced on
     * when the agreement dialog is closed, and registration is refused while it is false.
     */
    private boolean isCheck = false;
    private TextView header_title; //标题
    private Button btn_registered; //注册按钮
    /**
     * The three str_ fields are filled from the inputs in onClick before validate() or a request
     * reads them, so they hold the values from the last tap.
     */
    private String str_phone; // 手机号码
    private String str_psd;   //密码
    private String str_sms;   //验证码
    private Dialog dialog;
    /**
     * Shared by both requests, and reassigned each time one starts, so each callback dismisses
     * whichever progress dialog is current.
     */
    private CustomProgress customProgress;
    private LinearLayout header_left_ll; //返回
    /**
     * Role read once in inItData. It picks the screen opened after a successful registration, and
     * only "coach", "venue" and "partner" are handled.
     */
    private String clientType;   //角色


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);
    }

    @Override
    protected void findById() {
        et_phone = (EditText) findViewById(R.id.et_phone);
        et_psd = (EditText) findViewById(R.id.et_psd);
        et_sms = (EditText) findViewById(R.id.et_sms);
        btn_send = (TextView) findViewById(R.id.btn_send);
        tv_protocol = (TextView) findViewById(R.id.tv_protocol);
        ll_check = (LinearLayout) findViewById(R.id.ll_check);
        iv_check = (ImageView) findViewById(R.id.iv_check);
        header_title = (TextView) findViewById(R.id.header_title);
        btn_registered = (Button) findViewById(R.id.btn_registered);
        header_left_ll = (LinearLayout) findViewById(R.id.header_left_ll);
        header_left_ll.setOnClickListener(this);
        header_title.setText("注册");
        tv_protocol.setOnClickListener(this);
        btn_registered.setOnClickListener(this);
        btn_send.setOnClickListener(this);
        ll_check.setOnClickListener(this);
    }

    @Override
    protected void inItData() {
        clientType = AppContext.getClientType();
        // Registers this screen with ActivityManager, so the popAllActivity call after
        // registration covers it too.
        ActivityManager.getInstance().pushActivity(this);
    }

    /**
     * 验证
     */
    private Boolean validate() {
        // Checks run in order and stop at the first failure, which shows its own toast, so only
        // one message appears per tap.
        if (TextUtils.isEmpty(str_phone) || !Tools.isAvailableMobile(str_phone)) {
            Tools.showToast("请输入正确的手机号码");
            return false;
        } else if (TextUtils.isEmpty(str_psd)) {
            Tools.showToast("密码不能为空");
            return false;
        } else if (et_psd.getText().toString().length() < 6) {
            Tools.showToast("密码不得少于6位");
            return false;
        } else if (TextUtils.isEmpty(str_sms)) {
            Tools.showToast("验证码不能为空");
            return false;
        }
        return true;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_send:
                str_phone = et_phone.getText().toString().trim();
                // Only the phone is checked before a code request, because the password and code
                // are not needed yet.
                if (TextUtils.isEmpty(str_phone) || !Tools.isAvailableMobile(str_phone)) {
                    Tools.showToast("请输入正确手机号码");
                    return;
                }
                getCode();
                break;
            case R.id.ll_check:
                if (isCheck) {
                    iv_check.setImageResource(R.mipmap.icon_choose_default);
                    isCheck = false;
                } else {
                    iv_check.setImageResource(R.mipmap.icon_choose_pressed);
                    isCheck = true;
                }
                break;
            case R.id.tv_protocol:
                service();
                break;
            case R.id.btn_registered:
                str_phone = et_phone.getText().toString().trim();
                str_psd = et_psd.getText().toString().trim();
                str_sms = et_sms.getText().toString().trim();
                // The agreement is checked before any field validation, so an unticked box shows
                // only the agreement toast.
                if (isCheck) {
                    if (validate())
                        Registered();
                } else {
                    Tools.showToast("请阅读并选中用户协议选项");
                }
                break;
            case R.id.header_left_ll:
                finish();
                break;
        }

    }

    /**
     * 用户协议
     */

    private void service() {
        View view = LayoutInflater.from(this).inflate(R.layout.pop_register, null);
        dialog = new AlertDialog.Builder(this).create();
        DisplayMetrics dm = new DisplayMetrics();
        ImageView iv_cancle = (ImageView) view.findViewById(R.id.iv_cancle);
        iv_cancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                iv_check.setImageResource(R.mipmap.icon_choose_pressed);
                isCheck = true;
                dialog.dismiss();
            }
        });
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        int screenWidth = dm.widthPixels;
        int screenHeight = dm.heightPixels;
        // Sizes the dialog from the screen size: a 1080×1920 display gives (int)(1080/2.2)=490 by
        // (int)(1920/1.8)=1066 pixels.
        dialog.getWindow().setLayout((int) (screenWidth / 2.2), (int) (screenHeight / 1.8));
        dialog.show();
        // The content view is set after show(), and the window layout set above has already sized
        // the dialog.
        dialog.setContentView(view);
        // Touching outside does not close the dialog, so iv_cancle is the only way out, and it
        // also ticks the agreement box.
        dialog.setCanceledOnTouchOutside(false);
    }


    /**
     * 注册
     */
    private void Registered() {
        customProgress = CustomProgress.show(this, "正在保存....", true, null);
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("code", str_sms);
        map.put("mobile", str_phone);
        // Only the output of MD5.encrypt goes into the request, never the password as typed.
        map.put("password", MD5.encrypt(str_psd));
        HttpHelper.doPost("register", RegisterActivity.this, UrlConstants.REGISTER, map, new RequestCallback() {
            @Override
            public void onError(Call call, Exception e) {
                Tools.showToast("请求失败" + e.getMessage());
                customProgress.dismiss();
            }

            @Override
            public void onResponse(JSONObject response) {
                // Boolean.valueOf is true only for the text "true" in any letter case, so a
                // missing key (optString gives "") or any other value falls to the failure branch.
                boolean success = Boolean.valueOf(response.optString("success"));
                if (success) {
                    customProgress.dismiss();
                    JSONObject jsonObject = response.optJSONObject("data");
                    // The session id is stored on its own, and the whole data object is stored as
                    // text under "UserInfo".
                    assistTool.savePreferenceString("sessionId", jsonObject.optString("sessionId"));
                    assistTool.savePreferenceString("UserInfo", jsonObject.toString());
                    // Each case starts its target screen, clears the activities registered with
                    // ActivityManager, then finishes this one. Any other role leaves the user here
                    // with the progress dialog already dismissed.
                    switch (clientType) {
                        case "coach":
                            startActivity(new Intent(RegisterActivity.this,PmineActivity.class));
                            ActivityManager.getInstance().popAllActivity();
                            finish();
                            break;
                        case "venue":
                            startActivity(new Intent(RegisterActivity.this,ArenaActivity.class));
                            ActivityManager.getInstance().popAllActivity();
                            finish();
                            break;
                        case "partner":
                            startActivity(new Intent(RegisterActivity.this, PmineActivity.class));
                            ActivityManager.getInstance().popAllActivity();
                            finish();
                            break;
                    }
                } else {
                    // Error code "1008" also opens role selection. The server's errMsg is still
                    // shown and this screen stays open underneath.
                    if (response.optString("errCode").equals("1008")) {
                        startActivity(new Intent(RegisterActivity.this, RoleActivity.class));
                    }
                    Tools.showToast(response.optString("errMsg"));
                    customProgress.dismiss();
                }
            }
        });
    }

    /***
     * 获取验证码
     */
    private void getCode() {
        customProgress = CustomProgress.show(this, "正在获取....", true, null);
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("mobile", str_phone);
        map.put("type", "0");
        HttpHelper.doPost("getcode", RegisterActivity.this, UrlConstants.GETCODE, map, new RequestCallback() {
            @Override
            public void onError(Call call, Exception e) {
                Tools.showToast("请求失败" + e.getMessage());
                Log.e("123",e.toString());
                customProgress.dismiss();
            }

            @Override
            public void onResponse(JSONObject response) {
                boolean success = Boolean.valueOf(response.optString("success"));
                Log.e("1234",response.toString());
                if (success) {
                    customProgress.dismiss();
                    Tools.showToast("验证码已发送至你的手机，请注意查收");
                    // The countdown starts only after the server confirms the code was sent, so a
                    // failed request leaves the button ready at once.
                    handler.sendEmptyMessage(WHAT_DAOJISHI);
                } else {
                    if (response.optString("errCode").equals("1008")) {
                        startActivity(new Intent(RegisterActivity.this, RoleActivity.class));
                    }
                    Tools.showToast(response.optString("errMsg"));
                    customProgress.dismiss();
                }
            }
        });

    }

    private static final int WHAT_DAOJISHI = 1;
    Timer timer;
    int lastTime;
    /**
     * Guards against a second Timer: it stays false from the start of a countdown until the tick
     * that restores the button.
     */
    boolean canChecking = true;
    /**
     * Countdown length in seconds, which is also the first number shown on the button.
     */
    final int spacing = 60;

    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case WHAT_DAOJISHI:
                    if (canChecking) // 判断是否可以点击，以及点击后要做什么事
                    {
                        canChecking = false;
                        timer = new Timer();
                        lastTime = spacing;
                        // Keeps the button's current label so it can be put back when the
                        // countdown reaches zero.
                        final String oldtxt = btn_send.getText().toString();
                        btn_send.setText(lastTime + "S");
                        btn_send.setTextColor(getResources().getColor(R.color.zhuce_white));
                        timer.schedule(new TimerTask() {
                            @Override
                            public void run() {
                                // The timer thread only checks lastTime here. Every view change
                                // and the decrement are posted to the UI thread.
                                if (lastTime == 0) {
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            btn_send.setClickable(true);
                                            btn_send.setText(oldtxt);
                                            btn_send.setTextColor(getResources().getColor(R.color.zhuce_white));
                                            // Cancelling and clearing the timer and resetting
                                            // canChecking lets the next successful code request
                                            // start a fresh countdown.
                                            timer.cancel();
                                            timer = null;
                                            canChecking = true;
                                        }
                                    });
                                } else {
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            // The button stops taking taps from the first tick.
                                            // Before that, canChecking blocks a second countdown
                                            // but another code request can still be posted.
                                            btn_send.setClickable(false);
                                            lastTime--;
                                            // Starting at 60, the first tick after one second
                                            // shows "59S". After 60 ticks the label reads "0S",
                                            // and the next tick restores the old text.
                                            btn_send.setText(lastTime + "S");
                                        }
                                    });
                                }
                            }
                        }, 1000, 1000); // 隔一秒来判断点击事件时间是否到了，在timer里面,主要动作是1.设置button不可点击等待
                    }
                    break;
            }
        }
    };


}
