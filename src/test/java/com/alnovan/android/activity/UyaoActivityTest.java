/*
 * Runs the splash screen through its startup paths. A first run clears the old data file, shows
 * the guide, then an update offer whose download ends in an install intent. Another first run has
 * no location fix. Later runs reuse or drop the saved login kept in preferences under LSTATUS and
 * P2.
 */
package com.alnovan.android.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.widget.TextView;

import com.alnovan.android.AppTest;
import com.alnovan.android.common.AppCache;
import com.alnovan.android.common.FileUtil;
import com.alnovan.android.common.SharedPreferencesUtil;
import com.alnovan.android.domain.User;
import com.valberen.android.R;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

public class UyaoActivityTest extends AppTest {

	@Test
	public void aFirstRunShowsTheGuideThenHomeOffersTheNewerVersion() throws Exception {
		// One file sits in the app root and must be deleted; the other sits in the SD path and
		// must survive, which tells the cleanup scope apart.
		File oldDb = new File(FileUtil.getAppRootPath(), "ssyy.dat"), mine = new File(FileUtil.getSDPATH(), "mine.txt");
		oldDb.getParentFile().mkdirs();
		assertTrue(oldDb.createNewFile() && mine.createNewFile());
		locateAt(LAT, LNG, ADDRESS);
		UyaoActivity splash = start(UyaoActivity.class, new Intent());
		assertEquals("Version 1.0", ((TextView) splash.findViewById(R.id.verCodeTv)).getText().toString());

		StepActivity guide = next(StepActivity.class);
		// 首次运行只清掉旧的数据库文件夹
		assertFalse(oldDb.exists());
		assertTrue(mine.exists());
		((ViewPager) guide.findViewById(R.id.vPager)).setCurrentItem(3);
		guide.findViewById(R.id.home_frist).performClick();
		next(HomeActivity_New.class);

		// The offer appears only after home opens, so the test polls for the dialog.
		waitFor("the update offer", () -> ShadowAlertDialog.getLatestAlertDialog() != null);
		AlertDialog offer = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("修复问题，提升体验", shadowOf(offer).getMessage().toString());
		offer.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// A one-element array lets the lambda keep the intent it polled for, since a lambda may
		// only capture effectively final locals.
		Intent[] install = new Intent[1];
		waitFor("the download", () -> (install[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
		// The install intent carries the package-archive MIME type and a file path. The file's GBK
		// text is compared to show the downloaded bytes were written unchanged.
		assertEquals("application/vnd.android.package-archive", install[0].getType());
		assertEquals("stand-in install package, version 2.0.1",
				new String(Files.readAllBytes(new File(install[0].getData().getPath()).toPath()), "GBK"));
	}

	@Test
	public void aFirstRunBeforeThePhoneHasAFixSavesNoPosition() throws Exception {
		// No locateAt here, so the splash starts without any fix.
		start(UyaoActivity.class, new Intent());
		next(StepActivity.class);
		// 定位结果还没到：不把空位置存作我的位置，下次启动再定位
		assertFalse(SharedPreferencesUtil.getInstance(context()).getSharedPreferences().contains("MyLoctionAddress"));
	}

	@Test
	public void aLaterRunLogsInWithTheSavedLogin() throws Exception {
		User user = login("13800000001");
		SharedPreferencesUtil prefs = SharedPreferencesUtil.getInstance(context());
		// LSTATUS starts at 0. Opening home with the saved login must set it to 1 and put the user
		// in the cache under LOGININFO_OBJ.
		prefs.putString("LSTATUS", "0");
		HomeActivity_New home = home();
		assertEquals("1", prefs.getString("LSTATUS", ""));
		assertEquals(user.getUserId(), ((User) AppCache.get("LOGININFO_OBJ", home)).getUserId());
	}

	@Test
	public void aSavedLoginTheShopRefusesIsLoggedOut() throws Exception {
		login("13800000001");
		SharedPreferencesUtil prefs = SharedPreferencesUtil.getInstance(context());
		// With the saved password replaced, the login fails and home resets LSTATUS to 0.
		prefs.putString("P2", "d3Jvbmc="); // "wrong"
		home();
		assertEquals("0", prefs.getString("LSTATUS", ""));
	}
}
