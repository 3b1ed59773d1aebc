/*
 * Shows the price-reply fragment for a user whose drug inquiry two stores answered. The test folds
 * and reopens the reply row, buys from the cheaper store, then checks the new order through the
 * order API.
 */
package com.alnovan.android.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.alnovan.android.AppTest;
import com.alnovan.android.domain.DrugStoreOrder;
import com.alnovan.android.domain.DrugStores;
import com.alnovan.android.domain.User;
import com.alnovan.android.netapi.OrderDataApi;
import com.alnovan.android.widget.PullDownListView;
import com.valberen.android.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

public class InquiryReplyFragmentTest extends AppTest {

	@Test
	public void aQuotedDrugIsBoughtFromOneOfTheQuotingStores() throws Exception {
		User me = login("13900000301");
		// Quotes for drug 101 from stores 11 and 12 give the reply its two store entries, at 11.80
		// and 11.50.
		stub("quote?mobile=13900000301&drugId=101&storeId=11&price=11.80");
		stub("quote?mobile=13900000301&drugId=101&storeId=12&price=11.50");
		FragmentActivity host = host(new InquiryReplyFragment());
		// The list lives inside the pull-down widget, and its adapter exists only once replies
		// load, hence the wait.
		ListView list = ((PullDownListView) host.findViewById(R.id.sm_ListvPull)).mListView;
		waitFor("the price replies", () -> list.getAdapter() != null);
		assertTrue(texts(host).containsAll(Arrays.asList("感冒灵颗粒", "2", "人民广场店", "11.80", "淮海路店", "11.50")));

		// Builds the reply row straight from the adapter. Its store list is open, drugLl folds it
		// and the top bar reopens it.
		View row = list.getAdapter().getView(1, null, list);
		ViewGroup stores = (ViewGroup) row.findViewById(R.id.drugStoresLl);
		row.findViewById(R.id.drugLl).performClick();
		assertEquals(View.GONE, stores.getVisibility());
		row.findViewById(R.id.rl_topBarForReplyForPrice).performClick();
		assertEquals(View.VISIBLE, stores.getVisibility());

		// The second store entry is 淮海路店 at 11.50, so the order made must carry that store and
		// price.
		stores.getChildAt(1).findViewById(R.id.sm_raprice_orderBuyBtn).performClick();
		waitFor("the order made", () -> "操作成功".equals(ShadowToast.getTextOfLatestToast()));
		DrugStores mine = new DrugStores();
		OrderDataApi.OrderList_New(mine, me, 1, 5, 0);
		DrugStoreOrder order = mine.getDrugStoreOrder().get(0);
		assertEquals("淮海路店", order.getDrugStoreName());
		assertEquals("11.50", order.getSureMoney());
	}
}
