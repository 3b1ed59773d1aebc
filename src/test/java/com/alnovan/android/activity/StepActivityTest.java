/*
 * Checks that the guide pager hides its enter button until the fourth page (index 3). Clicking the
 * button must start home with the isFirst extra passed through and finish the guide.
 */
package com.alnovan.android.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.valberen.android.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StepActivityTest {

	@Test
	public void theLastGuidePageLeadsOnToHomeWithIsFirst() {
		Intent start = new Intent().putExtra("isFirst", "isFirst");
		// setup runs the lifecycle through resume, so the pager and button exist before the test
		// reads them.
		StepActivity activity = Robolectric.buildActivity(StepActivity.class, start).setup().get();
		View enter = activity.findViewById(R.id.home_frist);
		assertEquals(View.GONE, enter.getVisibility());

		((ViewPager) activity.findViewById(R.id.vPager)).setCurrentItem(3);
		assertEquals(View.VISIBLE, enter.getVisibility());
		enter.performClick();

		// Reads the intent the guide started, so its target and extra can be checked without
		// launching home.
		Intent home = shadowOf(activity).getNextStartedActivity();
		assertEquals(HomeActivity_New.class.getName(), home.getComponent().getClassName());
		assertEquals("isFirst", home.getStringExtra("isFirst"));
		assertTrue(activity.isFinishing());
	}
}
