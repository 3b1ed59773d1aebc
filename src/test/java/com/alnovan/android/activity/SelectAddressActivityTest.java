package com.alnovan.android.activity;

import static com.alnovan.android.activity.LocationDemoTest.back;
import static com.alnovan.android.activity.LocationDemoTest.place;
import static com.alnovan.android.activity.LocationDemoTest.saved;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;

import com.valberen.android.R;
import com.alnovan.android.AppTest;
import com.alnovan.android.domain.AddressInfo;
import com.alnovan.android.domain.User;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class SelectAddressActivityTest extends AppTest {

	static String picked(Activity screen) {
		assertEquals(300, shadowOf(screen).getResultCode());
		return ((AddressInfo) shadowOf(screen).getResultIntent().getSerializableExtra("addressInfo")).getAddress();
	}

	@Test
	public void theSavedAddressesAreEmptyAsTheAppLeavesThemAndManagedOnTheServer() throws Exception {
		login("13900001005");
		SelectAddressActivity select = start(SelectAddressActivity.class, new Intent());
		assertEquals("没有找到相关记录", ShadowToast.getTextOfLatestToast());

		select.findViewById(R.id.addressManagement).performClick();
		AddressActivity manage = next(AddressActivity.class);
		manage.findViewById(R.id.back_img).performClick();
		ShadowToast.reset();
		result(select, manage);
		assertEquals("没有找到相关记录", ShadowToast.getTextOfLatestToast());

		back(select);
		assertTrue(select.isFinishing());
		assertEquals(Activity.RESULT_CANCELED, shadowOf(select).getResultCode());
	}

	@Test
	public void aSavedAddressIsPickedOrTheFirstTakenOnBackWhenNoneIsDefault() throws Exception {
		User user = login("13900001006");
		saved(user, place("1", "甲地", LAT, LNG, "0"), place("2", "乙地", LAT, LNG, "0"));
		SelectAddressActivity select = start(SelectAddressActivity.class, new Intent());
		back(select);
		assertEquals("甲地", picked(select));

		select = start(SelectAddressActivity.class, new Intent());
		ListView list = (ListView) select.findViewById(R.id.lv_selectAddressList);
		shadowOf(list).populateItems();
		list.getChildAt(1).findViewById(R.id.ll_selectAddress).performClick();
		assertEquals("乙地", picked(select));
	}
}
