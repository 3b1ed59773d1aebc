/*
 * Plans a driving route from a store to a courier point and draws it with the route overlay from
 * the search callback. The map must end with one two-point line plus a marker at each end, even
 * after drawing twice. Zooming must centre the map halfway between the ends.
 */
package com.alnovan.android.baidu;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.Overlay;
import com.baidu.mapapi.map.Polyline;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.route.DrivingRoutePlanOption;
import com.baidu.mapapi.search.route.DrivingRouteResult;
import com.baidu.mapapi.search.route.OnGetRoutePlanResultListener;
import com.baidu.mapapi.search.route.PlanNode;
import com.baidu.mapapi.search.route.RoutePlanSearch;
import com.baidu.mapapi.search.route.TransitRouteResult;
import com.baidu.mapapi.search.route.WalkingRouteResult;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class DrivingRouteOverlayTest {

	@Test
	public void putsTheRouteLineAndItsTwoEndsOnTheMap() {
		// These are final because the anonymous listener reads them.
		final BaiduMap map = new MapView(RuntimeEnvironment.getApplication()).getMap();
		final LatLng store = new LatLng(31.2320, 121.4750);
		final LatLng courier = new LatLng(31.2220, 121.4700);
		RoutePlanSearch search = RoutePlanSearch.newInstance();
		search.setOnGetRoutePlanResultListener(new OnGetRoutePlanResultListener() {
			public void onGetDrivingRouteResult(DrivingRouteResult result) {
				// The overlay is built in the callback, the only place the route line is
				// available.
				DrivingRouteOverlay overlay = new DrivingRouteOverlay(map);
				overlay.setData(result.getRouteLines().get(0));
				overlay.addToMap();
				overlay.addToMap(); // a second draw replaces the first
				// Centres on the route's bounds: latitudes 31.2320 and 31.2220 average to 31.2270,
				// which is checked at the end.
				overlay.zoomToSpan();
			}
			public void onGetTransitRouteResult(TransitRouteResult result) {
			}
			public void onGetWalkingRouteResult(WalkingRouteResult result) {
			}
		});
		search.drivingSearch(new DrivingRoutePlanOption().from(PlanNode.withLocation(store)).to(PlanNode.withLocation(courier)));
		// The search result arrives on the main looper, so idling it runs the callback before the
		// assertions.
		shadowOf(Looper.getMainLooper()).idle();

		List<Overlay> overlays = map.getOverlays();
		// Three overlays, not six, show that the second draw removed the first set.
		assertEquals(3, overlays.size());
		assertEquals(2, ((Polyline) overlays.get(0)).getPoints().size());
		// Overlays come in the order line, start marker, end marker.
		assertEquals(store, ((Marker) overlays.get(1)).getPosition());
		assertEquals(courier, ((Marker) overlays.get(2)).getPosition());
		assertEquals(31.2270, map.getMapStatus().target.latitude, 1e-9);
	}
}
