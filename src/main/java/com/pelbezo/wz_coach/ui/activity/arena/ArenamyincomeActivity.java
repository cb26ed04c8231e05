/*
 * Shows the user's income and handles withdrawal requests. GetIncomeInfo posts a page number and
 * size, then fills in the total, the Alipay binding text and the record list, and stores isBind,
 * which decides whether btn_ok opens the withdrawal popup. The popup assigns the phone, amount and
 * code views and the send button; getCode and TiXian read those views, so they only work after
 * IconPopWindow has run. A successful code request sends WHAT_DAOJISHI to the handler, which runs
 * a 60-second countdown on the send button. Every request shows a CustomProgress and opens
 * RoleActivity on error code "1008".
 */
package com.pelbezo.wz_coach.ui.activity.arena;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.Drawable;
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
import com.pelbezo.wz_coach.ui.activity.coach.BindingalipayActivity;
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

public class ArenamyincomeActivity extends BaseActivity implements View.OnClickListener, AutoReFreshListView.OnRefreshListener, AutoReFreshListView.OnLoadMoreListener {

    private RelativeLayout rl_account;
    private AutoReFreshListView lv_discuss;
    private List<Myincome> myincomeList;
    private MyincomeAdapter myincomeAdapter;
    private PopupWindow popupWindow;
    private CustomProgress customProgress;

    /**
     * Sent as "pageSize" with every income request, so each page asks for 10 records.
     */
    private int pageSize = 10;
    /**
     * Page last requested; onResume and onRefresh set it to 1, and onLoadMore adds 1 before asking
     * for the next page.
     */
    private int pageNum = 1;
    private Button btn_ok;
    /**
     * Set from each successful income response; while it is false, onLoadMore requests nothing.
     */
    private Boolean mHasMore = true;
    Intent intent;
    private TextView tv_money;
    private TextView tv_binding;
    /**
     * Server's "isBind" text from the last income response; the withdrawal popup opens only when
     * it is exactly "true", so the default "false" blocks it until a response arrives.
     */
    String isBind = "false";
    String bindAccount = "";
    /**
     * Set from whether bindAccount is empty, not from isBind, and chooses the "bind" extra sent to
     * the binding screen.
     */
    Boolean isbind = false;
    private TextView tv_one1;
    private TextView tv_one2;
    /**
     * Read from the stored "UserInfo" JSON in inItData, shown in the popup and sent with the
     * withdrawal; it stays null if that text fails to parse.
     */
    String mobile;
    String money;
    private PopupWindow popupWindow1;

    private Dialog dialog;

    //button可点击
    boolean canChecking = true;
    //剩余时长
    int lastTime;
    //控制按钮的计时器
    Timer timer;
    /**
     * Reassigned by each IconPopWindow call, so the countdown changes whichever button the latest
     * popup created.
     */
    Button btn_send;
    /**
     * Countdown length in seconds; the button starts at "60S".
     */
    final int spacing = 60;
    /**
     * Message code that the handler treats as the start of the countdown.
     */
    private static final int WHAT_DAOJISHI = 1;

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
        tv_binding = (TextView) findViewById(R.id.tv_binding);
        rl_account = (RelativeLayout) findViewById(R.id.rl_account);
        rl_account.setOnClickListener(this);
        ll_left.setOnClickListener(this);
        btn_ok.setOnClickListener(this);
        tv_binding.setOnClickListener(this);
        // The right-hand header area is hidden on this screen.
        rl_ok.setVisibility(View.GONE);
        tv_title.setText("我的收入");
        tv_one1 = (TextView) findViewById(R.id.tv_one1);
        tv_one2 = (TextView) findViewById(R.id.tv_one2);

    }

    @Override
    protected void inItData() {
        myincomeList = new ArrayList<>();
        // The adapter gets the initial empty list; each income response builds a new list and
        // passes it through AddData instead of changing this one.
        myincomeAdapter = new MyincomeAdapter(ArenamyincomeActivity.this, myincomeList);
        lv_discuss.setAdapter(myincomeAdapter);
        lv_discuss.setOnRefreshListener(this);
        lv_discuss.setOnLoadListener(this);
        try {
            JSONObject object = new JSONObject(assistTool.getPreferenceString("UserInfo"));
            mobile = object.optString("mobile");
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume from page 1 again, so coming back from the binding screen reloads
        // the total, the isBind value, the account text and the records.
        pageNum = 1;
        GetIncomeInfo(pageNum);


    }

    @Override
    public void onRefresh() {
        // Drops the shown rows at once, then reloads page 1, which also refreshes the total and
        // the binding state.
        pageNum = 1;
        myincomeAdapter.Remove();
        GetIncomeInfo(pageNum);
        lv_discuss.onRefreshComplete();
    }

    @Override
    public void onLoadMore() {
        // Example: if page 1 comes back with hasMore "0", mHasMore is true and this asks for page
        // 2 with the same page size.
        if (mHasMore) {
            pageNum++;
            GetIncomeInfo(pageNum);
            lv_discuss.onLoadMoreComplete();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_ok:
                // Without a bound account, only a toast appears and no popup opens.
                if (isBind.equals("true")) {

                    IconPopWindow();

                } else {
                    Tools.showToast("请先绑定支付宝");
                }

                break;
            case R.id.ll_left:
                finish();
                break;
            case R.id.rl_account:
                intent = new Intent(ArenamyincomeActivity.this, BindingalipayActivity.class);
                // "1" tells the binding screen that an account is already bound; "2" tells it that
                // none is.
                if (isbind) {
                    intent.putExtra("bind", "1");
                } else {
                    intent.putExtra("bind", "2");

                }
                startActivity(intent);
                break;
        }

    }

    // 弹出提现窗口
    public void IconPopWindow() {
        LayoutInflater inflater = (LayoutInflater) getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
        View menuView = inflater.inflate(R.layout.fragment_personal_icon_menu, null, true);
        popupWindow = new PopupWindow(menuView,
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT, true);
        Drawable drawable = getResources().getDrawable(
                R.mipmap.study_call_menu_bg);
        popupWindow.setBackgroundDrawable(drawable);

        // Back dismisses the popup; returning false leaves the key event unconsumed.
        menuView.setOnKeyListener(new View.OnKeyListener() {
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK
                        && popupWindow != null) {
                    popupWindow.dismiss();
                }
                return false;
            }
        });

        popupWindow.showAtLocation(
                findViewById(R.id.btn_ok), Gravity.BOTTOM, 0, 0);
        // Tapping the v_view area dismisses the popup without submitting.
        View v_view = menuView.findViewById(R.id.v_view);
        Button btn_commit = (Button) menuView.findViewById(R.id.btn_commit);
        tv_phone = (TextView) menuView.findViewById(R.id.tv_phone);
        tv_phone.setText(mobile);
        et_money = (EditText) menuView.findViewById(R.id.et_money);
        et_code = (EditText) menuView.findViewById(R.id.et_code);
        btn_send = (Button) menuView.findViewById(R.id.iv_smscode);
        btn_send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getCode();
            }
        });
        v_view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });
        btn_commit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only emptiness is checked here. TiXian parses the amount with Float.parseFloat,
                // which throws on text that is not a number; that amount is refused like none.
                if (et_money.getText().toString().isEmpty()) {
                    Tools.showToast("请输入提现金额");
                } else if (et_code.getText().toString().isEmpty()) {
                    Tools.showToast("请输入验证码");
                } else {
                    try {
                        TiXian();
                        // Reached only when TiXian returned without throwing; an amount that fails
                        // to parse keeps the popup open with its text.
                        popupWindow.dismiss();
                    } catch (NumberFormatException e) {
                        Tools.showToast("请输入提现金额");
                    }
                }


            }
        });
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        // Focusable lets the EditTexts take typing, and update applies the changed flags to the
        // popup already on screen.
        popupWindow.update();

    }

    private EditText et_money;
    private TextView tv_phone;
    private EditText et_code;

    /**
     * Shows the dialog after a successful withdrawal request, sized from the screen: on a
     * 1080x1920 display it is 1080/2.2 = 490 by 1920/1.8 = 1066 pixels after truncation.
     */
    private void service() {
        View view = LayoutInflater.from(this).inflate(R.layout.pop_exchange, null);
        dialog = new Dialog(this, R.style.dialog_exit);
        //获得窗口的宽高
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        int x = dm.widthPixels;
        int y = dm.heightPixels;
        //按屏幕宽高的比例设置dialog的宽高
        dialog.getWindow().setLayout((int) (x / 2.2), (int) (y / 1.8));
        dialog.show();
        dialog.setContentView(view);
        dialog.setCanceledOnTouchOutside(true);

    }

    /**
     * Sends the amount, code and mobile as text. The amount is parsed with Float.parseFloat and
     * passed through Tools.doFloatToInt before any request, so a parse failure throws before the
     * progress appears.
     */
    private void TiXian() {
        HashMap<String, String> map = new HashMap<>();
        map.put("txjlMoney", "" + Tools.doFloatToInt(Float.parseFloat(et_money.getText().toString())));
        map.put("code", "" + et_code.getText().toString());
        map.put("mobile", "" + mobile);
        // This progress is dismissed in every callback branch below.
        customProgress = CustomProgress.show(ArenamyincomeActivity.this, "正在提交....", true, null);
        HttpHelper.doPost("TIXIANSHENQING", ArenamyincomeActivity.this, UrlConstants.TIXIANSHENQING, map, new RequestCallback() {
            @Override
            public void onError(Call call, Exception e) {
                Tools.showToast("请求失败" + e.getMessage());
                customProgress.dismiss();
            }

            @Override
            public void onResponse(JSONObject response) {
                Log.e("Tixian", response.toString());
                boolean success = Boolean.valueOf(response.optString("success"));
                if (success) {

                    // On success only the result dialog is shown; the income total is not reloaded
                    // here.
                    service();
                    customProgress.dismiss();
                } else {
                    // Error code "1008" opens RoleActivity and then still shows the server's
                    // errMsg.
                    if (response.optString("errCode").equals("1008")) {
                        startActivity(new Intent(ArenamyincomeActivity.this, RoleActivity.class));
                    }
                    Tools.showToast(response.optString("errMsg"));
                    // A generic failure toast follows the server's message.
                    Tools.showToast("失败了");
                    customProgress.dismiss();
                }
            }
        });
    }


    // 消息处理中心
    private Handler handler = new Handler() {

        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case (WHAT_DAOJISHI):
                    // While a countdown runs, canChecking is false, so another WHAT_DAOJISHI does
                    // not start a second timer.
                    if (canChecking) {
                        //设为不可点
                        canChecking = false;
                        //创建计时器
                        timer = new Timer();
                        //剩余时长设为60
                        lastTime = spacing;
                        //按钮文字
                        final String oldtxt = btn_send.getText().toString();

                        //先立马显示一次剩余时长
                        btn_send.setText(lastTime + "S");
                        // The text is saved before being overwritten and is restored when the
                        // count ends.
                        btn_send.setTextColor(getResources().getColor(R.color.zhuce_white));
                        // Ticks run on the Timer's thread, the first after 1 s and then one each
                        // second, and post their UI work with runOnUiThread, so lastTime changes
                        // only in those runnables. Trace: "60S" at once, "59S" after 1 s, "0S"
                        // after 60 s; the 61st tick restores the text.
                        timer.schedule(new TimerTask() {   //三个参数——（任务，首次延时，执行间隔）
                            @Override
                            public void run() {
                                //每次执行刷新剩余时长，并更新到按钮上
                                if (lastTime == 0) {
                                    //不可点击状态变为可点击，恢复按钮文字，停止计时器并修改当前状态为可用
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            //不可点击状态变为可点击
                                            btn_send.setClickable(true);
                                            //更新按钮信息——最开始显示的信息
                                            btn_send.setText(oldtxt);
                                            btn_send.setTextColor(getResources().getColor(R.color.zhuce_white));
                                            //停止计时器
                                            timer.cancel();
                                            // Nulling marks that no countdown is running;
                                            // resetting canChecking lets the next code request
                                            // start one.
                                            timer = null;
                                            //修改当前状态为可用
                                            canChecking = true;
                                        }
                                    });
                                } else {
                                    //未跳完，则更新
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            //不可点击
                                            btn_send.setClickable(false);
                                            //自减
                                            lastTime--;
                                            //即时更新
                                            btn_send.setText(lastTime + "S");
                                        }
                                    });
                                }
                            }
                        }, 1000, 1000);//每次延时1秒
                    }
                    break;
            }
        }

        ;
    };

    /**
     * Requests an SMS code for the number shown in the popup, with "type" "2"; tv_phone is set
     * only by IconPopWindow, so this runs from the popup's send button.
     */
    private void getCode() {
        customProgress = CustomProgress.show(ArenamyincomeActivity.this, "正在获取....", true, null);
        HashMap<String, String> map = new HashMap<>();
        map.put("mobile", tv_phone.getText().toString().trim());
        map.put("type", "2");
        HttpHelper.doPost("getcode", ArenamyincomeActivity.this, UrlConstants.GETCODE, map, new RequestCallback() {
            @Override
            public void onError(Call call, Exception e) {
                Tools.showToast("请求失败" + e.getMessage());
                customProgress.dismiss();
                Log.e("123", e.toString());
            }

            @Override
            public void onResponse(JSONObject response) {

                boolean success = Boolean.valueOf(response.optString("success"));
                Log.e("1234", response.toString());

                if (success) {
                    customProgress.dismiss();
                    Tools.showToast("验证码已发送至你的手机，请注意查收");
                    // The countdown starts only after the server confirms that the code was sent.
                    handler.sendEmptyMessage(WHAT_DAOJISHI);
                    customProgress.dismiss();
                } else {
                    if (response.optString("errCode").equals("1008")) {
                        startActivity(new Intent(ArenamyincomeActivity.this, RoleActivity.class));
                    }
                    Tools.showToast(response.optString("errMsg"));
                    customProgress.dismiss();
                }
            }
        });

    }

    /**
     * The parameter hides the pageNum field; the callback below reads this value to decide whether
     * page 1 replaces the rows.
     */
    private void GetIncomeInfo(int pageNum) {
        customProgress = CustomProgress.show(ArenamyincomeActivity.this, "正在加载....", true, null);
        HashMap<String, String> map = new HashMap<>();
        map.put("pageNum", "" + pageNum);
        map.put("pageSize", "" + pageSize);

        HttpHelper.doPost("GetIncomeInfo", ArenamyincomeActivity.this, UrlConstants.GETINCOMEINFO, map, new RequestCallback() {
            @Override
            public void onError(Call call, Exception e) {
                Tools.showToast("请求失败" + e.getMessage());
                customProgress.dismiss();
            }

            @Override
            public void onResponse(JSONObject response) {
                boolean success = Boolean.valueOf(response.optString("success"));
                if (success) {
                    JSONObject object = response.optJSONObject("data");
                    // A new list for each response holds only this page's records.
                    myincomeList = new ArrayList<>();
                    // mHasMore becomes true only when "hasMore" is the text "0"; any other value,
                    // or a missing key, ends paging.
                    mHasMore = object.optString("hasMore").equals("0");
                    money = object.optString("totalIncomeNum");
                    // The total arrives as text and is formatted by Tools.doStringToFloatToString.
                    tv_money.setText(Tools.doStringToFloatToString(money));
                    isBind = object.optString("isBind");
                    bindAccount = object.optString("bindAccount");
                    // An empty bindAccount, including a missing key, shows the unbound prompt; any
                    // other value is shown as the account.
                    if (bindAccount.isEmpty()) {
                        tv_one1.setText("支付宝绑定信息：");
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
                        // getJSONArray throws when "recordList" is absent; the catch then skips
                        // the list update, but the total and binding views above are already set
                        // and the progress is still dismissed.
                        JSONArray array = object.getJSONArray("recordList");
                        for (int i = 0; i < array.length(); i++) {
                            JSONObject record = array.getJSONObject(i);
                            Myincome myincome = new Myincome();
                            myincome.setCreateTime(record.optString("createTime"));
                            myincome.setIncomeNum(record.optString("incomeNum"));
                            myincome.setIncomeType(record.optString("incomeType"));
                            myincomeList.add(myincome);
                        }
                        // Page 1 replaces the records; a later page is added after them.
                        if (pageNum == 1) myincomeAdapter.Remove();
                        myincomeAdapter.AddData(myincomeList);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    customProgress.dismiss();
                    Log.e("收入", response.toString());

                } else {
                    if (response.optString("errCode").equals("1008")) {
                        startActivity(new Intent(ArenamyincomeActivity.this, RoleActivity.class));
                    }
                    Tools.showToast(response.optString("errMsg"));
                    customProgress.dismiss();
                }
            }
        });

    }
}
