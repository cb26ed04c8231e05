/*
 * Lists the coach's sport projects with their venues and limits adding new ones to three.
 * findSportsList runs on every onResume, posts to FIND_SPORTS_LIST, caches the raw list in
 * preferences under "sparrList", turns each entry into a Project and passes the result to the
 * adapter. The pull-to-refresh and load-more handlers only end their animations after a second and
 * fetch nothing. projectList is shared between the response handler, which replaces it, and the
 * add button, which counts it.
 */
package com.pelbezo.wz_coach.ui.activity.coach;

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
import com.pelbezo.wz_coach.model.Project;
import com.pelbezo.wz_coach.ui.activity.base.BaseActivity;
import com.pelbezo.wz_coach.ui.activity.person.RoleActivity;
import com.pelbezo.wz_coach.ui.activity.sparr.Sparrubsite1Activity;
import com.pelbezo.wz_coach.ui.adapter.ProjectAdapter;
import com.pelbezo.wz_coach.view.CustomProgress;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ProjectActivity extends BaseActivity implements CanRefreshLayout.OnRefreshListener, CanRefreshLayout.OnLoadMoreListener, View.OnClickListener {
    private ListView can_content_view;
    private LinearLayout header_left_ll;
    private TextView header_title, header_right_btn;
    private CustomProgress customProgress;
    private CanRefreshLayout refresh;
    /**
     * Starts as the empty list given to the adapter's constructor; each successful response
     * assigns a new list, so after the first load this field no longer refers to that constructor
     * list, and the add limit counts this field.
     */
    private List<Project> projectList;
    private ProjectAdapter projectAdapter;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_project);



    }


    @Override
    protected void findById() {
        can_content_view = (ListView) findViewById(R.id.can_content_view);
        refresh = (CanRefreshLayout) findViewById(R.id.refresh);
        header_left_ll = (LinearLayout) findViewById(R.id.header_left_ll);
        header_left_ll.setOnClickListener(this);
        header_title = (TextView) findViewById(R.id.header_title);
        header_right_btn = (TextView) findViewById(R.id.header_right_btn);
        header_title.setText("项目列表");
        header_right_btn.setText("添加");
        header_right_btn.setTextColor(getResources().getColor(R.color.theme_blue));
        header_right_btn.setOnClickListener(this);
        refresh.setOnRefreshListener(this);
        refresh.setOnLoadMoreListener(this);
        StoreHouseRefreshView header = (StoreHouseRefreshView) findViewById(R.id.can_refresh_header);
        header.initWithString("Hello World");

    }

    @Override
    protected void inItData() {
        // The adapter is created over an empty list before any request, so nothing is listed until
        // findSportsList succeeds.
        projectList = new ArrayList<>();
        projectAdapter = new ProjectAdapter(this, projectList);
        can_content_view.setAdapter(projectAdapter);
        projectAdapter.Remove();


    }

    @Override
    protected void onResume() {
        super.onResume();
        findSportsList();
    }

    private void findSportsList() {
        customProgress = CustomProgress.show(this, "请稍候....", true, null);
        HttpHelper.doPost("GetIncomeInfo", this, UrlConstants.FIND_SPORTS_LIST, null, new RequestCallback() {
            @Override
            public void onError(Call call, Exception e) {
                Tools.showToast("请求失败" + e.getMessage());
                customProgress.dismiss();
            }

            @Override
            public void onResponse(JSONObject response) {
                boolean success = Boolean.valueOf(response.optString("success"));
                if (success) {
                    JSONObject object = response.optJSONObject("data");
                    // A new list is built on every success, so repeated onResume calls do not pile
                    // up earlier entries; because it is assigned before parsing, a JSONException
                    // midway leaves the field holding the entries parsed so far while the adapter
                    // calls below are skipped.
                    projectList = new ArrayList<>();
                    try {
                        JSONArray array = object.getJSONArray("list");
                        // The raw list JSON is saved before parsing, so the stored "sparrList"
                        // value is updated even if building the Projects fails.
                        assistTool.savePreferenceString("sparrList", array.toString());
                        for (int i = 0; i < array.length(); i++) {
                            JSONObject object1 = array.getJSONObject(i);
                            Project pro = new Project();
                            pro.setId(object1.optString("id"));
                            pro.setPrices(object1.optString("prices"));
                            Log.e("prices1", object1.optString("prices")+"");
                            pro.setSportName(object1.optString("sportName"));
                            pro.set_sportId(object1.optString("sportId"));
                            pro.set_areaIds(object1.optString("areaIds"));
                            pro.set_venueIds(object1.optString("venueIds"));
                            pro.setId(object1.optString("id"));
                            Log.e("id",object1.optString("id"));
                            // getJSONArray throws when an entry lacks "venueList", which ends the
                            // whole loop in the catch below.
                            JSONArray venues=object1.getJSONArray("venueList");
                            // Each venue name is followed by a newline, so venues A and B give
                            // "A\nB\n" with a trailing line break.
                            StringBuilder name=new StringBuilder();
                            for (int j = 0; j < venues.length(); j++) {
                                JSONObject venue=venues.getJSONObject(j);
                                name.append(venue.optString("venueName")+"\n");

                            }
                            pro.setVenueName(name.toString());
                            projectList.add(pro);

                        }
                        // Remove and AddData run only after every entry has parsed, with the
                        // complete new list.
                        projectAdapter.Remove();
                        projectAdapter.AddData(projectList);
                        Log.e("asd", response.toString());

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    Log.e("123", response.toString());
                    customProgress.dismiss();
                } else {

                    // When errCode is "1008" RoleActivity is started; errMsg is shown as a toast
                    // on every failure.
                    if (response.optString("errCode").equals("1008")) {
                        startActivity(new Intent(ProjectActivity.this, RoleActivity.class));
                    }
                    Tools.showToast(response.optString("errMsg"));
                    customProgress.dismiss();
                }

            }
        });
    }

    @Override
    public void onLoadMore() {
        // No data is reloaded; the load-more indicator is closed after 1000 ms, posted on the list
        // view so it runs on the UI thread.
        can_content_view.postDelayed(new Runnable() {
            @Override
            public void run() {
                refresh.loadMoreComplete();
            }
        }, 1000);
    }

    @Override
    public void onRefresh() {
        // Likewise ends the refresh animation after 1000 ms without calling findSportsList; new
        // data arrives only through onResume.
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
            case R.id.header_left_ll:
                finish();
                break;
            case R.id.header_right_btn://添加项目
                Log.e("projectList.size()",projectList.size()+"");
                // The limit uses the last parsed count: with 2 projects, Sparrubsite1Activity
                // opens with "project" set to "2", and with 3 or more a toast is shown instead.
                // Before the first response the count is 0, so adding is allowed.
                if(projectList.size()<3){//只能添加三种项目
                    Intent intent1 = new Intent(this, Sparrubsite1Activity.class);
                    intent1.putExtra("project","2");
                    startActivity(intent1);

                }else{
                    Tools.showToast("只能添加三种运动项目");

                }
                break;
            default:
                break;
        }

    }
}
