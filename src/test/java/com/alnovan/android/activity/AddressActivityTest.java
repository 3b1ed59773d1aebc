/*
 * Tests the address list and editor screens: adding and editing an address, picking one for an
 * order, and deleting several at once. Addresses are made either through the server API by address
 * or through the editor, whose result goes back to the list through result. The list fills off the
 * main thread, so each test waits for it to become visible. Robolectric then lays out its rows
 * before row reads them.
 */
package com.alnovan.android.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;

import com.valberen.android.R;
import com.alnovan.android.AppTest;
import com.alnovan.android.common.AppCache;
import com.alnovan.android.common.UyaoApplication;
import com.alnovan.android.dao.DaoFactory;
import com.alnovan.android.domain.AddressInfo;
import com.alnovan.android.domain.DrugStores;
import com.alnovan.android.domain.User;
import com.alnovan.android.netapi.AddressDataApi;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class AddressActivityTest extends AppTest {

	/** An address of the user's, saved at this position ("1": the default). */
	static AddressInfo address(User user, String receiver, double lat, double lng, String isDefault) throws Exception {
		// Each address gets the same phone number and detail 1号, with an orientate address built
		// from the receiver's name.
		AddressInfo a = new AddressInfo();
		a.setReceiver(receiver);
		a.setTel("13800000000");
		a.setOrientateAddress("定位" + receiver);
		a.setDetailAddress("1号");
		a.setIsDefault(isDefault);
		a.setLatitude(String.valueOf(lat));
		a.setLongitude(String.valueOf(lng));
		// The server must answer rs 1, or the test fails at this point.
		assertEquals(1, AddressDataApi.addAddress_New(user, a).get("rs"));
		return a;
	}

	/** The address screen as the personal center's menu opens it, its list loaded. */
	static AddressActivity open(Intent intent) {
		AddressActivity screen = start(AddressActivity.class, intent);
		// Visibility of the list is taken as the sign its load has answered.
		waitFor("the list", () -> ((ListView) screen.findViewById(R.id.addressList)).getVisibility() == View.VISIBLE);
		// populateItems lays the adapter's rows out as child views, which row needs, since
		// getChildAt reaches only laid-out children.
		shadowOf((ListView) screen.findViewById(R.id.addressList)).populateItems();
		return screen;
	}

	/**
	 * The i-th laid-out child, which is the i-th address only while the list is scrolled to its
	 * top.
	 */
	static View row(AddressActivity screen, int i) {
		return ((ListView) screen.findViewById(R.id.addressList)).getChildAt(i);
	}

	static AddAddressActivity save(AddressActivity list, AddAddressActivity edit, String name, String tel) {
		((EditText) edit.findViewById(R.id.userName)).setText(name);
		((EditText) edit.findViewById(R.id.userTel)).setText(tel);
		((EditText) edit.findViewById(R.id.detailAddress)).setText("3号楼");
		// Saving finishes the editor; result then hands its result to the list as the platform
		// would, before the list shows the change.
		edit.findViewById(R.id.btn_save).performClick();
		waitFor("saved", edit::isFinishing);
		result(list, edit);
		return edit;
	}

	@Test
	public void anAddressIsAddedEditedAndListed() throws Exception {
		login("13900001001");
		AddressInfo here = new AddressInfo();
		here.setAddress("黄浦区人民大道200号");
		here.setLatitude("31.2304");
		here.setLongitude("121.4737");
		// The located position the editor fills new addresses from: the saved row's address is
		// this text followed by the detail typed, as 黄浦区人民大道200号3号楼.
		AppCache.writeMyLoctionAddressContent(here, context());
		AddressActivity list = start(AddressActivity.class, new Intent().putExtra("IsCheck", false));
		waitFor("the list", () -> !texts(list).isEmpty());
		assertTrue(texts(list).contains("您还没有收货地址"));

		list.findViewById(R.id.button_menu).performClick();
		AddAddressActivity add = next(AddAddressActivity.class);
		((CheckBox) add.findViewById(R.id.isDefault)).setChecked(true);
		save(list, add, "张三", "13811112222");
		waitFor("the new row", () -> ((ListView) list.findViewById(R.id.addressList)).getVisibility() == View.VISIBLE);
		shadowOf((ListView) list.findViewById(R.id.addressList)).populateItems();
		assertTrue(texts(list).containsAll(Arrays.asList("张三", "13811112222", "黄浦区人民大道200号3号楼")));

		row(list, 0).findViewById(R.id.editAddress).performClick();
		AddAddressActivity edit = next(AddAddressActivity.class);
		assertTrue(((CheckBox) edit.findViewById(R.id.isDefault)).isChecked());
		save(list, edit, "张三", "13833334444");
		waitFor("the edited row", () -> texts(list).contains("13833334444"));
		// Editing replaced the row rather than adding one, so the count stays at one.
		assertEquals(1, ((ListView) list.findViewById(R.id.addressList)).getCount());
	}

	@Test
	public void anOrderTakesOnlyAnAddressTheStoreDeliversTo() throws Exception {
		User user = login("13900001002");
		// One address far from the phone and one at LAT/LNG; only one store, id 11, is set for the
		// order.
		address(user, "北京", 39.9, 116.4, "0");
		address(user, "上海", LAT, LNG, "0");
		DrugStores store = new DrugStores();
		store.setStoresId(11L);
		((UyaoApplication) context()).locData.setMyDrugStoresList(new ArrayList<DrugStores>(Arrays.asList(store)));
		OrderConfirmActivity_New confirm = start(OrderConfirmActivity_New.class, new Intent());
		confirm.findViewById(R.id.address).performClick();
		AddressActivity list = next(AddressActivity.class);
		waitFor("the list", () -> ((ListView) list.findViewById(R.id.addressList)).getVisibility() == View.VISIBLE);
		shadowOf((ListView) list.findViewById(R.id.addressList)).populateItems();

		// The first row is refused with a toast and the list stays open.
		row(list, 0).performClick();
		assertEquals("本地址不可用，可新增地址或者至首页重新定位地址！", ShadowToast.getTextOfLatestToast());
		assertFalse(list.isFinishing());

		row(list, 1).performClick();
		// The second row is accepted: the list finishes and its result fills the confirmation
		// screen's address.
		result(confirm, list);
		assertTrue(texts(confirm).containsAll(Arrays.asList("上海", "定位上海1号")));
	}

	@Test
	public void theTickedAddressesAreDeletedTogether() throws Exception {
		User user = login("13900001003");
		for (String name : new String[] {"甲", "乙", "丙"}) {
			address(user, name, LAT, LNG, "0");
		}
		AddressActivity list = open(new Intent().putExtra("IsCheck", false));
		// The top bar button puts the rows into selecting, so they are laid out again to reach
		// their ticks.
		list.findViewById(R.id.topbar_btn).performClick();
		shadowOf((ListView) list.findViewById(R.id.addressList)).populateItems();
		// Ticks rows 0 and 2, so only 乙 must remain.
		row(list, 0).findViewById(R.id.Is_check).performClick();
		row(list, 2).findViewById(R.id.Is_check).performClick();
		list.findViewById(R.id.button_menu).performClick();
		waitFor("the toast", () -> "删除成功".equals(ShadowToast.getTextOfLatestToast()));

		@SuppressWarnings("unchecked")
		List<AddressInfo> left = (List<AddressInfo>) AddressDataApi.getAddressList(user, "", "").get("addressList");
		assertEquals(1, left.size());
		assertEquals("乙", left.get(0).getReceiver());
		// The list's own adapter shrinks to the one address left too.
		assertEquals(1, ((ListView) list.findViewById(R.id.addressList)).getAdapter().getCount());
		// the phone's table, which the saved-address picker reads, holds what is left
		assertEquals(1, DaoFactory.getAddressInfoDao(context()).queryAddressByUserId("" + user.getUserId()).size());
	}
}
