/*
 * Shows images full screen in a ViewPager, with a "n/total" label that is updated on every page
 * change. Names come from the "fileNames" extra and are joined to the "url" directory by imageUrl.
 * The adapter inflates and loads each page on demand and removes it when the pager drops it.
 */
package com.alnovan.android.activity;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.valberen.android.R;
import com.alnovan.android.common.ImageLoaderHelper;

import java.util.List;

/**
 * 全屏翻看图片，下方显示"第几张/共几张"。
 * "fileNames"为图片名列表，"url"为图片所在目录的地址；"url"为空时图片名即完整地址。
 */
public class ImagePagerActivity extends Activity {

	private ViewPager viewPager;
	private TextView indexTv;
	private List<String> fileNames;
	private String url;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ac_image_pager);
		// "fileNames" must be present, since getCount and indexText both call size() on it.
		fileNames = (List<String>) getIntent().getSerializableExtra("fileNames");
		url = getIntent().getStringExtra("url");

		viewPager = (ViewPager) findViewById(R.id.view_pager);
		indexTv = (TextView) findViewById(R.id.view_pager_index);
		viewPager.setAdapter(new ImagePagerAdapter());
		viewPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				indexTv.setText(indexText(position));
			}
		});
		// Sets the label for the first page before any page change happens.
		indexTv.setText(indexText(0));
	}

	/** 第position张（从0起）的序号文字，如"2/5" */
	private String indexText(int position) {
		// Example: position 1 with five names gives "2/5".
		return (position + 1) + "/" + fileNames.size();
	}

	/** 图片地址：目录地址 + "/" + 图片名；目录地址为空时就是图片名 */
	static String imageUrl(String url, String fileName) {
		// Example: url "dir" and name "a.jpg" give "dir/a.jpg"; a null or empty url returns
		// "a.jpg" unchanged. A trailing slash in url is kept, so the result then has two slashes.
		if (url == null || url.equals("")) {
			return fileName;
		}
		return url + "/" + fileName;
	}

	private class ImagePagerAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return fileNames.size();
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			ImageView imageView = (ImageView) LayoutInflater.from(ImagePagerActivity.this)
					.inflate(R.layout.item_pager_image, container, false);
			// Loading is handed to ImageLoaderHelper. The view itself is returned as the page key.
			ImageLoaderHelper.displayImage(imageUrl(url, fileNames.get(position)), imageView);
			container.addView(imageView);
			return imageView;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// Because the page object is the view itself, comparing by identity matches pages.
			return view == object;
		}
	}
}
