/*
 * Lists the coach's group-buy offers, one page at a time, in a pull-to-refresh list, and opens the
 * add screen only when the loaded page is empty. onResume, onRefresh, onLoadMore and Handler
 * message 1001 from the adapter all load data through Group, passing a page number. Group posts
 * pageNum and pageSize, parses the returned list into Groupbuy objects, and replaces the adapter's
 * contents with them. groupbuyList is shared between Group's response and onClick, where its size
 * decides whether adding is allowed. Refresh and load-more wait one second on the list view before
 * requesting.
 */
package com.pelbezo.wz_coach.ui.activity.coach;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.canyinghao.canrefresh.CanRefreshLayout;
import com.pelbezo.wz_coach.R;
import com.pelbezo.wz_coach.common.net.HttpHelper;
import com.pelbezo.wz_coach.common.net.UrlConstants;
import com.pelbezo.wz_coach.common.utils.Tools;
import com.pelbezo.wz_coach.listener.RequestCallback;
import com.pelbezo.wz_coach.model.Groupbuy;
import com.pelbezo.wz_coach.ui.activity.base.BaseActivity;
import com.pelbezo.wz_coach.ui.activity.person.RoleActivity;
import com.pelbezo.wz_coach.ui.adapter.GroupbuyAdapter;
import com.pelbezo.wz_coach.view.CustomProgress;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GroupbuyActivity extends BaseActivity implements CanRefreshLayout.OnRefreshListener, CanRefreshLayout.OnLoadMoreListener,View.OnClickListener {


    private RelativeLayout rl_ok;
    private RelativeLayout rl_ok1;
    private ListView can_content_view;
    public static final int IMAGE=0;
    private CanRefreshLayout refresh;
    private List<Groupbuy> groupbuyList;
    private GroupbuyAdapter groupbuyAdapter;
    /**
     * Page size sent with every request.
     */
    private int pageSize=10;
    /**
     * Current page: onResume requests it, onLoadMore increments it and onRefresh resets it to 1.
     */
    private int pageNum=1;
    /**
     * Set from the response's hasMore field on each successful load; onLoadMore asks for the next
     * page only while this is true.
     */
    private Boolean mHasMore = true;
    private CustomProgress customProgress;


    /**
     * Handles messages from GroupbuyAdapter, which receives this handler in inItData.
     */
    private Handler mhandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what){
                // Message 1001 clears both the list and the adapter and reloads page 1; the
                // pageNum field itself is left unchanged.
                case 1001:
                    groupbuyList.clear();
                    groupbuyAdapter.removeall();
                    Group(1);
                    break;
            }
        }
    };





    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_groupbuy);
    }

    @Override
    protected void findById() {
        TextView tv_right=(TextView) findViewById(R.id.tv_right);
        rl_ok=(RelativeLayout) findViewById(R.id.rl_ok);
        can_content_view=(ListView) findViewById(R.id.can_content_view);
        refresh=(CanRefreshLayout) findViewById(R.id.refresh);
        LinearLayout ll_left=(LinearLayout) findViewById(R.id.ll_left);
        TextView tv_title=(TextView) findViewById(R.id.tv_title);
        refresh.setOnRefreshListener(this);
        refresh.setOnLoadMoreListener(this);
        ll_left.setOnClickListener(this);
        rl_ok.setOnClickListener(this);
        tv_title.setText("我的团购");
        tv_right.setText("添加");


    }

    @Override
    protected void inItData() {
        groupbuyList= new ArrayList<Groupbuy>();
        // The adapter starts with this empty list, and later loads refill it through removeall and
        // AddData.
        groupbuyAdapter=new GroupbuyAdapter(this, groupbuyList,mhandler);
        can_content_view.setAdapter(groupbuyAdapter);
        }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs every time the screen becomes visible again, including after returning from
        // IbuyActivity, and requests whatever page pageNum holds.
        Group(pageNum);

    }


    /*
    分页查询我的团购
     */
    String [] timeSlots=new String[]{"09:00-10:00","10:00-11:00","11:00-12:00","12:00-13:00",
            "13:00-14:00","14:00-15:00","15:00-16:00","16:00-17:00","17:00-18:00",
            "18:00-19:00","19:00-20:00","20:00-21:00","21:00-22:00"};
    /**
     * Fetches one page of pageSize items.
     */
    private void Group(int pageNum){
        // Each call opens a new dialog and overwrites customProgress; the callbacks dismiss the
        // one stored last.
        customProgress = CustomProgress.show(this, "正在加载....", true,null);
         HashMap<String,String> map = new HashMap<>();
        // Values are sent as decimal strings: page 2 with size 10 is posted as pageNum="2" and
        // pageSize="10".
        map.put("pageNum",""+pageNum);
        map.put("pageSize",""+pageSize);
        HttpHelper.doPost("Evaluation", this, UrlConstants.GBLIST, map, new RequestCallback() {
            @Override
            public void onError(Call call, Exception e) {
                Tools.showToast("请求失败" + e.getMessage());
                Log.e("Group",e.getMessage());
                customProgress.dismiss();
            }

            @Override
            public void onResponse(JSONObject response) {
              boolean success = Boolean.valueOf(response.optString("success"));
              Log.e("Group",response.toString());
                if(success){
                   JSONObject object=response.optJSONObject("data");
                    // A hasMore value of "0" sets mHasMore to true; any other value, including a
                    // missing field, sets it to false.
                    mHasMore = object.optString("hasMore").equals("0")?true:false;
                    try {
                        JSONArray array=object.getJSONArray("list");
                        // A fresh list is built for each response, so afterwards groupbuyList
                        // holds only this page's items, and onClick's size check reads that list.
                        groupbuyList=new ArrayList<Groupbuy>();
                        for (int i = 0; i <array.length() ; i++) {
                            JSONObject metadata=array.getJSONObject(i);
                            Groupbuy groupbuy=new Groupbuy();
                            groupbuy.setGpId(metadata.optString("gpId"));
                            groupbuy.setSportName(metadata.optString("sportName"));
                            groupbuy.setStartDate(metadata.optString("startDate"));
                            groupbuy.setGpNum(metadata.optString("gpNum"));
                            groupbuy.setGpTotalNum(metadata.optString("gpTotalNum"));

                            // "times" holds 1-based slot indexes separated by '|'
                            String[] timeIds = metadata.optString("times").split("\\|");
                            String timeText = "";

                            for (int j = 0; j < timeIds.length; j++) {
                                // Each piece is a 1-based index into timeSlots, so indexes run
                                // from 1 to 13. A times value of "1|3" gives "09:00-10:00
                                // 11:00-12:00  ", with two spaces after each slot.
                                timeText += timeSlots[Integer.parseInt(timeIds[j]) - 1] + "  ";
                            }
                            // The joined slot text is stored in the createTime property.
                            groupbuy.setCreateTime(timeText);
                            groupbuy.setPrice(metadata.optString("price"));
                            groupbuy.setPlace(metadata.optString("venueName"));

                            groupbuyList.add(groupbuy);
                        }
                        Log.e("团购",response.toString());

                        // The adapter is emptied and then refilled with this page, so it shows one
                        // page at a time instead of appending.
                        groupbuyAdapter.removeall();
                        groupbuyAdapter.AddData(groupbuyList);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    customProgress.dismiss();
                }else{
                    // Error code 1008 also opens RoleActivity before the server's errMsg is
                    // toasted.
                    if(response.optString("errCode").equals("1008")){

                        startActivity(new Intent(GroupbuyActivity.this, RoleActivity.class));
                    }
                    Tools.showToast(response.optString("errMsg"));
                    customProgress.dismiss();

                }
            }
        });


    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.ll_left:
                finish();
                break;
            case R.id.rl_ok:
                // Adding is allowed only when the most recently loaded page came back empty.
                // Otherwise a toast says only one group buy can be set for now.
                if(groupbuyList.size()!=0){
                    Tools.showToast("该版本暂时只能设置一个团购");
                }else{
                    startActivity(new Intent(this, IbuyActivity.class));
                }
                break;
        }
    }

    @Override
    public void onLoadMore() {
        // Waits one second first; loadMoreComplete is called right after the request starts, not
        // when the response arrives.
        can_content_view.postDelayed(new Runnable() {

            @Override
            public void run() {
                // When mHasMore is false, pageNum stays the same and no request is sent.
                if (mHasMore) {
                    pageNum++;
                    Group(pageNum);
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
                // Resets to page 1 and clears the adapter just after starting the request; the
                // response then refills it through removeall and AddData.
                pageNum = 1;

                Group(pageNum);
                groupbuyAdapter.removeall();
                refresh.refreshComplete();
            }
        }, 1000);
    }


}
