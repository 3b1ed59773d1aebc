/*
 * Shows a two-tab screen in which a ViewPager holds an ask fragment and a product fragment, with a
 * sliding underline under the two header labels. onCreate first checks the cached login user and
 * starts LoginActivity when no user id is present, then reads an optional "currIndex" extra to
 * pick the starting page. Tapping a header label moves the pager. Each page change recolors the
 * labels and slides the underline by half the screen width, tracking the previous page in
 * currIndex. onResume asks the product fragment to refresh once its adapter exists.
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
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valberen.android.R;
import com.alnovan.android.adapter.MyFragmentPagerAdapter;
import com.alnovan.android.common.ActivityUtil;
import com.alnovan.android.common.AppCache;
import com.alnovan.android.domain.User;
import com.alnovan.android.fragment.AskProductFragment_Ask;
import com.alnovan.android.fragment.AskProductFragment_Product;

import java.util.ArrayList;

public class AskProductActivity extends FragmentActivity {
	private ViewPager mPager;// 页卡内容
	private ImageView ivBottomLine;// 动画图片
	private TextView tvAllOrder, tvHandleOrder;
	private LinearLayout nav_left;
	private ArrayList<Fragment> fragmentsList;
	private Resources resources;
	private int bottomLineWidth;// 动画图片宽度
	private int position_one;// 页卡1 -> 页卡2 偏移量
	/**
	 * Starts as the page requested by the intent and afterwards holds the previously selected
	 * page, which onPageSelected reads before overwriting it.
	 */
	private int currIndex = 0;// 当前页卡编号
	private int offset = 0;// 动画图片偏移量
	protected SharedPreferences uyaoSharedPreferences;

	protected boolean isLogin = false;
	protected User user;// 当前登录人

	private AskProductFragment_Ask askFragment;
	private TextView topHeadTextv;
	private AskProductFragment_Product productFragment;
	private MyFragmentPagerAdapter myAdapter;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_ask_product);
		ActivityUtil.addActivity(this);
		uyaoSharedPreferences = getSharedPreferences(
				"uyao_preferences", MODE_PRIVATE);
		/* 检查是否登录 */
		user = (User) AppCache.get("LOGININFO_OBJ", this);
		if (user == null || user.getUserId() == null
				|| user.getUserId().equals("")) {
			Intent intent = new Intent(this, LoginActivity.class);
			startActivity(intent);
			overridePendingTransition(android.R.anim.fade_in,
					android.R.anim.fade_out);
			this.finish();
		}
		currIndex = getIntent().getIntExtra("currIndex", 0);
		resources = getResources();

		// Views must be looked up before RegisterListener and InitCursor use them, and InitCursor
		// sets position_one before the pager listener that animates with it is attached.
		InitComponent();
		RegisterListener();
		InitCursor();
		InitViewPager();
	}

	/** 初始化头部 */
	private void InitComponent() {
		tvAllOrder = (TextView) findViewById(R.id.tvAllOrder);
		tvHandleOrder = (TextView) findViewById(R.id.tvHandleOrder);
		ivBottomLine = (ImageView) findViewById(R.id.iv_bottom_line);
		topHeadTextv = (TextView) findViewById(R.id.topbar_name);
		topHeadTextv.setText("寻医问药");
		topHeadTextv.setVisibility(View.VISIBLE);
		ImageView nav_left = (ImageView) findViewById(R.id.back_img);
		nav_left.setVisibility(View.VISIBLE);
		nav_left.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View paramView) {
				AskProductActivity.this.finish();
			}
		});
	}

	/** 注册事件监听器 */
	private void RegisterListener() {
		tvAllOrder.setOnClickListener(new MyOnClickListener(0));
		tvHandleOrder.setOnClickListener(new MyOnClickListener(1));
	}

	/** 初始化ViewPager */
	private void InitViewPager() {
		mPager = (ViewPager) findViewById(R.id.vPager);
		fragmentsList = new ArrayList<Fragment>();
		askFragment = new AskProductFragment_Ask();
		productFragment = new AskProductFragment_Product();
		fragmentsList.add(askFragment);
		fragmentsList.add(productFragment);

		myAdapter = new MyFragmentPagerAdapter(getSupportFragmentManager(),
				fragmentsList);
		mPager.setAdapter(myAdapter);
		mPager.setOnPageChangeListener(new MyOnPageChangeListener());
		mPager.setCurrentItem(currIndex);
	}

	/** 初始化动画 */
	private void InitCursor() {
		// The underline spans half the screen, one tab wide; for example, a 1080-pixel-wide screen
		// gives an offset, a width and a position_one of 540 each.
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		// 得到手机的像素
		int screenW = dm.widthPixels;
		// 计算出底部图片的宽度
		offset = (int) (screenW / 2.0);
		ViewGroup.LayoutParams lp = ivBottomLine.getLayoutParams();
		lp.width = offset;
		ivBottomLine.setLayoutParams(lp);

		// 设置项卡1的偏移量
		position_one = (int) (screenW / 2.0);

		// 设置动画初始位置
		Matrix matrix = new Matrix();
		// 将动画图片平移到中央(测量时，获取宽度为screenW,这里设置平移的偏移)
		matrix.postTranslate(offset, 0);
		ivBottomLine.setImageMatrix(matrix);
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
	};

	/** 页卡切换监听 */
	public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {
		public MyOnPageChangeListener() {
		}

		@Override
		public void onPageScrollStateChanged(int arg0) {
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}

		/**
		 * The animation is chosen from currIndex, the page being left, before currIndex is
		 * updated; for example, moving from page 0 to page 1 on a 1080-pixel screen translates the
		 * underline from 0 to 540 over 300 ms.
		 */
		public void onPageSelected(int arg0) {
			Animation animation = null;
			AskProductActivity.this.setTopNameColor(arg0);
			switch (arg0) {
			case 0:
				if (currIndex == 1) {
					animation = new TranslateAnimation(position_one, 0, 0, 0);
				}
				
				break;
			case 1:
				if (currIndex == 0 || currIndex == 1) {
					animation = new TranslateAnimation(0, position_one, 0, 0);
				} 
				break;
			}
			currIndex = arg0;
			if (animation != null) {
				// Without fill-after the underline would jump back to its layout position once the
				// animation ends.
				animation.setFillAfter(true);// True:图片停在动画结束位置
				animation.setDuration(300);
				ivBottomLine.startAnimation(animation);
			}
		}
	}

	/**
	 * The selected tab gets back_color_3 and the other tab word_color; positions other than 0 and
	 * 1 leave both colors unchanged.
	 */
	public void setTopNameColor(int pos) {
		switch (pos) {
		case 0:
			tvAllOrder.setTextColor(getResources()
					.getColor(R.color.back_color_3));
			tvHandleOrder.setTextColor(getResources().getColor(
					R.color.word_color));
			break;
		case 1:
			tvAllOrder.setTextColor(getResources().getColor(R.color.word_color));
			tvHandleOrder.setTextColor(getResources().getColor(
					R.color.back_color_3));
			break;

		default:
			break;
		}
	};

	@Override
	protected void onResume() {
		// The adapter check skips the refresh on the first resume, before the product fragment has
		// built its list.
		if (productFragment != null && productFragment.getAdapter() != null) {
			productFragment.onRefresh();
		}
		super.onResume();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

}
