/*
 * Drives the LocationDemo map screen for a logged-in user. The first location fix lists nearby
 * stores, and searching marks them on the map. Relocating clears the map and locates again. A
 * saved address picked in SelectAddressActivity brings its own stores, and button1 leaves for
 * HomeActivity_New. named primes the location client's geocoder and is applied between create and
 * start, once mLocClient exists but before the screen starts. saved and place write the addresses
 * the picker shows.
 */
package com.alnovan.android.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.location.Address;
import android.view.KeyEvent;

import com.valberen.android.R;
import com.alnovan.android.AppTest;
import com.alnovan.android.common.UyaoApplication;
import com.alnovan.android.dao.DaoFactory;
import com.alnovan.android.domain.AddressInfo;
import com.alnovan.android.domain.DrugStores;
import com.alnovan.android.domain.User;
import com.baidu.mapapi.map.Marker;
import com.baidu.location.LocationClient;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowGeocoder;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

public class LocationDemoTest extends AppTest {

	/** Has the geocoder this location client asks name the fix ADDRESS, as the device's would. */
	static void named(LocationClient client) {
		Address found = new Address(Locale.CHINA);
		// The first address line is the text the screen is later checked for, and Shadow.extract
		// reaches the client's private geocoder field so its reverse lookup returns this
		// one-element list.
		found.setAddressLine(0, ADDRESS);
		((ShadowGeocoder) Shadow.extract(ReflectionHelpers.getField(client, "geocoder"))).setFromLocation(Collections.singletonList(found));
	}

	/** Saved addresses in the phone's table, as AddressInfoDao.insertAddress keeps them. */
	static void saved(User user, AddressInfo... addresses) throws Exception {
		// Deleting the user's rows first means the picker sees exactly the addresses passed, not
		// ones left from earlier steps.
		DaoFactory.getAddressInfoDao(context()).deleteAddressByUserId(user.getUserId());
		DaoFactory.getAddressInfoDao(context()).insertAddress(Arrays.asList(addresses), user.getUserId());
	}

	static AddressInfo place(String id, String address, double lat, double lng, String isDefault) {
		AddressInfo a = new AddressInfo();
		a.setAddressId(id);
		a.setAddress(address);
		a.setReceiver("李四");
		a.setTel("13700000000");
		a.setIsDefault(isDefault);
		a.setLatitude(String.valueOf(lat));
		a.setLongitude(String.valueOf(lng));
		return a;
	}

	static void back(android.app.Activity screen) {
		screen.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
	}

	@Test
	public void theMapFindsTheStoresNearTheFixAndTakesASavedAddress() throws Exception {
		User user = login("13900001004");
		home();
		UyaoApplication app = (UyaoApplication) context();
		ActivityController<LocationDemo> c = Robolectric.buildActivity(LocationDemo.class, new Intent()).create();
		LocationDemo demo = c.get();
		named(demo.mLocClient);
		c.start().postCreate(null).resume().visible();
		waitFor("the stores", () -> texts(demo).contains(ADDRESS));
		List<DrugStores> near = app.locData.getMyDrugStoresList();
		// The first fix yields stores 11, 12 and 13 in this order, read from the application's
		// locData.
		assertEquals(Arrays.asList(11L, 12L, 13L), Arrays.asList(near.get(0).getStoresId(), near.get(1).getStoresId(), near.get(2).getStoresId()));
		assertEquals(1, demo.mBaiduMap.getOverlays().size());

		// show the stores: a mark for each on the map, the map moved to the last
		demo.findViewById(R.id.btn_searchShop).performClick();
		// One overlay is present before the search and each store adds one marker after it, so
		// three stores give four.
		assertEquals(1 + near.size(), demo.mBaiduMap.getOverlays().size());
		for (int i = 0; i < near.size(); i++) {
			assertEquals(near.get(i).getLat(), ((Marker) demo.mBaiduMap.getOverlays().get(1 + i)).getPosition().latitude, 1e-9);
		}
		// The last marker sits at index near.size(), that is 1 + (3 - 1) = 3 for three stores, and
		// the map is centred on it.
		assertEquals(((Marker) demo.mBaiduMap.getOverlays().get(near.size())).getPosition(), demo.mBaiduMap.getMapStatus().target);

		// relocate: the map cleared, located again
		demo.findViewById(R.id.sure_loction).performClick();
		assertEquals(0, demo.mBaiduMap.getOverlays().size());
		// Relocation cleared every overlay, including the first one, so priming the geocoder again
		// lets the second fix be named.
		named(demo.mLocClient);
		waitFor("the fix again", () -> demo.mBaiduMap.getOverlays().size() == 1);

		// choose a saved address: the picker hands back the default on back, the stores near it are found
		saved(user, place("7", "上海市黄浦区1号", LAT, LNG, "0"), place("8", "北京市东城区2号", 39.915, 116.41, "1"));
		demo.findViewById(R.id.btn_sureAddres).performClick();
		SelectAddressActivity select = next(SelectAddressActivity.class);
		back(select);
		// result hands the picker's answer back to the map screen, and the toast names the address
		// saved with isDefault "1".
		result(demo, select);
		assertEquals("当前选择配送的地址：北京市东城区2号", ShadowToast.getTextOfLatestToast());
		waitFor("Beijing's store", () -> texts(demo).contains("北京市东城区2号"));
		// Store 21 is now first, so the stores were looked up again for the Beijing coordinates.
		assertEquals(21L, (long) app.locData.getMyDrugStoresList().get(0).getStoresId());

		demo.findViewById(R.id.button1).performClick();
		assertTrue(demo.isFinishing());
		next(HomeActivity_New.class);
	}
}
