package com.alnovan.android.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.provider.MediaStore;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;

import com.alnovan.android.AppTest;
import com.alnovan.android.domain.OosRecord;
import com.alnovan.android.domain.OosRecordImg;
import com.alnovan.android.domain.User;
import com.alnovan.android.netapi.CommonDataApi;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.valberen.android.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.List;

public class AskProductActivityTest extends AppTest {

	@Test
	public void homeTileOpensAskingWhoseCallGoesToTheNearestStore() throws Exception {
		login("13900000101");
		// At the default position the nearest store's number is dialed.
		assertEquals("tel:02163210001", call().getDataString());
	}

	@Test
	public void withNoStoreAroundTheCallGoesToTheServiceLine() throws Exception {
		login("13900000104");
		// Placed before home() runs, which keeps an existing position; with no store near here,
		// the service line is called.
		locateAt(23.129, 113.264, "越秀区中山五路1号");
		assertEquals("tel:400-000-0000", call().getDataString());
	}

	/** From home's 寻医问药 tile, the ask screen's call button: the call the phone is asked to make. */
	private static Intent call() {
		GridView tiles = (GridView) home().findViewById(R.id.gview_Modular);
		// Position 0 of the module grid is the ask tile.
		tiles.performItemClick(null, 0, 0);
		AskProductActivity ask = next(AskProductActivity.class);
		assertTrue(texts(ask).contains("寻医问药"));
		ask.findViewById(R.id.btn_phone).performClick();
		// next consumed the started intents up to the ask screen, so the next one is the call.
		Intent call = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		return call;
	}

	@Test
	public void outOfStockRecordWithPhotosIsListedChangedAndDeleted() throws Exception {
		User me = login("13900000102");
		// Built as a controller so it can be paused and resumed below to make the list refresh.
		ActivityController<AskProductActivity> asking = Robolectric.buildActivity(AskProductActivity.class,
				new Intent().putExtra("currIndex", 0)).setup();
		AskProductActivity ask = asking.get();
		ask.findViewById(R.id.tvHandleOrder).performClick();
		ListView list = ((PullToRefreshListView) ask.findViewById(R.id.mlist)).getRefreshableView();
		// The adapter is set once the first load answers.
		waitFor("my records", () -> list.getAdapter() != null);

		ask.findViewById(R.id.button_menu).performClick();
		AskProductDetailActivity detail = next(AskProductDetailActivity.class);
		((EditText) detail.findViewById(R.id.productName)).setText("阿莫西林胶囊");
		takePhoto(detail, R.id.image_1, R.id.btn_1, MediaStore.ACTION_IMAGE_CAPTURE);
		detail.findViewById(R.id.btn_sure).performClick();
		waitFor("the record saved", detail::isFinishing);
		String firstPhoto = photos(me).get(0).getOosImgId();

		// back on the list, which refreshes as the screen comes back
		asking.pause().resume();
		// Count 3: the one record plus the list's header and footer.
		waitFor("the record listed", () -> list.getAdapter().getCount() == 3);
		assertTrue(texts(ask).containsAll(Arrays.asList("阿莫西林胶囊", "等待药店回复")));

		// Position 1 is the first record, right after the header.
		list.performItemClick(null, 1, 0);
		AskProductDetailActivity change = next(AskProductDetailActivity.class);
		waitFor("the record loaded", () -> ((EditText) change.findViewById(R.id.productName)).length() > 0);
		takePhoto(change, R.id.image_2, R.id.btn_2, Intent.ACTION_GET_CONTENT);
		change.findViewById(R.id.btn_sure).performClick();
		waitFor("the record changed", change::isFinishing);
		List<OosRecordImg> photos = photos(me);
		assertEquals(2, photos.size());
		// Adding a second photo kept the first with its id.
		assertEquals(firstPhoto, photos.get(0).getOosImgId());

		// the first photo deleted: the second one is kept, now first
		list.performItemClick(null, 1, 0);
		AskProductDetailActivity again = next(AskProductDetailActivity.class);
		waitFor("the record loaded", () -> ((EditText) again.findViewById(R.id.productName)).length() > 0);
		// Tapping a filled slot opens the chooser; its third button removes the photo, handed back
		// through result before saving.
		again.findViewById(R.id.image_1).performClick();
		Util_MoreButtonDoActivity chooser = next(Util_MoreButtonDoActivity.class);
		chooser.findViewById(R.id.btn_3).performClick();
		result(again, chooser);
		again.findViewById(R.id.btn_sure).performClick();
		waitFor("the photo deleted", again::isFinishing);
		List<OosRecordImg> left = photos(me);
		assertEquals(1, left.size());
		assertEquals(photos.get(1).getOosImgId(), left.get(0).getOosImgId());

		// Builds row 1's view from the adapter to reach its delete button without laying the list
		// out.
		list.getAdapter().getView(1, null, list).findViewById(R.id.iv_del).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Two left: only the header and footer.
		waitFor("the record deleted", () -> list.getAdapter().getCount() == 2);
		assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void outOfStockRecordsThatFailedAtFirstComeWithAPull() throws Exception {
		login("13900000105");
		stub("down?action=api_record_getOosRecordList.ac");
		AskProductActivity ask = start(AskProductActivity.class, new Intent().putExtra("currIndex", 0));
		ask.findViewById(R.id.tvHandleOrder).performClick();
		waitFor("the failed load", () -> ShadowToast.getTextOfLatestToast() != null);
		PullToRefreshListView pull = (PullToRefreshListView) ask.findViewById(R.id.mlist);
		pullDown(pull);
		waitFor("my records", () -> pull.getRefreshableView().getAdapter() != null && !pull.isRefreshing());
	}

	@Test
	public void aFailedPullUpEndsWithTheErrorAndTheNextOneBringsThatPage() throws Exception {
		User me = login("13900000106");
		// 21 records, one more than a page, so page 2 holds a single row.
		for (int i = 1; i <= 21; i++) {
			OosRecord record = new OosRecord();
			record.setUserId("" + me.getUserId());
			record.setProductName("药品" + i);
			record.setRemark("");
			CommonDataApi.saveOosRecord(record);
		}
		AskProductActivity ask = start(AskProductActivity.class, new Intent().putExtra("currIndex", 0));
		ask.findViewById(R.id.tvHandleOrder).performClick();
		PullToRefreshListView pull = (PullToRefreshListView) ask.findViewById(R.id.mlist);
		// 20 rows a page, with the list's header and footer
		waitFor("page 1", () -> pull.getRefreshableView().getAdapter() != null && pull.getRefreshableView().getAdapter().getCount() == 22);
		stub("down?action=api_record_getOosRecordList.ac");
		pullUp(pull);
		// The failed load-more must still end refreshing, or the second pull could not start.
		waitFor("the failed pull to end", () -> !pull.isRefreshing() && ShadowToast.getTextOfLatestToast() != null);
		pullUp(pull);
		// Page 2 adds the 21st record: 20 + 1 rows plus header and footer give 23.
		waitFor("page 2", () -> pull.getRefreshableView().getAdapter().getCount() == 23);
	}

	/** The photos of my latest record, as the shop keeps them. */
	private static List<OosRecordImg> photos(User me) throws Exception {
		OosRecord mine = new OosRecord();
		mine.setUserId("" + me.getUserId());
		// Page 1 of 20 rows; its first entry is taken as the latest record.
		OosRecord latest = ((List<OosRecord>) CommonDataApi.getOosRecordList(mine, 1, 20).getObject()).get(0);
		return ((OosRecord) CommonDataApi.getOosRecordDetail(latest).getObject()).getOosRecordImgList();
	}

	@Test
	public void aRecordNeedsTheProductName() throws Exception {
		login("13900000103");
		AskProductDetailActivity detail = start(AskProductDetailActivity.class, new Intent());
		// With no product name the screen refuses with a toast and stays open.
		detail.findViewById(R.id.btn_sure).performClick();
		assertEquals("请输入药品名称！", ShadowToast.getTextOfLatestToast());
		assertFalse(detail.isFinishing());
	}

	/** Taps a photo slot, picks camera or gallery in the chooser, and the phone answers with a picture. */
	private static void takePhoto(AskProductDetailActivity detail, int slot, int choice, String action) throws Exception {
		detail.findViewById(slot).performClick();
		Util_MoreButtonDoActivity chooser = next(Util_MoreButtonDoActivity.class);
		// The choice finishes the chooser; once its result reaches the detail screen, that screen
		// asks for a camera or gallery intent, which photo answers with a written JPEG and
		// RESULT_OK.
		chooser.findViewById(choice).performClick();
		result(detail, chooser);
		photo(detail, action, new Intent());
	}
}
