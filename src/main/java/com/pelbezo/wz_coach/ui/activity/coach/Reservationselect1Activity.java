/*
 * Lists the venues of one area for multiple choice and, on confirm, posts the chosen venues
 * through EventBus and closes. inItData reads the "city" and "cityid" extras and binds an empty
 * adapter. ByArea then fills it from BYAREA with areaId, venueName and venueId for each row.
 * Selection state lives in the adapter's map from row index to Boolean. onClick counts the true
 * entries into num and posts Event 400 with the adapter's getStr and getId plus cityid, but only
 * when that count is above zero.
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
import com.pelbezo.wz_coach.R;
import com.pelbezo.wz_coach.common.net.HttpHelper;
import com.pelbezo.wz_coach.common.net.UrlConstants;
import com.pelbezo.wz_coach.common.utils.Tools;
import com.pelbezo.wz_coach.listener.RequestCallback;
import com.pelbezo.wz_coach.model.Event;
import com.pelbezo.wz_coach.model.Reservationselect1;
import com.pelbezo.wz_coach.ui.activity.base.BaseActivity;
import com.pelbezo.wz_coach.ui.activity.person.RoleActivity;
import com.pelbezo.wz_coach.ui.adapter.Reservationselect1Adapter;
import com.pelbezo.wz_coach.view.CustomProgress;
import com.tandong.sa.eventbus.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 场馆选择1
 */
public class Reservationselect1Activity extends BaseActivity implements View.OnClickListener{

    private TextView header_right_btn;
    private LinearLayout header_left_ll;
    private CanRefreshLayout refresh;
    private TextView tv_name;
    private ListView can_content_view;
    private Reservationselect1Adapter reservationselect1Adapter;
    private List<Reservationselect1> reservationselect1List;
    private CustomProgress customProgress;
    /**
     * Area name and id from the launching ReservationselectActivity; cityid is both the request
     * parameter and part of the posted event.
     */
    private String city,cityid;
    private Intent intent;
    /**
     * Count of checked entries, incremented by the scan in each confirm tap.
     */
    int num = 0;

@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Reuses the Projectselect1 layout, so both screens share the same view ids,
        // header_right_btn included.
        setContentView(R.layout.activity_projectselect1);
    Log.e("city1",city);
    }

    @Override
    protected void findById() {
        header_right_btn = (TextView) findViewById(R.id.header_right_btn);
        can_content_view = (ListView) findViewById(R.id.can_content_view);
        header_left_ll = (LinearLayout) findViewById(R.id.header_left_ll);
        tv_name = (TextView) findViewById(R.id.tv_name);
        header_left_ll.setOnClickListener(this);
        TextView header_title = (TextView) findViewById(R.id.header_title);
        header_title.setText("场馆选择");
        header_right_btn.setOnClickListener(this);
        // The right header button becomes the confirm action handled in onClick.
        header_right_btn.setText("确定");

    }

    @Override
    protected void inItData() {
        intent = getIntent();

        city = intent.getStringExtra("city");
        cityid = intent.getStringExtra("cityid");
        // The header row shows the area name passed in.
        tv_name.setText(city);
        reservationselect1List = new ArrayList<>();
        reservationselect1Adapter = new Reservationselect1Adapter(this, reservationselect1List);
        can_content_view.setAdapter(reservationselect1Adapter);
        // Venues are requested once, from inItData; onResume only calls super and does not reload.
        ByArea();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * 获取场馆
     */
    private void ByArea() {
        // The dialog is dismissed on every callback path.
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
                Log.e("byarea",response.toString());
                // Only a "success" string equal to "true" in any letter case counts; anything else
                // falls to the error branch.
                boolean success = Boolean.valueOf(response.optString("success"));
                if (success) {
                    JSONObject data = response.optJSONObject("data");
                    reservationselect1List = new ArrayList<>();
                    try {
                        JSONArray list = data.getJSONArray("list");
                        for (int i = 0; i < list.length(); i++) {
                            JSONObject item = list.getJSONObject(i);
                            Reservationselect1 reservationselect1=new Reservationselect1();
                            // All three ids are stored per row; missing keys become empty strings
                            // through optString.
                            reservationselect1.setAreaId(item.optString("areaId"));
                            reservationselect1.setVenueName(item.optString("venueName"));
                            reservationselect1.setVenueId(item.optString("venueId"));
                            reservationselect1List.add(reservationselect1);
                        }
                        // The batch reaches the adapter only after the whole array is parsed; a
                        // JSONException skips it.
                        reservationselect1Adapter.AddData(reservationselect1List);
                    }catch (JSONException e){
                        e.printStackTrace();
                    }
                    customProgress.dismiss();
                } else {
                    // Error code "1008" also opens RoleActivity, and errMsg is shown for every
                    // failure.
                    if (response.optString("errCode").equals("1008")) {
                        startActivity(new Intent(Reservationselect1Activity.this, RoleActivity.class));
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
                finish();
                break;
            case R.id.header_right_btn:
                // Walks the adapter's map of row index to checked flag. For example, {0:true,
                // 1:false, 2:true} adds 2 to num; false entries add nothing.
                Iterator<Map.Entry<Integer, Boolean>> entries = reservationselect1Adapter.getHashMap().entrySet().iterator();
                while (entries.hasNext()) {
                    Map.Entry<Integer, Boolean> entry = entries.next();
                    // key是索引
                    int key = entry.getKey();
                    // value是选中状态
                    boolean value = entry.getValue();
                    if(value==true){
                        num++;
                    }
                }
                // With no checked entry counted, the user gets a toast and the screen stays open.
                if(num==0){
                    Tools.showToast("您还没有选择场馆");
                }else {
                    // Event code 400 carries the adapter's getStr and getId results plus cityid,
                    // so receivers get both the selection and the area it came from.
                    EventBus.getDefault().post(new Event(400,reservationselect1Adapter.getStr(),reservationselect1Adapter.getId(),cityid));
// Closing returns below the area list, because ReservationselectActivity finished itself when it
// opened this screen.
finish();
                }
                break;
        }

    }
}
