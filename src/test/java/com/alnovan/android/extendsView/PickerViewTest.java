/*
 * Drags a picker over six minute labels with synthetic touch events. It checks which label the
 * select listener reports, including wrapping past either end.
 */
package com.alnovan.android.extendsView;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class PickerViewTest {
	private String selected;

	/**
	 * Down, move and up share one timestamp and x = 50, so only the vertical distance from from to
	 * to drives the scroll.
	 */
	private void drag(PickerView picker, float from, float to) {
		long t = SystemClock.uptimeMillis();
		picker.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, from, 0));
		picker.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 50, to, 0));
		picker.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 50, to, 0));
	}

	@Test
	public void draggingOneItemSelectsTheNeighbourAndWraps() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		PickerView picker = new PickerView(activity, null);
		picker.layout(0, 0, 100, 200);// 5 items of 40px
		picker.setData(Arrays.asList("00", "10", "20", "30", "40", "50"));
		picker.setOnSelectListener(new PickerView.onSelectListener() {
			public void onSelect(String text) { selected = text; }
		});
		// Starts on index 4, "40".
		picker.setSelected(4);
		drag(picker, 100, 60);// up one item: the next one comes to the middle
		assertEquals("50", selected);
		// A second 40px drag up from "50", the last label, wraps round to "00".
		drag(picker, 100, 60);
		assertEquals("00", selected);
		drag(picker, 60, 145);// down two items
		// 145 − 60 = 85px down, a little over two 40px items, goes from "00" back past "50" to
		// "40".
		assertEquals("40", selected);
	}
}
