package com.alnovan.android.activity;

import static com.alnovan.android.activity.OrderActivity_NewTest.button;
import static com.alnovan.android.activity.OrderActivity_NewTest.list;
import static com.alnovan.android.activity.OrderActivity_NewTest.move;
import static com.alnovan.android.activity.OrderActivity_NewTest.order;
import static com.alnovan.android.activity.OrderActivity_NewTest.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.alibaba.fastjson.JSONObject;
import com.alnovan.android.AppTest;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.Polyline;
import com.valberen.android.R;

import java.util.Arrays;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** 配送员的位置，与只是打开的几个地图界面 */
public class SenderLocationActivityTest extends AppTest {

	static void assertAt(double lat, double lng, Marker marker) {
		assertEquals(lat, marker.getPosition().latitude, 1e-9);
		assertEquals(lng, marker.getPosition().longitude, 1e-9);
	}

	@Test
	public void trackTheCourierOfAnOrderOnItsWay() throws Exception {
		String mobile = "13900003001";
		login(mobile);
		locateAt(LAT, LNG);
		JSONObject sent = order(mobile, "101x2", 0);
		move(sent, 3, 5);
		// 配送员报来位置
		stub("orderMove?orderId=" + sent.getString("orderId") + "&state=5&lat=31.2270&lng=121.4720");

		OrderActivity_New orders = start(OrderActivity_New.class, new Intent().putExtra("orderType", 1));
		button(row(list(orders, 1), 0)).performClick();
		SenderLocationActivity screen = next(SenderLocationActivity.class);
		BaiduMap map = ((MapView) screen.findViewById(R.id.bmapsView)).getMap();
		waitFor("route", () -> map.getOverlays().size() == 3);
		assertTrue(texts(screen).containsAll(Arrays.asList("来自:人民广场店", "王师傅", "配送中")));
		// 从门店（最早的点）到配送员现在的位置
		assertEquals(2, ((Polyline) map.getOverlays().get(0)).getPoints().size());
		assertAt(31.2320, 121.4750, (Marker) map.getOverlays().get(1));
		Marker courier = (Marker) map.getOverlays().get(2);
		assertAt(31.2270, 121.4720, courier);
		map.performMarkerClick(courier);
		assertEquals("亲，我正在向您狂奔！", ShadowToast.getTextOfLatestToast());
		waitFor("my position", () -> map.getLocationData() != null);
		assertEquals(LAT, map.getLocationData().latitude, 1e-6);

		screen.findViewById(R.id.sender_phone).performClick();
		Intent call = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:13900000501", call.getDataString());
	}

	@Test
	public void routePlanSendMoneyAndSelLocationStart() {
		assertFalse(start(RoutePlanActivity.class, new Intent().putExtra("latTarget", LAT).putExtra("lngTarget", LNG)).isFinishing());
		assertFalse(start(SendMoneyActivity.class, new Intent()).isFinishing());
		assertFalse(start(SelLocationActivity.class, new Intent()).isFinishing());
	}
}
