/*
 * Lists areas for a fixed parent id in a pull-to-refresh list and opens Reservationselect1Activity
 * for the tapped area, finishing itself at once. City fetches rows of areaName and areaId from the
 * CITY endpoint when inItData runs. onRefresh and onLoadMore make no request; each only ends its
 * indicator after one second. The activity is subscribed to EventBus from onCreate until
 * onDestroy.
 */
package com.pelbezo.wz_coach.ui.activity.coach;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.canyinghao.canrefresh.CanRefreshLayout;
import com.pelbezo.wz_coach.R;
import com.pelbezo.wz_coach.common.net.HttpHelper;
import com.pelbezo.wz_coach.common.net.UrlConstants;
import com.pelbezo.wz_coach.common.utils.Tools;
import com.pelbezo.wz_coach.listener.RequestCallback;
import com.pelbezo.wz_coach.model.Event;
import com.pelbezo.wz_coach.model.Reservationselect;
import com.pelbezo.wz_coach.ui.activity.base.BaseActivity;
import com.pelbezo.wz_coach.ui.activity.person.RoleActivity;
import com.pelbezo.wz_coach.ui.adapter.ReservationselectAdapter;
import com.pelbezo.wz_coach.view.CustomProgress;
import com.tandong.sa.eventbus.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 场馆选择
 */
public class ReservationselectActivity extends BaseActivity implements CanRefreshLayout.OnRefreshListener, CanRefreshLayout.OnLoadMoreListener,View.OnClickListener{
    private CanRefreshLayout refresh;
    private LinearLayout header_left_ll;
    private ListView can_content_view;
    private ReservationselectAdapter reservationselectAdapter;
    private CustomProgress customProgress;
    /**
     * Backing rows for the adapter; City replaces this field with a new list built from the
     * response.
     */
    private List<Reservationselect> list;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reservationselect);
        EventBus.getDefault().register(this);
    }

    @Override
    protected void findById() {
        can_content_view = (ListView) findViewById(R.id.can_content_view);
        refresh = (CanRefreshLayout) findViewById(R.id.refresh);
        header_left_ll = (LinearLayout) findViewById(R.id.header_left_ll);
        header_left_ll.setOnClickListener(this);
        TextView header_title = (TextView) findViewById(R.id.header_title);
        // This activity is its own refresh and load-more listener; both callbacks only stop their
        // animations.
        refresh.setOnRefreshListener(this);
        refresh.setOnLoadMoreListener(this);
        header_title.setText("场馆选择");

    }

    @Override
    protected void inItData() {
        list = new ArrayList<>();
        reservationselectAdapter = new ReservationselectAdapter(this, list);
        can_content_view.setAdapter(reservationselectAdapter);
        can_content_view.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent=new Intent(ReservationselectActivity.this,Reservationselect1Activity.class);
                // Keys "cityid" and "city" match what Reservationselect1Activity reads in
                // inItData.
                intent.putExtra("cityid", reservationselectAdapter.getCurrentItem(position).getId());
                intent.putExtra("city", reservationselectAdapter.getCurrentItem(position).getCity());
                startActivity(intent);
                // Finishing here removes the area list from the back stack, so the venue screen's
                // finish returns past it.
                finish();
            }
        });
        City();
    }

    /**
     * 所在城市
     */
    private void City() {
        customProgress = CustomProgress.show(this, "正在加载....", true, null);
        HashMap<String,String> map=new HashMap<>();
        // A fixed parent id, so this list always holds the same set of areas.
        map.put("pId","12010000");
        HttpHelper.doPost("city",this, UrlConstants.CITY,map, new RequestCallback() {
            @Override
            public void onError(Call call, Exception e) {
                Tools.showToast("网络访问失败");
                customProgress.dismiss();
            }

            @Override
            public void onResponse(JSONObject response) {
                // Only "true" in any letter case counts as success.
                boolean success = Boolean.valueOf(response.optString("success"));
                if (success) {
                    // Logs the full response at error level.
                    Log.e("SUCCESS",response.toString());
                    JSONObject data = response.optJSONObject("data");
                    list = new ArrayList<>();
                    try {
                        JSONArray cities = data.getJSONArray("list");
                        for (int i = 0; i < cities.length(); i++) {
                            JSONObject item = cities.getJSONObject(i);
                            Reservationselect reservationselect = new Reservationselect();
                            // areaName is displayed; areaId is what the venue screen receives as
                            // "cityid".
                            reservationselect.setCity(item.optString("areaName"));
                            reservationselect.setId(item.optString("areaId"));
                            list.add(reservationselect);
                        }
                        reservationselectAdapter.AddData(list);
                        customProgress.dismiss();
                    }catch (JSONException e){
                        e.printStackTrace();
                    }
                } else {
                    if (response.optString("errCode").equals("1008")) {
                        startActivity(new Intent(ReservationselectActivity.this, RoleActivity.class));
                    }
                    Tools.showToast(response.optString("errMsg"));
                    // Error code "1008" also opens RoleActivity; errMsg is toasted on every
                    // failure.
                    customProgress.dismiss();
                }

            }
        });

    }

    @Override
    public void onLoadMore() {

        // postDelayed runs the Runnable on the main thread after 1000 ms; loadMoreComplete hides
        // the footer without loading anything new.
        can_content_view.postDelayed(new Runnable() {
            @Override
            public void run() {
                refresh.loadMoreComplete();

            }
        }, 1000);

    }

    @Override
    public void onRefresh() {
        // The same one-second delay ends the pull-down indicator; the list contents are not
        // reloaded.
        can_content_view.postDelayed(new Runnable() {
            @Override
            public void run() {
                refresh.refreshComplete();
            }
        }, 1000);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            // Back closes this screen only.
            case R.id.header_left_ll:
                finish();
                break;
        }

    }

    public void onEventMainThread(Event event) {
        // Called for each Event posted while this activity is registered; it only calls getOpt on
        // the event.
        event.getOpt();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the register in onCreate so the bus stops delivering to this destroyed
        // instance.
        EventBus.getDefault().unregister(this);
    }
}
