/*
 * Shows a user's orders in four swipeable pages under four tab labels, with a line under the
 * labels that slides to the selected tab. onCreate reads the cached login and the starting page,
 * then sets up views, tab clicks, the line's geometry and the pager, in that order. Tab clicks
 * only move the pager. The page-change listener then recolours the labels and animates the line
 * from the tab held in currIndex to the new one. Results from other activities with certain codes
 * go to the fragment of the visible page.
 */
package com.alnovan.android.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Matrix;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.valberen.android.R;
import com.alnovan.android.adapter.MyFragmentPagerAdapter;
import com.alnovan.android.common.ActivityUtil;
import com.alnovan.android.common.AppCache;
import com.alnovan.android.domain.User;
import com.alnovan.android.fragment.OrdersFragment_New;

import java.util.ArrayList;

public class OrderActivity_New extends FragmentActivity implements View.OnClickListener {
	private TextView tvAllOrder, tvHandleOrder, tvOverOrder, tvUnMarkOrder, topHeadTextv;

	private ImageView ivBottomLine,nav_left;

	private int bottomLineWidth;

	/**
	 * Tab the bottom line is under. It starts as the orderType extra and changes only after each
	 * page-change animation, which reads it as the start point.
	 */
	private int currIndex = 0;

	/**
	 * Left margin that centres the line within one quarter-width tab slot. It is applied once
	 * through the image matrix, and the later translations are added on top of it.
	 */
	private int offset = 0;

	/**
	 * These x shifts for tabs 1, 2 and 3 are multiples of a quarter of the screen width; tab 0 has
	 * shift 0.
	 */
	private int position_one;

	private int position_two;

	private int position_three;

	/** ViewPager容器 */
	private ViewPager mPager;

	/** Fragment容器 */
	private ArrayList<Fragment> fragmentsList;

	/**
	 * All four pages use the same fragment class and differ only in the constructor argument 0 to
	 * 3, which matches their page and tab index.
	 */
	private OrdersFragment_New AllOrdersFragment, HandleOrdersFragment, OverOrdersFragment, UnMarkOrdersFragment;

	private MyFragmentPagerAdapter myAdapter;

	private Resources resources;

	protected User user;

	/**
	 * Set once in onCreate from whether the login cache held a User; it is not refreshed later.
	 */
	protected boolean isLogin = false;

	protected SharedPreferences uyaoSharedPreferences;

	/** fragmentActivity创建时的相关调用 */
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_order_new);
		ActivityUtil.addActivity(this);
		uyaoSharedPreferences = getSharedPreferences("uyao_preferences", MODE_PRIVATE);
		user = (User) AppCache.get("LOGININFO_OBJ", this);
		isLogin = user != null ? true : false;

		currIndex = getIntent().getIntExtra("orderType", 0);
		resources = getResources();
		initComponent();
		registerListener();
		// initCursor must run before initViewPager, because the page listener that the pager
		// drives reads the positions initCursor computes.
		initCursor();
		initViewPager();
	}

	/** 初始化组件 */
	private void initComponent() {
		tvAllOrder = (TextView) findViewById(R.id.tvAllOrder);
		tvHandleOrder = (TextView) findViewById(R.id.tvHandleOrder);
		tvOverOrder = (TextView) findViewById(R.id.tvOverOrder);
		tvUnMarkOrder = (TextView) findViewById(R.id.tvUnMarkOrder);
		ivBottomLine = (ImageView) findViewById(R.id.iv_bottom_line);
		
		topHeadTextv = (TextView) findViewById(R.id.topbar_name);
		topHeadTextv.setText(R.string.order_name);
		topHeadTextv.setVisibility(View.VISIBLE);
		nav_left = (ImageView) findViewById(R.id.back_img);
		nav_left.setVisibility(View.VISIBLE);
		nav_left.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				OrderActivity_New.this.finish();
			}
		});
	}

	/** 注册监听 */
	private void registerListener() {
		// Each label only moves the pager to its index; highlighting and the line animation come
		// from the page-change listener.
		tvAllOrder.setOnClickListener(new MyOnClickListener(0));
		tvHandleOrder.setOnClickListener(new MyOnClickListener(1));
		tvOverOrder.setOnClickListener(new MyOnClickListener(2));
		tvUnMarkOrder.setOnClickListener(new MyOnClickListener(3));
	}

	/** 初始化ViewPager */
	private void initViewPager() {
		mPager = (ViewPager) findViewById(R.id.vPager);
		fragmentsList = new ArrayList<Fragment>();
		AllOrdersFragment = new OrdersFragment_New(0);
		HandleOrdersFragment = new OrdersFragment_New(1);
		OverOrdersFragment = new OrdersFragment_New(2);
		UnMarkOrdersFragment = new OrdersFragment_New(3);
		fragmentsList.add(AllOrdersFragment);
		fragmentsList.add(HandleOrdersFragment);
		fragmentsList.add(OverOrdersFragment);
		fragmentsList.add(UnMarkOrdersFragment);
		myAdapter = new MyFragmentPagerAdapter(getSupportFragmentManager(), fragmentsList);
		mPager.setAdapter(myAdapter);
		mPager.setOnPageChangeListener(new MyOnPageChangeListener());
		// A missing orderType extra gives 0, so the pager opens on the first page.
		mPager.setCurrentItem(currIndex);
	}

	/**
	 * Splits the screen width into four equal tab slots and centres the line in the first. For a
	 * 1080 px screen: position_one is 270, position_two 540 and position_three 810.
	 */
	private void initCursor() {
		bottomLineWidth = ivBottomLine.getLayoutParams().width;
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		int screenW = dm.widthPixels;
		// With a 1080 px screen and a 100 px wide line, offset is (270 - 100) / 2 = 85.
		offset = (int) ((screenW / 4.0 - bottomLineWidth) / 2);
		position_one = (int) (screenW / 4.0);
		position_two = position_one * 2;
		position_three = position_one * 3;
		// 平移一个offset
		Matrix matrix = new Matrix();
		// Moves the line image right by offset so it starts centred under the first tab.
		matrix.postTranslate(offset, 0);
		ivBottomLine.setImageMatrix(matrix);
	}

	/** 设置首页上面title的颜色 */
	public void setTopNameColor(int index) {
		// Paints the label at index with back_color_3 and the other three with word_color. An
		// index outside 0 to 3 changes no colour.
		switch (index) {
		case 0:
			tvAllOrder.setTextColor(getResources().getColor(R.color.back_color_3));
			tvHandleOrder.setTextColor(getResources().getColor(R.color.word_color));
			tvOverOrder.setTextColor(getResources().getColor(R.color.word_color));
			tvUnMarkOrder.setTextColor(getResources().getColor(R.color.word_color));
			break;
		case 1:
			tvAllOrder.setTextColor(getResources().getColor(R.color.word_color));
			tvHandleOrder.setTextColor(getResources().getColor(R.color.back_color_3));
			tvOverOrder.setTextColor(getResources().getColor(R.color.word_color));
			tvUnMarkOrder.setTextColor(getResources().getColor(R.color.word_color));
			break;
		case 2:
			tvAllOrder.setTextColor(getResources().getColor(R.color.word_color));
			tvHandleOrder.setTextColor(getResources().getColor(R.color.word_color));
			tvOverOrder.setTextColor(getResources().getColor(R.color.back_color_3));
			tvUnMarkOrder.setTextColor(getResources().getColor(R.color.word_color));
			break;
		case 3:
			tvAllOrder.setTextColor(getResources().getColor(R.color.word_color));
			tvHandleOrder.setTextColor(getResources().getColor(R.color.word_color));
			tvOverOrder.setTextColor(getResources().getColor(R.color.word_color));
			tvUnMarkOrder.setTextColor(getResources().getColor(R.color.back_color_3));
			break;
		}
	}

	public void onClick(View v) {
		// 如果没有登录则进入登录界面
		if (!isLogin
				&& (v.getId() == R.id.ib_home || v.getId() == R.id.ib_msg || v.getId() == R.id.ib_order)) {
			Intent intent = new Intent(this, LoginActivity.class);
			startActivity(intent);
			overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
		}
	}

	/** 头标点击监听 */
	public class MyOnClickListener implements View.OnClickListener {
		private int index = 0;

		public MyOnClickListener(int i) {
			index = i;
		}

		public void onClick(View v) {
			mPager.setCurrentItem(index);
		}
	}

	/** 页卡切换监听 */
	public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {

		/**
		 * Slides the line from the shift of the previous tab (currIndex) to the shift of the new
		 * one. On a 1080 px screen, going from tab 3 to tab 1 runs from 810 to 270.
		 */
		public void onPageSelected(int arg0) {
			setTopNameColor(arg0);
			Animation animation = null;
			switch (arg0) {
			case 0:
				if (currIndex == 1) {
					animation = new TranslateAnimation(position_one, 0, 0, 0);
				} else if (currIndex == 2) {
					animation = new TranslateAnimation(position_two, 0, 0, 0);
				} else if (currIndex == 3) {
					animation = new TranslateAnimation(position_three, 0, 0, 0);
				}
				break;
			case 1:
				if (currIndex == 0 || currIndex == 1) {
					animation = new TranslateAnimation(0, position_one, 0, 0);
				} else if (currIndex == 2) {
					animation = new TranslateAnimation(position_two, position_one, 0, 0);
				} else if (currIndex == 3) {
					animation = new TranslateAnimation(position_three, position_one, 0, 0);
				}
				break;
			case 2:
				if (currIndex == 0 || currIndex == 2) {
					animation = new TranslateAnimation(0, position_two, 0, 0);
				} else if (currIndex == 1) {
					animation = new TranslateAnimation(position_one, position_two, 0, 0);
				} else if (currIndex == 3) {
					animation = new TranslateAnimation(position_three, position_two, 0, 0);
				}
				break;
			case 3:
				if (currIndex == 0 || currIndex == 3) {
					animation = new TranslateAnimation(0, position_three, 0, 0);
				} else if (currIndex == 1) {
					animation = new TranslateAnimation(position_one, position_three, 0, 0);
				} else if (currIndex == 2) {
					animation = new TranslateAnimation(position_two, position_three, 0, 0);
				}
				break;
			}
			// Updated only after the switch, because the switch reads the old value as the
			// animation's start.
			currIndex = arg0;
			// setFillAfter keeps the line at the end position after the 300 ms run. Each new
			// animation gives its own from-value, so shifts don't add up across moves.
			animation.setFillAfter(true);
			animation.setDuration(300);
			ivBottomLine.startAnimation(animation);
		}

		public void onPageScrolled(int arg0, float arg1, int arg2) {

		}

		public void onPageScrollStateChanged(int arg0) {

		}
	}

	/** 设置菜单 */
	public boolean onCreateOptionsMenu(Menu menu) {
		// About gets id FIRST + 1 and appears before Exit (order 2 against 3).
		// onOptionsItemSelected dispatches on these same ids.
		menu.add(Menu.NONE, Menu.FIRST + 1, 2, R.string.optionsMenu_about).setIcon(android.R.drawable.ic_menu_info_details);
		menu.add(Menu.NONE, Menu.FIRST, 3, R.string.optionsMenu_exists).setIcon(android.R.drawable.ic_lock_power_off);
		return super.onCreateOptionsMenu(menu);
	}

	/** 菜单选项 */
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean flag = true;
		if (item.getItemId() == Menu.FIRST) {
			// Exit closes the activities tracked by ActivityUtil, deletes the cached login,
			// finishes this one, and still falls through to the superclass call.
			ActivityUtil.exit();
			AppCache.remove("LOGININFO_OBJ");// 清除userSerialization文件
			this.finish();
		} else if (item.getItemId() == Menu.FIRST + 1) {
			Toast.makeText(this, getString(R.string.company_appName) + getString(R.string.appVersion), Toast.LENGTH_LONG).show();
			// About returns true at once, so the superclass never sees this item.
			return flag;
		}
		flag = super.onOptionsItemSelected(item);
		return flag;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		int currentIndex = mPager.getCurrentItem();
		// Finds the visible page's fragment by the tag android:switcher:<pager id>:<index>. Only
		// result codes 150, 110, 111 and 85 are forwarded to it, and every result still reaches
		// the superclass afterwards.
		OrdersFragment_New ordersFragment = (OrdersFragment_New) getSupportFragmentManager()
				.findFragmentByTag("android:switcher:" + R.id.vPager + ":" + currentIndex);
		// 这几种结果码交给当前页的Fragment处理
		if (150 == resultCode || 110 == resultCode
				|| 111 == resultCode || 85 == resultCode) {
			ordersFragment.onActivityResult(requestCode, resultCode, data);
		}

		super.onActivityResult(requestCode, resultCode, data);
	}
}
