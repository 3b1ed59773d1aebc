/*
 * Tests the paged comment lists of a drug and of a store, each started with the id extra its host
 * passes. The static helpers reach into the PullDownListView's inner ListView and read rows
 * straight from its adapter. Counts and texts therefore do not depend on which rows are laid out
 * on screen.
 */
package com.alnovan.android.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.alnovan.android.AppTest;
import com.alnovan.android.widget.PullDownListView;
import com.valberen.android.R;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** A drug's comments (EffectCommonActivity) and a store's (StoreCommonActivity), as their hosts start them. */
public class CommentsTest extends AppTest {

	static ListView rows(Activity screen) {
		return ((PullDownListView) screen.findViewById(R.id.sreach_list)).mListView;
	}

	/**
	 * Subtracts the header and footer views the adapter wraps in, so a page of ten comments counts
	 * as 10. Returns 0 before any adapter is set.
	 */
	static int shown(Activity screen) {
		ListView rows = rows(screen);
		return rows.getAdapter() == null ? 0 : rows.getAdapter().getCount() - rows.getHeaderViewsCount() - rows.getFooterViewsCount();
	}

	/**
	 * Index i counts data rows only; the header count is added to reach the adapter position.
	 */
	static String row(Activity screen, int i, int id) {
		ListView rows = rows(screen);
		return ((TextView) rows.getAdapter().getView(i + rows.getHeaderViewsCount(), null, rows).findViewById(id)).getText().toString();
	}

	@Test
	public void aDrugsCommentsComeTenAPageAndTheRestAtTheEndOfTheList() throws Exception {
		login("13800006001");
		EffectCommonActivity screen = start(EffectCommonActivity.class, new Intent().putExtra("drugId", 102L));
		waitFor("page 1", () -> shown(screen) == 10);
		assertEquals("效果不错，退烧很快", row(screen, 0, R.id.tv_commentContent));

		ListView rows = rows(screen);
		// Selecting the second-to-last position brings the end of the list into view. Idling the
		// main looper two seconds lets the next page load, bringing the total from 10 to 12.
		rows.setSelection(rows.getCount() - 2);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		waitFor("page 2", () -> shown(screen) == 12);
		assertEquals("缓释的，一天两次很方便", row(screen, 11, R.id.tv_commentContent));
	}

	@Test
	public void aStoresCommentsShowWhoRatedHowAndWhen() throws Exception {
		login("13800006002");
		StoreCommonActivity screen = start(StoreCommonActivity.class, new Intent().putExtra("storeId", "11"));
		waitFor("page 1", () -> shown(screen) == 10);
		assertEquals("2026-11-28", row(screen, 0, R.id.tv_createDate));
		assertEquals("1*********1", row(screen, 0, R.id.tv_loginName));
		ListView rows = rows(screen);
		assertEquals(5f, ((RatingBar) rows.getAdapter().getView(1, null, rows).findViewById(R.id.rb_score)).getRating(), 0);
	}

	@Test
	public void aStoresCommentsFailedAtFirstComeWithAPull() throws Exception {
		login("13800006004");
		stub("down?action=store_commons.do");
		StoreCommonActivity screen = start(StoreCommonActivity.class, new Intent().putExtra("storeId", "11"));
		// With the comment action stubbed, the first load shows the network notice; a pull down
		// then retries and gets page 1.
		waitFor("the notice", () -> texts(screen).contains("网络连接异常，请稍后再试"));
		pullDown(rows(screen));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		waitFor("page 1", () -> shown(screen) == 10);
	}

	@Test
	public void aDrugWithoutCommentsSaysSo() throws Exception {
		login("13800006003");
		EffectCommonActivity screen = start(EffectCommonActivity.class, new Intent().putExtra("drugId", 101L));
		waitFor("the notice", () -> texts(screen).contains("暂无数据"));
		// A drug with no comments shows the no-data text in the list and also raises a no-records
		// toast.
		assertEquals("没有找到相关记录", ShadowToast.getTextOfLatestToast());
	}
}
