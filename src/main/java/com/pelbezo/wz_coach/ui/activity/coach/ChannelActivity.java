/*
 * Lets the user pick a booking date from a swipeable strip of date tabs. On data init it deletes
 * all stored ImmDate rows, then, depending on the "type" intent extra, requests either the user's
 * own time list or a court's list. On success it saves each returned entry as an ImmDate row and
 * uses the response's currDate as day one of 30 consecutive date columns. From those columns it
 * builds one TextView tab and one ChannelFragment page each. Tabs and pages share index positions:
 * tapping a tab moves the pager, and a page change recolors and centers its tab through selectTab.
 * Both header buttons just close the screen.
 */
package com.pelbezo.wz_coach.ui.activity.coach;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelbezo.wz_coach.R;
import com.pelbezo.wz_coach.common.net.HttpHelper;
import com.pelbezo.wz_coach.common.net.UrlConstants;
import com.pelbezo.wz_coach.common.utils.DateUtil;
import com.pelbezo.wz_coach.common.utils.Tools;
import com.pelbezo.wz_coach.listener.RequestCallback;
import com.pelbezo.wz_coach.model.ChannelItem;
import com.pelbezo.wz_coach.model.ImmDate;
import com.pelbezo.wz_coach.ui.activity.base.BaseActivity;
import com.pelbezo.wz_coach.ui.activity.person.RoleActivity;
import com.pelbezo.wz_coach.ui.adapter.NewsFragmentPagerAdapter;
import com.pelbezo.wz_coach.view.CustomProgress;
import com.pelbezo.wz_coach.view.HorizontalScrollView.ColumnHorizontalScrollView;
import com.tandong.sa.sql.query.Delete;

import java.util.ArrayList;
import java.util.HashMap;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ChannelActivity extends BaseActivity implements View.OnClickListener {


	/** 自定义HorizontalScrollView */
	private ColumnHorizontalScrollView chs_view;
	private LinearLayout mRadioGroup_content;
	private LinearLayout header_left_ll;
	private TextView header_right_btn;
	private TextView header_title;
	Intent intent;
	/** 左阴影部分 */
	public ImageView shade_left;
	/** 右阴影部分 */
	public ImageView shade_right;
	/** ViewPager */
	private ViewPager vp_view;
	/** 日期栏目列表 */
	private ArrayList<ChannelItem> userChannelList = new ArrayList<ChannelItem>();
	/** 当前选中的栏目 */
	private int columnSelectIndex = 0;
	/** 屏幕宽度 */
	private int mScreenWidth = 0;
	/** Item宽度 */
	private int mItemWidth = 0;
	/** head 头部 */
	private RelativeLayout rl_column;
	private ArrayList<Fragment> fragments = new ArrayList<Fragment>();
	private LinearLayout ll_more_columns;
	private NewsFragmentPagerAdapter fragmentPagerAdapter;
	/**
	 * Holds the response's currDate, which becomes the first column date; stays empty until a
	 * successful response arrives.
	 */
	private String StartTime = "";
	/**
	 * Shared by both requests; each request replaces it with a new dialog and its callbacks
	 * dismiss that one.
	 */
	private CustomProgress customProgress;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_channel);
	}

	@Override
	protected void findById() {
		chs_view = (ColumnHorizontalScrollView) findViewById(R.id.chs_view);
		mRadioGroup_content = (LinearLayout) findViewById(R.id.mRadioGroup_content);
		header_left_ll = (LinearLayout) findViewById(R.id.header_left_ll);
		header_right_btn = (TextView) findViewById(R.id.header_right_btn);
		header_title = (TextView) findViewById(R.id.header_title);
		vp_view = (ViewPager) findViewById(R.id.vp_view);
		rl_column = (RelativeLayout) findViewById(R.id.rl_column);
		shade_left = (ImageView) findViewById(R.id.shade_left);
		shade_right = (ImageView) findViewById(R.id.shade_right);
		header_right_btn.setOnClickListener(this);
		header_left_ll.setOnClickListener(this);
	}

	@Override
	protected void inItData() {
		// Clears every stored ImmDate row first, so the rows saved afterwards come only from the
		// coming response.
		new Delete().from(ImmDate.class).execute();
		inItialize();
		intent = getIntent();
		// The value "user" loads the user's own list with no parameters; any other value loads the
		// court list.
		if (intent.getStringExtra("type").equals("user")) {
			getUserList();
		} else {
			getDateList();
		}
	}

	private void getUserList() {
		customProgress = CustomProgress.show(this, "正在加载....", true, null);
		HttpHelper.doPost("getListSelf", ChannelActivity.this, UrlConstants.GETTIME, null,
				new RequestCallback() {
					@Override
					public void onError(Call call, Exception e) {
						Tools.showToast("请求失败" + e.getMessage());
						customProgress.dismiss();
					}

					@Override
					public void onResponse(JSONObject response) {
						Log.e("getListSelf", response.toString());
						// The server sends success as a string; Boolean.valueOf gives true only
						// for "true" in any case, so a missing field ("" from optString) counts as
						// failure.
						boolean success = Boolean.valueOf(response.optString("success"));
						if (success) {
							try {
								JSONObject obj = response.optJSONObject("data");
								StartTime = obj.optString("currDate");
								JSONArray jsonArray = obj.optJSONArray("list");
								// Every list entry is copied field by field into a new ImmDate and
								// saved, so the stored rows mirror the returned list.
								for (int i = 0; i < jsonArray.length(); i++) {
									JSONObject object = jsonArray.getJSONObject(i);
									ImmDate immdate = new ImmDate();
									immdate.createTime = object.optString("createTime");
									immdate.date = object.optString("date");
									immdate.isAvailable = object.optString("isAvailable");
									immdate.isTemplate = object.optString("isTemplate");
									immdate.specId = object.optInt("specId");
									immdate.specType = object.optString("specType");
									immdate.timeId = object.optInt("timeId");
									immdate.times = object.optString("times");
									immdate.save();
								}
								// Order matters: initColumnData must fill userChannelList before
								// the tab strip and the fragments are built, because both loop
								// over that list.
								initColumnData();
								initTabColumn();
								inItFragment();
							} catch (JSONException e) {
								e.printStackTrace();
							}
							customProgress.dismiss();
						} else {
							// Error code 1008 also opens RoleActivity; the error message toast is
							// shown either way.
							if("1008".equals(response.optString("errCode"))){
								startActivity(new Intent(ChannelActivity.this, RoleActivity.class));
							}
							Tools.showToast(response.optString("errMsg"));
							customProgress.dismiss();
						}
					}
				});
	}

	/**
	 * 获取时间列表
	 */
	private void getDateList() {
		customProgress = CustomProgress.show(this, "正在加载....", true, null);
		HashMap<String, String> map = new HashMap<String, String>();
		// The court id comes from stored preferences and is sent with a fixed user type of
		// "court".
		map.put("cuserId", assistTool.getPreferenceString("courtId"));
		map.put("cuserType", "court");
		HttpHelper.doPost("getList", ChannelActivity.this, UrlConstants.getList, map,
				new RequestCallback() {
					@Override
					public void onError(Call call, Exception e) {
						Tools.showToast("请求失败" + e.getMessage());
						customProgress.dismiss();
					}

					@Override
					public void onResponse(JSONObject response) {
						Log.e("getList", response.toString());
						boolean success = Boolean.valueOf(response.optString("success"));
						if (success) {
							try {
								JSONObject obj = response.optJSONObject("data");
								StartTime = obj.optString("currDate");
								JSONArray jsonArray = obj.optJSONArray("list");
								for (int i = 0; i < jsonArray.length(); i++) {
									JSONObject object = jsonArray.getJSONObject(i);
									ImmDate immdate = new ImmDate();
									immdate.createTime = object.optString("createTime");
									immdate.date = object.optString("date");
									immdate.isAvailable = object.optString("isAvailable");
									immdate.isTemplate = object.optString("isTemplate");
									immdate.specId = object.optInt("specId");
									immdate.specType = object.optString("specType");
									immdate.timeId = object.optInt("timeId");
									immdate.times = object.optString("times");
									immdate.save();
								}
								initColumnData();
								initTabColumn();
								inItFragment();
							} catch (JSONException e) {
								e.printStackTrace();
							}
						} else {
							if("1008".equals(response.optString("errCode"))){
								startActivity(new Intent(ChannelActivity.this,RoleActivity.class));
							}
							Tools.showToast(response.optString("errMsg"));
							customProgress.dismiss();
						}
						// Dismisses the dialog after a successful parse and after a failure alike.
						customProgress.dismiss();
					}
				});
	}

	/**
	 * 当前类表示初始化
	 */

	private void inItialize() {
		header_right_btn.setText("确定");
		header_title.setText("预约服务时间");
		// Keeps up to three pages on each side of the current one alive rather than recreating
		// them while swiping.
		vp_view.setOffscreenPageLimit(3);
		mScreenWidth = Tools.getWindowsWidth(this);
		// For example, a 1080 px wide screen gives tabs 216 px wide.
		mItemWidth = mScreenWidth / 5;
	}

	/**
	 * 选择的Column里面的Tab
	 */
	private void initTabColumn() {
		// Drops tabs from any earlier build so a second response does not append a duplicate
		// strip.
		mRadioGroup_content.removeAllViews();
		// 得到整个列表栏目数据
		int count = userChannelList.size();
		chs_view.setParam(ChannelActivity.this, mScreenWidth, mRadioGroup_content, shade_left, shade_right,
				ll_more_columns, rl_column);
        for(int i = 0; i < count; i++){
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(mItemWidth, LinearLayout.LayoutParams.WRAP_CONTENT);
            params.leftMargin = 5;
            params.rightMargin = 5;
        	TextView columnTextView = new TextView(this);
            columnTextView.setTextAppearance(this, R.style.top_category_scroll_view_item_text);
            columnTextView.setGravity(Gravity.CENTER);
            columnTextView.setPadding(5, 5, 5, 5);
            // The view id equals the tab index, so the ids run 0 to count - 1.
            columnTextView.setId(i);
            columnTextView.setText(userChannelList.get(i).getName());
            columnTextView.setTextColor(Color.parseColor("#FFFFFF"));
            // Only the tab at columnSelectIndex starts in the highlight color; all others start
            // white.
            if(columnSelectIndex == i){
            	columnTextView.setTextColor(Color.parseColor("#298dbf"));
            }
            columnTextView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Child order matches page order because each tab was added at index i, so the
					// position of the tapped view is also its page number.
					for (int i = 0; i < mRadioGroup_content.getChildCount(); i++) {
						TextView localView = (TextView) mRadioGroup_content.getChildAt(i);
						if (localView != v)
							localView.setTextColor(Color.parseColor("#FFFFFF"));
						else {
							localView.setTextColor(Color.parseColor("#298dbf"));
							vp_view.setCurrentItem(i);
						}
					}
				}
			});
            // Every tab gets the same fixed width plus 5 px margins on each side.
            mRadioGroup_content.addView(columnTextView, i ,params);
        }
	}

	/**
	 * 为每个日期栏目创建Fragment
	 */
	private void inItFragment() {
		fragments.clear();
		for (int i = 0; i < userChannelList.size(); i++) {
			ChannelFragment newsFragment = new ChannelFragment();
			Bundle bundle = new Bundle();
			// Each page is told its date through the "date" argument, using the same string shown
			// on its tab.
			bundle.putString("date", userChannelList.get(i).getName());
			newsFragment.setArguments(bundle);
			fragments.add(newsFragment);
		}
		// A new adapter is built over the refilled fragment list each time, so the pager pages
		// match the current columns.
		fragmentPagerAdapter = new NewsFragmentPagerAdapter(getSupportFragmentManager(), fragments);
		vp_view.setAdapter(fragmentPagerAdapter);
		fragmentPagerAdapter.notifyDataSetChanged();
		vp_view.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				// Keeps the pager on the selected page, then syncs the tab strip to it.
				vp_view.setCurrentItem(position);
				selectTab(position);
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {

			}

			@Override
			public void onPageScrollStateChanged(int arg0) {

			}
		});
	}

	private void selectTab(int tabPosition) {
		columnSelectIndex = tabPosition;
		for (int i = 0; i < mRadioGroup_content.getChildCount(); i++) {
			View checkView = mRadioGroup_content.getChildAt(tabPosition);
			int width = checkView.getMeasuredWidth();
			int left = checkView.getLeft();
			// Scrolls so the tab's center lines up with the screen's center: a tab with left 648
			// px and width 216 px on a 1080 px screen gives 648 + 108 - 540 = 216.
			int scrollX = left + width / 2 - mScreenWidth / 2;
			chs_view.smoothScrollTo(scrollX, 0);
		}
		// 判断是否选中
		for (int j = 0; j < mRadioGroup_content.getChildCount(); j++) {
			TextView checkView = (TextView) mRadioGroup_content.getChildAt(j);
			boolean ischeck;
			// Only the tab at tabPosition is highlighted; every other tab is reset to white.
			if (j == tabPosition) {
				ischeck = true;
			} else {
				ischeck = false;
			}
			if (ischeck) {
				checkView.setTextColor(Color.parseColor("#298dbf"));
			} else {
				checkView.setTextColor(Color.parseColor("#FFFFFF"));
			}
		}
	}

	/**
	 * 从StartTime起生成30天的栏目数据到userChannelList里面去
	 */
	private void initColumnData() {
		// A new list replaces the old one, so repeated responses do not pile up columns.
		userChannelList = new ArrayList<ChannelItem>();
		for (int i = 0; i < 30; i++) {
			// Column i gets id i and the date i days after StartTime as its name; for i = 0 that
			// is StartTime itself, giving 30 days in all.
			userChannelList.add(new ChannelItem(i, DateUtil.addDay(StartTime, i), 0, 0));
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Both the back area and the confirm button simply finish the activity.
		case R.id.header_left_ll:
			finish();
			break;
		case R.id.header_right_btn:
			finish();
			break;
		default:
			break;
		}
	}

}
