/*
 * Stand-in for the Baidu map SDK (a map renderer that can't be had here): a view shown over the map
 * at a point, yOffset pixels off it. BaiduMap.showInfoWindow puts the view on the MapView.
 */
package com.baidu.mapapi.map;

import android.view.View;

import com.baidu.mapapi.model.LatLng;

public class InfoWindow {

	final View view;
	final LatLng position;
	final int yOffset;

	public InfoWindow(View view, LatLng position, int yOffset) {
		this.view = view;
		this.position = position;
		this.yOffset = yOffset;
	}
}
