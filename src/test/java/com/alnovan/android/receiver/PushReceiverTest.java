/*
 * Feeds push broadcasts to the app through the push library's delivery hook and checks the
 * receiver's handling. Custom messages toast only for content type 11. Opened notifications start
 * the app from the splash, and home routes types 13 to 17 to their screens with the order id or
 * other extras. Routing happens only when a user is logged in.
 */
package com.alnovan.android.receiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;

import com.alnovan.android.AppTest;
import com.alnovan.android.activity.DrugUseRemindActivity_New;
import com.alnovan.android.activity.HomeActivity_New;
import com.alnovan.android.activity.OrderDetailActivity_New;
import com.alnovan.android.activity.UyaoActivity;
import com.alnovan.android.activity.WebViewActivity;

import cn.jpush.android.api.JPushInterface;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class PushReceiverTest extends AppTest {

	/**
	 * extras is read as name, value pairs, so it needs an even length. Idling the main looper lets
	 * work the receiver queued run before the caller checks.
	 */
	private static void push(String action, String... extras) {
		Bundle bundle = new Bundle();
		for (int i = 0; i < extras.length; i += 2) {
			bundle.putString(extras[i], extras[i + 1]);
		}
		JPushInterface.deliver(context(), action, bundle);
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The user opens a notification of this type: the app starts from its launcher and routes it through home. */
	private static Intent open(int type) {
		// Every notification carries the same order, time, news and message fields; only
		// NotifiType varies, and each type passes on a different field.
		push(JPushInterface.ACTION_NOTIFICATION_OPENED, JPushInterface.EXTRA_EXTRA, "{\"NotifiType\":" + type
				+ ",\"orderId\":\"5\",\"pushTime\":\"08:00\",\"newsId\":\"3\",\"newsTitle\":\"合理使用抗生素\",\"jpushMessage\":\"您有一条新消息\"}");
		next(UyaoActivity.class);
		HomeActivity_New home = next(HomeActivity_New.class);
		// Returns the intent home started, or null when home routed nowhere.
		return shadowOf(home).getNextStartedActivity();
	}

	@Test
	public void aCustomMessageOfItsContentTypeIsShownOnTheScreenInFront() {
		home();
		// Comparing toast counts before and after shows that type 12 raised no toast.
		int toasts = ShadowToast.shownToastCount();
		push(JPushInterface.ACTION_MESSAGE_RECEIVED, JPushInterface.EXTRA_MESSAGE, "药已送出", JPushInterface.EXTRA_CONTENT_TYPE, "12");
		assertEquals(toasts, ShadowToast.shownToastCount());
		push(JPushInterface.ACTION_MESSAGE_RECEIVED, JPushInterface.EXTRA_MESSAGE, "药已送出", JPushInterface.EXTRA_CONTENT_TYPE, "11");
		assertEquals("药已送出", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void anOpenedNotificationReachesTheScreenOfItsType() throws Exception {
		login("13800000003");
		home();
		Class<?>[] screens = {OrderDetailActivity_New.class, OrderDetailActivity_New.class, OrderDetailActivity_New.class,
				DrugUseRemindActivity_New.class, WebViewActivity.class};
		// Types 13 to 15 go to order detail, 16 to the reminder and 17 to the web page; screens is
		// indexed by type − 13.
		for (int type = 13; type <= 17; type++) {
			Intent routed = open(type);
			assertEquals(screens[type - 13].getName(), routed.getComponent().getClassName());
			assertEquals("您有一条新消息", ShadowToast.getTextOfLatestToast());
			if (type <= 15) {
				assertEquals(5L, routed.getLongExtra("orderId", 0));
			} else {
				// Type 16 passes pushTime; type 17 passes the news title as title.
				assertEquals(type == 16 ? "08:00" : "合理使用抗生素", routed.getStringExtra(type == 16 ? "pushTime" : "title"));
			}
		}
		// 无类型的消息只显示其文字
		assertNull(open(0));
	}

	@Test
	public void routingNeedsTheLogin() {
		home();
		// Without a login, home routes nothing and shows no toast, not even the message text.
		assertNull(open(13));
		assertNull(ShadowToast.getTextOfLatestToast());
	}
}
