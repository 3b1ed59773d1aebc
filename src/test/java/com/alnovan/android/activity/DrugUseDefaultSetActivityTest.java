/*
 * Drives the drug-use default settings screen for a logged-in patient. It first checks the loaded
 * defaults. It then shows that saving with SMS ticked and a too-short phone number is refused: a
 * toast appears and the screen stays open. A valid number, an unticked app notice and a new third
 * meal time are then saved. Reopening the screen confirms that every changed value was stored.
 */
package com.alnovan.android.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.TimePickerDialog;
import android.content.Intent;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.valberen.android.R;
import com.alnovan.android.AppTest;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class DrugUseDefaultSetActivityTest extends AppTest {

	/** Opens the settings and waits for the saved ones to load. */
	private static DrugUseDefaultSetActivity open() {
		// Patient id 0 is passed as the extra. The screen counts as loaded once its latest dialog
		// stops showing, so fields are read only after the saved values are in.
		DrugUseDefaultSetActivity settings = start(DrugUseDefaultSetActivity.class, new Intent().putExtra("patientId", 0L));
		waitFor("the settings", () -> !ShadowDialog.getLatestDialog().isShowing());
		return settings;
	}

	@Test
	public void theSettingsSaveOnlyWithAGoodPhoneNumberForSmsAndComeBack() throws Exception {
		login("13800001203");
		DrugUseDefaultSetActivity settings = open();
		// Defaults before any save: first meal at 07:30, SMS unticked, bell ticked.
		assertEquals("07:30", ((TextView) settings.findViewById(R.id.tv_firstDinner)).getText().toString());
		CheckBox sms = (CheckBox) settings.findViewById(R.id.duanxCB);
		assertFalse(sms.isChecked());
		assertTrue(((CheckBox) settings.findViewById(R.id.bellCB)).isChecked());

		sms.setChecked(true);
		EditText phone = (EditText) settings.findViewById(R.id.phoneNumET);
		// Seven digits cannot be a mobile number, so the save press must only toast and the
		// activity must not finish.
		phone.setText("1380000");
		settings.findViewById(R.id.btn_leftBottom).performClick();
		assertEquals("请输入正确的手机号码", ShadowToast.getTextOfLatestToast());
		assertFalse(settings.isFinishing());

		phone.setText("13800001203");
		((CheckBox) settings.findViewById(R.id.appInfoCB)).setChecked(false);
		settings.findViewById(R.id.tv_thirdDinner).performClick();
		// Clicking the third meal time opens a TimePickerDialog. Setting 18:30 and pressing its
		// positive button writes that time back into the text view.
		TimePickerDialog supper = (TimePickerDialog) ShadowDialog.getLatestDialog();
		supper.updateTime(18, 30);
		supper.getButton(TimePickerDialog.BUTTON_POSITIVE).performClick();
		settings.findViewById(R.id.btn_leftBottom).performClick();
		// The save completes asynchronously and the screen finishes only on success, so the toast
		// is read after the finish.
		waitFor("the save", settings::isFinishing);
		assertEquals("操作成功", ShadowToast.getTextOfLatestToast());

		// A fresh instance re-reads the stored settings, so these asserts prove the values were
		// persisted and not just left in the old views.
		DrugUseDefaultSetActivity again = open();
		assertTrue(((CheckBox) again.findViewById(R.id.duanxCB)).isChecked());
		assertFalse(((CheckBox) again.findViewById(R.id.appInfoCB)).isChecked());
		assertEquals("13800001203", ((EditText) again.findViewById(R.id.phoneNumET)).getText().toString());
		assertEquals("18:30", ((TextView) again.findViewById(R.id.tv_thirdDinner)).getText().toString());
	}
}
