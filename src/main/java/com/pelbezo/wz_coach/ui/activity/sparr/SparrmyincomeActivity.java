/*
 * Shows the user's income: the balance, the Alipay binding state and a paged list of income
 * records, and lets the user ask to withdraw money. GetIncomeInfo fetches one page and also
 * refreshes the balance and binding fields. onResume, pull-to-refresh and load-more each call it
 * with the shared pageNum. A withdrawal runs in the order popup, then SMS code, then countdown,
 * then TiXian, and a success dialog follows. The popup views are fields that getCode, TiXian and
 * the countdown handler read later.
 */
package com.pelbezo.wz_coach.ui.activity.sparr;

import android.app.Dialog;
import android.content.Context;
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

/**
 * 我的---我的收入
 * */
public class SparrmyincomeActivity extends BaseActivity implements View.OnClickListener, AutoReFreshListView.OnRefreshListener, AutoReFreshListView.OnLoadMoreListener {
    /**
     * Message code that handler reacts to by starting the resend countdown; getCode sends it once
     * the code has been sent.
     */
    private static final int WHAT_DAOJISHI = 1;
    private Button btn_ok;
    private PopupWindow popupWindow;
    private PopupWindow popupWindow1;
    private CustomProgress customProgress;
    /**
     * tv_phone, et_code, et_money and btn_send are set again each time IconPopWindow builds a
     * popup, so later calls always act on the most recent popup's views.
     */
    private TextView tv_phone, tv_money, tv_binding,tv_one1,tv_one2;
    private EditText et_code, et_money;
    Button btn_send;
    private AutoReFreshListView lv_discuss;
    private MyincomeAdapter myincomeAdapter;
    private List<Myincome> myincomeList;
    /**
     * Each page request asks for 10 records; pageNum starts at 1 and only onLoadMore moves it past
     * 1.
     */
    private int pageSize = 10;
    private int pageNum = 1;
    /**
     * Gates onLoadMore, and GetIncomeInfo sets it from each successful response.
     */
    private Boolean mHasMore = true;
    private Dialog dialog;
    private RelativeLayout rl_account;
    Intent intent;
    /**
     * Server-reported binding flag as a string; it starts at "false", so withdrawal stays blocked
     * until a response says "true".
     */
    String isBind = "false";
    String bindAccount = "";
    /**
     * Set from whether bindAccount is empty, and used only to choose the extra passed to the
     * binding page.
     */
    Boolean isbind = false;
    Timer timer;
    int lastTime;
    /**
     * Length of the resend countdown in seconds; lastTime counts down from it.
     */
    final int spacing = 60;
    String mobile;
    String money;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sparrmyincome);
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


        rl_ok.setVisibility(View.GONE);
        tv_title.setText("我的收入");
        tv_one1 = (TextView) findViewById(R.id.tv_one1);
        tv_one2 = (TextView) findViewById(R.id.tv_one2);
    }

    @Override
    protected void inItData() {
        // The adapter gets its own list here, while GetIncomeInfo builds a new list per page and
        // hands it to AddData.
        myincomeList=new ArrayList<Myincome>();
        myincomeAdapter=new MyincomeAdapter(this,myincomeList);
        lv_discuss.setAdapter(myincomeAdapter);
        lv_discuss.setOnRefreshListener(this);
        lv_discuss.setOnLoadListener(this);

        // The phone number comes from the stored UserInfo JSON; if parsing fails, mobile stays
        // null.
        String User = assistTool.getPreferenceString("UserInfo");
        try {
            JSONObject jsonObject=new JSONObject(User);
            mobile = jsonObject.optString("mobile");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs every time the page comes back, such as after the binding page, so the balance and
        // binding state are fetched again, from the first page.
        pageNum = 1;
        GetIncomeInfo(pageNum);
    }

    @Override
    public void onRefresh() {
        // Resets to page 1 and clears the adapter before fetching, so the list is empty until the
        // response arrives.
        pageNum = 1;
        myincomeAdapter.Remove();
        GetIncomeInfo(pageNum);
        lv_discuss.onRefreshComplete();
    }

    @Override
    public void onLoadMore() {
        // When mHasMore is false the call does nothing and lv_discuss.onLoadMoreComplete is not
        // called; otherwise, for example, pageNum 1 becomes 2 and page 2 is requested.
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
                // Compared as a string against the server's isBind value, not the isbind Boolean.
                if (isBind.equals("true")){
                    IconPopWindow();
                }else {
                    Tools.showToast("请先绑定支付宝");
                }

                break;
            case R.id.ll_left:
                finish();
                break;

            case R.id.rl_account:
                intent = new Intent(SparrmyincomeActivity.this, BindingalipayActivity.class);
                // The binding page gets "1" when an account is already bound and "2" when none is.
                if (isbind){
                    intent.putExtra("bind", "1");
                }else {
                    intent.putExtra("bind", "2");
                }
                startActivity(intent);
                break;
        }
    }


    /**
     * Builds a full-screen, focusable popup for the withdrawal form each time it is called and
     * shows it at the bottom, anchored to btn_ok.
     */
    public void IconPopWindow() {
        LayoutInflater layoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View menuView = layoutInflater.inflate(R.layout.fragment_personal_icon_menu, null, true);
        popupWindow = new PopupWindow(menuView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        popupWindow.setBackgroundDrawable(getResources().getDrawable(R.mipmap.study_call_menu_bg));
        // The back key closes the popup; returning false leaves the event for other handlers too.
        menuView.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent keyEvent) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    if (popupWindow != null) {
                        popupWindow.dismiss();
                    }
                }
                return false;
            }
        });
        popupWindow.showAtLocation(findViewById(R.id.btn_ok), Gravity.BOTTOM, 0, 0);
        View v_view = menuView.findViewById(R.id.v_view);
        final Button btn_commit = (Button) menuView.findViewById(R.id.btn_commit);
        // The phone field shows the number read in inItData, and getCode later sends this same
        // text.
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
        // Tapping v_view closes the popup without submitting.
        v_view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });
        btn_commit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The amount is parsed as a number in TiXian, so a lone "." counts as empty.
                if (et_money.getText().toString().replace(".", "").isEmpty()) {
                    Tools.showToast("请输入提现金额");
                } else if (et_code.getText().toString().isEmpty()) {
                    Tools.showToast("请输入验证码");
                } else {
                    TiXian();
                    popupWindow.dismiss();
                }
            }
        });


        // Focusable and outside-touchable are set after showing, and update applies the changes to
        // the popup already on screen.
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.update();
    }

    /**
     * Shows the success dialog after a withdrawal request succeeds, sized from the screen; for
     * example, 1080x1920 pixels gives 490x1066.
     */
    private void service() {

        LayoutInflater inflater = LayoutInflater.from(this);
        View view = inflater.inflate(R.layout.pop_exchange, null);

        dialog = new Dialog(this, R.style.dialog_exit);
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        // 获取屏幕宽、高用
        int width = dm.widthPixels;
        int height = dm.heightPixels;
        dialog.getWindow().setLayout(
                (int) (width / 2.2), (int) (height / 1.8));
        dialog.show();
        // The content view is set after show and the size was set before it; outside taps close
        // the dialog.
        dialog.setContentView(view);
        dialog.setCanceledOnTouchOutside(true);

    }

    /**
     * 提现申请
     */
    private void TiXian() {
        // The progress dialog is stored in the shared customProgress field, which getCode and
        // GetIncomeInfo also use.
        customProgress = CustomProgress.show(this, "正在提交....", true, null);
        HashMap<String, String> map = new HashMap<>();
        // The typed amount is parsed as a float and passed through Tools.doFloatToInt before it is
        // sent; the phone number is the stored mobile, not the popup text.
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
            public void onResponse(JSONObject response) {
                Log.e("Tixian",response.toString());
                boolean success = Boolean.valueOf(response.optString("success"));
                if (success) {

                    // On success the confirmation dialog opens; the popup was already dismissed in
                    // the commit click.
                    service();
                    customProgress.dismiss();
                } else {
                    // An errCode of "1008" opens RoleActivity, and the error toasts are still
                    // shown after it.
                    if (response.optString("errCode").equals("1008")) {
                        startActivity(new Intent(SparrmyincomeActivity.this, RoleActivity.class));
                    }
                    Tools.showToast(response.optString("errMsg"));
                    Tools.showToast("失败了");
                    customProgress.dismiss();
                }
            }
        });
    }


    /**
     * 请求验证码
     */
    private void getCode() {
        // Requests an SMS code for the phone number shown in the popup, with type "2".
        customProgress = CustomProgress.show(this, "正在获取....", true, null);
        HashMap<String, String> map = new HashMap<>();
        map.put("mobile", tv_phone.getText().toString().trim());
        map.put("type", "2");
        HttpHelper.doPost("getcode", this, UrlConstants.GETCODE, map, new RequestCallback() {
            @Override
            public void onError(Call call, Exception e) {
                Tools.showToast("请求失败" + e.getMessage());
                Log.e("123", e.toString());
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
                    // failed request leaves the button unchanged.
                    handler.sendEmptyMessage(WHAT_DAOJISHI);
                    customProgress.dismiss();

                } else {
                    if (response.optString("errCode").equals("1008")) {
                        startActivity(new Intent(SparrmyincomeActivity.this,RoleActivity.class));
                    }
                    Tools.showToast(response.optString("errMsg"));
                    customProgress.dismiss();
                }
            }

        });
    }


    /**
     * 手机验证码倒计时
     */
    boolean canChecking = true;
    /**
     * Created with the no-argument constructor, so it runs on the looper of the thread that builds
     * the activity, the main thread, and can touch btn_send directly.
     */
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {

                case WHAT_DAOJISHI:
                    // While a countdown is running, canChecking is false, so another WHAT_DAOJISHI
                    // message does not start a second timer.
                    if (canChecking) {
                        canChecking = false;
                        timer = new Timer();
                        lastTime = spacing;
                        final String oldtxt = btn_send.getText().toString();
                        btn_send.setText(lastTime + "S");
                        btn_send.setTextColor(getResources().getColor(R.color.zhuce_white));
                        // The first tick fires 1 second after scheduling, then one tick per
                        // second: the label goes 60S, 59S and so on down to 0S over 60 ticks, and
                        // the 61st tick restores the old text.
                        timer.schedule(new TimerTask() {
                            @Override
                            public void run() {
                                // The check runs on the timer thread, but lastTime is changed only
                                // in the runnables posted to the UI thread.
                                if (lastTime == 0) {
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {

                                            btn_send.setClickable(true);
                                            btn_send.setText(oldtxt);
                                            btn_send.setTextColor(getResources().getColor(R.color.zhuce_white));
                                            // Cancelling the timer and clearing canChecking let
                                            // the next successful getCode start a new countdown.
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
                                            btn_send.setText(lastTime + "S");
                                        }
                                    });
                                }
                            }
                        }, 1000, 1000);
                    }

                    break;
            }

        }
    };
    /**
     * 获取我的收入信息
     */
    private void GetIncomeInfo(final int pageNum) {
        // Fetches one page of income records for the given page number. The parameter, not the
        // field, decides below whether the adapter is cleared, so a page-1 response still replaces
        // the list even if pageNum has changed since.
        customProgress = CustomProgress.show(this, "正在加载....", true, null);
        HashMap<String, String> map = new HashMap<>();
        map.put("pageNum", "" + pageNum);
        map.put("pageSize", "" + pageSize);
        HttpHelper.doPost("GetIncomeInfo", this, UrlConstants.GETINCOMEINFO, map, new RequestCallback() {
            @Override
            public void onError(Call call, Exception e) {
                Tools.showToast("请求失败" + e.getMessage());
                customProgress.dismiss();
            }

            @Override
            public void onResponse(JSONObject response) {
                // Success counts only when the field holds "true" in any letter case; anything
                // else goes to the errMsg branch.
                boolean success = Boolean.valueOf(response.optString("success"));
                if (success) {
                    JSONObject object = response.optJSONObject("data");
                    myincomeList = new ArrayList<Myincome>();
                    // More pages are assumed exactly when the server's hasMore field equals "0".
                    mHasMore = (object.optString("hasMore").equals("0"));

                    money = object.optString("totalIncomeNum");
                    // The balance text is passed through Tools.doStringToFloatToString before
                    // display.
                    tv_money.setText(Tools.doStringToFloatToString(money));
                    isBind = object.optString("isBind");
                    bindAccount = object.optString("bindAccount");
                    // An empty bindAccount, including a missing field, shows the "go bind" prompt;
                    // otherwise the account itself is shown in tv_binding.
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

                    JSONArray array = null;
                    try {
                        // getJSONArray throws when recordList is missing, which skips the adapter
                        // update; the balance and binding views are already updated, and the
                        // progress dialog is still dismissed below.
                        array = object.getJSONArray("recordList");
                        for (int i = 0; i < array.length(); i++) {
                            JSONObject record = array.getJSONObject(i);
                            Myincome myincome = new Myincome();
                            myincome.setCreateTime(record.optString("createTime"));
                            myincome.setIncomeNum(record.optString("incomeNum"));
                            myincome.setIncomeType(record.optString("incomeType"));
                            myincomeList.add(myincome);
                        }
                        // The first page replaces the adapter's contents; a later page is appended.
                        if (pageNum == 1) {
                            myincomeAdapter.Remove();
                        }
                        myincomeAdapter.AddData(myincomeList);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    customProgress.dismiss();
                    Log.e("收入",response.toString());
                } else {
                    // An errCode of "1008" opens RoleActivity, and the server's errMsg is shown in
                    // either case.
                    if (response.optString("errCode").equals("1008")) {
                        startActivity(new Intent(SparrmyincomeActivity.this,RoleActivity.class));
                    }

                    Tools.showToast(response.optString("errMsg"));
                    customProgress.dismiss();
                }
            }
        });
    }

}
