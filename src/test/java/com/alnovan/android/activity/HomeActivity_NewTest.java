/*
 * Covers the home screen as it fills the application's shared LocationDataVO. The data checked are
 * the located address, the store ids, the banners and the padded product sections. The tile grid,
 * banners, product cells, the more link and search each open their screens, and the bottom menu
 * moves away. A place picked in the address screen reloads the stores and sections, and a saved
 * place takes precedence over the located one. The sections are cached for the day, and a pull
 * reloads them. loaded must run before names, because the section data is empty until
 * isIndexDrugCategoryEmpty turns false.
 */
package com.alnovan.android.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.location.Address;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.alnovan.android.AppTest;
import com.alnovan.android.common.AppCache;
import com.alnovan.android.common.CustomProgressDialog;
import com.alnovan.android.common.UyaoApplication;
import com.alnovan.android.domain.AddressInfo;
import com.alnovan.android.domain.Drug;
import com.alnovan.android.domain.IndexMsg;
import com.alnovan.android.domain.LocationDataVO;
import com.alnovan.android.domain.SeachType;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.valberen.android.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.junit.Test;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowGeocoder;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

public class HomeActivity_NewTest extends AppTest {

	private static LocationDataVO loaded(HomeActivity_New home) {
		// locData lives on the application, so the same object is seen by every screen and keeps
		// filling in after this returns.
		LocationDataVO loc = ((UyaoApplication) home.getApplication()).locData;
		waitFor("the home sections", () -> !loc.isIndexDrugCategoryEmpty);
		return loc;
	}

	private static List<String> names(LocationDataVO loc, int section) {
		List<String> names = new ArrayList<String>();
		// Each section map holds its drugs under "drugList". Placeholder drugs fill the empty
		// cells, so their names are listed too.
		for (Drug drug : (List<Drug>) loc.getIndexDrugCategoryData().get(section).get("drugList")) {
			names.add(drug.getDrugName());
		}
		return names;
	}

	private static Intent opened(HomeActivity_New home, Class<?> screen) {
		// Each call consumes one started intent from the shadow. If nothing was started, the
		// intent is null and the next line throws a NullPointerException.
		Intent intent = shadowOf(home).getNextStartedActivity();
		assertEquals(screen.getName(), intent.getComponent().getClassName());
		return intent;
	}

	/** A finger pulling the home screen down from its top. */
	private static PullToRefreshScrollView pull(HomeActivity_New home) {
		PullToRefreshScrollView pull = (PullToRefreshScrollView) home.findViewById(R.id.pull_refresh_scrollview);
		// All events share one timestamp. The finger goes down at y=50, moves at 60, 90 … 630
		// (twenty steps), and lifts at 650. The tests expect this 600-pixel pull to start a
		// refresh.
		long t = SystemClock.uptimeMillis();
		pull.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 50, 0));
		for (int y = 60; y <= 650; y += 30) {
			pull.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 100, y, 0));
		}
		pull.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 100, 650, 0));
		return pull;
	}

	@Test
	public void homeShowsTheLocatedPlaceBannersAndTheNearbyStoresSections() {
		HomeActivity_New home = home();
		LocationDataVO loc = loaded(home);
		assertEquals(ADDRESS, ((TextView) home.findViewById(R.id.loction_addressInfo)).getText().toString());
		// Nearby store ids come back as one comma-joined string.
		assertEquals("11,12,13", loc.getDrugStoreIdStr());
		// 过期的一条不显示
		assertEquals(4, ((ViewPager) home.findViewById(R.id.vp)).getAdapter().getCount());
		// Section 0 has four real drugs and two placeholders, so each section shows six cells.
		assertEquals(Arrays.asList("布洛芬缓释胶囊", "蒙脱石散", "健胃消食片", "皮炎平软膏", "暂时没有哦", "暂时没有哦"), names(loc, 0));
		assertEquals(Arrays.asList("布洛芬缓释胶囊", "健胃消食片", "维生素C片", "暂时没有哦", "暂时没有哦", "暂时没有哦"), names(loc, 1));
		assertEquals("旅途必备", ((Map<?, ?>) loc.getIndexDrugCategoryData().get(2)).get("category_name"));
		// Three sections become three child rows in the product list.
		assertEquals(3, ((ListView) home.findViewById(R.id.listview_product_type_new)).getChildCount());
	}

	@Test
	public void tilesBannersProductsMoreAndSearchOpenTheirScreens() {
		HomeActivity_New home = home();
		loaded(home);
		GridView tiles = (GridView) home.findViewById(R.id.gview_Modular);
		// Tile positions 0 to 5 open these screens in order, and the last three all open the drug
		// list.
		Class<?>[] screens = {AskProductActivity.class, NewsActivity.class, DrugUseRemindActivity_New.class,
				DrugListActivity_New.class, DrugListActivity_New.class, DrugListActivity_New.class};
		for (int i = 0; i < 6; i++) {
			tiles.performItemClick(tiles.getChildAt(i), i, i);
			opened(home, screens[i]);
		}
		// Tile 5 is clicked again to read its intent, which carries search type code 1001.
		tiles.performItemClick(tiles.getChildAt(5), 5, 5);
		assertEquals("1001", ((SeachType) opened(home, DrugListActivity_New.class).getSerializableExtra("seachType")).getTypeCode());

		((ViewPager) home.findViewById(R.id.vp)).setCurrentItem(2);
		// Only the banner of type 103 is clicked. It opens WebViewActivity with newsId 1 and its
		// title.
		for (IndexMsg banner : ((UyaoApplication) home.getApplication()).locData.getIndexMsgImgList()) {
			if (banner.getType().equals("103")) {
				banner.getImageView().performClick();
			}
		}
		Intent page = opened(home, WebViewActivity.class);
		assertEquals("1", page.getStringExtra("newsId"));
		assertEquals("冬季养生", page.getStringExtra("title"));

		View section = ((ListView) home.findViewById(R.id.listview_product_type_new)).getChildAt(0);
		((GridView) section.findViewById(R.id.gview_products)).getChildAt(1).findViewById(R.id.rl_drugsImage).performClick();
		// The second cell of the first section holds 蒙脱石散 and passes it as the drugInfo extra.
		assertEquals("蒙脱石散", ((Drug) opened(home, DrugInfoActivity_New.class).getSerializableExtra("drugInfo")).getDrugName());
		// 占位的格子不打开
		((GridView) section.findViewById(R.id.gview_products)).getChildAt(5).findViewById(R.id.rl_drugsImage).performClick();
		// A null next intent shows the placeholder click started nothing.
		assertNull(shadowOf(home).getNextStartedActivity());
		section.findViewById(R.id.ll_more_products).performClick();
		// The section's more link opens the drug list with action type 2.
		assertEquals("2", ((SeachType) opened(home, DrugListActivity_New.class).getSerializableExtra("seachType")).getActionType());

		home.findViewById(R.id.topbar_img).performClick();
		opened(home, DrugSeachActivity.class);
	}

	@Test
	public void theBottomMenuMovesToTheOtherScreens() {
		HomeActivity_New home = home();
		// The home button on the home screen starts nothing. The other three each open their
		// screen, and home finishes itself.
		home.findViewById(R.id.ib_home).performClick();
		assertNull(shadowOf(home).getNextStartedActivity());
		int[] buttons = {R.id.ib_product, R.id.ib_shopcart, R.id.ib_my};
		Class<?>[] screens = {DrugListActivity_New.class, ShopcartActivity_New.class, PersonalCenterActivity_New.class};
		for (int i = 0; i < 3; i++) {
			home.findViewById(buttons[i]).performClick();
			opened(home, screens[i]);
		}
		assertTrue(home.isFinishing());
	}

	@Test
	public void aPlaceChosenElsewhereReloadsTheStoresAndSections() {
		HomeActivity_New home = home();
		LocationDataVO loc = loaded(home);
		// The picker's geocoder is reached by reflection and its shadow made to return one known
		// place for whatever is typed.
		home.findViewById(R.id.loction_address).performClick();
		LoctionAddressActivity picker = next(LoctionAddressActivity.class);
		Address place = new Address(Locale.CHINA);
		place.setAddressLine(0, "东城区王府井大街88号");
		place.setLatitude(39.9142);
		place.setLongitude(116.4104);
		((ShadowGeocoder) Shadow.extract(ReflectionHelpers.getField(picker, "geocoder"))).setFromLocation(Arrays.asList(place));
		((AutoCompleteTextView) picker.findViewById(R.id.addressTextViewLocation)).setText("王府井");
		// The match list fills asynchronously. populateItems then lays out its rows so that child
		// 0 exists to click.
		waitFor("the matches", () -> ((ListView) picker.findViewById(R.id.sreach_list)).getCount() > 0);
		ListView matches = (ListView) picker.findViewById(R.id.sreach_list);
		shadowOf(matches).populateItems();
		matches.getChildAt(0).findViewById(R.id.addressName).performClick();
		// result hands the chosen address back to home, which shows it and queries the stores near
		// it.
		result(home, picker);

		assertEquals("东城区王府井大街88号", ((TextView) home.findViewById(R.id.loction_addressInfo)).getText().toString());
		// The wait is on the store id string the sections were loaded for. Only store 21 is near
		// the new place, so section 1 now starts with a real drug and section 0 with a
		// placeholder.
		waitFor("the stores there", () -> "21".equals(loc.indexDrugCategoryStoreIdStr));
		assertEquals("感冒清热颗粒", names(loc, 1).get(0));
		assertEquals("暂时没有哦", names(loc, 0).get(0));
	}

	@Test
	public void aSavedPlaceWinsOverTheLocatedOneAndAPlaceWithoutStoresIsTold() {
		// The address written to AppCache before home starts replaces the located one. No stores
		// serve it, so the toast appears and the store id string stays empty.
		AddressInfo saved = new AddressInfo();
		saved.setAddress("嘉定区安亭镇");
		saved.setLatitude("31.30");
		saved.setLongitude("121.16");
		AppCache.writeMyLoctionAddressContent(saved, context());
		HomeActivity_New home = home();
		waitFor("the stores", () -> ShadowToast.getTextOfLatestToast() != null);
		assertEquals("嘉定区安亭镇", ((TextView) home.findViewById(R.id.loction_addressInfo)).getText().toString());
		assertEquals("您所在的位置暂无门店提供送药服务", ShadowToast.getTextOfLatestToast());
		LocationDataVO loc = ((UyaoApplication) home.getApplication()).locData;
		assertEquals("", loc.getDrugStoreIdStr());
		assertEquals("暂时没有哦", names(loc, 2).get(0));
		// Even with no stores, a pull must still end its refresh.
		PullToRefreshScrollView pull = pull(home);
		waitFor("the pull to end", () -> !pull.isRefreshing());
	}

	@Test
	public void theSectionsAreKeptForTheDayAndAPullReloadsThem() {
		HomeActivity_New home = home();
		LocationDataVO loc = loaded(home);
		// Dialogs are reset so the second start can be checked for opening none.
		ShadowDialog.reset();
		// 同一天再回首页：门店重查，分区用缓存
		HomeActivity_New again = start(HomeActivity_New.class, new Intent());
		// getMyDrugStoresListOld turning non-null marks the store query as done. A null latest
		// dialog then shows no loading dialog was opened for the sections.
		waitFor("the stores", () -> loc.getMyDrugStoresListOld() != null);
		assertNull(ShadowDialog.getLatestDialog());

		// The load time object is kept, and assertNotSame below requires the reload to set a new
		// Date.
		Date before = loc.indexDrugCategoryDoTime;
		PullToRefreshScrollView pull = pull(again);
		// The pull opens a CustomProgressDialog, which must be closed once the refresh ends.
		assertTrue(ShadowDialog.getLatestDialog() instanceof CustomProgressDialog);
		waitFor("the reload", () -> !pull.isRefreshing());
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		assertNotSame(before, loc.indexDrugCategoryDoTime);
	}
}
