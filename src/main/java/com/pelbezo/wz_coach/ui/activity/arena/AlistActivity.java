/*
 * Shows a paged list of card records fetched from UrlConstants.findCardBuyList, with
 * pull-to-refresh, load-more and a search box. pageNum and the adapter are the shared state:
 * refresh and search reset pageNum to 1 and call adapter.Remove before fetching, while load-more
 * only increments pageNum and fetches, and each call to getCardList hands one page to
 * adapter.AddData. inItData relies on the views looked up in findById and starts the first fetch.
 */
package com.pelbezo.wz_coach.ui.activity.arena;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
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
import com.pelbezo.wz_coach.model.Alist;
import com.pelbezo.wz_coach.ui.activity.base.BaseActivity;
import com.pelbezo.wz_coach.ui.activity.person.RoleActivity;
import com.pelbezo.wz_coach.ui.adapter.AlistAdapter;
import com.pelbezo.wz_coach.view.CustomProgress;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONObject;

public class AlistActivity extends BaseActivity implements CanRefreshLayout.OnRefreshListener, CanRefreshLayout.OnLoadMoreListener ,View.OnClickListener {

    private CanRefreshLayout refresh;
    private ListView can_content_view;
    private List<Alist> list;
    private AlistAdapter adapter;
    /**
     * Page index that starts at 1 and is sent with each request; pageSize stays 10.
     */
    private  int pageNum = 1;
    private  int pageSize = 10;
    private LinearLayout header_left_ll;
    private TextView header_title;
    private EditText et_phone;
    private Button btn_search;
    private CustomProgress customProgress;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_alist);
    }

    @Override
    protected void findById() {
        can_content_view = (ListView) findViewById(R.id.can_content_view);
        refresh = (CanRefreshLayout) findViewById(R.id.refresh);
        header_left_ll = (LinearLayout) findViewById(R.id.header_left_ll);
        header_title = (TextView) findViewById(R.id.header_title);
        btn_search = (Button) findViewById(R.id.btn_search);
        et_phone = (EditText) findViewById(R.id.et_phone);
        header_left_ll.setOnClickListener(this);
        refresh.setOnRefreshListener(this);
        refresh.setOnLoadMoreListener(this);
        btn_search.setOnClickListener(this);
    }

    @Override
    protected void inItData() {
        header_title.setText("年卡列表");
        StoreHouseRefreshView header = (StoreHouseRefreshView)findViewById(R.id.can_refresh_header);
        header.initWithString("Hello World");
        // The adapter is created over an empty list; later pages reach it only through AddData.
        list = new ArrayList<>();
        adapter = new AlistAdapter(this, list);
        can_content_view.setAdapter(adapter);
        getCardList();
    }

    /**
     * 获取年卡列表
     */
    private void getCardList() {
        customProgress = CustomProgress.show(this, "正在加载....", true, null);
        final HashMap<String, String> map = new HashMap<String, String>();
        map.put("pageNum", "" + pageNum);
        map.put("pageSize", "" + pageSize);
        // The search text is sent as mobile when Tools.isAvailableMobile accepts it and as payCode
        // otherwise; an empty box sends only the paging fields.
        if (!TextUtils.isEmpty(et_phone.getText().toString())){
            if (Tools.isAvailableMobile( et_phone.getText().toString())){
                map.put("mobile", "" + et_phone.getText().toString());
            }else {
                map.put("payCode", "" + et_phone.getText().toString());
            }
        }
        HttpHelper.doPost("getCardList", this, UrlConstants.findCardBuyList, map, new RequestCallback() {
            @Override
            public void onError(Call call, Exception e) {
                Tools.showToast("请求失败" + e.getMessage());
                customProgress.dismiss();
            }

            @Override
            public void onResponse(JSONObject response) {
                Log.e("Login",response.toString());
                // success must be the text true, in any letter case, for the list to be read.
                boolean success = Boolean.valueOf(response.optString("success"));
                if (success) {
                    customProgress.dismiss();
                    JSONObject jsonObject = response.optJSONObject("data");
                    // The list field is replaced by a fresh list holding just this page, and that
                    // list is what AddData receives.
                    list = new ArrayList<Alist>();
                    JSONArray jsonarray = jsonObject.optJSONArray("list");
                    // Each item copies cardName, mobile, name and payCode; optString gives an
                    // empty string for a missing key.
                    for (int i = 0; i < jsonarray.length(); i++) {
                        JSONObject object = jsonarray.optJSONObject(i);
                        Alist alist = new Alist();
                        alist.setCardName(object.optString("cardName"));
                        alist.setMobile(object.optString("mobile"));
                        alist.setName(object.optString("name"));
                        alist.setPayCode(object.optString("payCode"));
                        list.add(alist);
                    }
                    adapter.AddData(list);
                    customProgress.dismiss();
                } else {
                    // Error code 1008 also opens RoleActivity before the errMsg toast.
                    if (response.optString("errCode").equals("1008")) {
                        startActivity(new Intent(AlistActivity.this, RoleActivity.class));
                    }
                    Tools.showToast(response.optString("errMsg"));
                    customProgress.dismiss();
                }
            }
        });
    }

    @Override
    public void onLoadMore() {
        // After a 1000 ms delay the next page is requested; loadMoreComplete runs as soon as the
        // request is sent, not when it answers, and the progress dialog covers the wait.
        can_content_view.postDelayed(new Runnable() {
            @Override
            public void run() {
                pageNum ++;
                getCardList();

                refresh.loadMoreComplete();
            }
        }, 1000);
    }

    @Override
    public void onRefresh() {
        can_content_view.postDelayed(new Runnable() {
            @Override
            public void run() {
                pageNum = 1;
                // adapter.Remove runs before page 1 is fetched, in the same order the search
                // button uses.
                adapter.Remove();
                getCardList();
                refresh.refreshComplete();
            }
        }, 1000);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.header_left_ll:
                finish();
                break;
            case R.id.btn_search:
                // A new search starts again from page 1, so a pageNum raised by earlier load-more
                // calls does not carry into the filtered query.
                pageNum = 1;
                adapter.Remove();
                getCardList();
                break;
        }
    }
}
