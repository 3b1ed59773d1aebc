/*
 * Stand-in for the Baidu location SDK (a positioning service that can't be had here): the client
 * hands on to the platform's LocationManager for the position and to its Geocoder for the address
 * text, so a run sets where the phone is as it would on a device.
 */
package com.baidu.location;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class LocationClient {

	private final LocationManager locationManager;
	private final Geocoder geocoder;
	private final Handler mainHandler = new Handler(Looper.getMainLooper());
	private final List<BDLocationListener> listeners = new CopyOnWriteArrayList<BDLocationListener>();
	private final List<LocationListener> updates = new CopyOnWriteArrayList<LocationListener>();
	private LocationClientOption option = new LocationClientOption();
	private volatile boolean started;

	private final Runnable firstFix = new Runnable() {
		@Override
		public void run() {
			requestLocation();
		}
	};

	public LocationClient(Context context) {
		locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		geocoder = new Geocoder(context);
	}

	public void registerLocationListener(BDLocationListener listener) {
		listeners.add(listener);
	}

	public void setLocOption(LocationClientOption option) {
		this.option = option;
	}

	/**
	 * Starts locating: with a scan span of a second or more the platform's updates are followed,
	 * and a first fix is posted to the main thread either way.
	 */
	public void start() {
		if (started) {
			return;
		}
		started = true;
		if (option.scanSpan >= 1000) {
			for (String provider : providers()) {
				LocationListener listener = new Updates();
				updates.add(listener);
				locationManager.requestLocationUpdates(provider, option.scanSpan, 0, listener, Looper.getMainLooper());
			}
		}
		mainHandler.post(firstFix);
	}

	public void stop() {
		started = false;
		mainHandler.removeCallbacks(firstFix);
		for (LocationListener listener : updates) {
			locationManager.removeUpdates(listener);
		}
		updates.clear();
	}

	public boolean isStarted() {
		return started;
	}

	/**
	 * Hands the newest known position to the listeners at once, on the calling thread. With none
	 * known yet, the next position the platform gives is handed on from the main thread.
	 */
	public void requestLocation() {
		if (!started) {
			return;
		}
		Location last = null;
		for (String provider : providers()) {
			Location known = locationManager.getLastKnownLocation(provider);
			if (known != null && (last == null || known.getTime() > last.getTime())) {
				last = known;
			}
		}
		if (last != null) {
			deliver(last);
		} else if (updates.isEmpty()) {
			LocationListener listener = new Updates();
			updates.add(listener);
			locationManager.requestSingleUpdate(providers().get(0), listener, Looper.getMainLooper());
		}
	}

	private List<String> providers() {
		return option.openGps
				? Arrays.asList(LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER)
				: Collections.singletonList(LocationManager.NETWORK_PROVIDER);
	}

	private void deliver(Location location) {
		String city = null;
		String addrStr = null;
		if (option.needsAddress()) {
			try {
				List<Address> found = geocoder.getFromLocation(location.getLatitude(), location.getLongitude(), 1);
				if (found != null && !found.isEmpty()) {
					Address address = found.get(0);
					city = address.getLocality();
					if (address.getMaxAddressLineIndex() >= 0) {
						addrStr = address.getAddressLine(0);
					}
				}
			} catch (IOException e) {
				// No geocoding service reached: the fix goes on without its address.
			}
		}
		BDLocation bdLocation = new BDLocation(location.getLatitude(), location.getLongitude(),
				location.getAccuracy(), location.getBearing(), city, addrStr);
		for (BDLocationListener listener : listeners) {
			listener.onReceiveLocation(bdLocation);
		}
	}

	private class Updates implements LocationListener {
		@Override
		public void onLocationChanged(Location location) {
			if (started) {
				deliver(location);
			}
		}
	}
}
