/*
 * Exercises the informational screens through AppTest's start, next, result and waitFor, along
 * with tap and type from AccountTest and fetch from PersonalCenterTest. Assertions read views, the
 * latest toast or dialog, shadow result codes and intents, and the application's locData. Some
 * tests seed state first: a login, a stubbed request, or an address stored through DaoFactory. The
 * news paging test calls CommonDataApi directly, with no screen.
 */
package com.alnovan.android.activity;

import static com.alnovan.android.activity.AccountTest.tap;
import static com.alnovan.android.activity.AccountTest.type;
import static com.alnovan.android.activity.PersonalCenterTest.fetch;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.alnovan.android.AppTest;
import com.alnovan.android.common.Base64;
import com.alnovan.android.common.UyaoApplication;
import com.alnovan.android.dao.DaoFactory;
import com.alnovan.android.domain.AddressInfo;
import com.alnovan.android.domain.Base;
import com.alnovan.android.domain.News;
import com.alnovan.android.domain.User;
import com.alnovan.android.netapi.CommonDataApi;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.valberen.android.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.nio.charset.Charset;
import java.util.Collections;
import java.util.List;

/** Feedback, health news and its pages, the doctor's suggestion, the service area, the QR code, the small screens. */
public class InfoTest extends AppTest {

	static String text(android.app.Activity screen, int id) {
		// Reads a screen's TextView as a String for the assertions.
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	@Test
	public void feedbackWithABadContactThenSent() {
		FeedBackActivity feedback = start(FeedBackActivity.class, null);
		type(feedback, R.id.feedbackinfo_et, "希望能送药到小区门口");
		// Five digits are neither a mobile number nor an email, so save is refused. An email then
		// passes and the screen finishes.
		type(feedback, R.id.feedbackmail_et, "13900");
		assertEquals("联系方式须为手机号码或邮箱", tap(feedback, R.id.btn_save));
		type(feedback, R.id.feedbackmail_et, "me@example.com");
		tap(feedback, R.id.btn_save);
		waitFor("sent", feedback::isFinishing);
		assertEquals("谢谢您的意见！", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void feedbackNeedsTextOfAtMostAHundredCharacters() {
		FeedBackActivity feedback = start(FeedBackActivity.class, null);
		assertEquals("请填写您的意见", tap(feedback, R.id.btn_save));
		// 101 copies of one character, one over the 100-character limit, with a valid phone so
		// only the length fails.
		type(feedback, R.id.feedbackinfo_et, new String(new char[101]).replace('\0', '药'));
		type(feedback, R.id.feedbackmail_et, "13900000000");
		assertEquals("意见不能超过100个字", tap(feedback, R.id.btn_save));
		assertFalse(feedback.isFinishing());
	}

	@Test
	public void healthNewsListOpensAnArticle() throws Exception {
		Intent fromHome = new Intent().putExtra("newsType", "1").putExtra("topTitle", "健康讲堂");
		NewsActivity news = start(NewsActivity.class, fromHome);
		ListView list = ((PullToRefreshListView) news.findViewById(R.id.mlist)).getRefreshableView();
		// The first load must bring more than twelve adapter items, counting header and footer
		// views.
		waitFor("news", () -> list.getAdapter() != null && list.getAdapter().getCount() > 12);
		assertEquals("健康讲堂", text(news, R.id.topBarTextView));
		news.onRefresh();
		Dialog loading = ShadowDialog.getLatestDialog();
		waitFor("refresh", () -> !loading.isShowing());
		// After the refresh dialog closes, exactly twelve news rows remain once header and footer
		// views are subtracted.
		assertEquals(12, list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount());
		list.performItemClick(null, 1, 1);
		WebViewActivity page = next(WebViewActivity.class);
		assertEquals("冬季养生", text(page, R.id.topbar_name));
		String url = shadowOf((WebView) page.findViewById(R.id.webView)).getLastLoadedUrl();
		// The article URL carries the newsId Base64-encoded from its GBK bytes. The fetched page
		// is decoded as GBK too.
		assertEquals("http://www.pharmacy.example/api_news_showNewsDetail.ac?newsId=" + Base64.encode("1".getBytes("GBK")), url);
		assertTrue(new String(fetch(url), Charset.forName("GBK")).contains("冬季宜早睡晚起"));
	}

	@Test
	public void newsComeInPagesWithTheirTotal() throws Exception {
		News search = new News();
		search.setNewsType("1");
		// Twelve news items in pages of five make three pages, so page 3 holds two items, starting
		// with news 11.
		Base page = CommonDataApi.getNewsList(search, 3, 5);
		assertEquals(12, page.getTotalCnt().intValue());
		assertEquals(3, page.getTotalPage().intValue());
		List<News> rows = (List<News>) page.getObject();
		assertEquals(2, rows.size());
		assertEquals("11", rows.get(0).getNewsId());
	}

	@Test
	public void theAgreementOpensFromRegistration() {
		RegisterActivity register = start(RegisterActivity.class, null);
		tap(register, R.id.is_register_content);
		WebViewActivity agreement = next(WebViewActivity.class);
		assertEquals("示例用户协议", text(agreement, R.id.topbar_name));
	}

	@Test
	public void aPageThatRedirectsLeavesNoLoadingDialog() {
		RegisterActivity register = start(RegisterActivity.class, null);
		tap(register, R.id.is_register_content);
		WebView web = (WebView) next(WebViewActivity.class).findViewById(R.id.webView);
		WebViewClient client = shadowOf(web).getWebViewClient();
		// Two page starts come before one finish, as a redirect produces. Both the first dialog
		// and the latest must be closed.
		client.onPageStarted(web, "http://www.pharmacy.example/agreement", null);
		Dialog first = ShadowDialog.getLatestDialog();
		client.onPageStarted(web, "http://www.pharmacy.example/agreement.html", null);
		client.onPageFinished(web, "http://www.pharmacy.example/agreement.html");
		assertFalse(first.isShowing());
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void doctorsSuggestionOfTheLatestReport() throws Exception {
		login("13900000020");
		// The stubbed tjbg path carries the user's mobile and the advice text URL-encoded in GBK.
		// The screen must show that text decoded.
		stub("tjbg?mobile=13900000020&text=" + java.net.URLEncoder.encode("少盐少油，按时服药", "GBK"));
		MessageActivity message = start(MessageActivity.class, null);
		waitFor("suggestion", () -> "少盐少油，按时服药".equals(text(message, R.id.adviceCntTv)));
		message.findViewById(R.id.set_warnhandle_close).performClick();
		assertTrue(message.isFinishing());
	}

	@Test
	public void serviceAreaWithoutALocationOffersBrowsing() {
		UyaoApplication app = (UyaoApplication) context();
		AreaOpenActivity area = start(AreaOpenActivity.class, null);
		// With no located place or address, the screen asks for a manual address. Back then sets
		// isJustSee to 1.
		assertEquals("无法获取定位信息,请手工添加地址", text(area, R.id.tv_show_notice));
		assertEquals("新增送货地址", text(area, R.id.sure_do));
		tap(area, R.id.btn_back);
		assertEquals(1, app.locData.isJustSee.intValue());
		assertTrue(area.isFinishing());
	}

	@Test
	public void serviceAreaReloadsTheStoresForAChosenAddressAndGoesBackWithIt() throws Exception {
		User user = login("13900000021");
		AddressInfo home = new AddressInfo();
		home.setAddressId("9");
		home.setAddress(ADDRESS);
		home.setReceiver("张三");
		home.setTel("13900000021");
		home.setIsDefault("1");
		home.setLatitude(String.valueOf(LAT));
		home.setLongitude(String.valueOf(LNG));
		// A default address at the test location is stored for the user before the screen opens.
		DaoFactory.getAddressInfoDao(context()).insertAddress(Collections.singletonList(home), user.getUserId());
		AreaOpenActivity area = start(AreaOpenActivity.class, null);
		tap(area, R.id.sure_do);
		SelectAddressActivity select = next(SelectAddressActivity.class);
		// Backing out of the address selector still returns an address. The area screen then lists
		// the nearby stores and shows the receiver and phone on a second line.
		select.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		result(area, select);
		waitFor("stores", () -> text(area, R.id.tv_show_drugstore).startsWith("附近药店：【人民广场店"));
		assertEquals("当前送货地址：" + ADDRESS + "\n张三  13900000021", text(area, R.id.tv_my_address));
		// isJustSee drops to 0 once a real address is in use.
		assertEquals(0, ((UyaoApplication) context()).locData.isJustSee.intValue());
		tap(area, R.id.btn_back);
		// Back returns result code 300, with the chosen address in the addressInfo extra.
		assertEquals(300, shadowOf(area).getResultCode());
		assertEquals("9", ((AddressInfo) shadowOf(area).getResultIntent().getSerializableExtra("addressInfo")).getAddressId());
	}

	@Test
	public void orderQrCodeDecodesBackToTheOrderId() throws Exception {
		// With enterType 1 the screen shows the short code and the courier hint.
		Intent intent = new Intent().putExtra("orderId", "2026120100012").putExtra("code", "0012").putExtra("enterType", 1);
		CodeActivity code = start(CodeActivity.class, intent);
		assertEquals("0012", text(code, R.id.tv_code));
		assertEquals("送货员扫描此码核对订单号", text(code, R.id.tv_code_hint));
		Bitmap bitmap = ((BitmapDrawable) ((ImageView) code.findViewById(R.id.code)).getDrawable()).getBitmap();
		int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
		// The bitmap's ARGB pixels go to ZXing's QR reader. The decoded text is Base64 of the
		// order id's GBK bytes.
		bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
		String read = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
				new RGBLuminanceSource(bitmap.getWidth(), bitmap.getHeight(), pixels)))).getText();
		assertEquals("2026120100012", new String(Base64.decode(read), "GBK"));
		code.findViewById(R.id.nav_left).performClick();
		// The left navigation button returns result code 140.
		assertEquals(140, shadowOf(code).getResultCode());
	}

	@Test
	public void animationRunsOnItsScreen() {
		showAnimation screen = start(showAnimation.class, null);
		// The frame animation set as the image's background must already be running after start.
		assertTrue(((AnimationDrawable) screen.findViewById(R.id.imageViewId).getBackground()).isRunning());
	}

	@Test
	public void actionSheetShowsTheGivenButtonsAndReturnsTheChosenOne() {
		// Two labels fill btn_1 and btn_2 while btn_3 stays gone. Tapping the second returns code
		// 2 with its label as "result".
		Intent intent = new Intent().putExtra("btnStr", new String[] {"拍照", "从相册选择"});
		Util_MoreButtonDoActivity sheet = start(Util_MoreButtonDoActivity.class, intent);
		assertEquals("从相册选择", text(sheet, R.id.btn_2));
		assertEquals(View.GONE, sheet.findViewById(R.id.btn_3).getVisibility());
		tap(sheet, R.id.btn_2);
		assertEquals(2, shadowOf(sheet).getResultCode());
		assertEquals("从相册选择", shadowOf(sheet).getResultIntent().getStringExtra("result"));
		// With no labels even btn_1 is gone, and cancel only finishes the sheet.
		Util_MoreButtonDoActivity empty = start(Util_MoreButtonDoActivity.class, new Intent());
		assertEquals(View.GONE, empty.findViewById(R.id.btn_1).getVisibility());
		tap(empty, R.id.btn_cancel);
		assertTrue(empty.isFinishing());
	}
}
