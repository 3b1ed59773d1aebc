/*
 * Tests the consultation feature: asking a question with a photo, the checks on the ask form,
 * paging through my questions, adopting a store reply, the question detail, and contacting a
 * replying store. replies builds a shared starting point: it sends a question through
 * SeekAdviceDataApi, stubs two store replies and opens the question from my questions. myQuestions
 * hosts the list fragment in a plain activity and waits for its adapter. row draws entries
 * straight from the adapter, so they can be read without the list being laid out. Most waits are
 * on toasts or adapters because the screens load their data later.
 */
package com.alnovan.android.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.alnovan.android.AppTest;
import com.alnovan.android.common.AppCache;
import com.alnovan.android.common.UyaoApplication;
import com.alnovan.android.domain.GuestAskForAdvice;
import com.alnovan.android.domain.User;
import com.alnovan.android.fragment.ConsultingListFragment;
import com.alnovan.android.netapi.ReplyForAdviceApi;
import com.alnovan.android.netapi.SeekAdviceDataApi;
import com.alnovan.android.widget.PullDownListView;
import com.valberen.android.R;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.net.URLEncoder;
import java.time.Duration;
import java.util.Arrays;
import java.util.Collections;

import javax.imageio.ImageIO;

public class SeekAdviceInfoActivityTest extends AppTest {

	@Test
	public void aQuestionWithAPhotoReachesTheStoresAroundAndIsListedInMyQuestions() throws Exception {
		login("13900000201");
		locateAt(LAT, LNG, ADDRESS);
		SeekAdviceInfoActivity ask = start(SeekAdviceInfoActivity.class, new Intent());
		// Waits until the application's stored latitude is nonzero, meaning the position set by
		// locateAt has arrived.
		waitFor("the phone's position", () -> ((UyaoApplication) ask.getApplication()).locData.latitude != 0);
		fill(ask, R.id.guestDetail_quest, "孩子发烧能吃布洛芬吗");
		fill(ask, R.id.guestDetail_sympton, "体温38.5度");
		fill(ask, R.id.ageEt, "6");
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		ask.findViewById(R.id.toCameraBtn).performClick();
		// Answers the capture request, then the crop request with an empty intent, after which the
		// photo grid holds one picture.
		photo(ask, MediaStore.ACTION_IMAGE_CAPTURE, null);
		photo(ask, "com.android.camera.action.CROP", new Intent());
		assertEquals(1, ((GridView) ask.findViewById(R.id.grv_content)).getAdapter().getCount());
		ask.findViewById(R.id.btn_leftBottom).performClick();
		waitFor("the question sent", ask::isFinishing);
		// The 3 in the toast matches the store count that seekAdviceAdd returns in replies.
		assertEquals("提交成功，您的问题已发给附近3家药店，请等待药店回复", ShadowToast.getTextOfLatestToast());

		ListView list = myQuestions();
		// Adapter position 0 is not a question, so the first question is row 1, and a new question
		// shows 0 replies.
		assertEquals("孩子发烧能吃布洛芬吗", ((TextView) row(list, 1).findViewById(R.id.adviceTitleTV)).getText().toString());
		assertEquals("0", ((TextView) row(list, 1).findViewById(R.id.replyCnt)).getText().toString());
	}

	@Test
	public void aQuestionNeedsItsQuestionSymptomAndAge() throws Exception {
		login("13900000202");
		SeekAdviceInfoActivity ask = start(SeekAdviceInfoActivity.class, new Intent());
		View send = ask.findViewById(R.id.btn_leftBottom);
		send.performClick();
		assertEquals("请输入您要咨询的问题", ShadowToast.getTextOfLatestToast());
		fill(ask, R.id.guestDetail_quest, "能吃布洛芬吗");
		send.performClick();
		assertEquals("请输入病症描述", ShadowToast.getTextOfLatestToast());
		fill(ask, R.id.guestDetail_sympton, "发烧");
		send.performClick();
		assertEquals("请输入患者年龄", ShadowToast.getTextOfLatestToast());
		assertFalse(ask.isFinishing());
	}

	@Test
	public void myQuestionsComeTenAPageAndTheRestLoadsAtTheEnd() throws Exception {
		User me = login("13900000207");
		for (int i = 1; i <= 11; i++) {
			SeekAdviceDataApi.seekAdviceAdd(me, question("第" + i + "个问题", null), LNG, LAT, null);
		}
		ListView list = myQuestions();
		// The adapter holds two entries besides the questions, so a count of 12 is the first page
		// of 10.
		assertEquals(10, list.getAdapter().getCount() - 2);
		// Scrolling down three list heights and then letting two seconds of main-looper time pass
		// makes the list load the next page.
		for (int i = 0; i < 3; i++) {
			list.scrollListBy(list.getHeight());
		}
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		waitFor("the rest", () -> list.getAdapter().getCount() - 2 == 11);
		// Newest questions come first, so of 11 questions the one asked first is last, at row 11,
		// the only one on page two.
		assertEquals("第1个问题", ((TextView) row(list, 11).findViewById(R.id.adviceTitleTV)).getText().toString());
	}

	@Test
	public void storeRepliesAreListedAndOnlyOneIsAdopted() throws Exception {
		User me = login("13900000203");
		AdviceListAcitivity replies = replies(me);
		assertTrue(texts(replies).containsAll(Arrays.asList("人民广场店", "淮海路店", "可以，按说明书剂量服用")));
		// mListView is the inner list of the pull-down widget.
		ListView list = ((PullDownListView) replies.findViewById(R.id.pdlv_adviceList)).mListView;
		row(list, 1).findViewById(R.id.ll_adopt).performClick();
		waitFor("the reply adopted", () -> "采纳成功".equals(ShadowToast.getTextOfLatestToast()));
		// The adopted row now shows the adopted mark.
		assertEquals(View.VISIBLE, row(list, 1).findViewById(R.id.iv_adopt).getVisibility());

		row(list, 2).findViewById(R.id.ll_adopt).performClick();
		// A second adoption is refused on the screen, and the backend also refuses store 12 for
		// the same question.
		assertEquals("您已采纳过一家药店的回复", ShadowToast.getTextOfLatestToast());
		assertFalse(ReplyForAdviceApi.seekAdviceAccept(me, "" + replies.getIntent().getLongExtra("seekAdviceId", 0), 12L));
	}

	@Test
	public void theQuestionDetailShowsItsPhotoFullScreen() throws Exception {
		AdviceListAcitivity replies = replies(login("13900000204"));
		replies.findViewById(R.id.topBtn).performClick();
		ConsultingDetailActivity detail = next(ConsultingDetailActivity.class);
		ViewGroup photos = (ViewGroup) detail.findViewById(R.id.guestDetail_ImageList);
		// The detail loads later, and one child in the image list means the single photo has
		// arrived.
		waitFor("the question", () -> photos.getChildCount() == 1);
		assertTrue(texts(detail).containsAll(Arrays.asList("发烧能吃布洛芬吗", "体温38.5度", "男", "6")));
		((ViewGroup) photos.getChildAt(0)).getChildAt(0).performClick();
		// Tapping the thumbnail opens the pager on image 1 of 1.
		assertTrue(texts(next(ImagePagerActivity.class)).contains("1/1"));
	}

	@Test
	public void aReplyingStoreIsCalledBackCalledOrRoutedTo() throws Exception {
		AdviceListAcitivity replies = replies(login("13900000205"));
		row(((PullDownListView) replies.findViewById(R.id.pdlv_adviceList)).mListView, 1)
				.findViewById(R.id.ll_contactDrugStores).performClick();
		ContactDrugStoresAcitivity store = next(ContactDrugStoresAcitivity.class);
		assertTrue(texts(store).containsAll(Arrays.asList("人民广场店", "黄浦区南京西路100号", "02163210001")));
		store.findViewById(R.id.btn_recall).performClick();
		waitFor("the callback asked", () -> "请求回拨成功，请耐心等待店家的联系！".equals(ShadowToast.getTextOfLatestToast()));

		store.findViewById(R.id.btn_call).performClick();
		// asked finds the started intent that dials, and its number is the store's tel.
		assertEquals("tel:02163210001", asked("the call", intent -> Intent.ACTION_CALL.equals(intent.getAction())).getDataString());
		store.findViewById(R.id.btn_path).performClick();
		// The route intent is read from the application's shadow, not the store activity's. It
		// carries the target latitude as a Double, which assertEquals compares with 31.232.
		Intent route = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(RoutePlanActivity.class.getName(), route.getComponent().getClassName());
		assertEquals(31.232, route.getSerializableExtra("latTarget"));
	}

	@Test
	public void aCallbackTheShopCannotPlaceAsksForTheNumber() throws Exception {
		User me = login("13900000206");
		// The cached password no longer matches the server's, and the recall then opens the screen
		// asking for a phone number.
		me.setLoginPwd("a password changed since");
		AppCache.writeLoginInfoContent(me, context());
		ContactDrugStoresAcitivity store = start(ContactDrugStoresAcitivity.class, new Intent().putExtra("storeId", 12L)
				.putExtra("storeName", "淮海路店").putExtra("tel", "02163210002"));
		store.findViewById(R.id.btn_recall).performClick();
		ContactDrugStoresOfLoginAcitivity number = next(ContactDrugStoresOfLoginAcitivity.class);
		fill(number, R.id.telNumEdit, "13900000299");
		number.findViewById(R.id.yesBtn).performClick();
		// The toast confirms both a login and the callback request.
		waitFor("the callback asked", () -> "登录及请求回拨成功，请耐心等待店家的联系！".equals(ShadowToast.getTextOfLatestToast()));
	}

	/**
	 * A question with a photo asked by this user, answered by two stores (as the stores do), opened from my
	 * questions: the store replies screen.
	 */
	private static AdviceListAcitivity replies(User me) throws Exception {
		// A 64 by 64 JPEG, with every pixel left at zero, in a temp file serves as the question's
		// photo.
		File photo = File.createTempFile("ask", ".jpg");
		photo.deleteOnExit();
		ImageIO.write(new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB), "jpg", photo);
		// seekAdviceAdd returns 3, the number of stores the question reached.
		assertEquals(3, SeekAdviceDataApi.seekAdviceAdd(me, question("发烧能吃布洛芬吗", photo), LNG, LAT, null));
		// Replies are posted as stores 11 and 12, with the text encoded as GBK in the stub path.
		stub("adviceReply?storeId=11&content=" + URLEncoder.encode("可以，按说明书剂量服用", "GBK"));
		stub("adviceReply?storeId=12&content=" + URLEncoder.encode("建议先物理降温", "GBK"));

		// Position 1 is the first question row, the only question this user has.
		myQuestions().performItemClick(null, 1, 0);
		AdviceListAcitivity replies = next(AdviceListAcitivity.class);
		ListView rows = ((PullDownListView) replies.findViewById(R.id.pdlv_adviceList)).mListView;
		waitFor("the replies", () -> rows.getAdapter() != null);
		return replies;
	}

	/** My questions (ConsultingListFragment, which no screen hosts) in a plain FragmentActivity, loaded. */
	private static ListView myQuestions() {
		// host puts the fragment in an activity, and the list is the pull-down widget's inner
		// ListView.
		ListView list = ((PullDownListView) host(new ConsultingListFragment()).findViewById(R.id.pdlv_consultingList)).mListView;
		waitFor("my questions", () -> list.getAdapter() != null);
		return list;
	}

	/** A question as the ask screen puts it together, with this photo (or none). */
	private static GuestAskForAdvice question(String question, File photo) {
		GuestAskForAdvice advice = new GuestAskForAdvice();
		advice.setQuestion(question);
		advice.setSymptom("体温38.5度");
		advice.setSex("1");
		advice.setAge("6");
		advice.setRemark("");
		// A question without a photo gets an empty list, not null.
		advice.setPicFiles(photo == null ? Collections.<File>emptyList() : Collections.singletonList(photo));
		return advice;
	}

	private static View row(ListView list, int position) {
		// Builds the entry view afresh from the adapter, so it reflects the adapter's current data
		// even before layout.
		return list.getAdapter().getView(position, null, list);
	}

	private static void fill(Activity screen, int id, String text) {
		((EditText) screen.findViewById(id)).setText(text);
	}
}
