/*
 * Checks that typing into LoctionAddressActivity's search box lists the geocoder's matches.
 * Tapping a match must end the screen with it as the result and put it first in the cached
 * history.
 */
package com.alnovan.android.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.location.Address;
import android.widget.AutoCompleteTextView;
import android.widget.ListView;

import com.valberen.android.R;
import com.alnovan.android.common.AppCache;
import com.alnovan.android.domain.AddressInfo;

import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowGeocoder;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class LoctionAddressActivityTest {

	@Test
	public void aTypedPlaceIsPickedFromTheGeocoderMatchesAndKeptInHistory() {
		LoctionAddressActivity activity = Robolectric.buildActivity(LoctionAddressActivity.class).setup().get();
		Address match = new Address(Locale.CHINA);
		match.setAddressLine(0, "西湖区文三路90号");
		match.setLatitude(30.28);
		match.setLongitude(120.13);
		// The activity's private geocoder field is read by reflection, so its shadow answers the
		// search's lookups with the single match.
		ShadowGeocoder geocoder = Shadow.extract(ReflectionHelpers.getField(activity, "geocoder"));
		geocoder.setFromLocation(Arrays.asList(match));

		((AutoCompleteTextView) activity.findViewById(R.id.addressTextViewLocation)).setText("文三路");
		// Idling the main looper runs the work posted by the text change before the list is read.
		ShadowLooper.idleMainLooper();
		ListView list = (ListView) activity.findViewById(R.id.sreach_list);
		// populateItems makes the ListView create its child views, without which getChildAt(0)
		// would be null.
		shadowOf(list).populateItems();
		list.getChildAt(0).findViewById(R.id.addressName).performClick();

		assertEquals(400, shadowOf(activity).getResultCode());
		AddressInfo picked = (AddressInfo) shadowOf(activity).getResultIntent().getSerializableExtra("addressInfo");
		// Coordinates come back as strings, so 30.28 becomes "30.28".
		assertEquals("30.28", picked.getLatitude());
		assertEquals("120.13", picked.getLongitude());
		@SuppressWarnings("unchecked")
		List<AddressInfo> history = (List<AddressInfo>) AppCache.get("MyHistoryLoctionAddress", activity);
		assertEquals("西湖区文三路90号", history.get(0).getAddress());
	}
}
