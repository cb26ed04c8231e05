/*
 * Shows a venue home screen built from the "UserInfo" JSON kept in preferences: name, address,
 * sports, avatar and an open/resting switch, plus rows that open other screens. Toggling the
 * switch posts the new status to the server through Update. On success, the returned data replaces
 * the stored UserInfo and sessionId, which onResume reads again. On failure, the callbacks flip
 * workStatus back before resetting the switch, so the listener does not send another request. A
 * second back press within two seconds ends the process.
 */
package com.pelbezo.wz_coach.ui.activity.arena;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.pelbezo.wz_coach.R;
import com.pelbezo.wz_coach.common.net.HttpHelper;
import com.pelbezo.wz_coach.common.net.UrlConstants;
import com.pelbezo.wz_coach.common.utils.Tools;
import com.pelbezo.wz_coach.listener.RequestCallback;
import com.pelbezo.wz_coach.ui.activity.base.BaseActivity;
import com.pelbezo.wz_coach.ui.activity.coach.SetupActivity;
import com.pelbezo.wz_coach.ui.activity.person.RoleActivity;
import com.pelbezo.wz_coach.view.CustomProgress;

import java.util.HashMap;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class ArenamineActivity extends BaseActivity implements View.OnClickListener {

	private LinearLayout ll_setup, ll_list, ll_area,ll_arena,ll_income,ll_year,ll_site;

	private TextView header_left_btn, header_title;
	private TextView tv_name, tv_addr, tv_project;
	private ImageView iv_img;
	private CheckBox cb_status;

	private CustomProgress customProgress;
	/**
	 * Time of the last back press that showed the exit toast; starting at 0 makes the first press
	 * always show it.
	 */
	private long exitTime = 0;

	/**
	 * Mirrors the switch, with "1" meaning open and anything else meaning resting; it is shared by
	 * the switch listener and both Update callbacks.
	 */
	private String workStatus = "0";
	TextView tv_start;
	String userInfo;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_arenamine);
	}

	@Override
	protected void findById() {
		cb_status = (CheckBox) findViewById(R.id.cb_status);
		tv_start = (TextView) findViewById(R.id.tv_start);
		header_title = (TextView) findViewById(R.id.header_title);

		ll_setup = (LinearLayout) findViewById(R.id.ll_setup);
		ll_arena = (LinearLayout) findViewById(R.id.ll_arena);
		ll_list=(LinearLayout) findViewById(R.id.ll_list);
		ll_site=(LinearLayout) findViewById(R.id.ll_site);
		ll_area=(LinearLayout) findViewById(R.id.ll_area);
		ll_year=(LinearLayout) findViewById(R.id.ll_year);
		ll_income=(LinearLayout) findViewById(R.id.ll_income);
		header_left_btn = (TextView) findViewById(R.id.header_left_btn);

		tv_project = (TextView) findViewById(R.id.tv_project);
		tv_addr = (TextView) findViewById(R.id.tv_addr);
		tv_name = (TextView) findViewById(R.id.tv_name);
		iv_img = (ImageView) findViewById(R.id.iv_img);

		ll_setup.setOnClickListener(this);
		ll_list.setOnClickListener(this);
		ll_arena.setOnClickListener(this);

		ll_site.setOnClickListener(this);
		ll_income.setOnClickListener(this);
		ll_area.setOnClickListener(this);
		ll_year.setOnClickListener(this);

	}

	@Override
	protected void inItData() {
		header_left_btn.setVisibility(View.GONE);
		header_title.setText("场馆");

		userInfo = assistTool.getPreferenceString("UserInfo");
		try {
			// optString gives "" when the key is absent, so a missing workStatus shows the resting
			// state; if the stored text does not parse, the catch leaves workStatus at "0" and the
			// switch as the layout set it.
			workStatus = new JSONObject(userInfo).optString("workStatus");
			if (workStatus.equals("1")) {
				cb_status.setChecked(true);
				tv_start.setText("营业中.....");
			} else {
				cb_status.setChecked(false);
				tv_start.setText("休息中.....");
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// The listener is attached only after the initial setChecked, so showing the stored state
		// never triggers a request.
		cb_status.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// A failed update sets workStatus back first, so putting the switch back sends nothing.
				boolean restored = workStatus.equals(isChecked ? "1" : "0");
				// Example: workStatus is "0" and the user checks the box, so restored is false,
				// workStatus becomes "1", and Update sends "1".
				if (isChecked) {
					workStatus = "1";
					tv_start.setText("营业中.....");
				} else {
					workStatus = "0";
					tv_start.setText("休息中.....");
				}
				if (!restored) {
					Update();
				}

			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		JSONObject jsonObject;
		try {
			// UserInfo is re-read on every resume, so data saved by Update or by other screens
			// appears when returning here.
			jsonObject = new JSONObject(assistTool.getPreferenceString("UserInfo"));
			Log.d("UserInfo",jsonObject.toString());
			tv_name.setText(jsonObject.optString("cuserName"));
			tv_addr.setText(jsonObject.optString("detailAddr"));
			tv_project.setText(jsonObject.optString("sports"));

			if(!TextUtils.isEmpty(jsonObject.optString("avator"))){
				// The regex matches single backslashes, turning a stored path like "img\a.png"
				// into "img/a.png" before it is appended to the base URL.
				Glide.with(this)
						.load(UrlConstants.IMAGERUL+jsonObject.optString("avator").replaceAll("\\\\", "/"))
						.into(iv_img);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_area:// 预约
			startActivity(new Intent(this, ArenasubscribeActivity.class));
			break;
		case R.id.ll_arena:// 我的场馆
			startActivity(new Intent(this, com.pelbezo.wz_coach.ui.activity.person.ArenaActivity.class));
			break;
		case R.id.ll_year:// 我的场地
			startActivity(new Intent(this, AyearActivity.class));
			break;

		case R.id.ll_list:// 资源列表
			startActivity(new Intent(this, AlistActivity.class));
			break;
			case R.id.ll_site: //场地发布
				startActivity(new Intent(this, PubsiteoneActivity.class));
				break;
			case R.id.ll_income: //我的收入
				startActivity(new Intent(this, ArenamyincomeActivity.class));
				break;

		case R.id.ll_setup:// 设置
			startActivity(new Intent(this, SetupActivity.class));
			break;

		default:
			break;
		}
	}

	/**
	 * 监听点击事件检查是否按下返回键，再操作相应代码
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {// 判断点击的是否是返回键，并响应相应代码
			exit();
			// Back presses never reach super.onKeyDown, so leaving this screen depends entirely on
			// exit().
			return false;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * 退出方法
	 */
	public void exit() {
		// Example: first press at 10000 ms with exitTime 0 shows the toast and stores 10000; a
		// press at 11500 ms is 1500 ≤ 2000 apart, so the activity finishes and the process exits.
		if ((System.currentTimeMillis() - exitTime) > 2000) {
			Toast.makeText(getApplicationContext(), "再按一次退出程序", Toast.LENGTH_SHORT).show();
			exitTime = System.currentTimeMillis();
		} else {
			finish();
			System.exit(0);
		}
	}

	private void Update() {
		// Every callback branch dismisses this dialog, success and failure alike.
		customProgress = CustomProgress.show(this, "请稍候....", true, null);
		HashMap<String, String> hashMap = new HashMap<String, String>();
		// Sends the value the listener has already switched to, not the previous one.
		hashMap.put("status", workStatus);
		HttpHelper.doPost("Update", this, UrlConstants.UPDATE, hashMap, new RequestCallback() {

			@Override
			public void onError(Call call, Exception e) {
				Tools.showToast("请求失败");
				customProgress.dismiss();
				// Reverting workStatus first makes the listener see restored as true, so the
				// switch and label reset without a second request.
				workStatus = workStatus.equals("1") ? "0" : "1";
				cb_status.setChecked(workStatus.equals("1"));
			}

			@Override
			public void onResponse(JSONObject response) {
				Log.e("Update", response.toString());
				// success arrives as text; Boolean.valueOf is true only for "true" in any letter
				// case, so a missing field counts as failure.
				boolean success = Boolean.valueOf(response.optString("success"));
				if (success) {
					customProgress.dismiss();
					JSONObject jsonObject=response.optJSONObject("data");
					assistTool.savePreferenceString("sessionId",jsonObject.optString("sessionId"));
					// The whole data object becomes the new UserInfo that inItData and onResume
					// parse.
					assistTool.savePreferenceString("UserInfo",jsonObject.toString());
					if (workStatus.equals("1")) {
						tv_start.setText("营业中.....");
					} else {
						tv_start.setText("休息中.....");
					}
				} else {
					// For errCode "1008", RoleActivity is opened in addition; the error toast and
					// status rollback still run.
					if (response.optString("errCode").equals("1008")) {
						startActivity(new Intent(ArenamineActivity.this, RoleActivity.class));
					}
					Tools.showToast(response.optString("errMsg"));
					customProgress.dismiss();
					workStatus = workStatus.equals("1") ? "0" : "1";
					cb_status.setChecked(workStatus.equals("1"));
				}
			}
		});
	}
}
