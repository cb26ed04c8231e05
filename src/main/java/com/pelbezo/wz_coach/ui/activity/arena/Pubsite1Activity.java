/*
 * Edits an existing court or creates a new one, chosen by the project extra: "1" fills the form
 * from the court at the given position in the recordList JSON array kept in preferences, and "2"
 * starts with an empty form. The sport type and the prices are not typed here. They arrive as
 * EventBus events (opt 1000 and 1080) while the activity is registered, and the prices screen is
 * given the current price string to edit. The commit button checks the name, sport id and prices
 * in that order, posts to updateCourt or addCourt, and closes the screen when the reply's success
 * field reads true.
 */
package com.pelbezo.wz_coach.ui.activity.arena;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelbezo.wz_coach.R;
import com.pelbezo.wz_coach.common.net.HttpHelper;
import com.pelbezo.wz_coach.common.net.UrlConstants;
import com.pelbezo.wz_coach.common.utils.Tools;
import com.pelbezo.wz_coach.listener.RequestCallback;
import com.pelbezo.wz_coach.model.Event;
import com.pelbezo.wz_coach.ui.activity.base.BaseActivity;
import com.pelbezo.wz_coach.ui.activity.coach.ChannelActivity;
import com.pelbezo.wz_coach.view.CustomProgress;
import com.tandong.sa.eventbus.EventBus;

import java.util.HashMap;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Pubsite1Activity extends BaseActivity implements OnClickListener {
    private LinearLayout header_left_ll;
    private TextView header_title, tv_cate, tv_price;
    private RelativeLayout rl_money, rl_timer, rl_types;
    private Button btn_commit;
    private Intent intent;
    /**
     * cateId holds the chosen sport id and prices holds the pipe-separated price string. In create
     * mode both stay null until an event sets them, and the commit checks treat null as empty.
     */
    private String project, cateId, prices;
    private int position = 0;
    private int courtId;
    /**
     * In edit mode this is replaced by the isOpen extra. If that extra is absent the field becomes
     * null, and the request's ""+isOpen then sends the text null.
     */
    private String isOpen ="0";
    private EditText edt_name;
    private CustomProgress customProgress;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pubsite1);
        // Registering here lets price (opt 1080) and sport-type (opt 1000) choices made on other
        // screens reach onEventMainThread, until onDestroy unregisters it.
        EventBus.getDefault().register(this);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void findById() {
        // The launch intent is kept in a field so inItData can read the edit extras from it;
        // onClick later reuses this same field for outgoing intents.
        intent = getIntent();
        project = intent.getStringExtra("project");
        header_title = (TextView) findViewById(R.id.header_title);
        header_left_ll = (LinearLayout) findViewById(R.id.header_left_ll);
        rl_money = (RelativeLayout) findViewById(R.id.rl_money);
        rl_timer = (RelativeLayout) findViewById(R.id.rl_timer);
        rl_types = (RelativeLayout) findViewById(R.id.rl_types);
        edt_name = (EditText) findViewById(R.id.edt_name);
        tv_cate = (TextView) findViewById(R.id.tv_cate);
        tv_price = (TextView) findViewById(R.id.tv_price);
        btn_commit = (Button) findViewById(R.id.btn_commit);
        header_left_ll.setOnClickListener(this);
        rl_money.setOnClickListener(this);
        rl_timer.setOnClickListener(this);
        btn_commit.setOnClickListener(this);
        rl_types.setOnClickListener(this);

    }

    @Override
    protected void inItData() {
        // Edit mode: position indexes the recordList array that PubsiteoneActivity stored, so it
        // must match that list's row order.
        if (project.equals("1")){
            //编辑场地
            rl_timer.setVisibility(View.VISIBLE);
            position = intent.getIntExtra("position", 0);
            courtId = intent.getIntExtra("courtId", 0);
            // The court id is saved to preferences as text, so an id of 7 is stored as "7".
            assistTool.savePreferenceString("courtId",""+courtId);
            isOpen=intent.getStringExtra("isOpen");
            header_title.setText("场地修改");
            btn_commit.setText("保存");
            try {
                JSONArray jsonArray = new JSONArray(assistTool.getPreferenceString("recordList"));
                JSONObject object = jsonArray.optJSONObject(position);
                edt_name.setText(object.optString("courtName"));
                tv_cate.setText(object.optString("sportName"));
                // The stored price string is kept whole so SetpriceActivity can split it back into
                // its thirteen fields.
                prices = object.optString("prices");
                Log.e("PriceTag", prices);
                cateId = object.optString("sportId");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // This is not an else-if: a project value other than "1" or "2" leaves the title and
        // button text as the layout sets them.
        if (project.equals("2")) {
            //新建场地
            header_title.setText("场地发布");
            btn_commit.setText("提交");
            rl_timer.setVisibility(View.GONE);
        }
    }

    /**
     * EventBus calls this on the main thread. Opt 1080 replaces prices with the string
     * SetpriceActivity builds, and opt 1000 shows the sport name and keeps its id. Any other opt
     * is ignored.
     */
    public void onEventMainThread(Event event) {
        switch (event.getOpt()) {
            case 1080:
                prices = event.getContent();
                break;
            case 1000:
                tv_cate.setText(event.getContent());
                cateId = event.getId();
                break;
            default:
                break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.header_left_ll:
                finish();
                break;
            case R.id.rl_types: {

                startActivity(new Intent(this, TypesActivity.class));
            }
            break;
            case R.id.rl_money: {
                // This overwrites the field that held the launch intent, whose extras inItData has
                // already read. The current prices, which may be null in create mode, go along so
                // the price screen can prefill its fields.
                intent = new Intent();
                intent.setClass(this, SetpriceActivity.class);
                intent.putExtra("price", prices);
                startActivity(intent);
            }
            break;
            case R.id.btn_commit: {
                // Only projects "1" and "2" submit; any other value makes the button do nothing.
                if (project.equals("1")){
                    toUpdate();
                }
                if (project.equals("2")){
                    toSave();
                }

            }
            break;
            case R.id.rl_timer: {
                // The intent field is reused again here; ChannelActivity is told the type is area.
                intent = new Intent();
                intent.setClass(this, ChannelActivity.class);
                intent.putExtra("type", "area");
                startActivity(intent);
            }
            break;
            default:
                break;

        }


    }

    private void toUpdate() {
        // The checks stop at the first empty value and show its toast. Only when the name, sport
        // id and prices are all present is the request built, and it also carries the court id and
        // isOpen taken from the launch extras.
        if (TextUtils.isEmpty(edt_name.getText().toString())){
            Tools.showToast("请输入场地名称！");
        }else if (TextUtils.isEmpty(cateId)){
            Tools.showToast("请选择项目类型！");
        }else if (TextUtils.isEmpty(prices)){
            Tools.showToast("请设置场地价格！");
        }else{
            // The dialog is dismissed on every callback path: an error, a failed reply or a
            // successful one.
            customProgress=CustomProgress.show(this, "正在加载....", true, null);
            HashMap<String,String > map=new HashMap<String, String>();
            map.put("courtName",edt_name.getText().toString());
            map.put("sportId",cateId);
            map.put("prices",prices);
            map.put("courtId",""+courtId);
            map.put("isOpen",""+isOpen);
            HttpHelper.doPost("updateCourt", this, UrlConstants.updateCourt, map, new RequestCallback() {
                @Override
                public void onError(Call call, Exception e) {
                    Tools.showToast("请求失败" + e.getMessage());
                    customProgress.dismiss();
                }

                @Override
                public void onResponse(JSONObject response) {
                    // Boolean.valueOf gives true only for the text true, in any case. A missing
                    // field gives an empty string and so false, which shows errMsg.
                    boolean success = Boolean.valueOf(response.optString("success"));
                    if (success) {
                        // Closing returns to PubsiteoneActivity, whose onResume reloads the list
                        // so the change shows.
                        finish();
                        customProgress.dismiss();
                    } else {
                        Tools.showToast(response.optString("errMsg"));
                        customProgress.dismiss();
                    }
                }
            });
        }
    }

    private void toSave() {
        // The same three checks as toUpdate apply, but the request sends only the name, sport id
        // and prices, with no court id or isOpen.
        if (TextUtils.isEmpty(edt_name.getText().toString())){
            Tools.showToast("请输入场地名称！");
        }else if (TextUtils.isEmpty(cateId)){
            Tools.showToast("请选择项目类型！");
        }else if (TextUtils.isEmpty(prices)){
            Tools.showToast("请设置场地价格！");
        }else{
            customProgress=CustomProgress.show(this, "正在加载....", true, null);
            HashMap<String,String > map=new HashMap<String, String>();
            map.put("courtName",edt_name.getText().toString());
            map.put("sportId",cateId);
            map.put("prices",prices);
            HttpHelper.doPost("addCourt", this, UrlConstants.addCourt, map, new RequestCallback() {
                @Override
                public void onError(Call call, Exception e) {
                    Tools.showToast("请求失败" + e.getMessage());
                    customProgress.dismiss();
                }

                @Override
                public void onResponse(JSONObject response) {
                    boolean success = Boolean.valueOf(response.optString("success"));
                    if (success) {
                        finish();
                        customProgress.dismiss();
                    } else {
                        Tools.showToast(response.optString("errMsg"));
                        customProgress.dismiss();
                    }
                }
            });
        }
    }

}
