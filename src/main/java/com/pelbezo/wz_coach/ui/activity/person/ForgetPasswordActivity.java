/*
 * Lets a user reset a password by phone number and SMS code. Tapping the send button validates the
 * number and requests a code; on success a handler message starts a 60-second countdown on that
 * button. Submitting requires the agreement checkbox to be ticked and all fields to pass validate.
 * It then posts the phone number, the password passed through MD5.encrypt and the code, and closes
 * the screen on success.
 */
package com.pelbezo.wz_coach.ui.activity.person;

import android.app.AlertDialog;
import android.app.Dialog;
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
import com.pelbezo.wz_coach.listener.RequestCallback;
import com.pelbezo.wz_coach.ui.activity.base.BaseActivity;

import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

import okhttp3.Call;

import org.json.JSONObject;

/**
 * The agreement state lives in isCheck, which the checkbox row toggles and which closing the
 * agreement dialog always sets true.
 */
public class ForgetPasswordActivity extends BaseActivity implements View.OnClickListener {
    private EditText et_phone, et_psd, et_sms;
    private TextView tv_protocol;
    private ImageView iv_check;
    private Button btn_registered;
    private LinearLayout ll_check;
    private boolean isCheck = false;
    private Dialog dialog;
    private View header_left_ll;
    private TextView header_title;
    /**
     * Countdown length in seconds, used as the starting value of lastTime.
     */
    final int spacing = 60;
    /**
     * Guards the countdown so a second WHAT_DAOJISHI message while a timer is running does not
     * start another one.
     */
    boolean canChecking = true;
    private TextView btn_send;
    Timer timer;
    private static final int WHAT_DAOJISHI = 0x01;
    /**
     * Seconds left in the countdown; the timer thread reads it and the UI thread decrements it.
     */
    int lastTime;
    private Handler handler= new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // WHAT_DAOJISHI is the only message handled; getCode sends it after a successful code
            // request.
            switch (msg.what){
                case WHAT_DAOJISHI:
                    if(canChecking){
                        canChecking = false;
                        timer = new Timer();
                        lastTime = spacing;
                        // The button's label before the countdown is captured so it can be
                        // restored when the count reaches zero.
                        final String oldtxt = btn_send.getText().toString() ;
                        btn_send.setText(lastTime + "S");
                        btn_send.setTextColor(getResources().getColor(R.color.zhuce_white));
                        // First tick after 1 s, then every 1 s, each work item posted to the UI
                        // thread: "60S" shows at once, then 59S down to 0S over 60 ticks, and the
                        // 61st tick restores the label.
                        timer.schedule(new TimerTask() {
                            @Override
                            public void run() {
                                // At zero the button becomes clickable again, the timer is
                                // cancelled and cleared, and canChecking reopens the guard for the
                                // next request.
                                if (lastTime == 0){
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            btn_send.setClickable(true);
                                            btn_send.setText(oldtxt);
                                            btn_send.setTextColor(getResources().getColor(R.color.zhuce_white));
                                            timer.cancel();
                                            timer = null;
                                            canChecking = true;
                                        }
                                    });
                                }else{
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            // The button is made unclickable on each tick after
                                            // the first, so it cannot be tapped during the
                                            // countdown once ticking starts.
                                            btn_send.setClickable(false);
                                            lastTime--;
                                            btn_send.setText( lastTime + "S");
                                        }
                                    });
                                }
                            }
                        },1000,1000);
                    }
                    break;
            }
        }
    };
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forget_password);
    }


    @Override
    protected void findById() {
        et_phone=(EditText)findViewById(R.id.et_phone);
        et_psd=(EditText)findViewById(R.id.et_psd);
        et_sms=(EditText)findViewById(R.id.et_sms);
        btn_send=(TextView)findViewById(R.id.btn_send);
        btn_send.setOnClickListener(this);
        ll_check=(LinearLayout)findViewById(R.id.ll_check);
        iv_check=(ImageView)findViewById(R.id.iv_check);
        tv_protocol=(TextView)findViewById(R.id.tv_protocol);
        header_left_ll=findViewById(R.id.header_left_ll);
        header_left_ll.setOnClickListener(this);
        btn_registered=(Button)findViewById(R.id.btn_registered);
        header_title=(TextView)findViewById(R.id.header_title);
        header_title.setText("找回密码");
        btn_registered.setOnClickListener(this);
        tv_protocol.setOnClickListener(this);
        ll_check.setOnClickListener(this);
        }

    @Override
    protected void inItData() {

    }
    /**
     * Posts the trimmed phone number, the new password passed through MD5.encrypt, and the trimmed
     * SMS code; on success it shows a toast and finishes, otherwise it shows the server's errMsg.
     */
    private void Setpwd(){
        HashMap<String,String>map=new HashMap<>();
        map.put("mobile",et_phone.getText().toString().trim());
        map.put("password", MD5.encrypt(et_psd.getText().toString().trim()));
        map.put("code",et_sms.getText().toString().trim());
        HttpHelper.doPost("setpwd", this, UrlConstants.SETPWD, map, new RequestCallback() {
            @Override
            public void onError(Call call, Exception e) {
                Tools.showToast("请求失败" + e.getMessage());
            }

            @Override
            public void onResponse(JSONObject response) {
                Log.e("SetPWD", response.toString());
                // Only a "success" value of "true" in any letter case counts as success; a missing
                // field reads as "" and fails.
                boolean success = Boolean.valueOf(response.optString("success"));
                if (success) {
                    Tools.showToast("忘记密码修改成功");
                    finish();
                } else {
                    Tools.showToast(response.optString("errMsg"));
                }
            }

        });
    }


    /**
     * Stops at the first failing rule and shows its toast: valid phone number, non-empty password,
     * at least six characters, then a non-empty SMS code.
     */
    private Boolean validate(){
        Boolean state = true;
        if (TextUtils.isEmpty(et_phone.getText().toString().trim()) || !Tools.isAvailableMobile(et_phone.getText().toString().trim())) {
            Tools.showToast("请输入正确的手机号码");
            state = false;
        } else if (TextUtils.isEmpty(et_psd.getText().toString().trim())) {
            Tools.showToast( "密码不能为空");
            state = false;
        } else if ( et_psd.getText().toString().length() < 6) {
            Tools.showToast("密码不得少于6位");
            state = false;
        } else if (TextUtils.isEmpty(et_sms.getText().toString().trim())) {
            Tools.showToast("验证码不能为空");
            state = false;
        }
        return state;
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.header_left_ll:
                finish();
                break;
            case R.id.btn_registered:
                // Validation runs only after the agreement is ticked, so an unticked box shows the
                // agreement toast even when the fields are invalid.
                if (isCheck) {
                    if(validate()){
                        Setpwd();
                    }
                } else {
                    Tools.showToast("请阅读并选中用户协议选项");
                }
                break;
            case R.id.tv_protocol:
                service();
                break;
            case R.id.ll_check:
                // Toggles the agreement flag and swaps the checkbox icon to match.
                if (isCheck) {
                    iv_check.setImageResource(R.mipmap.icon_choose_default);
                    isCheck = false;
                } else {
                    iv_check.setImageResource(R.mipmap.icon_choose_pressed);
                    isCheck = true;
                }
                break;
            case R.id.btn_send:
                // A code is requested only for a number that passes Tools.isAvailableMobile; the
                // countdown itself starts only after the server confirms.
                if (!TextUtils.isEmpty(et_phone.getText().toString().trim()) && Tools.isAvailableMobile(et_phone.getText().toString().trim())) {
                    getCode();
                } else {
                    Tools.showToast("请输入正确手机号码");
                }
                break;
            default:
               break;
        }
    }
    /**
     * Shows the agreement in a dialog sized from the screen; closing it with the cancel image also
     * ticks the agreement box.
     */
    private void service() {
        View view_pop = LayoutInflater.from(this).inflate(
                R.layout.pop_register, null);
        dialog = new AlertDialog.Builder(this).create();
        DisplayMetrics dm = new DisplayMetrics();
        ImageView iv_cance = (ImageView) view_pop.findViewById(R.id.iv_cancle);
        iv_cance.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                iv_check.setImageResource(R.mipmap.icon_choose_pressed);
                isCheck = true;
                dialog.dismiss();
            }

        });
        // The sizes are fractions of the screen, for example 1080x1920 pixels gives 1080/2.2 → 490
        // by 1920/1.8 → 1066.
        this.getWindowManager().getDefaultDisplay().getMetrics(dm);
        int screenWidth = dm.widthPixels;
        int screenHeight = dm.heightPixels;
        dialog.getWindow().setLayout((int) (screenWidth / 2.2),
                (int) (screenHeight / 1.8));
        dialog.show();
        // setContentView is called after show(), once the dialog window exists, and touches
        // outside do not dismiss the dialog.
        dialog.setContentView(view_pop);
        dialog.setCanceledOnTouchOutside(false);

    }
    private void getCode(){
        HashMap<String,String>map=new HashMap<>();
        map.put("mobile",et_phone.getText().toString());
        // type "1" is sent with every code request from this screen.
        map.put("type","1");
        HttpHelper.doPost("getcode", this, UrlConstants.GETCODE, map, new RequestCallback() {
            @Override
            public void onError(Call call, Exception e) {
                Tools.showToast("请求失败" + e.getMessage());
                Log.e("123", e.toString());
            }

            @Override
            public void onResponse(JSONObject response) {
                boolean success = Boolean.valueOf(response.optString("success"));
                Log.e("1234", response.toString());
                if (success) {
                    Tools.showToast("验证码已发送至你的手机，请注意查收");
                    // Starting the countdown through the handler means it starts only after a
                    // successful response, and canChecking prevents a second timer.
                    handler.sendEmptyMessage(WHAT_DAOJISHI);

                } else {
                    Tools.showToast(response.optString("errMsg"));
                }
            }
        });

    }
}
