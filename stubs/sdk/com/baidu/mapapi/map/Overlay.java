/*
 * Stand-in for the Baidu map SDK (a map renderer that can't be had here): something put on a map,
 * kept by its BaiduMap until removed or the map is cleared.
 */
package com.baidu.mapapi.map;

public class Overlay {

	BaiduMap map;

	public void remove() {
		if (map != null) {
			map.removeOverlay(this);
		}
	}
}
