/*
 * Stand-in for the Baidu map SDK (a map renderer that can't be had here): a change of where the map
 * looks. Null or NaN parts keep the current ones.
 */
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.LatLngBounds;

public class MapStatusUpdate {

	private final LatLng target;
	private final float zoom;
	private final LatLngBounds bound;

	MapStatusUpdate(LatLng target, float zoom, LatLngBounds bound) {
		this.target = target;
		this.zoom = zoom;
		this.bound = bound;
	}

	MapStatus applyTo(MapStatus current) {
		LatLng newTarget = target;
		if (bound != null) {
			newTarget = bound.getCenter();
		} else if (newTarget == null) {
			newTarget = current.target;
		}
		return new MapStatus(newTarget, Float.isNaN(zoom) ? current.zoom : zoom, bound);
	}
}
