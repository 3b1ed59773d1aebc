/*
 * Builds a bare activity holding a pager with two plain fragments. It checks that both are
 * attached under the switcher tags made from the pager id and page index.
 */
package com.alnovan.android.adapter;

import static org.junit.Assert.assertSame;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;

import com.valberen.android.R;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class MyFragmentPagerAdapterTest {

	/** OrderActivity_New finds the current page by "android:switcher:" + pager id + ":" + index */
	@Test
	public void pagesAreFoundByTheSwitcherTag() {
		FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		ViewPager pager = new ViewPager(activity);
		// The id must be set before the adapter is attached, because it is part of each fragment's
		// tag.
		pager.setId(R.id.vPager);
		activity.setContentView(pager);
		ArrayList<Fragment> fragments = new ArrayList<Fragment>();
		fragments.add(new Fragment());
		fragments.add(new Fragment());
		pager.setAdapter(new MyFragmentPagerAdapter(activity.getSupportFragmentManager(), fragments));
		// Idling the main looper lets the fragment transaction commit. Page 1 and its neighbour,
		// page 0, are then both attached for the lookups.
		pager.setCurrentItem(1);
		ShadowLooper.idleMainLooper();
		for (int i = 0; i < 2; i++) {
			assertSame(fragments.get(i), activity.getSupportFragmentManager()
					.findFragmentByTag("android:switcher:" + R.id.vPager + ":" + i));
		}
	}
}
