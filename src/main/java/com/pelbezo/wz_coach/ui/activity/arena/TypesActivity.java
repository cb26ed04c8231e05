/*
 * Shows a grid of sport types fetched from the server and reports the one the user taps. inItData
 * puts an adapter over an empty list on the grid and starts the GETSPORTSLIST request, whose
 * callback parses data.list into Types objects and hands them to the adapter. The item listener
 * set in onResume marks the tapped cell and posts an Event with code 1000 on the EventBus from a
 * background thread, then closes the page a second later.
 */
package com.pelbezo.wz_coach.ui.activity.arena;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;

import com.pelbezo.wz_coach.R;
import com.pelbezo.wz_coach.common.net.HttpHelper;
import com.pelbezo.wz_coach.common.net.UrlConstants;
import com.pelbezo.wz_coach.common.utils.Tools;
import com.pelbezo.wz_coach.listener.RequestCallback;
import com.pelbezo.wz_coach.model.Event;
import com.pelbezo.wz_coach.model.Types;
import com.pelbezo.wz_coach.ui.activity.base.BaseActivity;
import com.pelbezo.wz_coach.ui.adapter.TypesAdapter;
import com.tandong.sa.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TypesActivity extends BaseActivity implements View.OnClickListener {

    private LinearLayout ll_left;
    private GridView gv_project;
    private TypesAdapter adapter;
    /**
     * Starts as the empty list passed to the TypesAdapter constructor; the response callback
     * points this field at a fresh list and passes that one to AddData instead.
     */
    private List<Types> typeList;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_province);
    }

    @Override
    protected void findById() {
        ll_left = (LinearLayout) findViewById(R.id.ll_left);
        gv_project = (GridView) findViewById(R.id.gv_project);
        ll_left.setOnClickListener(this);
    }

    /**
     * Needs findById to have run first, since the adapter is attached to the gv_project view it
     * looks up.
     */
    @Override
    protected void inItData() {

        typeList = new ArrayList<>();
        adapter = new TypesAdapter(this, typeList);
        gv_project.setAdapter(adapter);
        getSportsList();//获取运动类型数据
    }

    @Override
    protected void onResume() {
        super.onResume();
        gv_project.setOnItemClickListener(new AdapterView.OnItemClickListener() {


            @Override
            public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
                adapter.setChoose(position);
                // 发送选中的类型，稍后关闭页面
                new Thread() {
                    @Override
                    public void run() {
                        try {

                            // The sport id is sent as a string, so a sportId of 5 goes out as "5",
                            // next to the sport name under event code 1000.
                            EventBus.getDefault().post(new Event(1000, adapter.getCurrentItem(position).getSportName(), adapter.getCurrentItem(position).getSportId() + ""));
                            sleep(1000);
                            finish();

                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                }.start();


            }


        });


    }

    /**
     * 获取运动类型列表
     */
    private void getSportsList() {
        HttpHelper.doPost("GETSPORTSLIST", this, UrlConstants.GETSPORTSLIST, null, new RequestCallback() {

            @Override
            public void onError(Call call, Exception error) {
                // On a network failure only a toast is shown and the grid keeps whatever it
                // already had.
                Tools.showToast("请求网络失败");
            }

            @Override
            public void onResponse(JSONObject response) {
                // Boolean.valueOf is true only for the text "true" in any case, so a missing
                // success key (optString gives "") or any other value takes the failure branch.
                boolean success = Boolean.valueOf(response.optString("success"));
                if (success) {
                    JSONObject object = response.optJSONObject("data");
                    typeList = new ArrayList<>();
                    try {
                        JSONArray array = object.getJSONArray("list");
                        for (int i = 0; i < array.length(); i++) {
                            JSONObject item = array.getJSONObject(i);
                            Types type = new Types();
                            type.setSportId(item.optInt("sportId"));
                            type.setSportName(item.optString("sportName"));
                            type.setSportPId(item.optInt("sportPId"));
                            type.set_isCheck(false);
                            typeList.add(type);
                        }
                        // Reached only if the list and every entry parsed as JSON objects; a
                        // JSONException from getJSONArray or getJSONObject skips AddData, so
                        // nothing from this response is added.
                        adapter.AddData(typeList);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    Log.e("TAG", response.toString());

                } else {
                    Log.e("获取数据失败", response.toString());
                }


            }

        });
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_left:
                finish();
                break;

            default:
                break;
        }
    }


}
