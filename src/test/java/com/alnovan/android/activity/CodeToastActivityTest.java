/*
 * Robolectric test that builds and sets up the instructions screen, checks its top-bar title and
 * that the back control is visible, then clicks back and expects the activity to be finishing.
 */
package com.alnovan.android.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import com.valberen.android.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class CodeToastActivityTest {

	@Test
	public void showsTheInstructionsAndGoesBack() {
		// setup() drives the activity through create, start and resume, so its views exist before
		// findViewById is called.
		ActivityController<CodeToastActivity> controller = Robolectric.buildActivity(CodeToastActivity.class).setup();
		CodeToastActivity activity = controller.get();
		TextView title = (TextView) activity.findViewById(R.id.topBarTextView);
		assertEquals("二维码说明", title.getText().toString());
		View back = activity.findViewById(R.id.nav_left);
		assertEquals(View.VISIBLE, back.getVisibility());
		back.performClick();
		assertTrue(activity.isFinishing());
	}
}
