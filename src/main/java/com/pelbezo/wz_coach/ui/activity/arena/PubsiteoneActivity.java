/*
 * Lists courts. Each time the screen resumes, or when mHandler gets an UPDATE message, it resets
 * to page 1, clears the adapter and posts getCourtList. A successful reply is parsed into Pubone
 * rows for the adapter, and the raw recordList array is also saved in preferences so
 * Pubsite1Activity can load a court by its row position. The header's add button opens
 * Pubsite1Activity in create mode. Pull-to-refresh and load-more only close their indicators after
 * a second and fetch nothing.
 */
package com.pelbezo.wz_coach.ui.activity.arena;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.canyinghao.canrefresh.CanRefreshLayout;
import com.pelbezo.wz_coach.R;
import com.pelbezo.wz_coach.common.net.HttpHelper;
import com.pelbezo.wz_coach.common.net.UrlConstants;
import com.pelbezo.wz_coach.common.utils.Tools;
import com.pelbezo.wz_coach.listener.RequestCallback;
import com.pelbezo.wz_coach.model.Pubone;
import com.pelbezo.wz_coach.ui.activity.base.BaseActivity;
import com.pelbezo.wz_coach.ui.adapter.PuboneAdapter;
import com.pelbezo.wz_coach.view.CustomProgress;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONObject;

public class PubsiteoneActivity extends BaseActivity implements CanRefreshLayout.OnRefreshListener, CanRefreshLayout.OnLoadMoreListener, OnClickListener {
    private ListView can_content_view;
    private CanRefreshLayout refresh;
    private TextView header_right_btn, header_title;
    private LinearLayout header_left_ll;
    private PuboneAdapter adapter;
    /**
     * mHandler reacts to this what value, and the handler is passed to the adapter, so an UPDATE
     * message sent through it triggers a full reload.
     */
    private static final int UPDATE = 1;
    private CustomProgress customProgress;
    /**
     * pageNum is only ever set to 1 in this class and pageSize stays 10, so each request asks for
     * the first ten courts.
     */
    private int pageNum = 1;
    private int pageSize = 10;
    private List<Pubone> list;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pubsiteone);
    }

    @Override
    protected void findById() {
        can_content_view = (ListView) findViewById(R.id.can_content_view);
        refresh = (CanRefreshLayout) findViewById(R.id.refresh);
        header_right_btn = (TextView) findViewById(R.id.header_right_btn);
        header_left_ll = (LinearLayout) findViewById(R.id.header_left_ll);
        header_title = (TextView) findViewById(R.id.header_title);
        header_left_ll.setOnClickListener(this);
        header_right_btn.setOnClickListener(this);
        refresh.setOnRefreshListener(this);
        refresh.setOnLoadMoreListener(this);
        header_right_btn.setText("添加");
        header_title.setText("场地列表");

    }

    @Override
    protected void inItData() {
        // The adapter wraps this list; later loads change its rows through Remove and AddData
        // rather than through this list.
        list = new ArrayList<>();
        adapter = new PuboneAdapter(this, list, mHandler);
        can_content_view.setAdapter(adapter);

    }

    @Override
    protected void onResume() {
        super.onResume();
        // This runs when the screen first shows and whenever it comes back, for example after
        // Pubsite1Activity saves and finishes. Clearing first keeps old rows off screen while the
        // request is out.
        pageNum = 1;
        adapter.Remove();
        getSiteList();

    }

    @Override
    public void onLoadMore() {
        // This only stops the load-more indicator after 1000 ms; no further page is requested.
        can_content_view.postDelayed(new Runnable() {
            @Override
            public void run() {
                refresh.loadMoreComplete();
            }
        }, 1000);

    }

    @Override
    public void onRefresh() {
        // This likewise only stops the refresh indicator after 1000 ms without reloading; fresh
        // data comes from onResume or mHandler.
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
            case R.id.header_left_ll: {
                finish();
            }
            break;
            case R.id.header_right_btn: {
                Intent intent = new Intent();
                // Project "2" makes Pubsite1Activity show the empty create form and the 提交 button.
                intent.putExtra("project", "2");
                intent.setClass(this, Pubsite1Activity.class);
                startActivity(intent);
            }
            break;
            default:
                break;

        }


    }

    private void getSiteList() {
        // The dialog is dismissed on error, on a failed reply, and on success before parsing
        // begins.
        customProgress = CustomProgress.show(this, "正在加载....", true, null);
        HashMap<String, String> map = new HashMap<>();
        map.put("pageNum", "" + pageNum);
        map.put("pageSize", "" + pageSize);
        HttpHelper.doPost("getCourtList", this, UrlConstants.getCourtList, map, new RequestCallback() {
            @Override
            public void onError(Call call, Exception e) {
                Tools.showToast("请求失败" + e.getMessage());
                customProgress.dismiss();
            }

            @Override
            public void onResponse(JSONObject response) {
                Log.e("Login", response.toString());
                // Only the text true, in any case, counts as success; a missing field reads as
                // false.
                boolean success = Boolean.valueOf(response.optString("success"));
                if (success) {
                    customProgress.dismiss();
                    JSONObject jsonObject = response.optJSONObject("data");
                    list = new ArrayList<>();
                    JSONArray jsonarray = jsonObject.optJSONArray("recordList");
                    // The raw array is saved so Pubsite1Activity can read row i's full record at
                    // index i. This lines up because rows are added in array order.
                    assistTool.savePreferenceString("recordList", jsonarray.toString());
                    for (int i = 0; i < jsonarray.length(); i++) {
                        JSONObject o = jsonarray.optJSONObject(i);
                        Pubone pub = new Pubone();
                        pub.setCourtId(o.optInt("courtId"));
                        pub.setCourtName(o.optString("courtName"));
                        pub.setCreateTime(o.optString("createTime"));
                        pub.setCuserId(o.optInt("cuserId"));
                        pub.setIsOpen(o.optString("isOpen"));
                        pub.setPrices(o.optString("prices"));
                        pub.setSportId(o.optInt("sportId"));
                        pub.setSportName(o.optString("sportName"));
                        list.add(pub);
                    }
                    // Clearing again before adding means each reply shows exactly the returned
                    // page, even if another load, such as onResume and an UPDATE message close
                    // together, filled the adapter in the meantime.
                    adapter.Remove();
                    adapter.AddData(list);
                } else {
                    Tools.showToast(response.optString("errMsg"));
                    customProgress.dismiss();
                }
            }
        });
    }

    /**
     * This Handler is bound to the looper of the thread that builds the activity. An UPDATE
     * message repeats onResume's steps: reset to page 1, clear, and fetch.
     */
    Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case UPDATE:
                    pageNum = 1;
                    adapter.Remove();
                    getSiteList();
                    break;
                default:
                    break;
            }
        }

    };

}
