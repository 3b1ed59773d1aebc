/*
 * Covers the order screens against the test backend. Orders are created and pushed through
 * store-side states with stub calls. Then OrderActivity_New's four tabs, the buttons on each row,
 * OrderDetailActivity_New and the customer status-change API are checked. A tab's ListView holds
 * one extra row before the orders and one after, so row(i) reads adapter position i + 1 and
 * numbers reads getCount() - 2 rows. numbers and no both render order numbers joined by single
 * spaces, so a tab's contents compare as one string, newest first.
 */
package com.alnovan.android.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.Menu;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.alnovan.android.AppTest;
import com.alnovan.android.domain.Base;
import com.alnovan.android.domain.DrugStoreOrder;
import com.alnovan.android.domain.DrugStores;
import com.alnovan.android.domain.User;
import com.alnovan.android.netapi.OrderDataApi;
import com.alnovan.android.widget.PullDownListView;
import com.valberen.android.R;

import java.net.URLEncoder;
import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** 订单：四个页签的列表、行上的操作、详情 */
public class OrderActivity_NewTest extends AppTest {

	/** 店方收到的一个订单（与购物车下的单同样记录） */
	static JSONObject order(String mobile, String drugs, int payType) throws Exception {
		// Orders go to store 11 unless another store is given.
		return order(11, mobile, drugs, payType);
	}

	static JSONObject order(int store, String mobile, String drugs, int payType) throws Exception {
		// The address is percent-encoded from its GBK bytes before it joins the query string.
		return stub("order?mobile=" + mobile + "&storeId=" + store + "&drugs=" + drugs + "&payType=" + payType + "&address="
				+ URLEncoder.encode("南京西路1号", "GBK"));
	}

	/** 店方把订单依次推到这些状态 */
	static void move(JSONObject order, int... states) throws Exception {
		for (int state : states) {
			// Each step asserts the state the stub reports, so a refused transition fails here
			// rather than later on a screen.
			assertEquals(state, stub("orderMove?orderId=" + order.getString("orderId") + "&state=" + state).getIntValue("state"));
		}
	}

	/** 第 tab 页的列表，等它加载完 */
	static ListView list(OrderActivity_New screen, int tab) {
		// A one-element array carries the found view out of the lambda, which cannot assign a
		// local variable.
		View[] page = new View[1];
		waitFor("tab " + tab, () -> {
			// FragmentPagerAdapter tags its fragments "android:switcher:<pager id>:<position>",
			// and before the tab is made the fragment or its view is still null.
			android.support.v4.app.Fragment f = screen.getSupportFragmentManager()
					.findFragmentByTag("android:switcher:" + R.id.vPager + ":" + tab);
			page[0] = f == null ? null : f.getView();
			// A tab counts as loaded when its adapter is set and holds more than the two extra
			// rows, or when the empty message shows, so an empty tab is loaded too; the leading
			// null check guards both branches.
			return page[0] != null && (((PullDownListView) page[0].findViewById(R.id.sm_ListvPull)).mListView.getAdapter() != null
					&& ((PullDownListView) page[0].findViewById(R.id.sm_ListvPull)).mListView.getCount() > 2
					|| page[0].findViewById(R.id.tv_msgContent).isShown());
		});
		return ((PullDownListView) page[0].findViewById(R.id.sm_ListvPull)).mListView;
	}

	/** 列表的订单行（不含下拉头和“查看更多”） */
	static View row(ListView list, int i) {
		// getView with no view to reuse builds a fresh row, and for i = 0 it reads adapter
		// position 1.
		return list.getAdapter().getView(i + 1, null, list);
	}

	/** 列表里的订单号，从上到下 */
	static String numbers(ListView list) {
		StringBuilder numbers = new StringBuilder();
		// With five orders getCount() is 7 and i runs from 0 to 4.
		for (int i = 0; i < list.getCount() - 2; i++) {
			numbers.append(((TextView) row(list, i).findViewById(R.id.orderNoTv)).getText()).append(' ');
		}
		// trim drops the last space, and a list with no orders gives an empty string.
		return numbers.toString().trim();
	}

	static String no(JSONObject... orders) {
		StringBuilder numbers = new StringBuilder();
		for (JSONObject order : orders) {
			numbers.append(order.getString("orderNo")).append(' ');
		}
		return numbers.toString().trim();
	}

	/** 服务器上这个订单现在的样子 */
	static DrugStoreOrder state(User user, JSONObject order) throws Exception {
		DrugStores query = new DrugStores();
		query.setOrderId(order.getString("orderId"));
		OrderDataApi.OrderList_New(query, user, 1, 5, 0);
		// The order id set on the query goes into OrderList_New, and the answer is read back from
		// the same object.
		return query.getDrugStoreOrder().get(0);
	}

	static void yes() {
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
	}

	@Test
	public void tabsListTheirOrdersAndPage() throws Exception {
		String mobile = "13900001001";
		User user = login(mobile);
		JSONObject[] o = new JSONObject[7];
		for (int i = 0; i < o.length; i++) {
			o[i] = order(mobile, "101x1", 0);
		}
		// o0 and o1 are taken to state 10, then o1 is rated and o2 cancelled by the customer,
		// leaving o3 to o6 untouched.
		move(o[0], 3, 5, 10);
		move(o[1], 3, 5, 10);
		OrderDataApi.orderScoreChange(user, o[1].getLong("orderId"), "4.0", "好");
		OrderDataApi.orderStatuUpdateForCustomer_New(user, o[2].getLong("orderId"), 1, -1, 1, "");

		// 个人中心的“已完成”进来：完成、取消的，新的在前
		OrderActivity_New screen = start(OrderActivity_New.class, new Intent().putExtra("orderType", 2));
		// Opened with orderType 2, tab 2 holds the cancelled o2 and the finished o1 and o0, and
		// tab 1 holds the four untouched orders.
		assertEquals(no(o[2], o[1], o[0]), numbers(list(screen, 2)));
		assertEquals(no(o[6], o[5], o[4], o[3]), numbers(list(screen, 1)));

		// 全部：一页 5 个，滚到底加载下一页
		screen.findViewById(R.id.tvAllOrder).performClick();
		ListView all = list(screen, 0);
		assertEquals(no(o[6], o[5], o[4], o[3], o[2]), numbers(all));
		// Position getCount() - 2 is the last order row, 5 of positions 0 to 6, and idling for a
		// second runs the screen's delayed work before page 2 is awaited.
		all.setSelection(all.getCount() - 2);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		waitFor("page 2", () -> numbers(all).endsWith(no(o[1], o[0])));

		// 待评价：完成而未评分的
		screen.findViewById(R.id.tvUnMarkOrder).performClick();
		assertEquals(no(o[0]), numbers(list(screen, 3)));

		shadowOf(screen).clickMenuItem(Menu.FIRST + 1);
		assertEquals("掌上药店1.0", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void theTabsKeepTheirOrdersWhenTheScreenIsMadeAgain() throws Exception {
		String mobile = "13900001008";
		login(mobile);
		JSONObject waiting = order(mobile, "101x1", 0), done = order(mobile, "102x1", 0);
		move(done, 3, 5, 10);
		ActivityController<OrderActivity_New> screen = Robolectric.buildActivity(OrderActivity_New.class,
				new Intent().putExtra("orderType", 2)).setup();
		assertEquals(no(done), numbers(list(screen.get(), 2)));
		// 旋转屏幕：界面重建，页签从保存的状态恢复
		screen.recreate();
		// After recreate, both tabs are read again from the new activity that screen.get()
		// returns.
		assertEquals(no(done), numbers(list(screen.get(), 2)));
		assertEquals(no(waiting), numbers(list(screen.get(), 1)));
		screen.destroy();
	}

	static Button button(View row) {
		return (Button) row.findViewById(R.id.btn_orderSate);
	}

	@Test
	public void eachRowOffersWhatItsStateAllows() throws Exception {
		String mobile = "13900001002";
		User user = login(mobile);
		// Created oldest to newest, these list in reverse with returning first, and only unpaid
		// uses payType 1.
		JSONObject waiting = order(mobile, "101x1", 0), unpaid = order(mobile, "102x1", 1), sent = order(mobile, "103x1", 0),
				done = order(mobile, "101x1,104x2", 0), returning = order(mobile, "105x1", 0);
		move(sent, 3, 5);
		move(done, 3, 5, 10);
		move(returning, 3, 5, 10);
		// The customer call applies for a return on this finished order, and after the
		// withdraw-and-reapply below its server state reads 15.
		OrderDataApi.orderStatuUpdateForCustomer_New(user, returning.getLong("orderId"), 10, 15, 0, "");

		OrderActivity_New screen = start(OrderActivity_New.class, new Intent().putExtra("orderType", 0));
		ListView list = list(screen, 0);
		assertEquals(no(returning, done, sent, unpaid, waiting), numbers(list));
		View returnRow = row(list, 0), doneRow = row(list, 1), sentRow = row(list, 2), unpaidRow = row(list, 3), waitingRow = row(list, 4);
		assertEquals("待确认", button(waitingRow).getText());
		// The waiting row's button only labels the state, since no click listener is set.
		assertFalse(button(waitingRow).hasOnClickListeners());
		assertEquals("付款", button(unpaidRow).getText());
		assertEquals("查看物流", button(sentRow).getText());
		assertEquals("订单评价", button(doneRow).getText());
		assertEquals("取消退货", button(returnRow).getText());

		// 撤回退货申请，再申请退货
		button(returnRow).performClick();
		yes();
		waitFor("withdrawn", () -> button(returnRow).getText().equals("申请退货"));
		button(returnRow).performClick();
		yes();
		waitFor("applied", () -> button(returnRow).getText().equals("取消退货"));
		assertEquals("15", state(user, returning).getOrderState());

		// 两种药的订单先只列一种，展开列出全部
		ListView drugs = (ListView) doneRow.findViewById(R.id.listview_orderdrugs);
		// The finished order has two drugs but lists one until orderImgLl is clicked.
		assertEquals(1, drugs.getAdapter().getCount());
		doneRow.findViewById(R.id.orderImgLl).performClick();
		assertEquals(2, drugs.getAdapter().getCount());

		button(unpaidRow).performClick();
		// The pay screen is started through the application context, so its intent is read from
		// the application's shadow and carries the unpaid order's id.
		Intent pay = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(ToPayActivity_New.class.getName(), pay.getComponent().getClassName());
		assertEquals(unpaid.getLongValue("orderId"), pay.getLongExtra("orderId", 0));
	}

	@Test
	public void theDetailChangesAnOrderAndTellsTheList() throws Exception {
		String mobile = "13900001003";
		User user = login(mobile);
		JSONObject waiting = order(mobile, "101x1", 0), done = order(mobile, "102x1", 0), rated = order(mobile, "103x1", 0);
		move(done, 3, 5, 10);
		move(rated, 3, 5, 10);
		OrderActivity_New screen = start(OrderActivity_New.class, new Intent().putExtra("orderType", 0));
		// Newest first, the list reads rated, done, waiting, so rows 0, 1 and 2 are those orders.
		ListView list = list(screen, 0);

		// 申请退货：列表那一行换成退货中的订单（111）
		row(list, 1).findViewById(R.id.orderHeadRl).performClick();
		OrderDetailActivity_New detail = next(OrderDetailActivity_New.class);
		assertTrue(texts(detail).contains("订单号：" + done.getString("orderNo")));
		Button sure = (Button) detail.findViewById(R.id.bt_order_sure);
		assertEquals("申请退货", sure.getText());
		sure.performClick();
		yes();
		waitFor("applied", () -> sure.getText().equals("取消退货"));
		assertTrue(texts(detail).contains("退货申请中"));
		detail.findViewById(R.id.nav_left).performClick();
		// result hands the detail's result to the list, which only then updates row 1's button.
		result(screen, detail);
		assertEquals("取消退货", button(row(list, 1)).getText().toString());

		// 评分（85）
		row(list, 0).findViewById(R.id.orderHeadRl).performClick();
		detail = next(OrderDetailActivity_New.class);
		((RatingBar) detail.findViewById(R.id.rb_drugsMarking)).setRating(4);
		((EditText) detail.findViewById(R.id.et_evaluation)).setText("送得快");
		detail.findViewById(R.id.btn_saveEvaluation).performClick();
		waitFor("rated", () -> "评价提交成功！".equals(ShadowToast.getTextOfLatestToast()));
		detail.findViewById(R.id.nav_left).performClick();
		// Leaving after rating returns result code 85 to the list.
		assertEquals(85, shadowOf(detail).getResultCode());
		result(screen, detail);
		assertEquals(4, (int) OrderDataApi.getOrderEvaluation_New(user, rated.getString("orderId")).getEvalLevel());

		// 取消再删除：列表去掉这一行（150）
		row(list, 2).findViewById(R.id.orderHeadRl).performClick();
		OrderDetailActivity_New third = next(OrderDetailActivity_New.class);
		Button cancel = (Button) third.findViewById(R.id.bt_order_cancel);
		cancel.performClick();
		yes();
		waitFor("cancelled", () -> cancel.getText().equals("删除订单"));
		cancel.performClick();
		yes();
		waitFor("removed", () -> third.isFinishing());
		result(screen, third);
		assertEquals(no(rated, done), numbers(list));
	}

	@Test
	public void theDetailOfAPushedOrderIsLoadedById() throws Exception {
		String mobile = "13900001004";
		login(mobile);
		JSONObject sent = order(mobile, "104x3", 0);
		move(sent, 3, 5);
		// The detail is opened with only an order id and waits for text containing "x3", which
		// comes from the order's drugs "104x3".
		OrderDetailActivity_New detail = start(OrderDetailActivity_New.class, new Intent().putExtra("orderId", sent.getLongValue("orderId")));
		waitFor("order", () -> texts(detail).contains("x3"));
		assertTrue(texts(detail).contains("订单号：" + sent.getString("orderNo")));
		assertEquals("查看物流", ((Button) detail.findViewById(R.id.bt_order_sure)).getText());

		// Id 1 matches no order of this user, so the screen ends in the not-found toast.
		start(OrderDetailActivity_New.class, new Intent().putExtra("orderId", 1L));
		waitFor("not found", () -> "没有找到该订单".equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void aCustomerMayOnlyCancelAWaitingOrderOrApplyForAndWithdrawAReturn() throws Exception {
		String mobile = "13900001007";
		User user = login(mobile);
		JSONObject waiting = order(mobile, "101x1", 0), accepted = order(mobile, "101x1", 0);
		move(accepted, 3);
		// With the accepted order at state 3, passing 3 is refused as not allowed. Passing 1, the
		// state before the store's move, gets the state-changed message instead.
		Base result = OrderDataApi.orderStatuUpdateForCustomer_New(user, accepted.getLong("orderId"), 3, -1, 1, "");
		assertEquals("该订单不能进行此操作", result.getMessage());
		assertEquals(0, result.getResult());
		// 店方已改了状态的，按旧状态提交的不算
		assertEquals("订单状态已变更，请刷新后再试",
				OrderDataApi.orderStatuUpdateForCustomer_New(user, accepted.getLong("orderId"), 1, -1, 1, "").getMessage());
		// For the waiting order, the arguments used for a return elsewhere give result 0, while
		// those used for cancelling give result 1 and the cancelled info.
		assertEquals(0, OrderDataApi.orderStatuUpdateForCustomer_New(user, waiting.getLong("orderId"), 1, 15, 0, "").getResult());
		result = OrderDataApi.orderStatuUpdateForCustomer_New(user, waiting.getLong("orderId"), 1, -1, 1, "");
		assertEquals(1, result.getResult());
		assertEquals("已取消", result.getInfo_out_1());
		// 别人的订单
		assertEquals("订单不存在", OrderDataApi.orderStatuUpdateForCustomer_New(login("13900001008"),
				accepted.getLong("orderId"), 3, -1, 1, "").getMessage());
	}
}
