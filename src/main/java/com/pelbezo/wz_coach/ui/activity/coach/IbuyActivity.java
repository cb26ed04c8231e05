/*
 * Sets up a coach's group-buy class: it loads the coach's timetable, collects a start date, time
 * slots, venue, project, head count and price, and posts them to the server. getDateList runs from
 * inItData and fills StartTime and dateList asynchronously. The ll_end click reads both, so it
 * needs that response first. Slot, venue and project choices come back through EventBus events
 * handled in onEventMainThread, which rebuilds list and timesContent. The confirm button runs
 * ischeck and then getsure, which reads the same widgets and timesContent.
 */
package com.pelbezo.wz_coach.ui.activity.coach;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.pelbezo.wz_coach.R;
import com.pelbezo.wz_coach.common.net.HttpHelper;
import com.pelbezo.wz_coach.common.net.UrlConstants;
import com.pelbezo.wz_coach.common.utils.Tools;
import com.pelbezo.wz_coach.listener.RequestCallback;
import com.pelbezo.wz_coach.model.Data;
import com.pelbezo.wz_coach.model.Endtime;
import com.pelbezo.wz_coach.model.Event;
import com.pelbezo.wz_coach.model.Grid;
import com.pelbezo.wz_coach.model.Ibuy;
import com.pelbezo.wz_coach.model.Iday;
import com.pelbezo.wz_coach.model.Starttime;
import com.pelbezo.wz_coach.ui.activity.base.BaseActivity;
import com.pelbezo.wz_coach.ui.activity.person.RoleActivity;
import com.pelbezo.wz_coach.ui.adapter.IbuyTimeAdapter;
import com.pelbezo.wz_coach.ui.adapter.PopbuyAdapter;
import com.pelbezo.wz_coach.ui.adapter.PopdayAdapter;
import com.pelbezo.wz_coach.ui.adapter.PopendAdapter;
import com.pelbezo.wz_coach.ui.adapter.PopstartAdapter;
import com.pelbezo.wz_coach.view.CustomProgress;
import com.pelbezo.wz_coach.view.MyDialog;
import com.pelbezo.wz_coach.view.MyGrideView.MyGrideView;
import com.pelbezo.wz_coach.wheel.TimePickerView;
import com.tandong.sa.eventbus.EventBus;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/** 团购设置 */
public class IbuyActivity extends BaseActivity implements View.OnClickListener {
    private RelativeLayout rl_ok;
    private CustomProgress customProgress;
    TimePickerView pvTime;
    String timesContent;
    private int NEAR = -1;
    private int SORT = -1;
    /** 开始 */
    private int START = -1;
    /** 结束 */
    private int END = -1;
    private Intent intent;
    private Bundle bundle;
    private Dialog dialog;
    private ListView lv_menu;

    /**
     * Times from dateList whose date equals the chosen start date, rebuilt on each ll_end click
     * and sent to TimeSelectActivity as noClick.
     */
    List<String> savelist;

    private List<Starttime> starttimeList;
    private List<Endtime> endtimeList;
    private List<Iday> idayList;
    private List<Ibuy> ibuyList;

    private PopstartAdapter popstartAdapter;
    private PopendAdapter popendAdapter;
    private PopdayAdapter popdayAdapter;
    private PopbuyAdapter popbuyAdapter;

    private MyGrideView gv_time;

    private IbuyTimeAdapter tAdapter;

    /**
     * Grid labels of the chosen slots, sorted by slot number; onEventMainThread replaces this list
     * and its adapter together.
     */
    private List<Grid> list = new ArrayList<>();

    private LinearLayout ll_date;
    private LinearLayout ll_month;
    private LinearLayout ll_day;
    private LinearLayout ll_object;

    private LinearLayout ll_start;
    private LinearLayout ll_end;
    private TextView tv_sex;
    private TextView tv_age;
    private TextView tv_name;

    private TextView tv_time;
    private TextView tv_project;

    private EditText et_allperson;
    private EditText et_price;
    private LinearLayout ll_left;

    private TextView tv_arena;
    private LinearLayout ll_venues;

    /**
     * Server date from the timetable response (data.currDate), parsed as yyyy-MM-dd; it opens the
     * window that istime allows.
     */
    String StartTime = "";

    /**
     * Slot numbers from the last opt-100 event, sorted in place; each is a 1-based index into
     * timeSlots.
     */
    String[] ids = {};

    /**
     * Slot number n maps to timeSlots[n - 1], for example "3" gives "11:00-12:00". The 13 entries
     * cover numbers 1 to 13.
     */
    String[] timeSlots = {"09:00-10:00", "10:00-11:00", "11:00-12:00",
            "12:00-13:00", "13:00-14:00", "14:00-15:00", "15:00-16:00",
            "16:00-17:00", "17:00-18:00", "18:00-19:00", "19:00-20:00",
            "20:00-21:00", "21:00-22:00"};

    String[] year = {"2016", "2017", "2018"
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_ibuy);
        // Registers this activity so onEventMainThread receives slot, venue and project events;
        // onDestroy unregisters it.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void findById() {
        gv_time = (MyGrideView) findViewById(R.id.gv_time);
        ll_date = (LinearLayout) findViewById(R.id.ll_date);

        ll_venues = (LinearLayout) findViewById(R.id.ll_venues);
        ll_object = (LinearLayout) findViewById(R.id.ll_object);
        ll_start = (LinearLayout) findViewById(R.id.ll_start);
        tv_age = (TextView) findViewById(R.id.tv_age);
        tv_time = (TextView) findViewById(R.id.tv_time);
        tv_project = (TextView) findViewById(R.id.tv_project);
        ll_end = (LinearLayout) findViewById(R.id.ll_end);
        ll_left = (LinearLayout) findViewById(R.id.ll_left);
        this.rl_ok = (RelativeLayout) findViewById(R.id.rl_ok);
        // This local shadows the field but finds the same view, so the listener set below applies
        // to the field's view as well.
        RelativeLayout rl_ok = (RelativeLayout) findViewById(R.id.rl_ok);
        TextView tv_title = (TextView) findViewById(R.id.tv_title);
        tv_arena = (TextView) findViewById(R.id.tv_arena);
        ll_object.setOnClickListener(this);
        ll_start.setOnClickListener(this);
        ll_left.setOnClickListener(this);
        ll_end.setOnClickListener(this);
        rl_ok.setOnClickListener(this);
        ll_venues.setOnClickListener(this);
        tv_title.setText("团购设置");
        et_allperson = (EditText) findViewById(R.id.et_allperson);
        et_price = (EditText) findViewById(R.id.et_price);
    }

    @Override
    protected void inItData() {
        // Starts the timetable request before the widgets are wired; StartTime and dateList stay
        // unset until its response arrives.
        getDateList();

        pvTime = new TimePickerView(this, year);
        pvTime.setTitle("选择开课日期");
        pvTime.setCyclic(true);
        pvTime.setCancelable(true);
        // The picked date is written as yyyy-MM-dd, the same format istime parses and ll_end
        // compares against dateList dates.
        pvTime.setOnTimeSelectListener(new TimePickerView.OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date) {
                tv_age.setText(getTime(date));
            }
        });

        list = new ArrayList<>();

        tAdapter = new IbuyTimeAdapter(IbuyActivity.this, list);
        gv_time.setAdapter(tAdapter);
        // Shows the time row while the adapter has items and hides it when empty; ischeck treats a
        // hidden row as no slot chosen.
        gv_time.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (tAdapter.getCount() == 0) {
                    ll_date.setVisibility(View.GONE);
                } else {
                    ll_date.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    /**
     * Builds a new formatter on each call; the pattern matches the one istime parses with.
     */
    public static String getTime(Date date) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        return format.format(date);
    }

    /**
     * 检测日期
     */
    private boolean istime() {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        try {
            Date d1 = sdf.parse(tv_age.getText().toString().trim());
            SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");

            Date date = formatter.parse(StartTime);
            Calendar cal = Calendar.getInstance();
            cal.setTime(date);
            cal.add(Calendar.DATE, 30);
            // Formatting and reparsing the shifted calendar keeps d2 on the same yyyy-MM-dd scale
            // as d1.
            Date d2 = sdf.parse(new SimpleDateFormat("yyyy-MM-dd").format(cal.getTime()));

            Date d3 = sdf.parse(StartTime);
            if (d1.getTime() > d3.getTime() && d1.getTime() < d2.getTime()) {
                return true;
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }

        return false;
    }

    /**
     * 检测
     */
    private boolean ischeck() {
        boolean valid = false;
        if (tv_age.getText().toString().isEmpty()) {
            Toast.makeText(this, "请选择开课日期", Toast.LENGTH_SHORT).show();
        } else if (ll_date.getVisibility() == View.GONE) {
            Toast.makeText(this, "请选择时间", Toast.LENGTH_SHORT).show();
        } else if (tv_arena.getText().toString().trim().isEmpty()) {
            Toast.makeText(this, "请选择场馆", Toast.LENGTH_SHORT).show();
        } else if (tv_project.getText().toString().trim().isEmpty()) {
            Toast.makeText(this, "请选择项目", Toast.LENGTH_SHORT).show();
        } else if (et_allperson.getText().toString().trim().isEmpty()) {
            Toast.makeText(this, "请填写开课总人数", Toast.LENGTH_SHORT).show();
        } else if (!et_price.getText().toString().trim().matches("\\d+\\.?\\d*|\\.\\d+")) {
            Toast.makeText(this, "请填写开课价格", Toast.LENGTH_SHORT).show();
        } else {
            valid = true;
        }
        return valid;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_left:
                // Asks before leaving; only the positive button finishes the activity, and the
                // negative one just closes the dialog.
                MyDialog.Builder builder = new MyDialog.Builder(IbuyActivity.this);
                builder.setMessage("是否放弃保存");
                builder.setPositiveButton("是", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        IbuyActivity.this.finish();
                    }
                });
                builder.setNegativeButton("否", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                builder.create().show();

                break;

            case R.id.rl_ok:
                // The request is sent only after every field passes ischeck.
                if (ischeck()) {
                    getsure();
                }

                break;

            case R.id.ll_start:
                pvTime.show();
                break;

            case R.id.ll_end:

                // The slot picker needs a start date first, because the blocked times are looked
                // up by that date.
                if (tv_age.getText().toString().isEmpty()) {
                    Toast.makeText(this, "请选择开课日期", Toast.LENGTH_SHORT).show();
                } else {
                    if (istime()) {
                        savelist = new ArrayList<>();
                        // Matches by exact string equality, so dateList dates must use the same
                        // yyyy-MM-dd text that the picker writes.
                        for (int i = 0; i < dateList.size(); i++) {
                            if (tv_age.getText().toString().equals(dateList.get(i).getDate())) {
                                savelist.add(dateList.get(i).getTimes());
                            }
                        }

                        intent = new Intent(this, TimeSelectActivity.class);
                        // Passes the slots already chosen here, so TimeSelectActivity can show
                        // them as selected.
                        String[] selected = new String[list.size()];
                        for (int i = 0; i < list.size(); i++) {
                            selected[i] = list.get(i).getGrid();
                        }

                        String[] noClick = new String[savelist.size()];
                        for (int i = 0; i < savelist.size(); i++) {
                            noClick[i] = savelist.get(i);
                        }
                        bundle = new Bundle();
                        // The keys "gridview" and "noClick" must match the names
                        // TimeSelectActivity reads. selected holds the slots already shown here, and
                        // noClick holds the times collected for the chosen date.
                        bundle.putStringArray("gridview", selected);
                        bundle.putStringArray("noClick", noClick);
                        intent.putExtras(bundle);
                        startActivity(intent);
                    } else {
                        // Reached when the chosen date falls outside the istime window that starts
                        // at StartTime.
                        Toast.makeText(IbuyActivity.this, "请选择" + StartTime + "后一个月的时间", Toast.LENGTH_SHORT)
                                .show();
                    }
                }

                break;
            // The venue name comes back through onEventMainThread as an event with opt 200.
            case R.id.ll_venues:
                startActivity(new Intent(this, ProjectselectActivity.class));
                break;
            case R.id.ll_object:
                intent = new Intent(this, ProjectSetActivity.class);
                // Sends the current project text, which may be empty; the chosen project comes
                // back as an event with opt 300.
                intent.putExtra("name", tv_project.getText().toString());
                startActivity(intent);
                break;
        }
    }

    /**
     * 网络请求团购设置
     */
    private void getsure() {
        customProgress = CustomProgress.show(IbuyActivity.this, "正在提交....", true,
                null);
        HashMap<String, String> map = new HashMap<>();
        map.put("startDate", "" + tv_age.getText().toString());   //开始时间
        map.put("times", "" + timesContent);                         //时间段
        map.put("venueName", "" + tv_arena.getText().toString());//场地
        map.put("sportName", "" + tv_project.getText().toString());
        map.put("totalNum", "" + et_allperson.getText().toString()); //总人
        // ischeck lets only a number through here. The float goes through Tools.doFloatToInt
        // before it is sent.
        map.put("price", "" + Tools.doFloatToInt(Float.parseFloat(et_price.getText().toString()))); //价格
        HttpHelper.doPost("addCoachGP", IbuyActivity.this, UrlConstants.ADDGB, map, new RequestCallback() {
            @Override
            public void onError(okhttp3.Call call, Exception e) {
                Tools.showToast("提交失败" + e.getMessage());
                customProgress.dismiss();
            }

            @Override
            public void onResponse(JSONObject response) {
                Log.e("addCoachGP", response.toString());
                // success is read as text and passed to Boolean.valueOf, so only "true" in any
                // letter case counts; a missing key gives "" and so false.
                boolean success = Boolean.valueOf(response.optString("success"));
                if (success) {
                    Toast.makeText(IbuyActivity.this, "提交成功", Toast.LENGTH_SHORT).show();
                    finish();
                    customProgress.dismiss();
                } else {
                    // On errCode "1008" RoleActivity is opened, and the server's errMsg is still
                    // shown.
                    if (response.optString("errCode").equals("1008")) {
                        startActivity(new Intent(IbuyActivity.this, RoleActivity.class));
                    }
                    Tools.showToast(response.optString("errMsg"));
                    customProgress.dismiss();
                }
            }
        });

    }

    private List<Data> dateList;

    /**
     * 网络请求教练时间表
     */
    private void getDateList() {
        customProgress = CustomProgress.show(IbuyActivity.this, "正在加载....", true,
                null);
        HttpHelper.doPost("getListSelf", IbuyActivity.this, UrlConstants.GETCOACHTIMELIST, null, new RequestCallback() {

            @Override
            public void onError(okhttp3.Call call, Exception e) {
                Tools.showToast("请求失败" + e.getMessage());
                customProgress.dismiss();
            }

            @Override
            public void onResponse(JSONObject response) {
                Log.e("getListSelf", response.toString());
                boolean success = Boolean.valueOf(response.optString("success"));
                if (success) {
                    try {
                        Log.e("xxxxxxxxxxxxxxxx", response.toString());
                        JSONObject obj = response.optJSONObject("data");
                        StartTime = obj.optString("currDate");
                        JSONArray jsonArray = obj.optJSONArray("list");
                        // A fresh list replaces any earlier one, so entries never pile up across
                        // responses.
                        dateList = new ArrayList<Data>();
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject object = jsonArray.getJSONObject(i);
                            Data immdate = new Data();
                            immdate.setCreateTime(object.optString("createTime"));
                            immdate.setDate(object.optString("date"));
                            immdate.setIsAvailable(object.optString("isAvailable"));
                            immdate.setIsTemplate(object.optString("isTemplate"));
                            immdate.setSpecId(object.optInt("specId"));
                            immdate.setSpecType(object.optString("specType"));
                            immdate.setTimeId(object.optInt("timeId"));
                            immdate.setTimes(object.optString("times"));
                            dateList.add(immdate);
                        }

                    } catch (JSONException e1) {
                        e1.printStackTrace();
                    }
                    customProgress.dismiss();
                } else {
                    if (response.optString("errCode").equals("1008")) {
                        startActivity(new Intent(IbuyActivity.this, RoleActivity.class));
                    }
                    Tools.showToast(response.optString("errMsg"));
                    customProgress.dismiss();
                }
            }

        });
    }


    //时间选择
    public void onEventMainThread(Event event) {
        switch (event.getOpt()) {
            case 100:
                //时间
                Log.e("event.getContent()", event.getContent());
                // Clears the old adapter before list is swapped for a new ArrayList that the new
                // adapter will own.
                tAdapter.removeall();
                list = new ArrayList<>();
                timesContent = new String(event.getContent());
                ids = timesContent.split("\\|");

                //排列
                for (int i = 0; i < ids.length; i++) {
                    for (int j = i + 1; j < ids.length; j++) {
                        if (Integer.parseInt(ids[i]) > Integer.parseInt(ids[j])) {
                            String temp = ids[i];
                            ids[i] = ids[j];
                            ids[j] = temp;
                        }
                    }
                }

                // Turns each sorted number into its label: ["1","3"] gives "09:00-10:00" and
                // "11:00-12:00".
                for (int i = 0; i < ids.length; i++) {
                    Grid grid = new Grid();
                    Log.e("a[i]", "" + timeSlots[Integer.parseInt(ids[i]) - 1]);
                    grid.setGrid(timeSlots[Integer.parseInt(ids[i]) - 1]);
                    list.add(grid);
                    Log.e("list", list.get(i).toString());
                }
                // A new adapter is needed because the old one still holds the previous list
                // object.
                tAdapter = new IbuyTimeAdapter(IbuyActivity.this, list);
                gv_time.setAdapter(tAdapter);
                // Shows the time row so ischeck sees that slots have been chosen.
                ll_date.setVisibility(View.VISIBLE);
                break;


            case 200:
                tv_arena.setText(event.getContent());
                break;
            case 300:
                tv_project.setText(event.getContent());
                break;
            default:
                break;
        }


    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Matches the registration in onCreate so the bus stops delivering events to the finished
        // activity.
        EventBus.getDefault().unregister(this);
    }


}
