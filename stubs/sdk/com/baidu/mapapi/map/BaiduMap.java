/*
 * Stand-in for the Baidu map SDK (a map renderer that can't be had here): the map of a MapView. It
 * draws nothing; it keeps what is put on it (overlays, info window, where it looks, the phone's own
 * position) so a run can read it back.
 */
package com.baidu.mapapi.map;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class BaiduMap {

	public interface OnMarkerClickListener {
		boolean onMarkerClick(Marker marker);
	}

	private final MapView mapView;
	private final List<Overlay> overlays = new ArrayList<Overlay>();
	private MapStatus mapStatus = new MapStatus(null, 12, null);
	private InfoWindow infoWindow;
	private boolean myLocationEnabled;
	private MyLocationConfiguration myLocationConfiguration;
	private MyLocationData myLocationData;
	private OnMarkerClickListener onMarkerClickListener;

	BaiduMap(MapView mapView) {
		this.mapView = mapView;
	}

	public Overlay addOverlay(OverlayOptions options) {
		Overlay overlay = options.newOverlay();
		overlay.map = this;
		overlays.add(overlay);
		return overlay;
	}

	void removeOverlay(Overlay overlay) {
		overlays.remove(overlay);
		overlay.map = null;
	}

	/** What is on the map now, in the order it was added. */
	public List<Overlay> getOverlays() {
		return Collections.unmodifiableList(new ArrayList<Overlay>(overlays));
	}

	/** Takes every overlay and the info window off the map. */
	public void clear() {
		for (Overlay overlay : overlays) {
			overlay.map = null;
		}
		overlays.clear();
		hideInfoWindow();
	}

	/** Puts the window's view on the MapView, in place of the one shown before. */
	public void showInfoWindow(InfoWindow window) {
		hideInfoWindow();
		infoWindow = window;
		mapView.addView(window.view);
	}

	private void hideInfoWindow() {
		if (infoWindow != null) {
			mapView.removeView(infoWindow.view);
			infoWindow = null;
		}
	}

	public void setMapStatus(MapStatusUpdate update) {
		mapStatus = update.applyTo(mapStatus);
	}

	/** Moves at once: there is no animation here. */
	public void animateMapStatus(MapStatusUpdate update) {
		setMapStatus(update);
	}

	public MapStatus getMapStatus() {
		return mapStatus;
	}

	public void setMyLocationEnabled(boolean enabled) {
		myLocationEnabled = enabled;
	}

	public void setMyLocationConfigeration(MyLocationConfiguration configuration) {
		myLocationConfiguration = configuration;
	}

	public void setMyLocationData(MyLocationData data) {
		myLocationData = data;
	}

	/** The phone's own position last set, or null. */
	public MyLocationData getLocationData() {
		return myLocationData;
	}

	public void setOnMarkerClickListener(OnMarkerClickListener listener) {
		onMarkerClickListener = listener;
	}

	/** Stands for the user tapping the marker: hands it to the marker listener. */
	public boolean performMarkerClick(Marker marker) {
		return onMarkerClickListener != null && onMarkerClickListener.onMarkerClick(marker);
	}
}
