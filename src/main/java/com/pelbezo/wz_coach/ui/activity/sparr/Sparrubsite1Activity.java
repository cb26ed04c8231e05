/*
 * Edits or publishes a reservation entry, chosen by the "project" extra. With "1" it preloads
 * sport, venue, area, price and id from the intent and saves through toUpdate. With "2" it starts
 * empty and submits through toSave once isSave passes. Other screens fill in the selections: the
 * activity registers with EventBus in findById, and onEventMainThread copies each sport,
 * venue/area or price into the fields these requests send. Both requests show customProgress and
 * close the screen on a true success flag. On failure, error code 1008 opens RoleActivity and
 * errMsg is toasted. onDestroy unregisters from EventBus.
 */
package com.pelbezo.wz_coach.ui.activity.sparr;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelbezo.wz_coach.R;
import com.pelbezo.wz_coach.common.net.HttpHelper;
import com.pelbezo.wz_coach.common.net.UrlConstants;
import com.pelbezo.wz_coach.common.utils.Tools;
import com.pelbezo.wz_coach.listener.RequestCallback;
import com.pelbezo.wz_coach.model.Event;
import com.pelbezo.wz_coach.ui.activity.arena.SetpriceActivity;
import com.pelbezo.wz_coach.ui.activity.arena.TypesActivity;
import com.pelbezo.wz_coach.ui.activity.base.BaseActivity;
import com.pelbezo.wz_coach.ui.activity.coach.ReservationselectActivity;
import com.pelbezo.wz_coach.ui.activity.person.RoleActivity;
import com.pelbezo.wz_coach.view.CustomProgress;
import com.pelbezo.wz_coach.view.MyDialog;
import com.tandong.sa.eventbus.EventBus;

import java.util.HashMap;

import okhttp3.Call;

import org.json.JSONObject;

/**
 * Description:预约修改
 *
 */
public class Sparrubsite1Activity extends BaseActivity implements View.OnClickListener {

    private LinearLayout rl_money;
    private TextView tv_address, tv_cate;
    private Intent intent;
    private int position = 0;
    private LinearLayout ll_type;
    private LinearLayout header_left_ll;
    private Button btn_commit;
    private String project;
    private TextView header_title;
    private LinearLayout ll_types;
    private LinearLayout ll_address;
    private CustomProgress customProgress;
    /**
     * prices, sportId, areaIds and venueIds start as empty strings, so isSave's isEmpty checks
     * work before any selection event has arrived.
     */
    private String prices = "" ;
    private String sportname = "";
    private String venuename = "";
    /**
     * These are set either from the intent in mode "1" or by onEventMainThread. toUpdate and
     * toSave send them exactly as stored.
     */
    String sportId = "";
    String areaIds = "";
    String venueIds = "";
    /**
     * Identifies the entry being edited; only mode "1" sets it and only toUpdate sends it.
     */
    String id ="";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sparrubsite1);
    }

    @Override
    protected void findById() {
        // Registration happens while the views are bound, before any selection screen can be
        // opened from this one, so onEventMainThread can receive sport, venue and price events;
        // onDestroy undoes it.
        EventBus.getDefault().register(this);
        rl_money = (LinearLayout) findViewById(R.id.rl_money);
        tv_address = (TextView) findViewById(R.id.tv_address);
        tv_cate = (TextView) findViewById(R.id.tv_cate);
        // ll_type is bound to the ll_types layout, so its clicks reach the R.id.ll_types case in
        // onClick.
        ll_type = (LinearLayout) findViewById(R.id.ll_types);
        header_left_ll = (LinearLayout) findViewById(R.id.header_left_ll);
        btn_commit = (Button) findViewById(R.id.btn_commit);
        header_title = (TextView) findViewById(R.id.header_title);
        ll_address = (LinearLayout) findViewById(R.id.ll_address);
        btn_commit = (Button) findViewById(R.id.btn_commit);
        header_left_ll.setOnClickListener(this);
        ll_type.setOnClickListener(this);
        ll_address.setOnClickListener(this);
        rl_money.setOnClickListener(this);
        btn_commit.setOnClickListener(this);
    }

    @Override
    protected void inItData() {
        // This relies on findById having already bound header_title, btn_commit, tv_cate and
        // tv_address, since both modes write to them here.
        intent = getIntent();
        project = intent.getStringExtra("project");
        if (project.equals("1")) {
            Log.e("sportName",intent.getStringExtra("sportName"));
            Log.e("venueName",intent.getStringExtra("venueName"));
            Log.e("price",intent.getStringExtra("price"));
            Log.e("sportId",intent.getStringExtra("sportId"));
            Log.e("arealds",intent.getStringExtra("arealds"));
            Log.e("venuelds",intent.getStringExtra("venuelds"));
            Log.e("id",intent.getStringExtra("id"));
            header_title.setText("预约修改");
            btn_commit.setText("保存");
            sportId = intent.getStringExtra("sportId");
            // The extras are read with the keys "arealds" and "venuelds" exactly as spelled; a
            // caller must use the same keys or these fields get null.
            areaIds = intent.getStringExtra("arealds");
            venueIds = intent.getStringExtra("venuelds");
            id = intent.getStringExtra("id");
            sportname = intent.getStringExtra("sportName");
            venuename = intent.getStringExtra("venueName");
            prices = intent.getStringExtra("price");
            tv_cate.setText(sportname);
            tv_address.setText(venuename);
        }
        // Mode "2" leaves every id and the price empty, so isSave blocks submission until events
        // fill them in.
        if (project.equals("2")) {
            header_title.setText("预约发布");
            btn_commit.setText("提交");
        }
    }
    private void toUpdate(){
        customProgress = CustomProgress.show(this, "正在加载....", true, null);
        HashMap<String, String> hashMap = new HashMap<>();
        // Only the update request carries id, the value taken from the intent in mode "1"; toSave
        // builds the same map without it.
        hashMap.put("id",id);
        hashMap.put("sportId",sportId);
        hashMap.put("areaIds",areaIds);
        hashMap.put("venueIds",venueIds);
        hashMap.put("prices",prices);
        HttpHelper.doPost("updateCourt", Sparrubsite1Activity.this, UrlConstants.UPDATESPORTS, hashMap, new RequestCallback() {
            @Override
            public void onError(Call call, Exception e) {
                Tools.showToast("请求失败"+e.getMessage());
                customProgress.dismiss();
            }

            @Override
            public void onResponse(JSONObject response) {
                Log.e("133", response.toString());
                boolean success = Boolean.valueOf(response.optString("success"));
                if (success){
                    Sparrubsite1Activity.this.finish();
                    customProgress.dismiss();
                    Log.e("1234",response.toString());
                }else {
                    // Error code 1008 starts RoleActivity without finishing this screen, and the
                    // errMsg toast is still shown.
                    if (response.optString("errCode").equals("1008")){
                        startActivity(new Intent(Sparrubsite1Activity.this,RoleActivity.class));
                    }
                    Tools.showToast(response.optString("errMsg"));
                    customProgress.dismiss();
                }
            }
        });
    }

    private void toSave(){
        customProgress = CustomProgress.show(this, "正在保存....", true, null);
        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("sportId",sportId);
        hashMap.put("areaIds",areaIds);
        hashMap.put("venueIds",venueIds);
        hashMap.put("prices",prices);
        HttpHelper.doPost("save", Sparrubsite1Activity.this, UrlConstants.ADDSPORTS, hashMap, new RequestCallback() {
            @Override
            public void onError(Call call, Exception e) {
                Tools.showToast("网络请求失败");
                customProgress.dismiss();
            }

            @Override
            public void onResponse(JSONObject response) {
                boolean success = Boolean.valueOf(response.optString("success"));
                Log.e("save", response.toString());
                if (success){
                    Sparrubsite1Activity.this.finish();
                    customProgress.dismiss();
                }else {
                    if (response.optString("errCode").equals("1008")){
                        startActivity(new Intent(Sparrubsite1Activity.this,RoleActivity.class));
                    }
                    Tools.showToast(response.optString("errMsg"));
                    customProgress.dismiss();
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_commit:
                // Mode "1" does not run isSave; the values preloaded from the intent, or later
                // replaced by events, go straight to toUpdate.
                if (project.equals("1")) {
                    toUpdate();
                    return;
                }
                if (project.equals("2")) {
                    if (isSave()){
                        toSave();
                    }
                    return;
                }
                // Any other project value makes the commit button do nothing.
                break;
            case R.id.ll_address:
                startActivity(new Intent(Sparrubsite1Activity.this, ReservationselectActivity.class));
                break;
            case R.id.header_left_ll:
                // Leaving always goes through a confirm dialog. "是" closes the dialog and the
                // screen without saving; "否" only closes the dialog.
                MyDialog.Builder builder = new MyDialog.Builder(this);
                builder.setMessage("是否放弃保存");
                builder.setPositiveButton("是",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                Sparrubsite1Activity.this.finish();
                            }
                        });
                builder.setNegativeButton("否",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });
                builder.create().show();
                break;
            case R.id.rl_money:
                // This reassigns the shared intent field that inItData read from. The chosen price
                // is stored here only when onEventMainThread handles opt 1080.
                intent = new Intent(Sparrubsite1Activity.this, SetpriceActivity.class);
                intent.putExtra("price", prices);
                startActivity(intent);
                break;
            case R.id.ll_types:
                startActivity(new Intent(Sparrubsite1Activity.this, TypesActivity.class));
                break;
        }
    }

    /**
     * Checks sport, then venue, then price, and stops at the first empty one. For example, with
     * sportId set but venueIds empty it toasts "请选择场馆" and returns false without checking prices.
     */
    private boolean isSave(){
        if (sportId.isEmpty()){
            Tools.showToast("请选择项目");
            return false;
        }
        if (venueIds.isEmpty()) {
            Tools.showToast("请选择场馆");
            return false;
        }
        if (prices.isEmpty()){
            Tools.showToast("请填写价格");
            return false;
        }
        return true;
    }

    /**
     * EventBus invokes this handler on the main thread, so the TextViews are updated directly. Opt
     * 400 sets both venueIds and areaIds from one event. Opt 1080 changes only the stored price
     * and updates no text on this screen. Other opt values are ignored.
     */
    public void onEventMainThread(Event event) {
        switch (event.getOpt()) {
            case 1000://项目
                tv_cate.setText(event.getContent());
                sportId = event.getId();
                break;
            case 400://场馆
                tv_address.setText(event.getContent());
                venueIds = event.getId();
                areaIds = event.getAreaid();
                break;
            case 1080://价格
                prices = event.getContent();
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering matches the register call in findById, so events stop reaching this
        // activity once it is destroyed.
        EventBus.getDefault().unregister(this);
    }
}
