/*
 * Lets the user pick one sport, shown in a grid, from the list returned by GETSPORTSLIST. inItData
 * builds the adapter over an empty list, starts the request and installs the item click handler.
 * The response fills the list, and each tap marks the position in the adapter and at once posts
 * the sport name on the default EventBus as an Event with code 300. Confirm and back both just
 * finish, so a choice reaches subscribers when it is tapped, not when it is confirmed.
 */
package com.pelbezo.wz_coach.ui.activity.coach;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelbezo.wz_coach.R;
import com.pelbezo.wz_coach.common.net.HttpHelper;
import com.pelbezo.wz_coach.common.net.UrlConstants;
import com.pelbezo.wz_coach.common.utils.Tools;
import com.pelbezo.wz_coach.listener.RequestCallback;
import com.pelbezo.wz_coach.model.Event;
import com.pelbezo.wz_coach.model.TimerPiker;
import com.pelbezo.wz_coach.ui.activity.base.BaseActivity;
import com.pelbezo.wz_coach.ui.activity.person.RoleActivity;
import com.pelbezo.wz_coach.ui.adapter.PikerGrideAdapter;
import com.pelbezo.wz_coach.view.CustomProgress;
import com.pelbezo.wz_coach.view.MyGrideView.MyGrideView;
import com.tandong.sa.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ProjectSetActivity extends BaseActivity implements View.OnClickListener {
    private LinearLayout header_left_ll;
    private PikerGrideAdapter adapter;
    private MyGrideView gv_proj;
    private TextView header_title, header_right_btn;
    private CustomProgress customProgress;
    private Bundle bundle;
    /**
     * Replaced by the response handler; the click handler reads it, so grid positions index the
     * entries parsed by the last response.
     */
    private List<TimerPiker> list;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_project_set);

    }

    @Override
    protected void findById() {
        header_left_ll = (LinearLayout) findViewById(R.id.header_left_ll);
        header_title = (TextView) findViewById(R.id.header_title);
        gv_proj = (MyGrideView) findViewById(R.id.gv_proj);
        header_right_btn = (TextView) findViewById(R.id.header_right_btn);
        header_right_btn.setOnClickListener(this);
        header_left_ll.setOnClickListener(this);
        // header_title also gets this listener, but onClick has no case for it, so tapping it does
        // nothing.
        header_title.setOnClickListener(this);
        header_title.setText("选择项目");
        header_right_btn.setText("确认");

    }

    @Override
    protected void inItData() {//初始数据
        getIntent().getStringExtra("name");
        list = new ArrayList<>();
        adapter = new PikerGrideAdapter(this, list);
        gv_proj.setAdapter(adapter);
        sport();
        gv_proj.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Each tap posts a new event, so tapping two sports in turn sends two events, one
                // with each name.
                adapter.setChoosePosition(position);
                EventBus.getDefault().post(new Event(300, list.get(position).getStr(), ""));//用于传递项目名称
            }
        });


    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    private void sport() {
        // The dialog stays until a callback dismisses it; sport is started only from inItData, not
        // from onResume.
        customProgress = CustomProgress.show(this, "正在加载....", true, null);
        HttpHelper.doPost("gerSportList", this, UrlConstants.GETSPORTSLIST, null, new RequestCallback() {
            @Override
            public void onError(Call call, Exception e) {
                Tools.showToast("请求失败" + e.getMessage());
                customProgress.dismiss();
            }

            @Override
            public void onResponse(JSONObject response) {
                Log.e("gerSportList", response.toString());
                boolean success = Boolean.valueOf(response.optString("success"));
                if (success) {
                    JSONArray array;
                    try {
                        Log.e("xxxxxxxxxxxxxxxx", response.toString());
                        array = response.optJSONObject("data").optJSONArray("list");
                        // A fresh list is assigned before the loop; if a JSONException stops it
                        // midway, AddData still receives the entries parsed so far, because it
                        // runs after the catch.
                        list = new ArrayList<>();
                        for (int i = 0; i < array.length(); i++) {
                            JSONObject object = array.getJSONObject(i);
                            TimerPiker pro = new TimerPiker();
                            // Only "sportName" is read from each entry; it is the name later
                            // posted through getStr when that position is tapped.
                            pro.setStr(object.optString("sportName"));
                            list.add(pro);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    adapter.AddData(list);
                    customProgress.dismiss();
                } else {
                    // errCode "1008" also opens RoleActivity; errMsg is shown on every failure.
                    if (response.optString("errCode").equals("1008")) {
                        startActivity(new Intent(ProjectSetActivity.this, RoleActivity.class));
                    }
                    Tools.showToast(response.optString("errMsg"));
                    customProgress.dismiss();
                }

            }


        });
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.header_left_ll://返回
                finish();

                break;
            // Confirm only closes the screen; the chosen name was already posted when the item was
            // tapped.
            case R.id.header_right_btn://确认

                finish();

                break;
            default:
                break;

        }
    }
}
