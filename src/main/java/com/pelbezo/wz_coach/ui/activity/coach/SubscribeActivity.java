/*
 * Paged list of coach appointments. inItData attaches the adapter and fetches page 1.
 * Pull-to-refresh resets to page 1 and load-more moves to the next page, each after a one-second
 * delay. AppointList posts pageNum with a fixed page size of 5, turns each entry of data.list into
 * a Reservation and passes that page to the adapter. pageNum and mHasMore are shared by the
 * request callback and both listeners and decide which page is fetched next.
 */
package com.pelbezo.wz_coach.ui.activity.coach;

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
import com.pelbezo.wz_coach.ui.adapter.SubscribeAdapter;
import com.pelbezo.wz_coach.view.CustomProgress;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SubscribeActivity extends BaseActivity implements CanRefreshLayout.OnRefreshListener,
        CanRefreshLayout.OnLoadMoreListener, View.OnClickListener {
    /**
     * 1-based page index sent to the server; onLoadMore increments it and onRefresh sets it back
     * to 1.
     */
    private int pageNum = 1;
    /**
     * Overwritten by every successful response; when false, load-more sends no request.
     */
    private Boolean mHasMore = true;
    private ListView can_content_view;
    // 场馆预约
    private List<Reservation> venuedetailsList;
    private SubscribeAdapter venuedetailsAdapter;
    private LinearLayout ll_back;
    private CanRefreshLayout refresh;
    private CustomProgress customProgress;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_subscribe);
    }

    @Override
    protected void findById() {
        ll_back = (LinearLayout) findViewById(R.id.ll_back);
        can_content_view = (ListView) findViewById(R.id.can_content_view);
        refresh = (CanRefreshLayout) findViewById(R.id.refresh);
        ll_back.setOnClickListener(this);
        refresh.setOnRefreshListener(this);
        refresh.setOnLoadMoreListener(this);
        StoreHouseRefreshView refreshHeader = (StoreHouseRefreshView) findViewById(R.id.can_refresh_header);
        refreshHeader.initWithString("Hello World");
    }

    @Override
    protected void inItData() {
        venuedetailsList = new ArrayList<Reservation>();
        venuedetailsAdapter = new SubscribeAdapter(this, venuedetailsList);
        can_content_view.setAdapter(venuedetailsAdapter);
        // The first page is requested as soon as the adapter is attached.
        AppointList(pageNum);
    }

    //教练预约列表
    private void AppointList(int pageNum) {

        // The pageNum parameter shadows the field, so the caller decides which page is sent. Every
        // call opens its own spinner, which either callback closes.
        customProgress = CustomProgress.show(this, "正在加载....", true, null);
        HashMap<String, String> map = new HashMap();
        map.put("pageNum", pageNum + "");
        // Both values go into the form map as strings, e.g. page 2 is sent as pageNum "2" with
        // pageSize "5".
        map.put("pageSize", "5");
        HttpHelper.doPost("ApponitList", this, UrlConstants.FINDAPPOINTLIST, map,
                new RequestCallback() {

                    @Override
                    public void onError(Call call, Exception e) {
                        Tools.showToast("请求网络失败");
                        customProgress.dismiss();
                    }

                    @Override
                    public void onResponse(JSONObject response) {
                        // Only a success value of "true", in any case, counts; a missing key reads
                        // as "" and takes the failure branch.
                        boolean success = Boolean.valueOf(response.optString("success"));
                        if (success) {
                            JSONObject object = response.optJSONObject("data");
                            // A fresh list for every response, so each AddData call receives only
                            // the current page's rows.
                            venuedetailsList = new ArrayList<Reservation>();
                            // mHasMore becomes true only when data.hasMore is the string "0"; any
                            // other value, including a missing key, stops further load-more
                            // requests.
                            mHasMore = object.optString("hasMore").equals("0");
                            try {
                                JSONArray array = object.getJSONArray("list");
                                for (int i = 0; i < array.length(); i++) {
                                    JSONObject object1 = array.getJSONObject(i);
                                    Reservation reservation = new Reservation();
                                    reservation.setTv_projcet(object1.optString("sportsName")); //项目
                                    reservation.setTv_money(object1.optString("payTotal")); //金额
                                    reservation.setTv_payit(object1.optString("payCode")); //支付方式
                                    reservation.setTv_address(object1.optString("venueName"));//预约场馆
                                    reservation.setTv_name(object1.optString("name"));// other名字
                                    reservation.setTv_phone(object1.optString("mobile"));//手机号
                                    reservation.setTv_time(object1.optString("date"));//日期
                                    reservation.setTv_pay(object1.optString("status"));//状态
                                    reservation.setTag_cloudview(object1.optString("times"));//时间
                                    reservation.setIsGP(object1.optString("isGP"));//判别是不是团购
                                    venuedetailsList.add(reservation);
                                }
                                // Reached only after every entry has parsed; if getJSONArray or
                                // getJSONObject throws, the whole page is dropped and only the
                                // stack trace is printed.
                                venuedetailsAdapter.AddData(venuedetailsList);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            Log.e("TAG", response.toString());
                        } else {
                            Tools.showToast("访问网络失败");
                            Log.e("访问网络失败", response.toString());
                        }
                        // Runs after both branches, so the spinner closes whether or not success
                        // was true.
                        customProgress.dismiss();
                    }
                });
    }

    @Override
    public void onLoadMore() {
        // After a 1000 ms delay, the next page is requested only if the last response allowed
        // more. loadMoreComplete is called right away in both cases, before any response arrives.
        can_content_view.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (mHasMore) {
                    pageNum++;
                    AppointList(pageNum);
                    refresh.loadMoreComplete();
                } else {
                    refresh.loadMoreComplete();
                }
            }
        }, 1000);


    }

    @Override
    public void onRefresh() {
        can_content_view.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Back to the first page. removeall runs after AppointList returns, and
                // refreshComplete is called without waiting for the response.
                pageNum = 1;
                AppointList(pageNum);
                venuedetailsAdapter.removeall();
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
