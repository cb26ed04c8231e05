/*
 * Presents a booking-time picker: a horizontally scrolling row of day tabs above a ViewPager that
 * holds one ChannelFragment per day, kept in step in both directions. inItData builds the day list
 * first, then builds the tab row and the pages from that same list, so tab index i matches page
 * index i. Tapping a tab changes the pager's current item, and the pager's page-selected callback
 * then recolors the tabs and scrolls the row through selectTab. The header's right button returns
 * result code 1000 with one string extra and closes the screen.
 */
package com.pelbezo.wz_coach.ui.activity.arena;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelbezo.wz_coach.R;
import com.pelbezo.wz_coach.common.utils.Tools;
import com.pelbezo.wz_coach.model.ChannelItem;
import com.pelbezo.wz_coach.ui.activity.base.BaseActivity;
import com.pelbezo.wz_coach.ui.activity.coach.ChannelFragment;
import com.pelbezo.wz_coach.ui.adapter.NewsFragmentPagerAdapter;
import com.pelbezo.wz_coach.view.HorizontalScrollView.ColumnHorizontalScrollView;

import java.util.ArrayList;

/**
 * 预约服务时间选择
 * 
 */
public class ArenachneActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * Built in inItFragment over the fragments list, and gives the pager one page per day item.
	 */
	private NewsFragmentPagerAdapter fragmentPagerAdapter;

	// 自定义HorizontalScrollView
	private ColumnHorizontalScrollView chs_view;
	// 栏目内容
	private ViewPager vp_view;

	// 用于滑动到当前选中的位置
	private LinearLayout mRadioGroup_content;
	// 用来显示标题栏
	private TextView header_title, header_right_btn;
	// 阴影
	public ImageView shade_left;
	private ImageView shade_left1;
	public ImageView shade_right;
	// 栏目布局
	private LinearLayout ll_more_columns;
	/**
	 * Column container found in findById and handed to chs_view.setParam along with the shade
	 * images.
	 */
	private RelativeLayout rl_column;
	// fragment列表
	private ArrayList<Fragment> fragments = new ArrayList<Fragment>();
	// 日期栏目列表
	private  ArrayList<ChannelItem> userChannelList=new ArrayList<ChannelItem>();
	// 当前选中的栏目
	private int columnSelectIndex = 0;
	// 屏幕宽度
	private int mScreenWidth = 0;
	/**
	 * Width of each tab in pixels, set to a fifth of the screen width in inItialize; it stays 0
	 * until then, so tabs sized before that call would get zero width.
	 */
	private int mItemWidth = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Inflates the layout that findById searches, so it has to come before any findViewById
		// call.
		setContentView(R.layout.activity_arenachne);
	}

	/**
	 * Looks up the header, tab row, scroll view, pager and shade views; inItData reads these
	 * fields, so it depends on this having run first.
	 */
	@Override
	protected void findById() {
		chs_view = (ColumnHorizontalScrollView) findViewById(R.id.chs_view);
		mRadioGroup_content = (LinearLayout) findViewById(R.id.mRadioGroup_content);
		header_right_btn = (TextView) findViewById(R.id.header_right_btn);
		header_title = (TextView) findViewById(R.id.header_title);
		vp_view = (ViewPager) findViewById(R.id.vp_view);
		rl_column = (RelativeLayout) findViewById(R.id.rl_column);

		shade_left1 = (ImageView) findViewById(R.id.shade_left);
		shade_right = (ImageView) findViewById(R.id.shade_right);

		header_right_btn.setOnClickListener(this);
	}

	/**
	 * Order matters: inItialize sets the widths before tabs are sized, and initColumnData fills
	 * userChannelList before initTabColumn and inItFragment each iterate it, which keeps tab count
	 * equal to page count (twelve).
	 */
	@Override
	protected void inItData() {
		inItialize();
		initColumnData();
		initTabColumn();
		inItFragment();

	}

	/**
	 * 对一些参数进行初始化
	 * 
	 */
	private void inItialize() {
		header_right_btn.setText("确定");
		header_title.setText("预约服务时间");

		// Keeps three pages on each side of the current one alive, so nearby days are not rebuilt
		// while swiping.
		vp_view.setOffscreenPageLimit(3);// 预加载三页
		mScreenWidth = Tools.getWindowsWidth(this);
		// Example: a 1080-pixel-wide screen gives 216-pixel tabs, so about five fit across before
		// the row scrolls; the 5-pixel left and right margins add 10 more per tab.
		mItemWidth = mScreenWidth / 5;// 一个Item宽度为屏幕的1/5

	}


	/**
	 * 当栏目项发生变化时候调用
	 */
	private void initTabColumn() {

		// Clearing first lets this run again without duplicating tabs.
		mRadioGroup_content.removeAllViews();
		int count = userChannelList.size();
		chs_view.setParam(this, mScreenWidth, mRadioGroup_content, shade_left,
				shade_right, ll_more_columns, rl_column);
		for (int i = 0; i < count; i++) {
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					mItemWidth, LinearLayout.LayoutParams.WRAP_CONTENT);
			params.leftMargin = 5;
			params.rightMargin = 5;
			TextView columnTextView = new TextView(this);
			columnTextView.setTextAppearance(this,
					R.style.top_category_scroll_view_item_text);
			columnTextView.setGravity(Gravity.CENTER);
			columnTextView.setPadding(5, 5, 5, 5);
			// The view id is the tab's index; the click handler and selectTab find tabs by child
			// position, not by this id.
			columnTextView.setId(i);

			columnTextView.setText(userChannelList.get(i).getName());
			columnTextView.setTextColor(Color.parseColor("#FFFFFF"));
			// Only the tab at columnSelectIndex starts highlighted; all others start white.
			if (columnSelectIndex == i) {
				columnTextView.setTextColor(Color.parseColor("#298dbf"));
			}
			columnTextView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Walks every tab and whitens all but the tapped one; for the tapped one the
					// loop index is its child position, which doubles as the page index.
					for (int i = 0; i < mRadioGroup_content.getChildCount(); i++) {
						TextView localView = (TextView) mRadioGroup_content
								.getChildAt(i);
						if (localView != v)
							localView.setTextColor(Color.parseColor("#FFFFFF"));
						else {
							localView.setTextColor(Color.parseColor("#298dbf"));
							// When this actually changes the page, onPageSelected fires and calls
							// selectTab to scroll the row to this tab.
							vp_view.setCurrentItem(i);
						}
					}

				}
			});
			// Adding at index i keeps child order equal to list order, which the position-based
			// lookups rely on.
			mRadioGroup_content.addView(columnTextView, i, params);
		}

	}


	/**
	 * 选择的Column里面的Tab
	 * */
	private void selectTab(int tabPosition) {
		columnSelectIndex = tabPosition;

		for (int i = 0; i < mRadioGroup_content.getChildCount(); i++) {
			View checkView = mRadioGroup_content.getChildAt(tabPosition);
			int width = checkView.getMeasuredWidth();
			int left = checkView.getLeft();
			// Centers the tab by subtracting half the screen from its midpoint. Example: left 648,
			// width 216, screen 1080 gives 648 + 108 - 540 = 216.
			int scrollX = left + width / 2 - mScreenWidth / 2;
			chs_view.smoothScrollTo(scrollX, 0);
		}
		// 判断是否选中
		for (int j = 0; j < mRadioGroup_content.getChildCount(); j++) {
			TextView checkView = (TextView) mRadioGroup_content.getChildAt(j);
			boolean ischeck;
			if (j == tabPosition) {
				ischeck = true;
			} else {
				ischeck = false;
			}
			if (ischeck) {
				// Highlights only the tab at tabPosition, so tab colors follow the pager whether
				// the change came from a swipe or a tap.
				checkView.setTextColor(Color.parseColor("#298dbf"));
			} else {
				checkView.setTextColor(Color.parseColor("#FFFFFF"));
			}
		}

	}

	/**
	 * 初始化数据
	 */
	private void initColumnData() {
		// Replaces the list rather than appending to it, so a second call does not double the
		// tabs; each item gets its index as id and a display label.
		userChannelList=new ArrayList<ChannelItem>();
		userChannelList.add(new ChannelItem(0, "06/20", 0, 0));
		userChannelList.add(new ChannelItem(1, "06/21", 0, 0));
		userChannelList.add(new ChannelItem(2, "06/22", 0, 0));
		userChannelList.add(new ChannelItem(3, "06/23", 0, 0));
		userChannelList.add(new ChannelItem(4, "06/24", 0, 0));
		userChannelList.add(new ChannelItem(5, "06/25", 0, 0));
		userChannelList.add(new ChannelItem(6, "06/26", 0, 0));
		userChannelList.add(new ChannelItem(7, "06/27", 0, 0));
		userChannelList.add(new ChannelItem(8, "06/28", 0, 0));
		userChannelList.add(new ChannelItem(9, "06/29", 0, 0));
		userChannelList.add(new ChannelItem(10, "06/30", 0, 0));
		userChannelList.add(new ChannelItem(11, "07/01", 0, 0));


	}

	/**
	 * 初始化Fragment
	 */
	private void inItFragment() {
		// Cleared so a rebuild yields exactly one fresh ChannelFragment per item in
		// userChannelList; the fragments are created without arguments.
		fragments.clear();
		for (int i = 0; i < userChannelList.size(); i++) {
			fragments.add(new ChannelFragment());
		}

		fragmentPagerAdapter = new NewsFragmentPagerAdapter(
				getSupportFragmentManager(), fragments);

		vp_view.setAdapter(fragmentPagerAdapter);
		fragmentPagerAdapter.notifyDataSetChanged();
		// Swipes reach selectTab only through this listener; the scroll and scroll-state callbacks
		// are left empty.
		vp_view.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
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

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.header_right_btn:
				// Sets result code 1000 with one string extra before finish, so the starting
				// activity receives them as this screen's result.
				Intent intent=new Intent();
				intent.putExtra("选择的时间段","2010-11-12");
				setResult(1000,intent);
				finish();
				break;
		}

	}
}
