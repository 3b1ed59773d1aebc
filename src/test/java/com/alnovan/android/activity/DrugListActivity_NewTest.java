package com.alnovan.android.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.alnovan.android.AppTest;
import com.alnovan.android.common.SharedPreferencesUtil;
import com.alnovan.android.common.UyaoApplication;
import com.alnovan.android.domain.DrugStores;
import com.alnovan.android.domain.SeachType;
import com.alnovan.android.domain.User;
import com.alnovan.android.netapi.MyCollectionDataApi;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.valberen.android.R;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

public class DrugListActivity_NewTest extends AppTest {

	/** The store home leaves first in the list of stores near the phone. */
	static void nearStore11() {
		DrugStores store = new DrugStores();
		store.setStoresId(11L);
		((UyaoApplication) context()).locData.setMyDrugStoresList(new ArrayList<DrugStores>(Arrays.asList(store)));
	}

	static ListView rows(DrugListActivity_New list) {
		return ((PullToRefreshListView) list.findViewById(R.id.mlist)).getRefreshableView();
	}

	/** The rows of the list, each as the adapter draws it. */
	static List<View> rowViews(DrugListActivity_New list) {
		ListView rows = rows(list);
		ListAdapter adapter = rows.getAdapter();
		List<View> views = new ArrayList<View>();
		for (int i = rows.getHeaderViewsCount(); i < adapter.getCount() - rows.getFooterViewsCount(); i++) {
			views.add(adapter.getView(i, null, rows));
		}
		return views;
	}

	static List<String> names(DrugListActivity_New list) {
		List<String> names = new ArrayList<String>();
		for (View row : rowViews(list)) {
			names.add(((TextView) row.findViewById(R.id.drugsName)).getText().toString());
		}
		return names;
	}

	static void showsDrugs(DrugListActivity_New list, String... names) {
		waitFor(Arrays.toString(names), () -> names(list).equals(Arrays.asList(names)));
	}

	/** Picks the cell of this name in a popup's grid. */
	static void pick(int grid, String name) {
		GridView cells = (GridView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(grid);
		for (int i = 0; i < cells.getCount(); i++) {
			if (((TextView) cells.getAdapter().getView(i, null, cells).findViewById(R.id.gridview_text)).getText().equals(name)) {
				cells.performItemClick(null, i, i);
				return;
			}
		}
		throw new AssertionError(name + " not offered");
	}

	@Test
	public void theProductButtonListsTheStoresDrugsAPagePerPullUpAndARowOpensItsDetail() throws Exception {
		login("13800001001");
		home().findViewById(R.id.ib_product).performClick();
		DrugListActivity_New list = next(DrugListActivity_New.class);
		waitFor("page 1", () -> names(list).size() == 10 && names(list).get(0).equals("感冒灵颗粒"));

		ListView rows = rows(list);
		rows.setSelection(rows.getCount() - 2);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		long t = SystemClock.uptimeMillis();
		for (int[] step : new int[][] {{MotionEvent.ACTION_DOWN, 300}, {MotionEvent.ACTION_MOVE, 240}, {MotionEvent.ACTION_MOVE, 230},
				{MotionEvent.ACTION_MOVE, -300}, {MotionEvent.ACTION_UP, -300}}) {
			list.findViewById(R.id.mlist).dispatchTouchEvent(MotionEvent.obtain(t, t, step[0], 100, step[1], 0));
		}
		waitFor("page 2", () -> names(list).size() == 11);
		assertEquals("创可贴", names(list).get(10));

		rows.performItemClick(null, 1, 0);
		DrugInfoActivity_New detail = next(DrugInfoActivity_New.class);
		waitFor("the detail", () -> texts(detail).contains("感冒灵颗粒"));
	}

	@Test
	public void aCategoryOrAZoneFromThePopupsFiltersTheList() throws Exception {
		login("13800001002");
		nearStore11();
		DrugListActivity_New list = start(DrugListActivity_New.class, new Intent());
		waitFor("the categories", () -> SharedPreferencesUtil.getInstance(list).getSharedPreferences().contains("DrugCategoryoDate"));

		list.findViewById(R.id.myTopMenu_category).performClick();
		pick(R.id.gridview_druglist_category, "肠胃消化");
		showsDrugs(list, "蒙脱石散", "藿香正气水", "乳酸菌素片");
		assertEquals("肠胃消化", ((TextView) list.findViewById(R.id.topbar_name)).getText());

		list.findViewById(R.id.myTopMenu_sousou).performClick();
		pick(R.id.gridview_druglist_sousou, "推荐专区");
		showsDrugs(list, "布洛芬缓释胶囊");
		list.findViewById(R.id.myTopMenu_sousou).performClick();
		pick(R.id.gridview_druglist_sousou, "特价促销");
		showsDrugs(list, "布洛芬缓释胶囊", "蒙脱石散");
	}

	@Test
	public void onASecondOpenTheSameDayBothPopupsStillOfferTheirChoices() throws Exception {
		login("13800001003");
		nearStore11();
		DrugListActivity_New first = start(DrugListActivity_New.class, new Intent());
		waitFor("the categories", () -> SharedPreferencesUtil.getInstance(first).getSharedPreferences().contains("DrugCategoryoDate"));

		DrugListActivity_New list = start(DrugListActivity_New.class, new Intent());
		waitFor("page 1", () -> names(list).size() == 10);
		waitFor("the categories again", () -> {
			list.findViewById(R.id.myTopMenu_category).performClick();
			int offered = ((GridView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
					.findViewById(R.id.gridview_druglist_category)).getCount();
			list.findViewById(R.id.myTopMenu_category).performClick();
			return offered == 3;
		});
		list.findViewById(R.id.myTopMenu_sousou).performClick();
		pick(R.id.gridview_druglist_sousou, "旅途必备");
		showsDrugs(list, "感冒灵颗粒", "蒙脱石散");
	}

	@Test
	public void aRowsCartButtonAddsOneUnit() throws Exception {
		login("13800001004");
		nearStore11();
		DrugListActivity_New list = start(DrugListActivity_New.class, new Intent());
		waitFor("page 1", () -> names(list).size() == 10);
		rowViews(list).get(1).findViewById(R.id.shopping_car).performClick();
		waitFor("the toast", () -> "成功加入购物车".equals(ShadowToast.getTextOfLatestToast()));

		rows(list).performItemClick(null, 2, 0);
		DrugInfoActivity_New detail = next(DrugInfoActivity_New.class);
		waitFor("the amount", () -> texts(detail).contains("布洛芬缓释胶囊"));
		assertEquals("1", ((TextView) detail.findViewById(R.id.drug_amount)).getText());
	}

	@Test
	public void myFavouritesListsTheDrugsIStarred() throws Exception {
		User user = login("13800001005");
		nearStore11();
		MyCollectionDataApi.collection_New(user, 104L, "1");
		// 个人中心“我的收藏”打开的列表
		SeachType favourites = new SeachType();
		favourites.setActionType("10");
		favourites.setTypeName("我的收藏");
		Intent intent = new Intent().putExtra("seachType", favourites).putExtra("isMenuShow", 0).putExtra("isActivityFinish", 0);
		DrugListActivity_New list = start(DrugListActivity_New.class, intent);
		showsDrugs(list, "蒙脱石散");
		assertEquals("我的收藏", ((TextView) list.findViewById(R.id.topbar_name)).getText());
		assertEquals(View.GONE, list.findViewById(R.id.bottomBtnGroup).getVisibility());
	}
}
