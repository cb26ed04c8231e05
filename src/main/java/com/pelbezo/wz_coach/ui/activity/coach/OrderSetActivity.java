/*
 * Shows the booking settings screen: a summary line of the configured sports, plus entries that
 * lead to the sport list and channel selection screens. Listsport runs on every onResume, so
 * returning from ProjectActivity or ChannelActivity fetches the list again and refreshes the
 * summary. Each request shows a progress dialog that its callbacks dismiss.
 */
package com.pelbezo.wz_coach.ui.activity.coach;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelbezo.wz_coach.R;
import com.pelbezo.wz_coach.common.net.HttpHelper;
import com.pelbezo.wz_coach.common.net.UrlConstants;
import com.pelbezo.wz_coach.common.utils.Tools;
import com.pelbezo.wz_coach.listener.RequestCallback;
import com.pelbezo.wz_coach.ui.activity.base.BaseActivity;
import com.pelbezo.wz_coach.ui.activity.person.RoleActivity;
import com.pelbezo.wz_coach.view.CustomProgress;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONObject;

public class OrderSetActivity extends BaseActivity implements View.OnClickListener {
    private LinearLayout ll_one, ll_three,
            header_left_ll;
    private TextView tv_object, header_title;
    /**
     * Kept in a field so the request callbacks can dismiss the dialog shown when the request
     * starts; it is replaced on each call.
     */
    private CustomProgress customProgress;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_set);
    }

    @Override
    protected void findById() {
        ll_one = (LinearLayout) findViewById(R.id.ll_one);
        ll_three = (LinearLayout) findViewById(R.id.ll_three);
        tv_object = (TextView) findViewById(R.id.tv_object);
        header_left_ll = (LinearLayout) findViewById(R.id.header_left_ll);
        header_title = (TextView) findViewById(R.id.header_title);
        ll_one.setOnClickListener(this);
        ll_three.setOnClickListener(this);
        header_left_ll.setOnClickListener(this);
    }

    @Override
    protected void inItData() {
        header_title.setText("预约设置");
    }

    @Override
    protected void onResume() {
        super.onResume();
        Listsport();
    }

    private void Listsport() {
        customProgress = CustomProgress.show(this, "请稍候....", true, null);
        HttpHelper.doPost("ListSport", this, UrlConstants.FIND_SPORTS_LIST, null, new RequestCallback() {
            @Override
            public void onError(Call call, Exception e) {
                Tools.showToast("访问失败");
                customProgress.dismiss();
            }

            @Override
            public void onResponse(JSONObject response) {
                // Boolean.valueOf on the string form is true only for "true" in any letter case; a
                // missing field gives "" and counts as failure.
                boolean success = Boolean.valueOf(response.optString("success"));
                if (success) {
                    // Puts a full-width comma after each sport name, then the substring drops the
                    // last character, which is the trailing separator: names A and B give "A，B，",
                    // length 4, cut to "A，B".
                    StringBuilder stringBuffer=new StringBuilder();
                    JSONArray jsonArray = response.optJSONObject("data").optJSONArray("list");
                    // With an empty list nothing is written, so tv_object keeps whatever text it
                    // had before.
                    if (jsonArray.length()!=0){
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject obj = jsonArray.optJSONObject(i);
                            stringBuffer.append(obj.optString("sportName")+"，");
                        }
                        tv_object.setText(stringBuffer.toString().substring(0,stringBuffer.length()-1));
                    }



                    customProgress.dismiss();
                } else {

                    // On errCode "1008" RoleActivity is opened, and the server's errMsg is still
                    // shown as a toast either way.
                    if (response.optString("errCode").equals("1008")) {
                        startActivity(new Intent(OrderSetActivity.this, RoleActivity.class));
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
            case R.id.header_left_ll:
                finish();
                break;
            case R.id.ll_one://运动项目
                // Opens the sport list; coming back triggers onResume and so a fresh summary.
                Intent intent = new Intent(this, ProjectActivity.class);
                startActivity(intent);
                break;
            case R.id.ll_three://选择渠道
                Intent intent2 = new Intent(this, ChannelActivity.class);
                intent2.putExtra("type", "user");
                startActivity(intent2);
                break;
            default:
                break;

        }
    }
}
