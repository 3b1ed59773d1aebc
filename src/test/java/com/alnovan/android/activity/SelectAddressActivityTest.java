/*
 * Tests the address picker: its list after a login, its refresh after the address manager adds and
 * edits entries, and what it returns on back or on a tap. picked checks result code 300 and reads
 * the chosen AddressInfo. Addresses are created through helpers shared with the address and
 * location tests.
 */
package com.alnovan.android.activity;

import static com.alnovan.android.activity.AccountTest.tap;
import static com.alnovan.android.activity.AccountTest.type;
import static com.alnovan.android.activity.AddressActivityTest.address;
import static com.alnovan.android.activity.AddressActivityTest.row;
import static com.alnovan.android.activity.AddressActivityTest.save;
import static com.alnovan.android.activity.LocationDemoTest.back;
import static com.alnovan.android.activity.LocationDemoTest.place;
import static com.alnovan.android.activity.LocationDemoTest.saved;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;

import com.valberen.android.R;
import com.alnovan.android.AppTest;
import com.alnovan.android.common.AppCache;
import com.alnovan.android.common.MD5;
import com.alnovan.android.domain.AddressInfo;
import com.alnovan.android.domain.User;

import java.util.Arrays;

import org.junit.Test;

public class SelectAddressActivityTest extends AppTest {

	static String picked(Activity screen) {
		assertEquals(300, shadowOf(screen).getResultCode());
		return ((AddressInfo) shadowOf(screen).getResultIntent().getSerializableExtra("addressInfo")).getAddress();
	}

	@Test
	public void aLoginLeavesTheShopsAddressesToPickAndBackGivesTheDefault() throws Exception {
		// The server stub answers this mobile and password, and the User used to save addresses
		// holds the MD5 of the same password.
		stub("user?mobile=13900001005&pwd=123456");
		User user = new User();
		user.setLoginName("13900001005");
		user.setLoginPwd(MD5.encrypt("123456"));
		address(user, "甲", LAT, LNG, "0");
		// The last argument 1 marks 乙, which the list shows with the [默认地址] tag.
		address(user, "乙", LAT, LNG, "1");
		LoginActivity login = start(LoginActivity.class, null);
		type(login, R.id.loginName, "13900001005");
		type(login, R.id.loginPwd, "123456");
		tap(login, R.id.loginSub);
		waitFor("login", login::isFinishing);

		SelectAddressActivity select = start(SelectAddressActivity.class, new Intent());
		ListView list = (ListView) select.findViewById(R.id.lv_selectAddressList);
		// Idling the main looper lets the list fill before its children are counted.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(2, list.getChildCount());
		assertTrue(texts(select).contains("[默认地址]定位乙1号"));

		// Writes a cached location before the manager opens, and the addresses saved from here on
		// are listed with 3号楼.
		AppCache.writeMyLoctionAddressContent(place("", "定位丙", LAT, LNG, "0"), context());
		select.findViewById(R.id.addressManagement).performClick();
		AddressActivity manage = next(AddressActivity.class);
		waitFor("the list", () -> ((ListView) manage.findViewById(R.id.addressList)).getVisibility() == View.VISIBLE);
		manage.findViewById(R.id.button_menu).performClick();
		save(manage, next(AddAddressActivity.class), "丙", "13811112222");
		waitFor("the new row", () -> texts(manage).contains("丙"));
		// Lays out the address rows before the first row's edit button is clicked.
		shadowOf((ListView) manage.findViewById(R.id.addressList)).populateItems();
		row(manage, 0).findViewById(R.id.editAddress).performClick();
		AddAddressActivity edit = next(AddAddressActivity.class);
		((CheckBox) edit.findViewById(R.id.isDefault)).setChecked(true);
		save(manage, edit, "甲", "13811112222");
		manage.findViewById(R.id.back_img).performClick();
		// Delivers the manager's result to the picker, which then lists three rows.
		result(select, manage);
		assertEquals(3, list.getChildCount());
		assertTrue(texts(select).containsAll(Arrays.asList("[默认地址]定位甲3号楼", "定位乙1号", "定位丙3号楼")));
		back(select);
		// Back without a tap returns the default address.
		assertEquals("定位甲3号楼", picked(select));
	}

	@Test
	public void aSavedAddressIsPickedOrTheFirstTakenOnBackWhenNoneIsDefault() throws Exception {
		User user = login("13900001006");
		saved(user, place("1", "甲地", LAT, LNG, "0"), place("2", "乙地", LAT, LNG, "0"));
		SelectAddressActivity select = start(SelectAddressActivity.class, new Intent());
		// None of the saved places is default, so back returns the first one, 甲地.
		back(select);
		assertEquals("甲地", picked(select));

		select = start(SelectAddressActivity.class, new Intent());
		ListView list = (ListView) select.findViewById(R.id.lv_selectAddressList);
		shadowOf(list).populateItems();
		// Child 1 is the second place, and tapping its row returns that place at once.
		list.getChildAt(1).findViewById(R.id.ll_selectAddress).performClick();
		assertEquals("乙地", picked(select));
	}
}
