/*
 * Shows the list of year cards page by page, and reloads from page 1 whenever the screen resumes
 * or is pulled to refresh. getCardList posts the page and pageSize to the year income info URL and
 * turns each data.recordList entry into an Ayear. The page then goes to the adapter, which is
 * cleared first for page 1. pageNum and mHasMore are shared between the callbacks, and load-more
 * advances pageNum only while the last successful response reported more. The header's right
 * button opens AIntuctionActivity, and coming back from it reloads through onResume.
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
import com.pelbezo.wz_coach.R;
import com.pelbezo.wz_coach.common.net.HttpHelper;
import com.pelbezo.wz_coach.common.net.UrlConstants;
import com.pelbezo.wz_coach.common.utils.Tools;
import com.pelbezo.wz_coach.listener.RequestCallback;
import com.pelbezo.wz_coach.model.Ayear;
import com.pelbezo.wz_coach.ui.activity.base.BaseActivity;
import com.pelbezo.wz_coach.ui.activity.person.RoleActivity;
import com.pelbezo.wz_coach.ui.adapter.AyearAdapter;
import com.pelbezo.wz_coach.view.CustomProgress;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 年卡介绍
 */
public class AyearActivity extends BaseActivity implements CanRefreshLayout.OnRefreshListener, CanRefreshLayout.OnLoadMoreListener, View.OnClickListener {
    private LinearLayout header_left_ll;//返回
    private TextView header_title;//标题
    private TextView header_right_btn;//添加
    private ListView can_content_view;
    private AyearAdapter adapter;
    private CustomProgress customProgress;
    private List<Ayear> ayearList;
    /**
     * Sent as the page size with every request. Example: a load-more after page 1 sends pageNum
     * "2" and pageSize "10".
     */
    private int pageSize = 10;
    private CanRefreshLayout refresh;
    private int pageNum = 1;
    /**
     * Starts true, so a load-more is allowed before any response arrives. After that it is true
     * only when data.hasMore was "0". A failed request leaves its last value unchanged.
     */
    private Boolean mHasMore = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ayear);
    }

    @Override
    protected void findById() {
        header_left_ll = (LinearLayout) findViewById(R.id.header_left_ll);
        header_title = (TextView) findViewById(R.id.header_title);
        header_right_btn = (TextView) findViewById(R.id.header_right_btn);
        can_content_view = (ListView) findViewById(R.id.can_content_view);
        refresh = (CanRefreshLayout) findViewById(R.id.refresh);
        refresh.setOnRefreshListener(this);
        refresh.setOnLoadMoreListener(this);

        header_left_ll.setOnClickListener(this);
        header_right_btn.setOnClickListener(this);
    }

    @Override
    protected void inItData() {
        header_title.setText("年卡介绍");
        header_right_btn.setText("添加");
        // The adapter is built here, and onResume calls adapter.remove() on it, so inItData must
        // run before the first resume.
        ayearList = new ArrayList<>();
        adapter = new AyearAdapter(ayearList, this);
        can_content_view.setAdapter(adapter);

    }

    /**
     * Reloads on every resume, including the return from AIntuctionActivity, from page 1 again.
     */
    @Override
    protected void onResume() {
        super.onResume();
        pageNum = 1;
        // The adapter is cleared here before the request and again inside the page-1 callback, so
        // the list stays empty while the request is in flight.
        adapter.remove();
        getCardList(pageNum);
    }

    /**
     * 获取年卡介绍
     */
    private void getCardList(int page) {
        // Each call replaces customProgress. The callbacks read the field when they run, not the
        // dialog created by this call.
        customProgress = CustomProgress.show(this, "请稍候....", true, null);
        HashMap<String, String> networkParams = new HashMap<>();
        networkParams.put("pageNum", page + "");
        networkParams.put("pageSize", pageSize + "");
        HttpHelper.doPost("GETINCOMEINFO", this, UrlConstants.YEARINCOMEINFO, networkParams, new RequestCallback() {
            @Override
            public void onError(Call call, Exception e) {
                // A failure only logs the message and dismisses the dialog. No toast is shown and
                // the adapter keeps its rows.
                Log.e("场馆", e.getMessage());
                customProgress.dismiss();
            }

            @Override
            public void onResponse(JSONObject response) {
                // Only a "true" string, in any case, counts as success. A missing field reads as
                // "" and takes the error branch.
                boolean success = Boolean.valueOf(response.optString("success"));
                if (success) {
                    customProgress.dismiss();
                    Log.d("recordList", response.toString());
                    JSONObject js = response.optJSONObject("data");
                    ayearList = new ArrayList<>();
                    // Updated before recordList is parsed, so mHasMore takes the new value even if
                    // the parsing below then throws.
                    mHasMore = js.optString("hasMore").equals("0") ? true : false;
                    try {
                        // getJSONArray throws when recordList is missing or is not an array. The
                        // catch then skips both the page-1 clear and AddData.
                        JSONArray jsonArray = js.getJSONArray("recordList");

                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject object = jsonArray.getJSONObject(i);
                            Ayear ayear = new Ayear();
                            ayear.setCardAvator(object.optString("cardAvator"));//卡图片
                            ayear.setCardDesc(object.optString("cardDesc"));//卡详情
                            ayear.setCardName(object.optString("cardName"));//卡名字
                            ayear.setCardPrice(object.optString("cardPrice"));//价格
                            ayear.setCardCategory(object.optString("cardCategory"));
                            ayear.setCardId(object.optString("cardId"));

                            ayearList.add(ayear);
                        }
                        // Page 1 replaces the list; a later page is added after it.
                        if (page == 1) adapter.remove();
                        adapter.AddData(ayearList);

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    if (response.optString("errCode").equals("1008")) {
                        startActivity(new Intent(AyearActivity.this, RoleActivity.class));
                    }
                    Tools.showToast(response.optString("errMsg"));
                    customProgress.dismiss();
                }
            }
        });
    }

    @Override
    public void onLoadMore() {
        can_content_view.postDelayed(new Runnable() {
            @Override
            public void run() {
                // When mHasMore is false, no request is sent and pageNum stays the same. Example:
                // if page 2 reported hasMore "0", this asks for page 3.
                if (mHasMore) {

                    pageNum++;
                    getCardList(pageNum);
                }
                // loadMoreComplete runs as soon as the request has been started, not when its
                // response arrives.
                refresh.loadMoreComplete();
            }

        }, 1000);
    }

    @Override
    public void onRefresh() {
        can_content_view.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Resets to page 1 and clears the adapter, the same way onResume does.
                // refreshComplete likewise runs before the response comes back.
                pageNum = 1;
                adapter.remove();
                getCardList(pageNum);
                refresh.refreshComplete();
            }

        }, 1000);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.header_left_ll:
                finish();
                break;
            case R.id.header_right_btn:
                startActivity(new Intent(AyearActivity.this, AIntuctionActivity.class));
                break;
        }
    }
}
