/*
 * Writes a user through the login cache. It checks both the raw preference values stored and the
 * user rebuilt from them, and that an id card URL never set reads back as empty.
 */
package com.alnovan.android.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;
import android.content.SharedPreferences;

import com.alnovan.android.domain.User;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AppCacheTest {

	@Test
	public void aWrittenLoginIsKeptInThePreferencesAndReadBack() {
		Context context = RuntimeEnvironment.getApplication();
		// Before any write, the cache holds no login, so get returns null.
		assertNull(AppCache.get(AppCache.LOGININFO_OBJ, context));

		User user = new User();
		user.setLoginName("13800000000");
		user.setLoginPwd(MD5.encrypt("abc"));
		user.setUserId(42L);
		user.setIdcardUrl("");
		user.setIsRealNameCheck("1");
		AppCache.writeLoginInfoContent(user, context);

		// The values land in the uyao_preferences file: LSTATUS becomes 1, and P1 and P2 must
		// equal fixed encoded values, not the plain ones.
		SharedPreferences prefs = context.getSharedPreferences("uyao_preferences", Context.MODE_PRIVATE);
		assertEquals("1", prefs.getString("LSTATUS", null));
		assertEquals("MTM4MDAwMDAwMDA=", prefs.getString("P1", null));
		// standard Base64 of the GBK bytes of the MD5 hex of "abc"
		assertEquals("OTAwMTUwOTgzY2QyNGZiMGQ2OTYzZjdkMjhlMTdmNzI=", prefs.getString("P2", null));

		User read = (User) AppCache.get(AppCache.LOGININFO_OBJ, context);
		assertEquals("13800000000", read.getLoginName());
		// The password reads back as the MD5 hex stored in the user, never as the original text.
		assertEquals("900150983cd24fb0d6963f7d28e17f72", read.getLoginPwd());
		assertEquals(Long.valueOf(42L), read.getUserId());
		assertEquals("1", read.getIsRealNameCheck());
	}

	@Test
	public void aLoginWithoutAnIdCardReadsBackWithoutOne() {
		Context context = RuntimeEnvironment.getApplication();
		User user = new User();
		user.setLoginName("13800000001");
		user.setLoginPwd(MD5.encrypt("abc"));
		user.setUserId(43L);
		user.setIsRealNameCheck("0");
		AppCache.writeLoginInfoContent(user, context);
		// setIdcardUrl is never called here, yet the URL reads back as "" rather than null.
		assertEquals("", ((User) AppCache.get(AppCache.LOGININFO_OBJ, context)).getIdcardUrl());
	}
}
