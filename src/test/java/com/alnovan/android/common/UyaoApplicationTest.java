/*
 * Checks that the application's location client fills locData synchronously. With a GPS fix
 * simulated on the platform location manager, starting the client and requesting a location must
 * leave that fix's coordinates in locData.
 */
package com.alnovan.android.common;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class UyaoApplicationTest {

	@Test
	public void aFixIsInLocDataRightAfterRequestLocation() {
		UyaoApplication app = (UyaoApplication) RuntimeEnvironment.getApplication();
		Location fix = new Location(LocationManager.GPS_PROVIDER);
		fix.setLatitude(30.21);
		fix.setLongitude(120.21);
		fix.setTime(System.currentTimeMillis());
		LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
		shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		shadowOf(lm).simulateLocation(fix);

		app.mLocationClient.start();
		app.mLocationClient.requestLocation();

		// Nothing idles a looper between the request and these checks, so the values must be set
		// when requestLocation returns.
		assertEquals(30.21, app.locData.latitude, 1e-9);
		assertEquals(120.21, app.locData.longitude, 1e-9);
	}
}
