/*
 * Tests edit mode on the favourites screen. Three drugs are favourited through MyCollectionDataApi
 * before the screen opens, and then one ticked row is deleted. Select-all, the all box toggled off
 * and on, and a delete of everything follow. A reopened screen must still show the empty
 * placeholder. tick builds a row from the adapter to reach its checkbox.
 */
package com.alnovan.android.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.alnovan.android.AppTest;
import com.alnovan.android.domain.User;
import com.alnovan.android.netapi.MyCollectionDataApi;
import com.valberen.android.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class DrugsCollectionActivityTest extends AppTest {

	/**
	 * A freshly built row is returned, so its ticked state comes from the adapter's data and not
	 * from an earlier view.
	 */
	static CheckBox tick(ListView list, int row) {
		return (CheckBox) list.getAdapter().getView(row, null, list).findViewById(R.id.Is_check);
	}

	@Test
	public void inEditModeTickedOrAllFavouritesAreDeleted() throws Exception {
		User user = login("13800004001");
		// Drug ids 101, 104 and 106 are favourited for the user with the "1" argument before the
		// screen loads, so the list must reach three rows.
		for (long drugId : new long[] {101, 104, 106}) {
			MyCollectionDataApi.collection_New(user, drugId, "1");
		}
		DrugsCollectionActivity screen = start(DrugsCollectionActivity.class, new Intent());
		ListView list = (ListView) screen.findViewById(R.id.collectoinList);
		waitFor("the favourites", () -> list.getAdapter() != null && list.getAdapter().getCount() == 3);
		assertEquals("蒙脱石散", ((TextView) list.getAdapter().getView(1, null, list).findViewById(R.id.tv_drugName)).getText());

		// topbar_btn enters edit mode: its text changes to 完成 and the menu bar becomes visible.
		screen.findViewById(R.id.topbar_btn).performClick();
		assertEquals("完成", ((TextView) screen.findViewById(R.id.topbar_btn)).getText());
		assertEquals(View.VISIBLE, screen.findViewById(R.id.button_menu).getVisibility());
		tick(list, 0).performClick();
		screen.findViewById(R.id.ll_menu_delete).performClick();
		waitFor("the toast", () -> "删除成功".equals(ShadowToast.getTextOfLatestToast()));
		// After the delete toast the adapter must drop from three rows to two.
		waitFor("the rest", () -> list.getAdapter().getCount() == 2);

		CheckBox all = (CheckBox) screen.findViewById(R.id.check_All);
		screen.findViewById(R.id.ll_menu_selectAll).performClick();
		assertTrue(all.isChecked() && tick(list, 0).isChecked() && tick(list, 1).isChecked());
		// Clicking the all box itself clears every row, and clicking it again ticks them all.
		all.performClick();
		assertFalse(all.isChecked() || tick(list, 0).isChecked());
		all.performClick();
		assertTrue(all.isChecked() && tick(list, 1).isChecked());
		screen.findViewById(R.id.ll_menu_delete).performClick();
		waitFor("the empty list", () -> screen.findViewById(R.id.rl_empty_collection).getVisibility() == View.VISIBLE);

		// A new screen loads the favourites again, so its empty view proves that both deletes were
		// stored.
		DrugsCollectionActivity again = start(DrugsCollectionActivity.class, new Intent());
		waitFor("no favourites left", () -> again.findViewById(R.id.rl_empty_collection).getVisibility() == View.VISIBLE);
	}
}
