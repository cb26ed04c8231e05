/*
 * Lists the coach's income records page by page, together with the total and the linked Alipay
 * account, and lets the coach ask for a withdrawal. Each resume and each pull-to-refresh load page
 * 1, and load-more asks for the next page. Every GetIncomeInfo response also updates the total,
 * isBind, bindAccount and isbind, which the withdraw button and the account row read. The withdraw
 * popup holds the amount field, the SMS code field and the send-code button. getCode posts the
 * phone number and, on success, starts a 60-second countdown through the Handler and a Timer. The
 * commit button checks its inputs, calls TiXian and closes the popup, and a successful withdrawal
 * opens a dialog sized from the screen.
 */
package com.pelbezo.wz_coach.ui.activity.coach;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelbezo.wz_coach.R;
import com.pelbezo.wz_coach.common.net.HttpHelper;
import com.pelbezo.wz_coach.common.net.UrlConstants;
import com.pelbezo.wz_coach.common.utils.Tools;
import com.pelbezo.wz_coach.listener.RequestCallback;
import com.pelbezo.wz_coach.model.Myincome;
import com.pelbezo.wz_coach.ui.activity.base.BaseActivity;
import com.pelbezo.wz_coach.ui.activity.person.RoleActivity;
import com.pelbezo.wz_coach.ui.adapter.MyincomeAdapter;
import com.pelbezo.wz_coach.view.CustomProgress;
import com.tandong.sa.view.AutoReFreshListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyincomeActivity extends BaseActivity implements View.OnClickListener, AutoReFreshListView.OnRefreshListener, AutoReFreshListView.OnLoadMoreListener {

    private AutoReFreshListView lv_discuss;
    private CustomProgress customProgress;
    private MyincomeAdapter myincomeAdapter;
    private List<Myincome> myincomeList;
    /**
     * Rows requested per page; pageNum counts from 1.
     */
    private int pageSize = 10;
    private int pageNum = 1;
    /**
     * Set from each response; load-more does nothing while it is false.
     */
    private Boolean mHasMore = true;
    private PopupWindow popupWindow;
    private Button btn_ok;
    private TextView tv_money, tv_binding;
    Intent intent;
    private RelativeLayout rl_account;
    private TextView tv_one1;
    private TextView tv_one2;
    /**
     * Two binding flags: isBind is the server's isBind string and gates the withdraw button, while
     * isbind is true when bindAccount is non-empty and picks the extra passed to the binding
     * screen. Both stay false until the first income response arrives.
     */
    String isBind = "false";
    String bindAccount = "";
    Boolean isbind = false;
    String money;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_myincome);
    }

    @Override
    protected void findById() {
        LinearLayout ll_left = (LinearLayout) findViewById(R.id.ll_left);
        RelativeLayout rl_ok = (RelativeLayout) findViewById(R.id.rl_ok);
        TextView tv_title = (TextView) findViewById(R.id.tv_title);
        tv_money = (TextView) findViewById(R.id.tv_money);
        tv_binding = (TextView) findViewById(R.id.tv_binding);
        btn_ok = (Button) findViewById(R.id.btn_ok);
        lv_discuss = (AutoReFreshListView) findViewById(R.id.lv_discuss);
        rl_account = (RelativeLayout) findViewById(R.id.rl_account);
        rl_account.setOnClickListener(this);
        ll_left.setOnClickListener(this);
        btn_ok.setOnClickListener(this);
        rl_ok.setVisibility(View.GONE);
        tv_title.setText("我的收入");
        tv_one1 = (TextView) findViewById(R.id.tv_one1);
        tv_one2 = (TextView) findViewById(R.id.tv_one2);
    }

    @Override
    protected void inItData() {
        // GetIncomeInfo later reassigns myincomeList for each response and hands the new rows to
        // the adapter through AddData.
        myincomeList = new ArrayList<Myincome>();
        myincomeAdapter = new MyincomeAdapter(this, myincomeList);
        lv_discuss.setAdapter(myincomeAdapter);
        lv_discuss.setOnRefreshListener(this);
        lv_discuss.setOnLoadListener(this);
        String User = assistTool.getPreferenceString("UserInfo");
        try {
            JSONObject jsonObject = new JSONObject(User);
            // This phone number is shown in the withdraw popup and sent with the withdrawal
            // request.
            mobile = jsonObject.optString("mobile");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Reloads from page 1 each time the screen returns, e.g. after binding an account, so the
        // binding row and the total follow the server.
        pageNum = 1;
        GetIncomeInfo(pageNum);
    }

    @Override
    public void onRefresh() {
        pageNum = 1;
        // The list is cleared at once here, and the page-1 response clears it again before adding,
        // so rows are not doubled.
        myincomeAdapter.Remove();
        GetIncomeInfo(pageNum);
        lv_discuss.onRefreshComplete();
    }

    @Override
    public void onLoadMore() {
        if (mHasMore) {
            // Example: with pageNum 2, a load-more asks for page 3 with pageSize 10, and the
            // response appends below the rows already shown.
            pageNum++;
            GetIncomeInfo(pageNum);
            lv_discuss.onLoadMoreComplete();
        }
    }

    @Override
    public void onClick(View view) {

        switch (view.getId()) {
            case R.id.ll_left:
                finish();
                break;
            case R.id.btn_ok:
                // Compared as a string, so only the exact value "true" from the server opens the
                // popup.
                if (isBind.equals("true")) {
                    IconPopWindow();
                } else {
                    Tools.showToast("请先绑定支付宝");
                }

                break;
            case R.id.rl_account:
                intent = new Intent(this, BindingalipayActivity.class);
                // The extra bind is "1" when an account is already linked and "2" when not.
                if (isbind) {
                    intent.putExtra("bind", "1");
                } else {
                    intent.putExtra("bind", "2");
                }
                startActivity(intent);
                break;
        }
    }


    /**
     * 提现弹窗
     */
    public void IconPopWindow() {
        LayoutInflater inflater = (LayoutInflater) getSystemService(this.LAYOUT_INFLATER_SERVICE);
        View menuView = inflater.inflate(R.layout.fragment_personal_icon_menu, null, true);
        // 让popwin获得焦点  以便实现让它下面的元素失去焦点
        popupWindow = new PopupWindow(menuView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);

        popupWindow.setBackgroundDrawable(getResources().getDrawable(R.mipmap.study_call_menu_bg));
        // 设置好参数之后再show

        menuView.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View view, int keyCode, KeyEvent keyEvent) {
                // Returning false leaves the key event unconsumed after dismissing.
                if ((keyCode == KeyEvent.KEYCODE_BACK) && popupWindow != null) {
                    popupWindow.dismiss();
                }
                return false;
            }
        });
        popupWindow.showAtLocation(findViewById(R.id.btn_ok), Gravity.BOTTOM, 0, 0);


        // These popup views are looked up again each time the popup opens and kept in fields,
        // because getCode, TiXian and the countdown read them later.
        View v_view = menuView.findViewById(R.id.v_view);
        Button btn_commit = (Button) menuView.findViewById(R.id.btn_commit);
        tv_phone = (TextView) menuView.findViewById(R.id.tv_phone);
        tv_phone.setText(mobile);
        et_money = (EditText) menuView.findViewById(R.id.et_money);
        et_code = (EditText) menuView.findViewById(R.id.et_code);
        btn_send = (Button) menuView.findViewById(R.id.iv_smscode);
        btn_send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getCode();
            }
        });
        v_view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                popupWindow.dismiss();
            }
        });
        btn_commit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The amount must be a number and the code non-empty before anything is sent.
                if (!et_money.getText().toString().matches("\\d+\\.?\\d*|\\.\\d+")) {
                    Tools.showToast("请输入提现金额");
                } else if (et_code.getText().toString().isEmpty()) {
                    Tools.showToast("请输入验证码");
                } else {
                    TiXian();
                    // The popup closes as soon as the request starts; the result shows later as a
                    // toast or as the success dialog.
                    popupWindow.dismiss();
                }
            }
        });
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.update();
    }

    private EditText et_money, et_code;

    private Dialog dialog;

    /**
     * Shows the success dialog at a fraction of the screen size: on a 1080×1920 screen, 1080/2.2
     * and 1920/1.8 cast to int give 490×1066.
     */
    private void service() {


        View view = LayoutInflater.from(this).inflate(R.layout.pop_exchange, null);
        dialog = new Dialog(this, R.style.dialog_exit);
        final DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        int x = dm.widthPixels;
        int y = dm.heightPixels;
        dialog.getWindow().setLayout((int) (x / 2.2), (int) (y / 1.8));
        dialog.show();
        dialog.setContentView(view);
        dialog.setCanceledOnTouchOutside(true);
    }


    private void TiXian() {
        customProgress = CustomProgress.show(this, "正在提交....", true, null);
        HashMap<String, String> map = new HashMap<>();
        // The typed amount is parsed to a float and passed through Tools.doFloatToInt before
        // sending; mobile is the number read from UserInfo.
        map.put("txjlMoney", "" + Tools.doFloatToInt(Float.parseFloat(et_money.getText().toString())));
        map.put("code", "" + et_code.getText().toString());
        map.put("mobile", "" + mobile);
        HttpHelper.doPost("TIXIANSHENQING", this, UrlConstants.TIXIANSHENQING, map, new RequestCallback() {
            @Override
            public void onError(Call call, Exception e) {
                Tools.showToast("请求失败" + e.getMessage());
                customProgress.dismiss();
            }

            @Override
            public void onResponse(JSONObject jsonObject) {

                Log.e("Tixian", jsonObject.toString());
                boolean success = Boolean.valueOf(jsonObject.optString("success"));

                if (success) {
                    // Only a successful response shows the dialog; a failure leaves just the
                    // toasts.
                    service();
                    customProgress.dismiss();
                } else {
                    if (jsonObject.optString("errCode").equals("1008")) {
                        startActivity(new Intent(MyincomeActivity.this, RoleActivity.class));
                    }
                    Tools.showToast(jsonObject.optString("errMsg"));
                    Tools.showToast("失败了");
                    customProgress.dismiss();
                }
            }
        });
    }


    private TextView tv_phone;
    private Button btn_send;
    int lastTime;
    Timer timer;
    String mobile;

    /**
     * Countdown length in seconds; canChecking is false while a countdown runs.
     */
    final int spacing = 60;
    boolean canChecking = true;

    private void getCode() {
        customProgress = CustomProgress.show(this, "正在获取....", true, null);
        HashMap<String, String> map = new HashMap<>();
        map.put("mobile", tv_phone.getText().toString().trim());
        // Sends the popup's phone number with type "2"; only a successful response starts the
        // countdown.
        map.put("type", "2");
        HttpHelper.doPost("getcode", this, UrlConstants.GETCODE, map, new RequestCallback() {
            @Override
            public void onError(Call call, Exception e) {
                Tools.showToast("请求失败" + e.getMessage());
                Log.e("123", e.toString());
                customProgress.dismiss();
            }

            @Override
            public void onResponse(JSONObject jsonObject) {
                boolean success = Boolean.valueOf(jsonObject.optString("success"));
                Log.e("1234", jsonObject.toString());
                if (success) {
                    customProgress.dismiss();
                    Tools.showToast("验证码已发送至你的手机，请注意查收");
                    handler.sendEmptyMessage(WHAT_DAOJISHI);
                    customProgress.dismiss();
                } else {
                    if (jsonObject.optString("errCode").equals("1008")) {
                        startActivity(new Intent(MyincomeActivity.this, RoleActivity.class));
                    }
                    Tools.showToast(jsonObject.optString("errMsg"));
                    customProgress.dismiss();
                }
            }
        });
    }

    /**
     * Message code that starts the send-code countdown.
     */
    private static final int WHAT_DAOJISHI = 0x01;

    @SuppressWarnings("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case WHAT_DAOJISHI:
                    // A second code request during a countdown starts no new timer, because
                    // canChecking is still false.
                    if (canChecking) {
                        canChecking = false;
                        timer = new Timer();
                        lastTime = spacing;
                        final String oldtxt = btn_send.getText().toString();
                        btn_send.setText(lastTime + "S"); // 初始时显示的数字
                        btn_send.setTextColor(getResources().getColor(
                                R.color.zhuce_white)); // 这是时间还没到的颜色
                        // The Timer runs on its own thread, so every change to the button and to
                        // lastTime is posted with runOnUiThread.
                        timer.schedule(new TimerTask() {

                            @Override
                            public void run() {
                                // Trace: the button shows 60S, and each tick lowers lastTime and
                                // shows 59S, 58S … 0S. The tick after 0S restores the old text,
                                // makes the button clickable, cancels the timer and frees
                                // canChecking, about 61 seconds after the start.
                                if (lastTime == 0) {
                                    runOnUiThread(new Runnable() {

                                        @Override
                                        public void run() {
                                            btn_send.setClickable(true);
                                            btn_send.setText(oldtxt);
                                            btn_send.setTextColor(getResources()
                                                    .getColor(
                                                            R.color.zhuce_white)); // 倒计时结束后的颜色
                                            timer.cancel();
                                            timer = null;

                                            canChecking = true;
                                        }
                                    });
                                } else {
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            btn_send.setClickable(false);
                                            lastTime--;
                                            btn_send.setText(lastTime
                                                    + "S"); // 剩余秒数
                                        }
                                    });
                                }
                            }
                        }, 1000, 1000); // 1秒后每隔1秒执行一次
                    }

                    break;
            }
        }
    };


    /**
     * 查询收入
     */
    private void GetIncomeInfo(int pageNum) {
        // Shows a progress dialog that every callback branch below dismisses.
        customProgress = CustomProgress.show(this, "正在加载....", true, null);
        HashMap<String, String> map = new HashMap<>();
        map.put("pageNum", pageNum + "");
        map.put("pageSize", pageSize + "");
        // The callback reads the parameter pageNum, so each response's page-1 check uses the page
        // that request asked for, not a later value of the field.
        HttpHelper.doPost("GetIncomeInfo", this, UrlConstants.GETINCOMEINFO, map, new RequestCallback() {
            @Override
            public void onError(Call call, Exception e) {
                Tools.showToast("请求失败" + e.getMessage());
                customProgress.dismiss();
            }

            @Override
            public void onResponse(JSONObject jsonObject) {
                // success arrives as a string; Boolean.valueOf is true only for "true", ignoring
                // case.
                boolean success = Boolean.valueOf(jsonObject.optString("success"));

                if (success) {
                    JSONObject jsonObject1 = jsonObject.optJSONObject("data");
                    myincomeList = new ArrayList<Myincome>();
                    // mHasMore is true exactly when the response's hasMore is the string "0".
                    mHasMore = jsonObject1.optString("hasMore").equals("0");
                    money = jsonObject1.optString("totalIncomeNum");
                    // The total is formatted through Tools.doStringToFloatToString before display.
                    tv_money.setText(Tools.doStringToFloatToString(money));
                    isBind = jsonObject1.optString("isBind");
                    bindAccount = jsonObject1.optString("bindAccount");
                    // An empty bindAccount shows the bind prompt; otherwise the account itself is
                    // shown and the prompt is hidden.
                    if (bindAccount.isEmpty()) {
                        tv_one1.setText("绑定支付宝：");
                        tv_one2.setVisibility(View.VISIBLE);
                        tv_binding.setText("去绑定");
                        isbind = false;

                    } else {
                        tv_one1.setText("支付宝帐号：");
                        tv_one2.setVisibility(View.GONE);
                        tv_binding.setText(bindAccount);
                        isbind = true;
                    }
                    try {
                        // getJSONArray throws when recordList is missing or not an array; then no
                        // rows are added, but the progress dialog still closes below.
                        JSONArray jsonArray = jsonObject1.getJSONArray("recordList");
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject jsonObject2 = jsonArray.getJSONObject(i);
                            Myincome myincome = new Myincome();
                            myincome.setCreateTime(jsonObject2.optString("createTime"));
                            myincome.setIncomeNum(jsonObject2.optString("incomeNum"));
                            myincome.setIncomeType(jsonObject2.optString("incomeType"));
                            myincomeList.add(myincome);
                        }
                        // Page 1 replaces the adapter contents; a later page is added below them.
                        if (pageNum == 1) myincomeAdapter.Remove();
                        myincomeAdapter.AddData(myincomeList);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    customProgress.dismiss();
                    Log.e("收入", jsonObject.toString());
                } else {
                    // Error code 1008 also opens RoleActivity before the message is shown.
                    if (jsonObject.optString("errCode").equals("1008")) {
                        startActivity(new Intent(MyincomeActivity.this, RoleActivity.class));
                    }
                    Tools.showToast(jsonObject.optString("errMsg"));
                    customProgress.dismiss();
                }
            }
        });
    }
}
