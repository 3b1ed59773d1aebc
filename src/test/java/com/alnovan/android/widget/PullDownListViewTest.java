/*
 * Puts a PullDownListView in a plain activity with a 60-row adapter, fixes its size at 320x400 px,
 * and counts refresh and load-more calls through its listener. One test pulls down from the top
 * with synthetic touches, once far and once barely. The other scrolls the list to its last row,
 * first with more turned off and then with it turned on.
 */
package com.alnovan.android.widget;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ArrayAdapter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class PullDownListViewTest {
	private PullDownListView view;
	/**
	 * JUnit makes a new instance for each test, so both counters start at zero in every test.
	 */
	private int refreshed, loaded;

	@Before
	public void setUp() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		view = new PullDownListView(activity, null);
		view.setRefreshListioner(new PullDownListView.OnRefreshListioner() {
			public void onRefresh() { refreshed++; }
			public void onLoadMore() { loaded++; }
		});
		// With 60 rows, far more than fit in 400 px, the last row starts off screen, so reaching
		// the end takes a real scroll.
		String[] rows = new String[60];
		for (int i = 0; i < rows.length; i++) rows[i] = "row " + i;
		view.mListView.setAdapter(new ArrayAdapter<String>(activity, android.R.layout.simple_list_item_1, rows));
		layout();
	}

	/**
	 * EXACTLY specs force the size to 320x400 whatever the content; the tests call this again
	 * after setSelection so the list lays out its new position.
	 */
	private void layout() {
		view.measure(View.MeasureSpec.makeMeasureSpec(320, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY));
		view.layout(0, 0, 320, 400);
	}

	private void touch(int action, float y) {
		long t = SystemClock.uptimeMillis();
		// Down time and event time are the same, x stays at 100 and metaState is 0; only the
		// action and y change.
		MotionEvent ev = MotionEvent.obtain(t, t, action, 100, y, 0);
		// Sends the event straight to the inner list, not to the PullDownListView that wraps it.
		view.mListView.dispatchTouchEvent(ev);
		ev.recycle();
	}

	@Test
	public void pullingDownAtTheTopRefreshes() {
		touch(MotionEvent.ACTION_DOWN, 10);
		touch(MotionEvent.ACTION_MOVE, 60);
		// Moves in two steps, 10 to 60 and then to 300, a pull of 290 px in all.
		touch(MotionEvent.ACTION_MOVE, 300);
		touch(MotionEvent.ACTION_UP, 300);
		assertEquals(1, refreshed);
		assertEquals(0, loaded);
		// a short pull goes back without refreshing
		view.onRefreshComplete();
		touch(MotionEvent.ACTION_DOWN, 10);
		touch(MotionEvent.ACTION_MOVE, 40);
		// Here the pull is only 30 px (10 to 40).
		touch(MotionEvent.ACTION_UP, 40);
		assertEquals(1, refreshed);
	}

	@Test
	public void reachingTheEndLoadsMoreOnlyWhileMoreIsOn() {
		int last = view.mListView.getCount() - 1;
		view.setMore(false);
		// Selecting the last row and then laying out again scrolls the list to the end; the next
		// assertion checks that the end really became visible.
		view.mListView.setSelection(last);
		layout();
		assertEquals(last, view.mListView.getLastVisiblePosition());
		assertEquals(0, loaded);
		view.setMore(true);
		// Scrolls to the end again after turning more on, because the first time the list reached
		// the end, more was off; exactly one onLoadMore is expected.
		view.mListView.setSelection(last);
		layout();
		assertEquals(1, loaded);
	}
}
