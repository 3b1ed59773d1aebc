/*
 * Exercises the medication reminder flow: a reminder is added from the list, shown with its
 * summary line and status icon, switched off, edited, ticked and deleted, and the data api is
 * queried to confirm the deletion. A second test checks the order of the add screen's validation
 * messages and how many distinct times it keeps. The helpers drive the wheel time picker with raw
 * touch events, read view text from a screen or a row, and read which drawable a row's status icon
 * was created from. addTime chains these steps: the add button, the picker screen, a drag, the
 * confirm button, then result delivery back to the add screen.
 */
package com.alnovan.android.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.valberen.android.R;
import com.alnovan.android.AppTest;
import com.alnovan.android.domain.User;
import com.alnovan.android.netapi.UseRemindDataApi;

import java.util.Calendar;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class DrugUseRemindActivity_NewTest extends AppTest {

	/** Drags a picker by this many items (up: the next ones come to the middle). */
	static void drag(View picker, int items) {
		// The picker is treated as showing five items, so one item is a fifth of its height.
		// Dragging up by 2 items on a 500-pixel view moves the finger from y=250 to y=50.
		float item = picker.getHeight() / 5f, x = picker.getWidth() / 2f, y = picker.getHeight() / 2f;
		// DOWN, MOVE and UP all carry time 0, so only the positions shape the gesture.
		picker.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
		picker.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, x, y - items * item, 0));
		picker.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x, y - items * item, 0));
	}

	/** Adds a time with the picker: the hour moved this many ahead of the one it offers. */
	static void addTime(AddDrugUseRemindActivity screen, int hoursAhead) {
		// With hoursAhead 0 the offered hour is kept. result passes the picker's outcome back so
		// the add screen's time grid updates.
		screen.findViewById(R.id.imgBtn_addRemind).performClick();
		TimePickActivity pick = next(TimePickActivity.class);
		drag(pick.findViewById(R.id.first_pv), hoursAhead);
		pick.findViewById(R.id.btn_sure).performClick();
		result(screen, pick);
	}

	/** The text of a view of a screen or a row. */
	static String text(Object screen, int id) {
		// Screens are Activities and grid or list rows are Views, and both are searched with
		// findViewById.
		View view = screen instanceof Activity ? ((Activity) screen).findViewById(id) : ((View) screen).findViewById(id);
		return ((TextView) view).getText().toString();
	}

	/**
	 * Returns the resource id the first row's status image was made from, so it can be compared
	 * with icon_open or icon_close.
	 */
	static int status(ListView rows) {
		return shadowOf(((ImageView) rows.getChildAt(0).findViewById(R.id.img_remindStatus)).getDrawable()).getCreatedFromResId();
	}

	@Test
	public void aReminderIsAddedListedSwitchedOffEditedAndDeleted() throws Exception {
		User user = login("13800001201");
		((GridView) home().findViewById(R.id.gview_Modular)).performItemClick(null, 2, 2);
		// The tile at position 2 of the home grid opened this list, and a new user's list first
		// shows its empty placeholder.
		DrugUseRemindActivity_New list = next(DrugUseRemindActivity_New.class);
		waitFor("the empty list", () -> list.findViewById(R.id.rl_nullUseRemind).getVisibility() == View.VISIBLE);

		list.findViewById(R.id.button_menu).performClick();
		AddDrugUseRemindActivity add = next(AddDrugUseRemindActivity.class);
		((EditText) add.findViewById(R.id.et_drugName)).setText("阿莫西林胶囊");
		((EditText) add.findViewById(R.id.et_useUnit)).setText("2");
		((EditText) add.findViewById(R.id.et_drugUnit)).setText("粒");
		addTime(add, 0);
		addTime(add, 1);
		GridView times = (GridView) add.findViewById(R.id.gview_timePick);
		// Hours 0 and 1 ahead give two different times, so the grid must reach two cells. Their
		// texts are kept to build the expected summary.
		waitFor("the times", () -> times.getChildCount() == 2);
		String first = text(times.getChildAt(0), R.id.btn_timePick), second = text(times.getChildAt(1), R.id.btn_timePick);
		add.findViewById(R.id.btn_sureSave).performClick();
		waitFor("the save", add::isFinishing);
		result(list, add);
		ListView rows = (ListView) list.findViewById(R.id.list_drugUseRemind);
		waitFor("the new reminder", () -> rows.getChildCount() == 1);
		// Summary format: the daily times joined by " ,", then ";每次:" followed by dose and unit.
		// For example, dose "2" with unit "粒" gives "2粒".
		assertEquals("每天：" + first + " ," + second + ";每次:2粒", text(rows.getChildAt(0), R.id.tv_remindTime));
		assertEquals(R.drawable.icon_open, status(rows));

		// Tapping the status area turns the reminder off. The toast is the sign that the switch
		// went through before the icon is checked.
		rows.getChildAt(0).findViewById(R.id.ll_setRemindStatus).performClick();
		waitFor("the switch", () -> "提醒已关闭".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(R.drawable.icon_close, status(rows));

		rows.performItemClick(rows.getChildAt(0), 0, 0);
		AddDrugUseRemindActivity edit = next(AddDrugUseRemindActivity.class);
		GridView editing = (GridView) edit.findViewById(R.id.gview_timePick);
		waitFor("the times", () -> editing.getChildCount() == 2);
		// The second time is replaced by one dragged two hours further on.
		editing.getChildAt(1).findViewById(R.id.btn_timePick).performClick();
		TimePickActivity pick = next(TimePickActivity.class);
		drag(pick.findViewById(R.id.first_pv), 2);
		pick.findViewById(R.id.btn_sure).performClick();
		result(edit, pick);
		edit.findViewById(R.id.btn_sureSave).performClick();
		waitFor("the update", edit::isFinishing);
		result(list, edit);
		// Expected edited time: the second time's hour plus 2, wrapped at 24, with the minutes
		// kept. For example, "23:10" becomes "01:10".
		String later = String.format("%02d", (Integer.parseInt(second.substring(0, 2)) + 2) % 24) + second.substring(2);
		waitFor("the edited time", () -> text(rows.getChildAt(0), R.id.tv_remindTime).contains(first + " ," + later + ";"));

		// topbar_btn puts the list in tick mode, and button_menu then deletes the ticked rows.
		list.findViewById(R.id.topbar_btn).performClick();
		waitFor("the rows to tick", () -> rows.getChildCount() == 1);
		rows.getChildAt(0).findViewById(R.id.Is_check).performClick();
		list.findViewById(R.id.button_menu).performClick();
		waitFor("the delete", () -> rows.getAdapter().getCount() == 0);
		// Querying through UseRemindDataApi confirms the delete reached the stored data and not
		// only the adapter.
		assertTrue(((List<?>) UseRemindDataApi.queryUseRemind(user, "").get("remindList")).isEmpty());
	}

	@Test
	public void aReminderNeedsItsFourFieldsAndAtMostSixDifferentTimesOnTheTenMinutes() throws Exception {
		login("13800001202");
		AddDrugUseRemindActivity add = start(AddDrugUseRemindActivity.class, new Intent());
		int[] fields = {R.id.et_drugName, R.id.et_useUnit, R.id.et_drugUnit};
		// Each save press reports the first missing requirement in this order. Filling field i
		// with "1" moves the next press on to the next message, and the fourth message asks for a
		// time.
		String[] asks = {"请填写药品名称", "请填写每次用量", "请填写用量单位", "请添加服药时间"};
		for (int i = 0; i < asks.length; i++) {
			add.findViewById(R.id.btn_sureSave).performClick();
			assertEquals(asks[i], ShadowToast.getTextOfLatestToast());
			if (i < fields.length) {
				((EditText) add.findViewById(fields[i])).setText("1");
			}
		}
		// The picker offers the current time rounded down to ten minutes. Reading the clock before
		// and after covers a ten-minute boundary passing during the add.
		Calendar before = Calendar.getInstance();
		addTime(add, 0);
		Calendar after = Calendar.getInstance();
		GridView times = (GridView) add.findViewById(R.id.gview_timePick);
		waitFor("the time", () -> times.getChildCount() == 1);
		String first = text(times.getChildAt(0), R.id.btn_timePick);
		assertTrue(first, first.equals(roundedDown(before)) || first.equals(roundedDown(after)));
		Thread.sleep(1000); // a time's id is the second it was picked in
		// The loop adds seven times, and hour 0 repeats the first time. Counting the earlier one,
		// the grid must settle at six cells, each showing a different time.
		for (int hours = 0; hours <= 6; hours++) {
			addTime(add, hours);
		}
		waitFor("six times", () -> times.getChildCount() == 6);
		Set<String> shown = new HashSet<String>();
		for (int i = 0; i < 6; i++) {
			assertTrue(shown.add(text(times.getChildAt(i), R.id.btn_timePick)));
		}

		// Tapping a time opens the picker with a delete button, and its result removes that time,
		// leaving five.
		times.getChildAt(0).findViewById(R.id.btn_timePick).performClick();
		TimePickActivity pick = next(TimePickActivity.class);
		pick.findViewById(R.id.btn_delete).performClick();
		result(add, pick);
		assertEquals(5, times.getAdapter().getCount());
	}

	/** The time of the clock, the minutes rounded down to ten. */
	private static String roundedDown(Calendar c) {
		// Integer division keeps only the tens digit of the minutes: 09:47 gives "09:40".
		return String.format("%02d:%d0", c.get(Calendar.HOUR_OF_DAY), c.get(Calendar.MINUTE) / 10);
	}
}
