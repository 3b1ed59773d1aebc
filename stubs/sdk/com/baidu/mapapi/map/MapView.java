/*
 * Stand-in for the Baidu map SDK (a map renderer that can't be had here): a plain view holding a
 * BaiduMap that keeps what is put on it. It draws no map; an info window's view is shown on it.
 */
package com.baidu.mapapi.map;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class MapView extends FrameLayout {

	private final BaiduMap map = new BaiduMap(this);

	public MapView(Context context) {
		super(context);
	}

	public MapView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public BaiduMap getMap() {
		return map;
	}

	public void onResume() {
	}

	public void onPause() {
	}

	/** Takes everything off the map. */
	public void onDestroy() {
		map.clear();
	}
}
