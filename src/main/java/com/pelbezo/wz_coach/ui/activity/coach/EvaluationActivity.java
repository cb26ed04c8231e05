/*
 * Lists comments page by page with pull-to-refresh and load-more. inItData requests page 1; each
 * reply is parsed into Comment objects handed to the adapter, and its hasMore field decides
 * whether load-more asks for another page. Refresh clears the adapter and asks for page 1 again.
 * Both gestures wait one second before sending the request and mark themselves complete as soon as
 * it is sent, not when the reply arrives.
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
import com.pelbezo.wz_coach.model.Comment;
import com.pelbezo.wz_coach.ui.activity.base.BaseActivity;
import com.pelbezo.wz_coach.ui.adapter.VenuedetailsAdapter;
import com.pelbezo.wz_coach.view.CustomProgress;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class EvaluationActivity extends BaseActivity implements CanRefreshLayout.OnRefreshListener, CanRefreshLayout.OnLoadMoreListener,View.OnClickListener {
    private CanRefreshLayout refresh;
    private ListView can_content_view;
    private LinearLayout ll_back;
    private VenuedetailsAdapter venuedetailsAdapter;
    private List<Comment> venuedetailsList;
    private CustomProgress customProgress;
    /**
     * Page size and the page to ask for; pageNum is 1-based, grows only in onLoadMore and resets
     * in onRefresh.
     */
    private int pageSize = 10;
    private int pageNum = 1;
    /**
     * Set from each successful reply; it starts true so the first load-more is allowed.
     */
    private Boolean mHasMore = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_evaluation);
    }

    @Override
    protected void findById() {
        ll_back = (LinearLayout) findViewById(R.id.ll_back);
        can_content_view = (ListView) findViewById(R.id.can_content_view);
        refresh = (CanRefreshLayout) findViewById(R.id.refresh);
        ll_back.setOnClickListener(this);
        refresh.setOnRefreshListener(this);
        refresh.setOnLoadMoreListener(this);
        StoreHouseRefreshView headerView=((StoreHouseRefreshView)findViewById(R.id.can_refresh_header));
        headerView.initWithString("REFRESH");
    }

    @Override
    protected void inItData() {
        venuedetailsList = new ArrayList<>();
        venuedetailsAdapter = new VenuedetailsAdapter(this,venuedetailsList);
        can_content_view.setAdapter(venuedetailsAdapter);
        Evaluation(pageNum);
    }

    /**
     * Requests one page; the parameter shadows the field, and every caller passes the field. A
     * reply without a true success field only dismisses the progress dialog.
     */
    private void Evaluation(int pageNum){
        customProgress= CustomProgress.show(this,"正在加载....",true,null);
        HashMap<String,String> map = new HashMap<>();
        map.put("pageNum",pageNum+"");
        map.put("pageSize",pageSize + "");
        HttpHelper.doPost("Evaluation",EvaluationActivity.this, UrlConstants.COMMENTLIST, map, new RequestCallback() {
            @Override
            public void onError(Call call, Exception e) {
                Tools.showToast("请求失败"+e.getMessage());
                customProgress.dismiss();
            }

            @Override
            public void onResponse(JSONObject response) {
                boolean success=Boolean.valueOf(response.optString("success"));
                if(success) {
                    JSONObject object=response.optJSONObject("data");
                    // More pages are assumed only when hasMore is exactly "0".
                    mHasMore=object.optString("hasMore").equals("0");
                    try {
                        JSONArray array=object.getJSONArray("recordList");
                        // A fresh list per page, so the adapter receives only this page's
                        // comments.
                        venuedetailsList = new ArrayList<>();
                        for(int i=0;i<array.length();i++){
                            JSONObject item=array.getJSONObject(i);
                            Comment bean = new Comment();
                            // Every backslash in the avatar path becomes a forward slash, e.g.
                            // "a\b.jpg" becomes "a/b.jpg".
                            bean.setAvatar(item.optString("avatar").replaceAll("\\\\","/"));
                            bean.setCommentId(item.optString("commentId"));
                            bean.setContent(item.optString("content"));
                            bean.setCreateTime(item.optString("createTime"));
                            bean.setGuserId(item.optString("guserId"));
                            bean.setName(item.optString("name"));
                            venuedetailsList.add(bean);
                        }
                        Log.e("TAG", "" + response.toString());
                        venuedetailsAdapter.AddData(venuedetailsList);
                    }catch (JSONException e){
                        e.printStackTrace();
                    }
                }
                customProgress.dismiss();
            }
        });
    }



    @Override
    public void onLoadMore() {
        can_content_view.postDelayed(new Runnable() {
            @Override
            public void run() {
                // When no more pages remain, only the load-more indicator is closed.
                if (mHasMore) {
                    pageNum++;
                    Evaluation(pageNum);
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
                // The page counter resets and the adapter is cleared before page 1 is requested
                // again.
                pageNum = 1;
                venuedetailsAdapter.removeall();
                Evaluation(pageNum);
                refresh.refreshComplete();
            }
        }, 1000);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.ll_back:
                finish();
                break;
        }
    }
}
