/*
 * Drives courier tracking end to end. A logged-in user orders from the cart, and the order moves
 * to state 5 with a reported courier position. After a pull-down refresh, the order row's button
 * opens the location screen. The test then checks the route overlays, the courier marker's toast,
 * the user's own map position and the call intent for the courier's phone. A second test only
 * starts three other map screens and checks that none finishes at once. It borrows helpers from
 * the order and cart tests, so their signatures must stay as used here.
 */
package com.alnovan.android.activity;

import static com.alnovan.android.activity.OrderActivity_NewTest.button;
import static com.alnovan.android.activity.OrderActivity_NewTest.list;
import static com.alnovan.android.activity.OrderActivity_NewTest.move;
import static com.alnovan.android.activity.OrderActivity_NewTest.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;

import com.alibaba.fastjson.JSONObject;
import com.alnovan.android.AppTest;
import com.alnovan.android.domain.AddressInfo;
import com.alnovan.android.domain.DrugStores;
import com.alnovan.android.domain.User;
import com.alnovan.android.netapi.AddressDataApi;
import com.alnovan.android.netapi.OrderDataApi;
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

	/**
	 * Compares within 1e-9 degrees, so coordinates written as four-decimal literals still match
	 * after conversion to double.
	 */
	static void assertAt(double lat, double lng, Marker marker) {
		assertEquals(lat, marker.getPosition().latitude, 1e-9);
		assertEquals(lng, marker.getPosition().longitude, 1e-9);
	}

	@Test
	public void trackTheCourierOfAnOrderPlacedThroughTheCart() throws Exception {
		User user = login("13900003001");
		locateAt(LAT, LNG);
		ShopcartActivity_NewTest.add(user, "101", 2);
		AddressInfo home = new AddressInfo();
		home.setReceiver("王五");
		home.setTel("13900003001");
		home.setOrientateAddress("人民大道");
		home.setDetailAddress("1号");
		home.setIsDefault("1");
		home.setLatitude(String.valueOf(LAT));
		home.setLongitude(String.valueOf(LNG));
		AddressDataApi.addAddress_New(user, home);
		// Checks out the whole cart built above. The settle button places the order and opens the
		// orders screen, whose second page (index 1) shows the new order awaiting confirmation.
		OrderConfirmActivity_NewTest.checkOut(ShopcartActivity_NewTest.cart()).findViewById(R.id.button_menu_jiesuan).performClick();
		OrderActivity_New orders = next(OrderActivity_New.class);
		ListView list = list(orders, 1);
		assertEquals("待确认", button(row(list, 0)).getText());

		// 店方接单、派送，配送员报来位置；下拉刷新后可查看物流
		DrugStores placed = new DrugStores();
		// Reads the user's orders into placed only to take the first order's id, which the state
		// change below needs.
		OrderDataApi.OrderList_New(placed, user, 1, 5, 1);
		JSONObject sent = new JSONObject();
		sent.put("orderId", placed.getDrugStoreOrder().get(0).getOrderId());
		// Moves that order on the server from state 3 to 5.
		move(sent, 3, 5);
		// The stubbed request carries the courier coordinates 31.2270, 121.4720, which later
		// become the last marker on the map.
		stub("orderMove?orderId=" + sent.getString("orderId") + "&state=5&lat=31.2270&lng=121.4720");
		// The row keeps its old button text until the list is refreshed, so the test waits on the
		// text before clicking.
		pullDown(list);
		waitFor("refreshed", () -> button(row(list, 0)).getText().equals("查看物流"));
		button(row(list, 0)).performClick();
		SenderLocationActivity screen = next(SenderLocationActivity.class);
		BaiduMap map = ((MapView) screen.findViewById(R.id.bmapsView)).getMap();
		// Three overlays are expected: the route line at index 0, the store marker at 1 and the
		// courier marker at 2. Reading them before the count is reached would race the route
		// search.
		waitFor("route", () -> map.getOverlays().size() == 3);
		assertTrue(texts(screen).containsAll(Arrays.asList("来自:人民广场店", "王师傅", "配送中")));
		// 从门店（最早的点）到配送员现在的位置
		assertEquals(2, ((Polyline) map.getOverlays().get(0)).getPoints().size());
		assertAt(31.2320, 121.4750, (Marker) map.getOverlays().get(1));
		Marker courier = (Marker) map.getOverlays().get(2);
		assertAt(31.2270, 121.4720, courier);
		// Clicking the courier marker, not the store marker, must raise the toast checked next.
		map.performMarkerClick(courier);
		assertEquals("亲，我正在向您狂奔！", ShadowToast.getTextOfLatestToast());
		// The own-location layer fills later, so the test waits before comparing its latitude to
		// the LAT given to locateAt.
		waitFor("my position", () -> map.getLocationData() != null);
		assertEquals(LAT, map.getLocationData().latitude, 1e-6);

		// The phone field starts an ACTION_CALL intent, not a dial screen, and its tel: URI holds
		// a number other than the user's login.
		screen.findViewById(R.id.sender_phone).performClick();
		Intent call = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:13900000501", call.getDataString());
	}

	@Test
	public void routePlanSendMoneyAndSelLocationStart() {
		// The route screen gets a target at the user's own coordinates. A false isFinishing means
		// each screen stayed open after creation.
		assertFalse(start(RoutePlanActivity.class, new Intent().putExtra("latTarget", LAT).putExtra("lngTarget", LNG)).isFinishing());
		assertFalse(start(SendMoneyActivity.class, new Intent()).isFinishing());
		assertFalse(start(SelLocationActivity.class, new Intent()).isFinishing());
	}
}
