/*
 * Stand-in for the Baidu map SDK (a map renderer that can't be had here): the points of a line to add.
 */
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.List;

public class PolylineOptions extends OverlayOptions {

	private List<LatLng> points;

	public PolylineOptions points(List<LatLng> points) {
		this.points = points;
		return this;
	}

	@Override
	Overlay newOverlay() {
		return new Polyline(new ArrayList<LatLng>(points));
	}
}
