/*
 * Lists areas fetched from the CITY endpoint for a fixed parent id. When an area is tapped, it
 * opens Projectselect1Activity with that area's id and name. inItData binds an empty adapter and
 * the click handler, then calls City, whose response maps each areaName and areaId into a
 * Projectselect row. The activity registers with AppManager so the venue screen's
 * finishAllActivity closes it too, and it stays subscribed to EventBus from onCreate until
 * onDestroy.
 */
package com.pelbezo.wz_coach.ui.activity.coach;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.pelbezo.wz_coach.R;
import com.pelbezo.wz_coach.common.net.HttpHelper;
import com.pelbezo.wz_coach.common.net.UrlConstants;
import com.pelbezo.wz_coach.common.utils.AppManager;
import com.pelbezo.wz_coach.common.utils.Tools;
import com.pelbezo.wz_coach.listener.RequestCallback;
import com.pelbezo.wz_coach.model.Event;
import com.pelbezo.wz_coach.model.Projectselect;
import com.pelbezo.wz_coach.ui.activity.base.BaseActivity;
import com.pelbezo.wz_coach.ui.activity.person.RoleActivity;
import com.pelbezo.wz_coach.ui.adapter.ProjectselectAdapter;
import com.pelbezo.wz_coach.view.CustomProgress;
import com.tandong.sa.eventbus.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 场馆选择
 */
public class ProjectselectActivity extends BaseActivity implements View.OnClickListener{

    private LinearLayout header_left_ll;
    private ListView can_content_view;
    private CustomProgress customProgress;
    private List<Projectselect> projectselectList;
    private ProjectselectAdapter projectselectAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_projectselect);
        AppManager.getAppManager().addActivity(this);
        // Subscribes this instance; onEventMainThread receives posted Events until the matching
        // unregister in onDestroy.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void findById() {
        can_content_view = (ListView) findViewById(R.id.can_content_view);
        header_left_ll = (LinearLayout) findViewById(R.id.header_left_ll);
        header_left_ll.setOnClickListener(this);
        TextView header_title = (TextView) findViewById(R.id.header_title);
        header_title.setText("场馆选择");

    }
    /**
     * 所在城市
     */
    private void City() {
        // The loading dialog is closed in onError and in both branches of onResume.
        customProgress = CustomProgress.show(this, "正在加载....", true, null);
        HashMap<String,String> map=new HashMap<>();
        // The parent id is a fixed literal, so this screen always lists the same set of areas.
        map.put("pId","12010000");
        HttpHelper.doPost("city",this, UrlConstants.CITY,map, new RequestCallback() {
            @Override
            public void onError(Call call, Exception e) {
                Tools.showToast("网络访问失败");
                customProgress.dismiss();
            }

            @Override
            public void onResponse(JSONObject response) {
                // Parsing works as on the venue screen: only a "success" string equal to "true" in
                // any letter case is accepted.
                boolean success = Boolean.valueOf(response.optString("success"));
                if (success) {
                    // Logs the whole response at error level.
                    Log.e("SUCCESS",response.toString());
                    JSONObject data = response.optJSONObject("data");
                    projectselectList = new ArrayList<>();
                    try {
                        JSONArray list = data.getJSONArray("list");
                        for (int i = 0; i < list.length(); i++) {
                            JSONObject item = list.getJSONObject(i);
                            Projectselect projectselect=new Projectselect();
                            // areaName is what the row shows; areaId is what the next screen
                            // receives as "cityid".
                            projectselect.setCity(item.optString("areaName"));
                            projectselect.setId(item.optString("areaId"));
                            projectselectList.add(projectselect);
                        }
                        // Rows reach the adapter only after the full array has been read; a
                        // JSONException skips this call.
                        projectselectAdapter.AddData(projectselectList);
                    }catch (JSONException e){
                        e.printStackTrace();
                    }
                    // Outside the try block, so the dialog is dismissed even after a parse error.
                    customProgress.dismiss();
                } else {
                    // Error code "1008" also opens RoleActivity before the server's errMsg is
                    // shown.
                    if (response.optString("errCode").equals("1008")) {
                        startActivity(new Intent(ProjectselectActivity.this, RoleActivity.class));
                    }
                    Tools.showToast(response.optString("errMsg"));
                    customProgress.dismiss();
                }

            }
        });

    }

    @Override
    protected void inItData() {
        // The adapter is created here, before City runs, so the response callback always has an
        // adapter to fill.
        projectselectList = new ArrayList<>();
        projectselectAdapter = new ProjectselectAdapter(this, projectselectList);
        can_content_view.setAdapter(projectselectAdapter);
        can_content_view.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(ProjectselectActivity.this, Projectselect1Activity.class);
                // The extra keys "cityid" and "city" must match the names Projectselect1Activity
                // reads in inItData.
                intent.putExtra("cityid", projectselectAdapter.getCurrentItem(position).getId());
                intent.putExtra("city", projectselectAdapter.getCurrentItem(position).getCity());
                // This screen is not finished here, so back from the venue list returns to it.
                startActivity(intent);
            }
        });
        City();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.header_left_ll:
                finish();
                break;
        }

    }

    public void onEventMainThread(Event event) {
        // Called for each Event posted while this activity is registered; it only calls getOpt on
        // the event.
        event.getOpt();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering here pairs with the register in onCreate, so the bus stops holding this
        // destroyed activity.
        EventBus.getDefault().unregister(this);
    }
}
