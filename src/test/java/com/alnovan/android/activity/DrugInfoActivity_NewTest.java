/*
 * Tests the drug detail screen: its fields, images and promo, the cart amount buttons and their
 * bounds, the favourite toggle, and the call and checkout buttons. Amounts and toasts are polled
 * with waitFor rather than read at once after a click. The second test seeds the cart through the
 * API so the screen opens at the daily limit.
 */
package com.alnovan.android.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alnovan.android.AppTest;
import com.alnovan.android.domain.Drug;
import com.alnovan.android.domain.ShoppingCart;
import com.alnovan.android.domain.User;
import com.alnovan.android.netapi.ShoppingCartApi;
import com.valberen.android.R;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

public class DrugInfoActivity_NewTest extends AppTest {

	static String text(DrugInfoActivity_New detail, int id) {
		return ((TextView) detail.findViewById(id)).getText().toString();
	}

	/** Taps the button, then waits until the amount shown is the one expected. */
	static void tap(DrugInfoActivity_New detail, int button, String amount) {
		detail.findViewById(button).performClick();
		waitFor("amount " + amount, () -> text(detail, R.id.drug_amount).equals(amount));
	}

	static void toast(String text) {
		waitFor(text, () -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	/**
	 * Reads which drawable resource the favourite icon was built from, telling the icon after
	 * starring (sc) from the one after unstarring (sc1).
	 */
	static int favouriteIcon(DrugInfoActivity_New detail) {
		return shadowOf(((ImageView) detail.findViewById(R.id.drug_collection)).getDrawable()).getCreatedFromResId();
	}

	@Test
	public void theDetailShowsTheDrugAndChangesItsCartAmountAndFavourite() throws Exception {
		// Opens the detail as a user does, by tapping adapter position 2 of a logged-in drug list
		// whose first page has loaded.
		DrugListActivity_NewTest.rows(DrugListActivity_NewTest.list("13800003001")).performItemClick(null, 2, 0);
		DrugInfoActivity_New detail = next(DrugInfoActivity_New.class);
		waitFor("the detail", () -> texts(detail).contains("布洛芬缓释胶囊"));
		assertTrue(texts(detail).contains("地址：黄浦区南京西路100号"));
		assertEquals(3, ((ViewPager) detail.findViewById(R.id.drug_images)).getAdapter().getCount());
		assertEquals(3, ((LinearLayout) detail.findViewById(R.id.dot)).getChildCount());
		assertEquals(View.VISIBLE, detail.findViewById(R.id.promoImage_2).getVisibility());
		// With nothing in the cart the minus button is hidden; plus, plus, minus then leaves 1 in
		// both the amount field and the cart badge.
		assertEquals(View.GONE, detail.findViewById(R.id.butNumCut).getVisibility());

		tap(detail, R.id.butNumAdd, "1");
		tap(detail, R.id.butNumAdd, "2");
		tap(detail, R.id.butNumCut, "1");
		assertEquals("1", text(detail, R.id.shoppingcar_num));
		assertEquals("￥：18.0", text(detail, R.id.drugs_price));

		detail.findViewById(R.id.drug_collection).performClick();
		toast("收藏成功");
		assertEquals(R.drawable.sc, favouriteIcon(detail));
		detail.findViewById(R.id.drug_collection).performClick();
		toast("已取消收藏");
		assertEquals(R.drawable.sc1, favouriteIcon(detail));

		detail.findViewById(R.id.drug_store_phone).performClick();
		// The call and checkout starts are taken from the application's started-activity queue in
		// order; checkout also finishes the detail.
		Intent call = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:02163210001", call.getDataString());
		detail.findViewById(R.id.button_menu_jiesuan).performClick();
		assertEquals(ShopcartActivity_New.class.getName(),
				shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
		assertTrue(detail.isFinishing());
	}

	@Test
	public void theAmountStaysBetweenOneAndTheDaysLimit() throws Exception {
		User user = login("13800003002");
		// Five units with a limit of five are saved before the screen opens, so the detail starts
		// at the limit.
		ShoppingCart five = new ShoppingCart();
		five.setDrugId("102");
		five.setAmountForInput(5L);
		five.setLimitNum(5);
		ShoppingCartApi.saveShopCart_New(user, five, 1);
		Drug drug = new Drug();
		drug.setDrugId(102L);
		DrugInfoActivity_New detail = start(DrugInfoActivity_New.class, new Intent().putExtra("drugInfo", drug));
		waitFor("the amount in the cart", () -> text(detail, R.id.drug_amount).equals("5"));

		detail.findViewById(R.id.butNumAdd).performClick();
		// At the limit, plus shows the limit toast and the amount stays at 5. Four minus taps take
		// it down to 1, and a fifth tap is refused with its own toast.
		toast("数量超出！本品一天采购数量上限为 5");
		for (int amount = 4; amount >= 1; amount--) {
			tap(detail, R.id.butNumCut, "" + amount);
		}
		detail.findViewById(R.id.butNumCut).performClick();
		toast("数量为1时不能再减少");
		assertEquals("1", text(detail, R.id.drug_amount));
	}
}
