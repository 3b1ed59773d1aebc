/*
 * Tracks the overlays one group has put on the map so they can be taken off again or fitted into
 * view. addToMap asks the subclass for options through getOverlayOptions, adds each one to the map
 * and records the returned Overlay. removeFromMap and zoomToSpan work only on that recorded list,
 * so zoomToSpan does nothing before addToMap.
 */
package com.alnovan.android.baidu;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.Overlay;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.map.Polyline;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.LatLngBounds;

import java.util.ArrayList;
import java.util.List;

/**
 * 一组覆盖物的管理：子类给出要画的覆盖物，addToMap 放到地图上，removeFromMap 取下，zoomToSpan 让地图显示全部。
 */
public abstract class OverlayManager implements BaiduMap.OnMarkerClickListener {

	BaiduMap mBaiduMap;
	/**
	 * Overlays this group has on the map now. addToMap fills it and removeFromMap empties it.
	 */
	private List<Overlay> mOverlayList = new ArrayList<Overlay>();

	public OverlayManager(BaiduMap baiduMap) {
		mBaiduMap = baiduMap;
	}

	/** 要放到地图上的覆盖物 */
	public abstract List<OverlayOptions> getOverlayOptions();

	/** 把覆盖物放到地图上，先取下这组以前放的 */
	public final void addToMap() {
		// Clearing first means a second addToMap replaces the group rather than drawing it twice.
		removeFromMap();
		List<OverlayOptions> options = getOverlayOptions();
		if (options == null) {
			return;
		}
		for (OverlayOptions option : options) {
			mOverlayList.add(mBaiduMap.addOverlay(option));
		}
	}

	/** 从地图上取下这组覆盖物 */
	public final void removeFromMap() {
		for (Overlay overlay : mOverlayList) {
			overlay.remove();
		}
		mOverlayList.clear();
	}

	/** 缩放地图，使这组覆盖物全部可见 */
	public void zoomToSpan() {
		if (mOverlayList.isEmpty()) {
			return;
		}
		LatLngBounds.Builder builder = new LatLngBounds.Builder();
		for (Overlay overlay : mOverlayList) {
			// Only markers and polylines add points to the bounds; other overlay types are
			// skipped.
			if (overlay instanceof Marker) {
				builder.include(((Marker) overlay).getPosition());
			} else if (overlay instanceof Polyline) {
				for (LatLng point : ((Polyline) overlay).getPoints()) {
					builder.include(point);
				}
			}
		}
		// The bounds cover every marker position and every polyline point, such as a route's two
		// end markers and all its path points.
		mBaiduMap.setMapStatus(MapStatusUpdateFactory.newLatLngBounds(builder.build()));
	}

	/** 点击这组的标注：不处理，返回false */
	@Override
	public boolean onMarkerClick(Marker marker) {
		return false;
	}
}
