/*
 * Walks checkout from the cart through OrderConfirmActivity_New and ToPayActivity_New to the
 * orders list. It covers the address, a remark, lucky money, Alipay payment and decimal
 * formatting, and checks both the screens and what the backend then holds. checkOut is the shared
 * entry: it clicks the cart's order button and returns the confirm screen once its payment choice
 * has text and its luckMoneyList field is set. Carts, addresses and order rows come through the
 * helpers of ShopcartActivity_NewTest, AddressActivityTest and OrderActivity_NewTest.
 */
package com.alnovan.android.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.alnovan.android.AppTest;
import com.alnovan.android.common.CommonUtil;
import com.alnovan.android.common.SharedPreferencesUtil;
import com.alnovan.android.domain.AddressInfo;
import com.alnovan.android.domain.User;
import com.alnovan.android.domain.UserLuckyMoney;
import com.alnovan.android.netapi.AddressDataApi;
import com.alnovan.android.netapi.ShoppingCartApi;
import com.alnovan.android.netapi.UserDataApi;
import com.valberen.android.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

public class OrderConfirmActivity_NewTest extends AppTest {

	/** The cart's checkout, its order information and lucky money loaded. */
	static OrderConfirmActivity_New checkOut(ShopcartActivity_New cart) {
		cart.findViewById(R.id.shopping_cart_for_order).performClick();
		OrderConfirmActivity_New confirm = next(OrderConfirmActivity_New.class);
		waitFor("the order information", () -> text(confirm, R.id.payment_choice).length() > 0
				&& ReflectionHelpers.getField(confirm, "luckMoneyList") != null);
		return confirm;
	}

	static String text(android.app.Activity screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	/** The first row of a list showing this text. */
	static View row(ListView list, String text) {
		// populateItems makes the list build its child views first. Only built rows are searched,
		// and a miss fails with the text that was sought.
		shadowOf(list).populateItems();
		for (int i = 0; i < list.getChildCount(); i++) {
			if (texts(list.getChildAt(i)).contains(text)) {
				return list.getChildAt(i);
			}
		}
		throw new AssertionError("no row " + text);
	}

	static List<String> texts(View view) {
		// Collects texts depth-first in child order; Buttons and EditTexts count as TextViews, and
		// any other view without children adds nothing.
		List<String> texts = new java.util.ArrayList<String>();
		if (view instanceof TextView) {
			texts.add(((TextView) view).getText().toString());
		} else if (view instanceof android.view.ViewGroup) {
			for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
				texts.addAll(texts(((android.view.ViewGroup) view).getChildAt(i)));
			}
		}
		return texts;
	}

	@Test
	public void anOrderPaidOnDeliveryWithARemarkReachesTheOrders() throws Exception {
		User user = login("13900008101");
		ShopcartActivity_NewTest.add(user, "101", 4);
		AddressActivityTest.address(user, "张三", LAT, LNG, "0");
		OrderConfirmActivity_New confirm = checkOut(ShopcartActivity_NewTest.cart());
		// Four units come to 50.00, above the store's 39, so no delivery fee is charged.
		assertTrue(texts(confirm).containsAll(Arrays.asList("感冒灵颗粒", "×4", "￥50.00", "配送费:0元", "货到付款不能使用红包")));

		confirm.findViewById(R.id.button_menu_jiesuan).performClick();
		// Submitting before an address is chosen is refused with a toast.
		assertEquals("请选择收货地址", ShadowToast.getTextOfLatestToast());
		confirm.findViewById(R.id.address).performClick();
		AddressActivity pick = next(AddressActivity.class);
		waitFor("the addresses", () -> pick.findViewById(R.id.addressList).isShown());
		shadowOf((ListView) pick.findViewById(R.id.addressList)).populateItems();
		// The address row is tapped in AddressActivity, and result passes the choice back to the
		// confirm screen.
		AddressActivityTest.row(pick, 0).performClick();
		result(confirm, pick);
		assertTrue(texts(confirm).contains("张三"));

		// the remark: at most 60 characters
		confirm.findViewById(R.id.remarks).performClick();
		OrderRemarkActivity remark = next(OrderRemarkActivity.class);
		EditText note = (EditText) remark.findViewById(R.id.feedbackinfo_et);
		// new char[61] is 61 NUL characters, each replaced by one CJK character, giving 61
		// characters, one over the limit; the 60-character note below is accepted.
		note.setText(new String(new char[61]).replace('\0', '药'));
		remark.findViewById(R.id.btn_sure).performClick();
		assertEquals("备注字数超过60字限制!", ShadowToast.getTextOfLatestToast());
		assertFalse(remark.isFinishing());
		note.setText(new String(new char[60]).replace('\0', '药'));
		remark.findViewById(R.id.btn_sure).performClick();
		result(confirm, remark);
		assertEquals(60, text(confirm, R.id.remarks_choice).length());

		confirm.findViewById(R.id.button_menu_jiesuan).performClick();
		OrderActivity_New orders = next(OrderActivity_New.class);
		// Placing the order opens the orders screen on tab 1, where the new order waits for
		// confirmation.
		assertEquals(1, orders.getIntent().getIntExtra("orderType", 0));
		View row = OrderActivity_NewTest.row(OrderActivity_NewTest.list(orders, 1), 0);
		assertTrue(texts(row).containsAll(Arrays.asList("人民广场店", "待确认")));
		// The ordered items have left the cart for store 11.
		assertTrue(ShoppingCartApi.getShopCarts_New(user, null, "11").getShoppingCartList().isEmpty());
	}

	@Test
	public void anOrderPaidOnlineIsPaidWithTheLuckyMoneyPicked() throws Exception {
		User user = login("13900008102");
		ShopcartActivity_NewTest.add(user, "101", 2);
		AddressInfo home = new AddressInfo();
		home.setReceiver("李四");
		home.setTel("13800000001");
		home.setOrientateAddress("人民大道");
		home.setDetailAddress("200号");
		home.setIsDefault("1");
		home.setLatitude(String.valueOf(LAT));
		home.setLongitude(String.valueOf(LNG));
		// Saved as the default through the API, this address is filled in without visiting the
		// picker.
		AddressDataApi.addAddress_New(user, home);
		OrderConfirmActivity_New confirm = checkOut(ShopcartActivity_NewTest.cart());
		// below the store's 39 the delivery fee is added
		assertTrue(texts(confirm).containsAll(Arrays.asList("李四", "￥25.00", "配送费:20元", "￥45.00")));

		confirm.findViewById(R.id.rl_payOnline).performClick();
		assertEquals("您还有 3个红包尚未使用", text(confirm, R.id.coupons_choice));
		confirm.findViewById(R.id.coupons).performClick();
		LuckyMoneyActivity browse = next(LuckyMoneyActivity.class);
		shadowOf((ListView) browse.findViewById(R.id.myViewList)).populateItems();
		assertTrue(texts(browse).containsAll(Arrays.asList("新人红包", "满50减10", "无门槛红包")));

		confirm.findViewById(R.id.button_menu_jiesuan).performClick();
		ToPayActivity_New pay = next(ToPayActivity_New.class);
		// the best that applies to 45: 10 needs 50
		waitFor("the best lucky money", () -> "￥ 5".equals(text(pay, R.id.coupons_choice)));
		assertEquals("￥40.00", text(pay, R.id.drugs_price));
		pay.findViewById(R.id.coupons).performClick();
		LuckyMoneyActivity pick = next(LuckyMoneyActivity.class);
		row((ListView) pick.findViewById(R.id.myViewList), "无门槛红包").performClick();
		result(pay, pick);
		// The no-threshold entry takes 45 to 43.00, so it is worth 2.
		assertEquals("￥43.00", text(pay, R.id.drugs_price));

		// Alipay answers not paid: the order waits in the orders list
		pay.findViewById(R.id.button_menu_jiesuan).performClick();
		OrderActivity_New orders = next(OrderActivity_New.class);
		assertTrue(pay.isFinishing());
		// The pay screen finished and the orders opened, where tab 0's newest row is the unpaid
		// order, still offering payment.
		View unpaid = OrderActivity_NewTest.row(OrderActivity_NewTest.list(orders, 0), 0);
		assertEquals("付款", ((TextView) unpaid.findViewById(R.id.btn_orderSate)).getText());

		// setPaid(true) makes the next payment succeed, and finally resets it so later tests again
		// get the unpaid answer.
		PayTask.setPaid(true);
		try {
			unpaid.findViewById(R.id.btn_orderSate).performClick();
			ToPayActivity_New again = next(ToPayActivity_New.class);
			// Opened again from the row, the pay screen again picks the 5.
			waitFor("the lucky money", () -> "￥ 5".equals(text(again, R.id.coupons_choice)));
			again.findViewById(R.id.button_menu_jiesuan).performClick();
			waitFor("paid", again::isFinishing);
		} finally {
			PayTask.setPaid(false);
		}
		assertEquals("支付成功", ShadowToast.getTextOfLatestToast());
		// A successful payment also stores "1" under FEE_SUCCESS in the shared preferences.
		assertEquals("1", SharedPreferencesUtil.getInstance(context()).getString("FEE_SUCCESS", "0"));
		// Alipay's notice to the shop: the order is paid, its lucky money used
		assertEquals("40.00", stub("payNotify?orderId=" + pay.getIntent().getLongExtra("orderId", 0)).getString("payMoney"));
		List<UserLuckyMoney> left = (List<UserLuckyMoney>) UserDataApi.getLuckyMoneyList_New(user, "", "", 0).get("luckMoneyList");
		// One of the three lucky money entries is used up, leaving two.
		assertEquals(2, left.size());
	}

	@Test
	public void withoutLuckyMoneyNoneIsPicked() {
		// An empty list yields null rather than an entry.
		assertNull(CommonUtil.getMaxLuckyMoney(new ArrayList<UserLuckyMoney>(), 45.0));
	}

	@Test
	public void anOrderIsPlacedOnAPhoneThatWritesDecimalsWithAComma() throws Exception {
		Locale locale = Locale.getDefault();
		// Under Locale.GERMANY decimals print with a comma, as 45,0, yet the fee must reach the
		// pay screen as 45.0, that is 25 plus the 20 fee; finally restores the old default.
		Locale.setDefault(Locale.GERMANY);
		try {
			User user = login("13900008103");
			ShopcartActivity_NewTest.add(user, "101", 2);
			AddressActivityTest.address(user, "王五", LAT, LNG, "1");
			OrderConfirmActivity_New confirm = checkOut(ShopcartActivity_NewTest.cart());
			confirm.findViewById(R.id.rl_payOnline).performClick();
			confirm.findViewById(R.id.button_menu_jiesuan).performClick();
			ToPayActivity_New pay = next(ToPayActivity_New.class);
			assertEquals(45.0, pay.getIntent().getDoubleExtra("feeMoney", 0), 0);
		} finally {
			Locale.setDefault(locale);
		}
	}
}
