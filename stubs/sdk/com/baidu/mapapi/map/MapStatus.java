/*
 * Stand-in for the Baidu map SDK (a map renderer that can't be had here): where the map looks: its
 * centre, its zoom level, and the box it was last asked to show whole (null after a plain move).
 */
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.LatLngBounds;

public class MapStatus {

	public final LatLng target;
	public final float zoom;
	public final LatLngBounds bound;

	MapStatus(LatLng target, float zoom, LatLngBounds bound) {
		this.target = target;
		this.zoom = zoom;
		this.bound = bound;
	}

	/** Parts left unset keep the map's current ones when the status is applied. */
	public static class Builder {
		private float zoom = Float.NaN;

		public Builder zoom(float zoom) {
			this.zoom = zoom;
			return this;
		}

		public MapStatus build() {
			return new MapStatus(null, zoom, null);
		}
	}
}
