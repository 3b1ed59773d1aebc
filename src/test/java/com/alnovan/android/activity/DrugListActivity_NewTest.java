/*
 * Tests the drug list screen, and gives other screen tests helpers for it. The helpers reach the
 * list logged in near store 11, read row names from the adapter, pick from the category and zone
 * popups, and pull the list up. The tests cover paging by pull up and recovery after failed loads.
 * They also cover filtering by popup choice and the same-day reuse of loaded categories. The last
 * two cover adding to the cart from a row and the favourites list opened from the personal center.
 */
package com.alnovan.android.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.alnovan.android.AppTest;
import com.alnovan.android.common.SharedPreferencesUtil;
import com.alnovan.android.common.UyaoApplication;
import com.alnovan.android.domain.DrugStores;
import com.alnovan.android.netapi.MyCollectionDataApi;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.valberen.android.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

public class DrugListActivity_NewTest extends AppTest {

	/** As home leaves it: the store nearest the phone (11) first among the stores near it. */
	static void nearStore11() {
		DrugStores store = new DrugStores();
		store.setStoresId(11L);
		((UyaoApplication) context()).locData.setMyDrugStoresList(new ArrayList<DrugStores>(Arrays.asList(store)));
	}

	/** The list as the bottom menu opens it for a logged-in user, its first page loaded. */
	static DrugListActivity_New list(String mobile) throws Exception {
		login(mobile);
		nearStore11();
		DrugListActivity_New list = start(DrugListActivity_New.class, new Intent());
		waitFor("page 1", () -> names(list).size() == 10);
		return list;
	}

	static ListView rows(DrugListActivity_New list) {
		// PullToRefreshListView wraps a plain ListView; rows and header and footer counts are read
		// from that inner view.
		return ((PullToRefreshListView) list.findViewById(R.id.mlist)).getRefreshableView();
	}

	static View row(DrugListActivity_New list, int i) {
		ListView rows = rows(list);
		// Calling getView with a null convert view builds a fresh row, so reading a row does not
		// depend on what is laid out.
		return rows.getAdapter().getView(i + rows.getHeaderViewsCount(), null, rows);
	}

	static List<String> names(DrugListActivity_New list) {
		ListView rows = rows(list);
		List<String> names = new ArrayList<String>();
		// The bound leaves out header and footer views, so the pull widget's own rows are never
		// counted as drugs.
		for (int i = 0; i < rows.getAdapter().getCount() - rows.getHeaderViewsCount() - rows.getFooterViewsCount(); i++) {
			names.add(((TextView) row(list, i).findViewById(R.id.drugsName)).getText().toString());
		}
		return names;
	}

	static void showsDrugs(DrugListActivity_New list, String... names) {
		// Waits until the whole list equals the given names in order, so an extra or stale row
		// keeps it waiting.
		waitFor(Arrays.toString(names), () -> names(list).equals(Arrays.asList(names)));
	}

	static GridView popupGrid(int id) {
		// Reads the most recently shown popup window, so call it right after the menu click that
		// opens the wanted popup.
		return (GridView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(id);
	}

	/** Opens a popup and picks the cell of this name. */
	static void pick(DrugListActivity_New list, int menu, int grid, String name) {
		list.findViewById(menu).performClick();
		GridView cells = popupGrid(grid);
		for (int i = 0; i < cells.getCount(); i++) {
			if (((TextView) cells.getAdapter().getView(i, null, cells).findViewById(R.id.gridview_text)).getText().equals(name)) {
				cells.performItemClick(null, i, i);
				return;
			}
		}
		// A name the grid does not offer fails the test instead of picking nothing.
		throw new AssertionError(name + " not offered");
	}

	static void categoriesLoaded(DrugListActivity_New list) {
		// The categories count as loaded once the DrugCategoryoDate preference key exists; tests
		// wait for this before opening the category popup.
		waitFor("the categories", () -> SharedPreferencesUtil.getInstance(list).getSharedPreferences().contains("DrugCategoryoDate"));
	}

	@Test
	public void theProductButtonListsTheStoresDrugsAPagePerPullUpAndARowOpensItsDetail() throws Exception {
		login("13800001001");
		home().findViewById(R.id.ib_product).performClick();
		DrugListActivity_New list = next(DrugListActivity_New.class);
		waitFor("page 1", () -> names(list).size() == 10 && names(list).get(0).equals("感冒灵颗粒"));

		PullToRefreshListView pull = pullUp(list);
		// Page 2 holds only one more drug, 11 in all, so the next pull up has nothing left to
		// load.
		waitFor("page 2", () -> names(list).size() == 11);
		assertEquals("创可贴", names(list).get(10));
		// 已全部加载：再上拉只结束上拉
		pullUp(list);
		waitFor("the pull to end", () -> !pull.isRefreshing());

		rows(list).performItemClick(null, 1, 0);
		DrugInfoActivity_New detail = next(DrugInfoActivity_New.class);
		waitFor("the detail", () -> texts(detail).contains("感冒灵颗粒"));
		// 上拉之后的新查询从第1页开始
		categoriesLoaded(list);
		pick(list, R.id.myTopMenu_category, R.id.gridview_druglist_category, "肠胃消化");
		showsDrugs(list, "蒙脱石散", "藿香正气水", "乳酸菌素片");
	}

	/** A finger pulling the list up from its last rows. */
	static PullToRefreshListView pullUp(DrugListActivity_New list) {
		PullToRefreshListView pull = (PullToRefreshListView) list.findViewById(R.id.mlist);
		AppTest.pullUp(pull);
		return pull;
	}

	@Test
	public void aListThatFailedToLoadShowsNoSampleRowsAndAFailedPageComesWithTheNextPull() throws Exception {
		login("13800001006");
		nearStore11();
		stub("down?action=api_product_getProductList.ac");
		DrugListActivity_New list = start(DrugListActivity_New.class, new Intent());
		// Any toast counts as the failure notice; the list must then hold no rows at all.
		waitFor("the failed load", () -> ShadowToast.getTextOfLatestToast() != null);
		assertEquals(Arrays.asList(), names(list));
		pullDown(list.findViewById(R.id.mlist));
		waitFor("page 1", () -> names(list).size() == 10);
		rows(list).performItemClick(null, 1, 0);
		next(DrugInfoActivity_New.class);

		// Stubbing again makes the next page request fail; that pull must still end, and the pull
		// after it loads page 2.
		stub("down?action=api_product_getProductList.ac");
		PullToRefreshListView pull = pullUp(list);
		waitFor("the failed pull to end", () -> !pull.isRefreshing());
		pullUp(list);
		waitFor("page 2", () -> names(list).size() == 11);
	}

	@Test
	public void aCategoryOrAZoneFromThePopupsFiltersTheList() throws Exception {
		DrugListActivity_New list = list("13800001002");
		categoriesLoaded(list);
		pick(list, R.id.myTopMenu_category, R.id.gridview_druglist_category, "肠胃消化");
		showsDrugs(list, "蒙脱石散", "藿香正气水", "乳酸菌素片");
		assertEquals("肠胃消化", ((TextView) list.findViewById(R.id.topbar_name)).getText());
		pick(list, R.id.myTopMenu_sousou, R.id.gridview_druglist_sousou, "推荐专区");
		showsDrugs(list, "布洛芬缓释胶囊");
		pick(list, R.id.myTopMenu_sousou, R.id.gridview_druglist_sousou, "特价促销");
		showsDrugs(list, "布洛芬缓释胶囊", "蒙脱石散");
	}

	@Test
	public void onASecondOpenTheSameDayBothPopupsStillOfferTheirChoices() throws Exception {
		categoriesLoaded(list("13800001003"));
		DrugListActivity_New list = start(DrugListActivity_New.class, new Intent());
		// Each poll opens the category popup, counts its cells and clicks the menu again. The wait
		// passes once the grid offers the three categories from the first open.
		waitFor("the categories again", () -> {
			list.findViewById(R.id.myTopMenu_category).performClick();
			int offered = popupGrid(R.id.gridview_druglist_category).getCount();
			list.findViewById(R.id.myTopMenu_category).performClick();
			return offered == 3;
		});
		pick(list, R.id.myTopMenu_sousou, R.id.gridview_druglist_sousou, "旅途必备");
		showsDrugs(list, "感冒灵颗粒", "蒙脱石散");
	}

	@Test
	public void aRowsCartButtonAddsOneUnit() throws Exception {
		DrugListActivity_New list = list("13800001004");
		row(list, 1).findViewById(R.id.shopping_car).performClick();
		waitFor("the toast", () -> "成功加入购物车".equals(ShadowToast.getTextOfLatestToast()));
		rows(list).performItemClick(null, 2, 0);
		DrugInfoActivity_New detail = next(DrugInfoActivity_New.class);
		waitFor("one in the cart", () -> ((TextView) detail.findViewById(R.id.drug_amount)).getText().toString().equals("1"));
	}

	@Test
	public void myFavouritesFromThePersonalCenterListTheDrugsIStarred() throws Exception {
		// Starring drug 104 through the API before opening makes it the one favourite the list
		// must show.
		MyCollectionDataApi.collection_New(login("13800001005"), 104L, "1");
		nearStore11();
		((ListView) start(PersonalCenterActivity_New.class, null).findViewById(R.id.rclv_system)).performItemClick(null, 1, 1);
		DrugListActivity_New list = next(DrugListActivity_New.class);
		showsDrugs(list, "蒙脱石散");
		assertEquals("我的收藏", ((TextView) list.findViewById(R.id.topbar_name)).getText());
		assertEquals(View.GONE, list.findViewById(R.id.bottomBtnGroup).getVisibility());
	}
}
