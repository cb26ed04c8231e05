/*
 * Lists the sparring partner's appointments page by page, five per request, from
 * UrlConstants.FINDAPPOINTLIST into a ListView inside a CanRefreshLayout. The first page loads in
 * inItData. Pull-to-refresh resets to page 1 and clears the adapter, and pull-up loads the next
 * page while more pages are expected. Each response is mapped field by field into Reservation
 * objects and handed to SubscribeAdapter. Refusals show the server message, and error code "1008"
 * also opens RoleActivity.
 */
package com.pelbezo.wz_coach.ui.activity.sparr;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.canyinghao.canrefresh.CanRefreshLayout;
import com.canyinghao.canrefresh.storehouse.StoreHouseRefreshView;
import com.pelbezo.wz_coach.R;
import com.pelbezo.wz_coach.common.net.HttpHelper;
import com.pelbezo.wz_coach.common.net.UrlConstants;
import com.pelbezo.wz_coach.common.utils.Tools;
import com.pelbezo.wz_coach.listener.RequestCallback;
import com.pelbezo.wz_coach.model.Reservation;
import com.pelbezo.wz_coach.ui.activity.base.BaseActivity;
import com.pelbezo.wz_coach.ui.activity.person.RoleActivity;
import com.pelbezo.wz_coach.ui.adapter.SubscribeAdapter;
import com.pelbezo.wz_coach.view.CustomProgress;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 陪练师预约
 */
public class SparrSubscribeActivity extends BaseActivity implements CanRefreshLayout.OnRefreshListener, CanRefreshLayout.OnLoadMoreListener, View.OnClickListener {
    private LinearLayout ll_back;
    private ListView can_content_view;
    private SubscribeAdapter subscribeAdapter;
    private CustomProgress customProgress;
    private List<Reservation> reservationList;
    private CanRefreshLayout refresh;
    /**
     * Page number of the last requested page, counted from 1; onLoadMore increments it and
     * onRefresh resets it to 1.
     */
    private int pageNum = 1;
    /**
     * Whether another page may exist, set from each successful response; onLoadMore sends a
     * request only while it is true.
     */
    private Boolean mHasMore = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sparrsubscribe);
    }

    @Override
    protected void findById() {

        ll_back = (LinearLayout) findViewById(R.id.ll_back);
        can_content_view = (ListView) findViewById(R.id.can_content_view);
        refresh = (CanRefreshLayout) findViewById(R.id.refresh);

        ll_back.setOnClickListener(this);
        refresh.setOnRefreshListener(this);
        refresh.setOnLoadMoreListener(this);

        StoreHouseRefreshView headerView = (StoreHouseRefreshView) findViewById(R.id.can_refresh_header);
        headerView.initWithString("Hello World");
    }

    @Override
    protected void inItData() {
        reservationList = new ArrayList<Reservation>();
        subscribeAdapter = new SubscribeAdapter(this, reservationList);
        can_content_view.setAdapter(subscribeAdapter);
        AppointList(pageNum);
    }
    /**
     * The pageNum parameter shadows the field, and callers pass the field's current value. Each
     * call shows a blocking progress dialog that every callback branch dismisses.
     */
    private void AppointList(int pageNum) {
        customProgress = CustomProgress.show(this, "正在加载....", true, null);
        HashMap<String, String> map = new HashMap<>();
        map.put("pageNum",""+pageNum);
        map.put("pageSize","5");
        HttpHelper.doPost("ApponitList", this, UrlConstants.FINDAPPOINTLIST, map, new RequestCallback() {
            @Override
            public void onError(Call call, Exception e) {
                Tools.showToast("请求网络失败");
                customProgress.dismiss();
            }

            @Override
            public void onResponse(JSONObject response) {
                boolean success = Boolean.valueOf(response.optString("success"));
                if (success) {
                    customProgress.dismiss();
                    JSONObject data = response.optJSONObject("data");
                    // A fresh list for each response, so only this page's items go to AddData and
                    // not the earlier ones.
                    reservationList = new ArrayList<Reservation>();
                    // More pages are expected only when "hasMore" is the string "0"; any other
                    // value, or a missing field, stops further loading.
                    mHasMore = data.optString("hasMore").equals("0");
                    try {
                        // getJSONArray throws if "list" is missing or not an array, and the catch
                        // then skips AddData.
                        JSONArray array = data.getJSONArray("list");
                        for (int i = 0; i < array.length(); i++) {
                            JSONObject object = array.getJSONObject(i);
                            Reservation reservation = new Reservation();
                            reservation.setTv_projcet(object.optString("sportsName"));
                            reservation.setTv_money(object.optString("payTotal"));
                            reservation.setTv_payit(object.optString("payCode"));
                            reservation.setTv_address(object.optString("venueName"));
                            reservation.setTv_name(object.optString("name"));
                            reservation.setTv_phone(object.optString("mobile"));
                            reservation.setTv_time(object.optString("date"));
                            reservation.setTv_pay(object.optString("status"));
                            reservation.setTag_cloudview(object.optString("times"));
                            reservation.setIsGP(object.optString("isGP"));
                            reservationList.add(reservation);
                        }
                        subscribeAdapter.AddData(reservationList);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    Log.e("TAG",response.toString());
                } else {
                    if (response.optString("errCode").equals("1008")) {
                        startActivity(new Intent(SparrSubscribeActivity.this, RoleActivity.class));
                    }
                    Tools.showToast(response.optString("errMsg"));
                    customProgress.dismiss();
                }
            }
        });
    }
    @Override
    public void onLoadMore() {
        // The one-second delay only paces the gesture. loadMoreComplete is called right after
        // AppointList returns, without waiting for the response, and when mHasMore is false
        // nothing is requested.
        can_content_view.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (mHasMore) {
                    pageNum++;
                    AppointList(pageNum);
                }
                refresh.loadMoreComplete();
            }
        }, 1000);
    }

    @Override
    public void onRefresh() {
        can_content_view.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Resets to page 1 and clears the adapter's rows through removeall;
                // refreshComplete likewise runs right after these calls, not when the response
                // arrives.
                pageNum = 1;
                AppointList(pageNum);
                subscribeAdapter.removeall();
                refresh.refreshComplete();
            }
        }, 1000);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_back:
                finish();
                break;
        }
    }
}
