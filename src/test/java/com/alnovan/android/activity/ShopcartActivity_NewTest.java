/*
 * Exercises the cart screen against lines saved through the cart API. cart opens the screen from
 * home and fills its list, and row finds a row by a shown store or drug name. The first test ticks
 * a line, a store and everything while reading the total, raises an amount, deletes one line and
 * then the ticked lines in edit mode. The second shows an ephedrine drug's daily limit blocking
 * checkout until the amount is cut. Other tests reuse add and cart to build orders.
 */
package com.alnovan.android.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.valberen.android.R;
import com.alnovan.android.AppTest;
import com.alnovan.android.domain.ShoppingCart;
import com.alnovan.android.domain.User;
import com.alnovan.android.netapi.ShoppingCartApi;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

public class ShopcartActivity_NewTest extends AppTest {

	/** Puts amount of a drug in the user's cart, as the drug's detail does. */
	static void add(User user, String drugId, long amount) throws Exception {
		// The save must report result 1, so a failed save fails the calling test here rather than
		// later as a missing row.
		ShoppingCart line = new ShoppingCart();
		line.setDrugId(drugId);
		line.setAmountForInput(amount);
		assertEquals(1, ShoppingCartApi.saveShopCart_New(user, line, 2).getResult());
	}

	/** The cart, opened from home's bottom menu, its lines loaded. */
	static ShopcartActivity_New cart() {
		home().findViewById(R.id.ib_shopcart).performClick();
		ShopcartActivity_New cart = next(ShopcartActivity_New.class);
		// The wait also ends when a toast appears instead of the list, so the helper does not hang
		// when the list never shows.
		waitFor("the cart", () -> cart.findViewById(R.id.show_shopping_car).getVisibility() == View.VISIBLE
				|| ShadowToast.getTextOfLatestToast() != null);
		// Robolectric creates no list children by itself; populateItems makes them so rows can be
		// found and clicked.
		shadowOf(list(cart)).populateItems();
		return cart;
	}

	static ListView list(ShopcartActivity_New cart) {
		return (ListView) cart.findViewById(R.id.listview_shopping_cart);
	}

	/** The row showing this text (a store's or a drug's name). */
	static View row(ShopcartActivity_New cart, String name) {
		// Repopulates on every call so the rows reflect the adapter after earlier clicks and
		// deletions.
		shadowOf(list(cart)).populateItems();
		for (int i = 0; i < list(cart).getChildCount(); i++) {
			View row = list(cart).getChildAt(i);
			// A row is either a store header or a drug line. Only a shown text view is compared,
			// so a hidden name view in the same layout is never matched.
			for (int id : new int[] {R.id.drugsName, R.id.tv_drugStoreName}) {
				View text = row.findViewById(id);
				if (text.isShown() && name.equals(((TextView) text).getText().toString())) {
					return row;
				}
			}
		}
		// The message names the text sought, so a missing row is easy to trace.
		throw new AssertionError("no row " + name);
	}

	/**
	 * Returns the total as displayed; its decimals vary between 6.8 and 31.80, so callers compare
	 * text with care.
	 */
	static String total(ShopcartActivity_New cart) {
		return ((TextView) cart.findViewById(R.id.shopping_cart_total_money)).getText().toString();
	}

	@Test
	public void linesByStoreAreTickedChangedAndDeleted() throws Exception {
		User user = login("13900008001");
		add(user, "101", 2); // 人民广场店 12.50
		add(user, "106", 1); // 淮海路店 6.80
		add(user, "110", 1); // 王府井店, far from here
		ShopcartActivity_New cart = cart();
		// Two of the first drug at 12.50 plus one at 6.80 give 31.80, and the far store adds
		// nothing. Reformatting evens out the number of decimals in the raw text.
		assertEquals("31.80", String.format("%.2f", Double.parseDouble(total(cart))));
		assertTrue(texts(cart).contains("人民广场店"));
		assertTrue(texts(cart).contains("淮海路店"));
		assertTrue(texts(cart).contains("配送费：¥20满39.0免费配送哦！"));
		View far = row(cart, "感冒清热颗粒");
		// The far line has no tick box, which keeps it out of every total below.
		assertEquals(View.GONE, far.findViewById(R.id.shopping_cart_check).getVisibility());

		// a line, a store, all
		row(cart, "人民广场店").findViewById(R.id.store_check).performClick();
		// Unticking the first store's header drops its 25.00, so 31.80 − 25.00 leaves 6.8.
		assertEquals("6.8", total(cart));
		row(cart, "感冒灵颗粒").findViewById(R.id.shopping_cart_check).performClick();
		// Ticking the single drug line under that store brings the total back to 31.80.
		assertEquals("31.80", total(cart));
		cart.findViewById(R.id.check_All).performClick();
		// With nothing ticked the total is 0.0, and checkout only toasts.
		assertEquals("0.0", total(cart));
		cart.findViewById(R.id.shopping_cart_for_order).performClick();
		assertEquals("请选择商品才能结算！", ShadowToast.getTextOfLatestToast());
		cart.findViewById(R.id.check_All).performClick();
		assertEquals("31.8", total(cart));

		// one more 健胃消食片
		row(cart, "健胃消食片").findViewById(R.id.butNumAdd).performClick();
		// The new amount goes through the server, hence the wait: one more at 6.80 makes 31.80 +
		// 6.80 = 38.60.
		waitFor("the new amount", () -> "38.60".equals(total(cart)));
		assertEquals(2, ShoppingCartApi.getShopCarts_New(user, null, "11").getShoppingCartList().get(3).getAmount().intValue());

		// the unavailable line, then the ticked 感冒灵颗粒
		row(cart, "感冒清热颗粒").findViewById(R.id.shopping_cart_delete).performClick();
		waitFor("deleted", () -> "删除成功！".equals(ShadowToast.getTextOfLatestToast()));
		// Unticks 健胃消食片 so the batch delete below takes only the still-ticked 感冒灵颗粒.
		row(cart, "健胃消食片").findViewById(R.id.shopping_cart_check).performClick();
		// After topbar_btn, the order button deletes the ticked lines once the dialog is
		// confirmed.
		cart.findViewById(R.id.topbar_btn).performClick();
		cart.findViewById(R.id.shopping_cart_for_order).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitFor("deleted", () -> texts(cart).contains("健胃消食片") && !texts(cart).contains("感冒灵颗粒"));
		ShoppingCart left = ShoppingCartApi.getShopCarts_New(user, null, "11");
		// Two entries remain on the server, the second being the 健胃消食片 drug line.
		assertEquals(2, left.getShoppingCartList().size());
		assertEquals("健胃消食片", left.getShoppingCartList().get(1).getDrugName());
	}

	@Test
	public void anEphedrineDrugIsLimitedByWhatWasBoughtToday() throws Exception {
		User user = login("13900008002");
		// One unit of drug 103 is already ordered today. Adding two more leaves only one allowed,
		// and the cart shows that as a warning.
		OrderActivity_NewTest.order("13900008002", "103x1", 0); // limit 2 a day
		add(user, "103", 2);
		ShopcartActivity_New cart = cart();
		assertTrue(texts(cart).contains("超出数量，您当天只可再购买数量为[1]！"));
		cart.findViewById(R.id.shopping_cart_for_order).performClick();
		// Checkout is refused with a toast naming the drug while its amount is over the limit.
		assertEquals("麻黄碱品种[复方盐酸伪麻黄碱缓释胶囊]购买数量超标，请修改！", ShadowToast.getTextOfLatestToast());

		// Cutting the amount to one clears the warning. Checkout then opens the confirm screen,
		// which asks this unverified user to verify their real name.
		row(cart, "复方盐酸伪麻黄碱缓释胶囊").findViewById(R.id.butNumCut).performClick();
		waitFor("one left", () -> !texts(cart).contains("超出数量，您当天只可再购买数量为[1]！"));
		cart.findViewById(R.id.shopping_cart_for_order).performClick();
		OrderConfirmActivity_New confirm = next(OrderConfirmActivity_New.class);
		assertTrue(texts(confirm).contains("未实名认证，点此认证"));
	}
}
