/*
 * Tests the drug search screen reached from the drug list's top-bar icon. The first test checks
 * that a typed word is searched and kept in the history until cleared. The second checks that a
 * hot word from the shop is searched. The third checks that cached hot words are reused only on
 * the day they were fetched. Each search's results are checked with the drug list test's
 * showsDrugs.
 */
package com.alnovan.android.activity;

import static com.alnovan.android.activity.DrugListActivity_NewTest.showsDrugs;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.alnovan.android.AppTest;
import com.alnovan.android.common.AppCache;
import com.alnovan.android.common.SharedPreferencesUtil;
import com.alnovan.android.domain.SeachType;
import com.valberen.android.R;

import java.util.Arrays;

import org.junit.Test;

public class DrugSeachActivityTest extends AppTest {

	static DrugSeachActivity search() throws Exception {
		DrugListActivity_NewTest.list("13800002001").findViewById(R.id.topbar_img).performClick();
		return next(DrugSeachActivity.class);
	}

	static String cell(GridView grid, int i) {
		// Hot-word cells are TextViews themselves, so the adapter view is cast directly.
		return ((TextView) grid.getAdapter().getView(i, null, grid)).getText().toString();
	}

	@Test
	public void aTypedWordIsSearchedAndKeptInTheHistoryUntilCleared() throws Exception {
		DrugSeachActivity search = search();
		((EditText) search.findViewById(R.id.searchEt)).setText("布洛芬");
		search.findViewById(R.id.topbar_img).performClick();
		DrugListActivity_New found = next(DrugListActivity_New.class);
		showsDrugs(found, "布洛芬缓释胶囊");

		found.findViewById(R.id.topbar_img).performClick();
		DrugSeachActivity again = next(DrugSeachActivity.class);
		again.findViewById(R.id.search_history).performClick();
		// The history tab hides the hot-word grid; clearing the history empties the list and
		// removes the SeachHistory preference.
		assertEquals(View.GONE, again.findViewById(R.id.gridview_hot).getVisibility());
		ListView history = (ListView) again.findViewById(R.id.listview_search);
		assertEquals("布洛芬", ((TextView) history.getAdapter().getView(0, null, history)).getText());
		again.findViewById(R.id.seach_clean).performClick();
		assertEquals(0, history.getAdapter().getCount());
		assertFalse(SharedPreferencesUtil.getInstance(again).getSharedPreferences().contains("SeachHistory"));
		again.findViewById(R.id.search_hot).performClick();
		assertEquals(View.VISIBLE, again.findViewById(R.id.gridview_hot).getVisibility());
	}

	@Test
	public void aHotWordFromTheShopIsSearched() throws Exception {
		DrugSeachActivity search = search();
		GridView hot = (GridView) search.findViewById(R.id.gridview_hot);
		waitFor("the hot words", () -> hot.getCount() == 6);
		assertEquals("腹泻", cell(hot, 2));
		hot.performItemClick(null, 2, 2);
		showsDrugs(next(DrugListActivity_New.class), "蒙脱石散");
	}

	@Test
	public void hotWordsAreTakenFromTheCacheOnlyOnTheDayTheyWereFetched() throws Exception {
		SeachType word = new SeachType();
		word.setContext("昨日热词");
		// A cached list written today is shown at once as it is, one word, without waiting for the
		// shop.
		AppCache.writeHotWordList(Arrays.asList(word), context());
		GridView hot = (GridView) search().findViewById(R.id.gridview_hot);
		assertEquals(1, hot.getCount());
		assertEquals("昨日热词", cell(hot, 0));

		// Backdating the fetch date makes the cache stale, so the next open fetches the shop's six
		// words, starting with 感冒.
		SharedPreferencesUtil.getInstance(context()).putString("HotSearchWordDoDate", "2000-01-01");
		GridView fetched = (GridView) search().findViewById(R.id.gridview_hot);
		waitFor("the shop's hot words", () -> fetched.getCount() == 6);
		assertEquals("感冒", cell(fetched, 0));
	}
}
