/*
 * Shows a swipeable guide of full-screen images and, on the last page, a button that opens the
 * home screen and closes this one. The pager's adapter builds one ImageView per page from
 * stepImgIds. The page-change listener decides the button's visibility from the same array's
 * length, so an image appended to the array becomes the new last page and takes the button with
 * it.
 */
package com.alnovan.android.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;

import com.valberen.android.R;
import com.alnovan.android.common.ActivityUtil;

/**
 * 首次使用的引导页
 * 翻过四张引导图后进入首页，并把"isFirst"交给首页（首页据此检测版本更新）。
 */
public class StepActivity extends Activity {

	/**
	 * Array order is page order; getCount and the last-page check both read this array's length.
	 */
	private int[] stepImgIds = { R.drawable.step1, R.drawable.step2, R.drawable.step3, R.drawable.step4 };

	private ViewPager vPager;
	private Button home_frist;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Window features have to be requested before any content is set, so this call precedes
		// setContentView.
		super.requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.step);
		ActivityUtil.addActivity(this);

		vPager = (ViewPager) findViewById(R.id.vPager);
		home_frist = (Button) findViewById(R.id.home_frist);
		vPager.setAdapter(new StepAdapter());
		// onPageSelected fires only when the page changes, so the button's state while the first
		// page is showing comes from the layout, not from this listener.
		vPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				// 最后一页才显示进入首页按钮
				home_frist.setVisibility(position == stepImgIds.length - 1 ? View.VISIBLE : View.GONE);
			}
		});
		home_frist.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(StepActivity.this, HomeActivity_New.class);
				// The value is forwarded as a String; if the intent that started this screen has
				// no such extra, null is passed on.
				intent.putExtra("isFirst", getIntent().getStringExtra("isFirst"));
				startActivity(intent);
				overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
				// Finishing takes the guide off the back stack, so Back from the home screen does
				// not return here.
				finish();
			}
		});
	}

	private class StepAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return stepImgIds.length;
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			ImageView imageView = new ImageView(StepActivity.this);
			// FIT_XY stretches each image to fill the page whatever its aspect ratio.
			imageView.setScaleType(ImageView.ScaleType.FIT_XY);
			imageView.setImageResource(stepImgIds[position]);
			container.addView(imageView);
			return imageView;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// Removes the view added in instantiateItem; this works because that view is also the
			// key object that isViewFromObject compares.
			container.removeView((View) object);
		}
	}
}
