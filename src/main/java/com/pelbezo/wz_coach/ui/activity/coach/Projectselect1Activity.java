/*
 * Shows the venues of one area and, when one is tapped, broadcasts the area name joined with the
 * venue name, then closes every activity registered with AppManager. inItData reads the "city" and
 * "cityid" extras sent by ProjectselectActivity and binds an empty adapter. ByArea then posts
 * cityid as "areaIds" and gives the adapter one row per returned venueName. The item click handler
 * set in findById reads projectselect1Adapter, which only exists once inItData has run.
 */
package com.pelbezo.wz_coach.ui.activity.coach;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.canyinghao.canrefresh.CanRefreshLayout;
import com.pelbezo.wz_coach.R;
import com.pelbezo.wz_coach.common.net.HttpHelper;
import com.pelbezo.wz_coach.common.net.UrlConstants;
import com.pelbezo.wz_coach.common.utils.AppManager;
import com.pelbezo.wz_coach.common.utils.Tools;
import com.pelbezo.wz_coach.listener.RequestCallback;
import com.pelbezo.wz_coach.model.Event;
import com.pelbezo.wz_coach.model.Projectselect1;
import com.pelbezo.wz_coach.ui.activity.base.BaseActivity;
import com.pelbezo.wz_coach.ui.activity.person.RoleActivity;
import com.pelbezo.wz_coach.ui.adapter.Projectselect1Adapter;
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
 * 场馆选择1
 */
public class Projectselect1Activity extends BaseActivity implements View.OnClickListener{

    private TextView header_right_btn;
    private LinearLayout header_left_ll;
    private CanRefreshLayout refresh;
    private TextView tv_name;
    private ListView can_content_view;
    private Projectselect1Adapter projectselect1Adapter;
    private List<Projectselect1> projectselect1List;
    private CustomProgress customProgress;
    /**
     * Area name and area id taken from the launching intent; cityid becomes the "areaIds" request
     * parameter.
     */
    private String city,cityid;
    private Intent intent;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_projectselect1);
        // Registering here lets finishAllActivity in the item click close this screen together
        // with the area list that registered itself the same way.
        AppManager.getAppManager().addActivity(this);
    }

    @Override
    protected void findById() {
        can_content_view = (ListView) findViewById(R.id.can_content_view);
        header_left_ll = (LinearLayout) findViewById(R.id.header_left_ll);
        tv_name = (TextView) findViewById(R.id.tv_name);
        header_left_ll.setOnClickListener(this);
        TextView header_title = (TextView) findViewById(R.id.header_title);
        header_title.setText("场馆选择");
        can_content_view.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Event code 200 carries the trimmed area label directly followed by the venue
                // name, with no separator: area "AreaA" and venue "Hall 1" give "AreaAHall 1". The
                // third argument is left empty.
                EventBus.getDefault().post(new Event(200,tv_name.getText().toString().trim()+ projectselect1Adapter.getCurrentItem(position).getName(),""));
                // Closes all activities AppManager holds, so this screen and ProjectselectActivity
                // both finish after the selection is posted.
                AppManager.getAppManager().finishAllActivity();
            }
        });

    }

    @Override
    protected void inItData() {
        intent = getIntent();
        city = intent.getStringExtra("city");
        cityid = intent.getStringExtra("cityid");
        // The header row shows the area name; its text is read back as the prefix of the posted
        // selection.
        tv_name.setText(city);
        projectselect1List = new ArrayList<>();
        // The adapter starts with this empty list; rows arrive later through AddData in ByArea.
        projectselect1Adapter = new Projectselect1Adapter(this, projectselect1List);
        can_content_view.setAdapter(projectselect1Adapter);
        ByArea();
    }

    /**
     * 获取场馆
     */
    private void ByArea() {
        // The dialog is dismissed on every callback path: network error, success and
        // server-reported failure.
        customProgress = CustomProgress.show(this, "正在加载....", true, null);
        HashMap<String,String> map=new HashMap<>();
        map.put("areaIds",cityid);
        HttpHelper.doPost("byarea",this, UrlConstants.BYAREA,map, new RequestCallback() {
            @Override
            public void onError(Call call, Exception e) {
                Tools.showToast("网络失败");
                customProgress.dismiss();
            }

            @Override
            public void onResponse(JSONObject response) {
                // "success" is read as a string and parsed, so only "true" in any letter case
                // counts; a missing key yields "" and takes the failure branch.
                boolean success = Boolean.valueOf(response.optString("success"));
                if (success) {
                    JSONObject data = response.optJSONObject("data");
                    projectselect1List = new ArrayList<>();
                    try {
                        JSONArray list = data.getJSONArray("list");
                        for (int i = 0; i < list.length(); i++) {
                            JSONObject item = list.getJSONObject(i);
                            Projectselect1 projectselect1=new Projectselect1();
                            // Only venueName is kept for each row; a missing key becomes an empty
                            // string.
                            projectselect1.setName(item.optString("venueName"));
                            projectselect1List.add(projectselect1);
                        }
                        // The whole batch goes to the adapter in one call, after the loop.
                        projectselect1Adapter.AddData(projectselect1List);
                    }catch (JSONException e){
                        // A parse error is only printed, and because AddData follows the loop,
                        // rows built before the error never reach the adapter.
                        e.printStackTrace();
                    }
                    // Placed after the try/catch, so the dialog closes even when parsing throws a
                    // JSONException.
                    customProgress.dismiss();
                } else {
                    // Error code "1008" additionally opens RoleActivity; the errMsg toast is shown
                    // for every failure.
                    if (response.optString("errCode").equals("1008")) {
                        startActivity(new Intent(Projectselect1Activity.this, RoleActivity.class));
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
            case R.id.header_left_ll:
                // Back closes only this screen, returning to the area list beneath it.
                finish();
                break;
        }

    }
}
