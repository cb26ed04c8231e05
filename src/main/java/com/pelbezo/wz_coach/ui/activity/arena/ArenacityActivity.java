/*
 * Shows a pull-to-refresh list of areas fetched from the server and lets the user pick one.
 * inItData binds an empty list to the adapter, then City posts a request; on a success response
 * the parsed areaName and areaId pairs are handed to the adapter. Picking a row posts an Event
 * with code 200 on the EventBus carrying that area's name and id, then closes the screen, so the
 * choice travels by event rather than by setResult. The activity registers with the bus in
 * onCreate and unregisters in onDestroy.
 */
package com.pelbezo.wz_coach.ui.activity.arena;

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
import com.pelbezo.wz_coach.ui.adapter.ReservationselectAdapter;
import com.tandong.sa.eventbus.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 场馆的选择
 */
public class ArenacityActivity extends BaseActivity implements CanRefreshLayout.OnRefreshListener,
        CanRefreshLayout.OnLoadMoreListener, View.OnClickListener {


    /**
     * 列表数据源
     */
    private List<Reservationselect> list;
    /**
     * 列表
     */
    private ListView can_content_view;
    /**
     * Created in inItData over list; item clicks read rows back through getCurrentItem.
     */
    private ReservationselectAdapter adapter;
    /**
     * 刷新布局
     */
    private CanRefreshLayout refresh;
    /**
     * Back area in the header; onClick finishes the activity when it is tapped.
     */
    private LinearLayout header_left_ll;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reservationselect);
        // Pairs with unregister in onDestroy; while registered, Event objects posted on the bus
        // can reach onEventMainThread.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void findById() {
        can_content_view = (ListView) findViewById(R.id.can_content_view);
        refresh = (CanRefreshLayout) findViewById(R.id.refresh);
        header_left_ll = (LinearLayout) findViewById(R.id.header_left_ll);
        header_left_ll.setOnClickListener(this);
        TextView header_title = (TextView) findViewById(R.id.header_title);
        refresh.setOnRefreshListener(this);

        refresh.setOnLoadMoreListener(this);

        header_title.setText("场馆选择");
    }

    @Override
    protected void inItData() {
        list = new ArrayList<Reservationselect>();
        adapter = new ReservationselectAdapter(this, list);
        can_content_view.setAdapter(adapter);
        can_content_view.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {


                        // Posting before finish lets any subscriber pick up the chosen area; this
                        // screen sets no activity result.
                        EventBus.getDefault().post(new Event(200,adapter.getCurrentItem(i).getCity(),adapter.getCurrentItem(i).getId()));

                        finish();

            }
        });
        City();
    }
    /**
     * 获取城市区域列表
     */
    private void City(){
        HashMap<String, String> map = new HashMap<>();
        // The parent id sent is a fixed value, so the same area list is requested on every call.
        map.put("pId","12010000");
        HttpHelper.doPost("city", this, UrlConstants.CITY, map, new RequestCallback() {
            @Override
            public void onError(Call call, Exception e) {
                Tools.showToast("网络访问失败");
            }

            @Override
            public void onResponse(JSONObject response) {
                // success arrives as a string field; Boolean.valueOf is true only for "true" in
                // any letter case, so a missing field or any other text counts as failure.
                boolean success = Boolean.valueOf(response.optString("success"));
                if (success) {
                    Log.e("SUCCESS", response.toString());
                    JSONObject data = response.optJSONObject("data");

                    // The field is reassigned to a fresh list for each response, and that list is
                    // what gets passed to adapter.AddData.
                    list = new ArrayList<>();

                    try {
                        // getJSONArray throws JSONException if data has no "list" array; the catch
                        // then only prints the trace and nothing is added, while optString yields
                        // an empty string for a missing areaName or areaId.
                        JSONArray jsonArray = data.getJSONArray("list");
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject jsonObject = jsonArray.getJSONObject(i);
                            Reservationselect area = new Reservationselect();
                            area.setCity(jsonObject.optString("areaName"));
                            area.setId(jsonObject.optString("areaId"));
                            list.add(area);
                        }
                        adapter.AddData(list);

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }


                } else {
                    Tools.showToast(response.optString("errMsg"));
                }
            }
        });
    }

    @Override
    public void onLoadMore() {
        // No data is reloaded here: after 1000 ms the load-more indicator is simply stopped, and
        // posting to the list view runs that on the main thread.
        can_content_view.postDelayed(new Runnable() {
            @Override
            public void run() {
                refresh.loadMoreComplete();
            }
        }, 1000);
    }

    @Override
    public void onRefresh() {
        // Same as onLoadMore: pull-to-refresh ends after 1000 ms without sending a new request.
        can_content_view.postDelayed(new Runnable() {
            @Override
            public void run() {
                refresh.refreshComplete();
            }
        }, 1000);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.header_left_ll:
                finish();
                break;
            default:
                break;
        }
    }
    /**
     * The onEventMainThread name is the handler convention this EventBus uses for delivery on the
     * main thread.
     */
    public void onEventMainThread(Event event) {
        event.getOpt();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
}
