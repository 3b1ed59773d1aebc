package com.alnovan.android;

import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.location.Address;
import android.location.Location;
import android.location.LocationManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alnovan.android.activity.HomeActivity_New;
import com.alnovan.android.activity.UyaoActivity;
import com.alnovan.android.common.AppCache;
import com.alnovan.android.common.MD5;
import com.alnovan.android.common.SharedPreferencesUtil;
import com.alnovan.android.common.UyaoApplication;
import com.alnovan.android.domain.User;
import com.alnovan.android.netapi.UserDataApi;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowGeocoder;
import org.robolectric.util.ReflectionHelpers;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.Charset;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;

import javax.imageio.ImageIO;

import standin.Backend;

/**
 * What the tests share: the backend stand-in up, the phone's position, and the app's screens started and
 * followed as a user moves through them.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

	/** Where the runs put the phone: by the stand-in's Shanghai stores. */
	public static final double LAT = 31.2304, LNG = 121.4737;
	/** The address the device's geocoder gives for LAT/LNG. */
	public static final String ADDRESS = "黄浦区人民大道200号";

	private static final List<ActivityController<?>> started = new ArrayList<ActivityController<?>>();

	@BeforeClass
	public static void backend() throws Exception {
		Backend.start();
	}

	protected static Context context() {
		return RuntimeEnvironment.getApplication();
	}

	/** Puts the phone at this position, through the platform location service. */
	protected static void locateAt(double lat, double lng) {
		LocationManager manager = (LocationManager) context().getSystemService(Context.LOCATION_SERVICE);
		for (String provider : new String[] {LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER}) {
			Location location = new Location(provider);
			location.setLatitude(lat);
			location.setLongitude(lng);
			location.setTime(System.currentTimeMillis());
			shadowOf(manager).setProviderEnabled(provider, true);
			shadowOf(manager).setLastKnownLocation(provider, location);
		}
	}

	/**
	 * Puts the phone at this position, and has the platform's geocoder (the one the location client
	 * asks) name it with this address, as the device's geocoding service would.
	 */
	protected static void locateAt(double lat, double lng, String address) {
		locateAt(lat, lng);
		Address found = new Address(Locale.CHINA);
		found.setAddressLine(0, address);
		found.setLatitude(lat);
		found.setLongitude(lng);
		Object geocoder = ReflectionHelpers.getField(((UyaoApplication) context()).mLocationClient, "geocoder");
		((ShadowGeocoder) Shadow.extract(geocoder)).setFromLocation(Collections.singletonList(found));
	}

	/**
	 * The app started from its launcher on a later run (the guide seen before), followed to the home screen,
	 * the phone at LAT/LNG (ADDRESS) unless the test put it elsewhere first.
	 */
	protected static HomeActivity_New home() {
		if (((LocationManager) context().getSystemService(Context.LOCATION_SERVICE)).getLastKnownLocation(LocationManager.GPS_PROVIDER) == null) {
			locateAt(LAT, LNG, ADDRESS);
		}
		SharedPreferencesUtil.getInstance(context()).putBoolean("IS_FIRST", false);
		start(UyaoActivity.class, new Intent());
		return next(HomeActivity_New.class);
	}

	/**
	 * The device's media store, as far as the platform asks it: a screen that hands the camera a file Uri
	 * has it scanned first (apps below target R), and the scanned file keeps its Uri here.
	 */
	public static class MediaStoreStandIn extends ContentProvider {
		@Override
		public Bundle call(String method, String arg, Bundle extras) {
			Bundle out = new Bundle();
			out.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new File(arg)));
			return out;
		}

		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			return null;
		}

		@Override
		public String getType(Uri uri) {
			return null;
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}

	@Before
	public void device() {
		Robolectric.setupContentProvider(MediaStoreStandIn.class, MediaStore.AUTHORITY);
	}

	/** Runs the main thread and lets the background threads work until the condition holds. */
	protected static void waitFor(String what, BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 20000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				fail("waited in vain for " + what);
			}
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
	}

	/** A finger pulling a list down from its top, far enough to refresh it. */
	protected static void pullDown(View list) {
		for (int[] step : new int[][] {{MotionEvent.ACTION_DOWN, 10}, {MotionEvent.ACTION_MOVE, 60}, {MotionEvent.ACTION_MOVE, 70},
				{MotionEvent.ACTION_MOVE, 600}, {MotionEvent.ACTION_UP, 600}}) {
			list.dispatchTouchEvent(MotionEvent.obtain(0, 0, step[0], 100, step[1], 0));
		}
	}

	/** A finger pulling a list up from its last rows, far enough to load more. */
	protected static void pullUp(PullToRefreshListView pull) {
		ListView rows = pull.getRefreshableView();
		rows.setSelection(rows.getCount() - 2);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		long t = SystemClock.uptimeMillis();
		int bottom = pull.getHeight() - 10;
		for (int[] step : new int[][] {{MotionEvent.ACTION_DOWN, 0}, {MotionEvent.ACTION_MOVE, 60}, {MotionEvent.ACTION_MOVE, 70},
				{MotionEvent.ACTION_MOVE, 600}, {MotionEvent.ACTION_UP, 600}}) {
			pull.dispatchTouchEvent(MotionEvent.obtain(t, t, step[0], 100, bottom - step[1], 0));
		}
	}

	/** Starts a screen as its host would. */
	protected static <T extends Activity> T start(Class<T> screen, Intent intent) {
		ActivityController<T> controller = Robolectric.buildActivity(screen, intent).setup();
		started.add(controller);
		return controller.get();
	}

	/** Closes the screens the test started, as the platform does when the app ends: their timers stop with them. */
	@After
	public void closeScreens() {
		for (ActivityController<?> controller : started) {
			controller.destroy();
		}
		started.clear();
	}

	/** Waits until the app starts a screen of this class, then starts it with the intent it was given. */
	protected static <T extends Activity> T next(Class<T> screen) {
		return start(screen, asked(screen.getSimpleName(),
				intent -> intent.getComponent() != null && intent.getComponent().getClassName().equals(screen.getName())));
	}

	/** Waits until the app asks the platform for an activity that matches, and gives that intent. */
	protected static Intent asked(String what, Predicate<Intent> match) {
		Intent[] found = new Intent[1];
		waitFor(what, () -> {
			Intent intent;
			while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
				if (match.test(intent)) {
					found[0] = intent;
					return true;
				}
			}
			return false;
		});
		return found[0];
	}

	/** Hands the result a finished screen set back to the screen that started it, as the platform does. */
	protected static void result(Activity caller, Activity callee) {
		assertTrue(callee.isFinishing());
		shadowOf(caller).receiveResult(callee.getIntent(), shadowOf(callee).getResultCode(), shadowOf(callee).getResultIntent());
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * The phone's camera, gallery or crop answering the screen's request (an intent of this action) as the
	 * device does: a picture written at the Uri the screen gave (EXTRA_OUTPUT, else the intent's data), then
	 * RESULT_OK with this data.
	 */
	protected static void photo(Activity screen, String action, Intent data) throws Exception {
		Intent asked = asked(action, intent -> action.equals(intent.getAction()));
		Uri out = asked.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		File file = new File((out != null ? out : asked.getData()).getPath());
		file.getParentFile().mkdirs();
		BufferedImage picture = new BufferedImage(320, 240, BufferedImage.TYPE_INT_RGB);
		picture.getGraphics().fillRect(40, 40, 200, 120);
		ImageIO.write(picture, "jpg", file);
		file.deleteOnExit();
		shadowOf(screen).receiveResult(asked, Activity.RESULT_OK, data);
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** A fragment that no screen of the app hosts, run in a plain support FragmentActivity. */
	protected static FragmentActivity host(Fragment fragment) {
		FragmentActivity host = start(FragmentActivity.class, new Intent());
		host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commit();
		host.getSupportFragmentManager().executePendingTransactions();
		return host;
	}

	/** A user the shop knows, logged in as LoginActivity leaves it in AppCache and the login prefs (the phone's tables untouched). */
	protected static User login(String mobile) throws Exception {
		stub("user?mobile=" + mobile + "&pwd=123456");
		User user = new User();
		user.setLoginName(mobile);
		user.setLoginPwd(MD5.encrypt("123456"));
		assertTrue(UserDataApi.userLogin(user, ""));
		AppCache.writeLoginInfoContent(user, context());
		return user;
	}

	/** One of the stand-in's own controls (what the shop, or the phone reading an SMS, would do). */
	protected static JSONObject stub(String pathAndQuery) throws Exception {
		try (InputStream in = new URL("http://www.shop.example/stub/" + pathAndQuery).openStream()) {
			return JSON.parseObject(new String(in.readAllBytes(), Charset.forName("GBK")));
		}
	}

	/** The texts a user sees on the screen. */
	protected static List<String> texts(Activity screen) {
		List<String> texts = new ArrayList<String>();
		collect(screen.getWindow().getDecorView(), texts);
		return texts;
	}

	private static void collect(View view, List<String> texts) {
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			texts.add(((TextView) view).getText().toString());
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				collect(((ViewGroup) view).getChildAt(i), texts);
			}
		}
	}
}
