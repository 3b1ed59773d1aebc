/*
 * Checks the image pager under the plain Android Application, starting Backend directly instead of
 * using AppTest. The counter shows the current page over the total and follows the ViewPager.
 * imageUrl joins a base URL and a file name with a slash. With an empty base, it returns a name
 * that is already a full URL as it is.
 */
package com.alnovan.android.activity;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.widget.TextView;

import com.valberen.android.R;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class ImagePagerActivityTest {

	@Test
	public void pagesWithTheIndexAndJoinsTheUrl() throws Exception {
		standin.Backend.start();
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ImagePagerActivity.class);
		intent.putExtra("fileNames", new ArrayList<String>(Arrays.asList("a.jpg", "b.jpg", "c.jpg")));
		intent.putExtra("url", "http://www.shop.example/upload");
		ImagePagerActivity activity = Robolectric.buildActivity(ImagePagerActivity.class, intent).setup().get();
		TextView index = (TextView) activity.findViewById(R.id.view_pager_index);
		// The counter is one-based, so page index 2 of three shows "3/3".
		assertEquals("1/3", index.getText().toString());
		((ViewPager) activity.findViewById(R.id.view_pager)).setCurrentItem(2);
		assertEquals("3/3", index.getText().toString());

		assertEquals("http://www.shop.example/upload/a.jpg", ImagePagerActivity.imageUrl("http://www.shop.example/upload", "a.jpg"));
		assertEquals("http://www.shop.example/r/1.jpg", ImagePagerActivity.imageUrl("", "http://www.shop.example/r/1.jpg"));
	}
}
