/*
 * Lists the user's court reservations. inItData binds an ArenasubscribeAdapter to an empty list
 * and requests page 1. AppointList posts that page number and a fixed page size of 5 to the court
 * appointment list URL. On success, each entry of data.list becomes an AreaReservation, and the
 * whole page goes to the adapter's AddData. On failure errMsg is toasted, and errCode 1008 also
 * opens RoleActivity. The progress dialog and mHasMore are shared between the request and its
 * callback.
 */
package com.pelbezo.wz_coach.ui.activity.arena;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.canyinghao.canrefresh.CanRefreshLayout;
import com.canyinghao.canrefresh.storehouse.StoreHouseRefreshView;
import com.pelbezo.wz_coach.R;
import com.pelbezo.wz_coach.common.net.HttpHelper;
import com.pelbezo.wz_coach.common.net.UrlConstants;
import com.pelbezo.wz_coach.common.utils.Tools;
import com.pelbezo.wz_coach.listener.RequestCallback;
import com.pelbezo.wz_coach.model.AreaReservation;
import com.pelbezo.wz_coach.ui.activity.base.BaseActivity;
import com.pelbezo.wz_coach.ui.activity.person.RoleActivity;
import com.pelbezo.wz_coach.ui.adapter.ArenasubscribeAdapter;
import com.pelbezo.wz_coach.view.CustomProgress;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ArenasubscribeActivity extends BaseActivity implements CanRefreshLayout.OnRefreshListener, CanRefreshLayout.OnLoadMoreListener, View.OnClickListener {
    private ListView can_content_view;
    private CanRefreshLayout refresh;
    private LinearLayout ll_back;
    TextView tv_title;
    /**
     * The first request is sent with this value, 1. AppointList's own pageNum parameter shadows
     * this field inside that method.
     */
    private int pageNum = 1;//页码
    private List<AreaReservation> arenasubscribeList;
    private ArenasubscribeAdapter arenasubscribeAdapter;//场地预约适配器
    private CustomProgress customProgress;
    /**
     * Set from each successful response. It is true only when data.hasMore is the string "0", and
     * false for any other value or when the field is missing.
     */
    private Boolean mHasMore = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_arenasubscribe);
    }

    @Override
    protected void findById() {
        ll_back = (LinearLayout) findViewById(R.id.ll_back);
        can_content_view = (ListView) findViewById(R.id.can_content_view);
        refresh = (CanRefreshLayout) findViewById(R.id.refresh);

        ll_back.setOnClickListener(this);
        refresh.setOnRefreshListener(this);
        refresh.setOnLoadMoreListener(this);
        StoreHouseRefreshView storeHouseRefreshView = (StoreHouseRefreshView) findViewById(R.id.can_refresh_header);
        storeHouseRefreshView.initWithString("Hello World");
        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_title.setText("场地预约");

    }

    @Override
    protected void inItData() {
        // The adapter gets this list object at construction. The callback then builds a fresh list
        // for each response and passes it through AddData, leaving this one as it is.
        arenasubscribeList = new ArrayList<>();
        arenasubscribeAdapter = new ArenasubscribeAdapter(this, arenasubscribeList);
        can_content_view.setAdapter(arenasubscribeAdapter);
        AppointList(pageNum);
    }

    /**
     * 场地预约列表
     *
     * @param pageNum
     */
    private void AppointList(int pageNum) {
        customProgress = CustomProgress.show(this, "请稍候....", true, null);
        HashMap<String, String> networkParams = new HashMap<String, String>();
        networkParams.put("pageNum", pageNum + "");
        // Example: the first call sends pageNum "1" and pageSize "5". Both are strings because the
        // map holds only String values.
        networkParams.put("pageSize", "5");
        HttpHelper.doPost("ApponitList", this, UrlConstants.courtAppointList, networkParams, new RequestCallback() {
            @Override
            public void onError(Call call, Exception e) {
                Tools.showToast("请求网络失败");
                customProgress.dismiss();
            }

            @Override
            public void onResponse(JSONObject response) {
                // Only a "true" string, in any case, counts as success. A missing field reads as
                // "" and so as failure.
                boolean success = Boolean.valueOf(response.optString("success"));
                if (success) {
                    customProgress.dismiss();
                    // optJSONObject returns the nested data object, and the hasMore and list
                    // fields below are read from it.
                    JSONObject js = response.optJSONObject("data");
                    // A new list is built for each response, so AddData receives only this page's
                    // rows and not the rows already shown.
                    arenasubscribeList = new ArrayList<>();
                    mHasMore = js.optString("hasMore").equals("0") ? true : false;
                    try {
                        // Unlike the opt calls, getJSONArray throws JSONException when list is
                        // missing or is not an array. The catch then skips AddData, so nothing is
                        // added for that response.
                        JSONArray jsonArray = js.getJSONArray("list");
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject object = jsonArray.getJSONObject(i);
                            AreaReservation areaReservation = new AreaReservation();
                            // optString gives "" for a missing field, so a sparse row still
                            // becomes an AreaReservation with empty values for those fields.
                            areaReservation.setOrderId(object.optString("orderId"));//预约id
                            areaReservation.setCourtName(object.optString("courtName"));//场馆名称
                            areaReservation.setMobile(object.optString("mobile"));//电话号码
                            areaReservation.setName(object.optString("name"));
                            areaReservation.setPayTotal(object.optString("payTotal"));//总价
                            areaReservation.setDate(object.optString("date"));//日期
                            areaReservation.setStatus(object.optString("status"));//状态

                            areaReservation.setTimes(object.optString("times"));
                            areaReservation.setPayCode(object.optString("payCode"));
                            areaReservation.setCreateTime(object.optString("createTime"));
                            areaReservation.setSportName(object.optString("sportName"));
                            arenasubscribeList.add(areaReservation);
                        }
                        // Called once after the loop with the whole page. An empty list array
                        // still reaches AddData, with zero rows.
                        arenasubscribeAdapter.AddData(arenasubscribeList);

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    Log.e("TAG", response.toString());

                } else {
                    // errCode "1008" opens RoleActivity without finishing this screen. The toast
                    // shows errMsg in every failure, and it is empty if the server sent none.
                    if (response.optString("errCode").equals("1008")) {
                        startActivity(new Intent(ArenasubscribeActivity.this, RoleActivity.class));
                    }
                    Tools.showToast(response.optString("errMsg"));
                    customProgress.dismiss();
                }
            }
        });
    }

    @Override
    public void onLoadMore() {
        // postDelayed runs the runnable on the UI thread after 1000 ms, the same delay that
        // onRefresh uses.
        can_content_view.postDelayed(new Runnable() {
            @Override
            public void run() {
                refresh.loadMoreComplete();
            }

        }, 1000);
    }

    @Override
    public void onRefresh() {
        can_content_view.postDelayed(new Runnable() {
            @Override
            public void run() {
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
