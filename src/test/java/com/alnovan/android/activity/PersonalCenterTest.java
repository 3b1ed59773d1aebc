/*
 * Tests the personal center and the screens it opens: the order tabs and menu entries, the
 * real-name upload with a gallery photo, and the settings pages including logout. Navigation is
 * checked through the shadow's queue of started intents. opened takes one intent off that queue,
 * so each click is followed by exactly one read. Network work is awaited with waitFor on toasts or
 * dialogs. fetch reads a URL's bytes so an uploaded image can be compared with the stored one.
 */
package com.alnovan.android.activity;

import static com.alnovan.android.activity.AccountTest.loggedIn;
import static com.alnovan.android.activity.AccountTest.tap;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.ListView;
import android.widget.TextView;

import com.alnovan.android.AppTest;
import com.valberen.android.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.Arrays;

/** The personal center, the real-name check, the settings. */
public class PersonalCenterTest extends AppTest {

	/**
	 * Returns the class name of the next intent the activity started and removes that intent from
	 * the shadow's queue.
	 */
	static String opened(Activity from) {
		return shadowOf(from).getNextStartedActivity().getComponent().getClassName();
	}

	/**
	 * Reads the whole response body, and try-with-resources closes the stream even when the read
	 * fails.
	 */
	static byte[] fetch(String url) throws Exception {
		try (InputStream in = new URL(url).openStream()) {
			return in.readAllBytes();
		}
	}

	@Test
	public void personalCenterShowsTheAccountAndOpensItsScreens() throws Exception {
		login("13900000010");
		PersonalCenterActivity_New center = start(PersonalCenterActivity_New.class, null);
		assertTrue(texts(center).containsAll(Arrays.asList("13900000010", "未实名认证，点此认证", "我的红包", "修改密码")));
		// Each order entry opens the order list with orderType equal to its index in this array, 0
		// to 3.
		int[] orders = {R.id.rl_myorder, R.id.ll_handleorder, R.id.ll_overorder, R.id.ll_unmarkorder};
		for (int i = 0; i < orders.length; i++) {
			center.findViewById(orders[i]).performClick();
			Intent intent = shadowOf(center).getNextStartedActivity();
			assertEquals(OrderActivity_New.class.getName(), intent.getComponent().getClassName());
			assertEquals(i, intent.getIntExtra("orderType", -1));
		}
		ListView menu = (ListView) center.findViewById(R.id.rclv_system);
		Class<?>[] screens = {LuckyMoneyActivity.class, DrugListActivity_New.class, AddressActivity.class};
		for (int i = 0; i < screens.length; i++) {
			// The first three menu rows open red packets, the drug list and addresses, in that
			// order.
			menu.performItemClick(null, i, i);
			assertEquals(screens[i].getName(), opened(center));
		}
		center.findViewById(R.id.ll_edit).performClick();
		assertEquals(UserRealNameCheckActivity.class.getName(), opened(center));
	}

	@Test
	public void uploadAnIdPhotoPickedFromTheGallery() throws Exception {
		login("13900000011");
		PersonalCenterActivity_New center = start(PersonalCenterActivity_New.class, null);
		center.findViewById(R.id.ll_edit).performClick();
		UserRealNameCheckActivity realName = next(UserRealNameCheckActivity.class);
		// Uploading before any photo is chosen is refused with this prompt, which tap returns as
		// text.
		assertEquals("请先通过拍照或相册选择图片", tap(realName, R.id.upload_pic));
		tap(realName, R.id.select_pic);
		// Choosing from the album starts a GET_CONTENT request for a result.
		IntentForResult gallery = shadowOf(realName).getNextStartedActivityForResult();
		assertEquals(Intent.ACTION_GET_CONTENT, gallery.intent.getAction());
		// the gallery crops the picked photo into the file the app named (on the phone's /sdcard)
		File photo = new File(((Uri) gallery.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
		// Records whether /sdcard existed, so the cleanup removes only directories this test
		// created.
		boolean hadSdcard = new File("/sdcard").exists();
		try {
			photo.getParentFile().mkdirs();
			Files.write(photo.toPath(), fetch("http://www.shop.example/images/idcard.png"));
			// Replays an OK result for that request after the photo has been written to the output
			// file the screen named.
			shadowOf(realName).receiveResult(gallery.intent, Activity.RESULT_OK, new Intent());
			tap(realName, R.id.upload_pic);
			waitFor("upload", () -> "上传成功，您可以购买麻黄碱药品了！".equals(ShadowToast.getTextOfLatestToast()));
			assertEquals("已提交实名认证", ((TextView) realName.findViewById(R.id.tv_mhj)).getText().toString());
			assertTrue(loggedIn().getIdcardUrl().startsWith("http://www.shop.example/upload/idcard/"));
			// The stored image must match the written photo byte for byte.
			assertArrayEquals(Files.readAllBytes(photo.toPath()), fetch(loggedIn().getIdcardUrl()));
			assertTrue(texts(start(PersonalCenterActivity_New.class, null)).contains("实名认证审核中"));
		} finally {
			photo.delete();
			// Walks upward deleting each emptied parent. delete fails on a non-empty directory,
			// which ends the loop, and nothing is removed when /sdcard already existed.
			for (File dir = photo.getParentFile(); !hadSdcard && dir.delete(); dir = dir.getParentFile()) {
			}
		}
	}

	@Test
	public void settingsOpenTheAboutPagesAndLogOut() throws Exception {
		login("13900000012");
		PersonalCenterActivity_New center = start(PersonalCenterActivity_New.class, null);
		center.findViewById(R.id.ll_set).performClick();
		MySetActivity settings = next(MySetActivity.class);
		ListView menu = (ListView) settings.findViewById(R.id.setMenulistviewOne);
		menu.performItemClick(null, 0, 0);
		WebViewActivity about = next(WebViewActivity.class);
		assertEquals("关于购药助手", ((TextView) about.findViewById(R.id.topbar_name)).getText().toString());
		// Clears earlier toasts so the next check sees only the update check's toast.
		ShadowToast.reset();
		// Row 4 starts an update check, which toasts at once and later offers a new version in a
		// dialog.
		menu.performItemClick(null, 4, 4);
		assertEquals("正在检查更新…", ShadowToast.getTextOfLatestToast());
		waitFor("update offer", () -> ShadowAlertDialog.getLatestAlertDialog() != null
				&& "发现新版本".equals(String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle())));
		ShadowAlertDialog.getLatestAlertDialog().dismiss();

		tap(settings, R.id.btn_loginout);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Idling the main looper lets the queued logout work finish before the user and the
		// started intent are checked.
		ShadowLooper.idleMainLooper();
		assertNull(loggedIn());
		IntentForResult toLogin = shadowOf(settings).getNextStartedActivityForResult();
		assertEquals(LoginActivity.class.getName(), toLogin.intent.getComponent().getClassName());
		// Logout ends with the login screen started for a result with request code 5.
		assertEquals(5, toLogin.requestCode);
	}
}
