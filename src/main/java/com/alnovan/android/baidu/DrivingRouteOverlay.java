/*
 * Turns one driving route into map items for OverlayManager.addToMap to draw. setData stores the
 * route, and getOverlayOptions builds a polyline through the way points of every step plus a start
 * marker and an end marker. The marker images come from getStartMarker and getTerminalMarker,
 * which subclasses override.
 */
package com.alnovan.android.baidu;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.map.PolylineOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.route.DrivingRouteLine;

import java.util.ArrayList;
import java.util.List;

/**
 * 驾车路线：一条经过各路段的线，起点和终点各一个标注。标注的图片由子类给出（getStartMarker/getTerminalMarker）。
 */
public class DrivingRouteOverlay extends OverlayManager {

	/**
	 * Route drawn by the next addToMap. Until setData is called it is null, so getOverlayOptions
	 * returns null and addToMap draws nothing.
	 */
	private DrivingRouteLine mRouteLine;

	public DrivingRouteOverlay(BaiduMap baiduMap) {
		super(baiduMap);
	}

	public void setData(DrivingRouteLine routeLine) {
		mRouteLine = routeLine;
	}

	@Override
	public List<OverlayOptions> getOverlayOptions() {
		if (mRouteLine == null) {
			return null;
		}
		List<OverlayOptions> options = new ArrayList<OverlayOptions>();
		// 各路段的点连成一条线
		List<LatLng> points = new ArrayList<LatLng>();
		// Way points are appended in step order, so the line runs from the first step to the last.
		for (DrivingRouteLine.DrivingStep step : mRouteLine.getAllStep()) {
			points.addAll(step.getWayPoints());
		}
		// A polyline needs at least two points. With fewer, only the two markers are added, so the
		// list holds two or three options.
		if (points.size() >= 2) {
			options.add(new PolylineOptions().points(points));
		}
		options.add(new MarkerOptions().position(mRouteLine.getStarting().getLocation()).icon(getStartMarker()));
		options.add(new MarkerOptions().position(mRouteLine.getTerminal().getLocation()).icon(getTerminalMarker()));
		return options;
	}

	/** 起点标注的图片，null 为地图默认的标注 */
	public BitmapDescriptor getStartMarker() {
		return null;
	}

	/** 终点标注的图片，null 为地图默认的标注 */
	public BitmapDescriptor getTerminalMarker() {
		return null;
	}
}
