/*
 * Exercises the three order rating screens against the test backend and checks both the toasts and
 * what the server stored. Orders are created and advanced with helpers shared with the order list
 * test. Each test logs in with a different number. The two newer screens submit a rating when a
 * star is tapped, while the old screen is given a DrugStoreOrder instead of a map and submits from
 * its own button.
 */
package com.alnovan.android.activity;

import static com.alnovan.android.activity.OrderActivity_NewTest.button;
import static com.alnovan.android.activity.OrderActivity_NewTest.list;
import static com.alnovan.android.activity.OrderActivity_NewTest.move;
import static com.alnovan.android.activity.OrderActivity_NewTest.order;
import static com.alnovan.android.activity.OrderActivity_NewTest.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.RatingBar;

import com.alibaba.fastjson.JSONObject;
import com.alnovan.android.AppTest;
import com.alnovan.android.common.CommonUtil;
import com.alnovan.android.common.SerializableMap;
import com.alnovan.android.domain.DrugStoreOrder;
import com.alnovan.android.domain.OrderInfoEvaluation;
import com.alnovan.android.domain.User;
import com.alnovan.android.netapi.OrderDataApi;
import com.valberen.android.R;

import java.util.HashMap;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** 订单评价的三个界面 */
public class OrderEvaluationTest extends AppTest {

	/**
	 * Polls through waitFor because the submissions finish later. Only the latest toast is
	 * compared, so an earlier toast with other text does not satisfy the wait.
	 */
	static void toast(String text) {
		waitFor(text, () -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void rateADeliveredOrderFromItsRowWithStarsThenText() throws Exception {
		String mobile = "13900002001";
		User user = login(mobile);
		JSONObject done = order(12, mobile, "106x1", 0);
		// move is given states 3, 5 and then 10 for this order.
		move(done, 3, 5, 10);
		OrderActivity_New orders = start(OrderActivity_New.class, new Intent().putExtra("orderType", 3));
		// Opens the rating screen from the first row's button in list tab 3, and next picks up the
		// screen that button started.
		button(row(list(orders, 3), 0)).performClick();
		OrderEvaluationNewActivity_Back screen = next(OrderEvaluationNewActivity_Back.class);
		waitFor("average", () -> texts(screen).contains("5.0分"));
		assertTrue(texts(screen).contains("李师傅"));

		// 点星即提交
		screen.findViewById(R.id.point_2).performClick();
		toast("有不满意的地方可以评价文字给我们哦亲！");
		// Tapping star 2 lights star 2 and leaves star 3 unlit, judged by the drawable each
		// background was created from.
		assertEquals(R.drawable.point_select, shadowOf(screen.findViewById(R.id.point_2).getBackground()).getCreatedFromResId());
		assertEquals(R.drawable.point_not_select, shadowOf(screen.findViewById(R.id.point_3).getBackground()).getCreatedFromResId());
		((EditText) screen.findViewById(R.id.et_evaluation)).setText("包装破了");
		screen.findViewById(R.id.btn_evaluation).performClick();
		toast("评价提交成功！");
		OrderInfoEvaluation saved = OrderDataApi.getOrderEvaluation_New(user, done.getString("orderId"));
		assertEquals(2, (int) saved.getEvalLevel());
		assertEquals("包装破了", saved.getEvalContent());
		// A single rating of 2 makes the stored average 2.0, although the screen showed 5.0分
		// before this rating.
		assertEquals("2.0", saved.getAvgEvalLevel());
	}

	@Test
	public void theOtherRatingScreensRateWithTheirOwnInputsOnlyFinishedOrders() throws Exception {
		String mobile = "13900002002";
		User user = login(mobile);
		JSONObject order = order(13, mobile, "107x1", 0);
		move(order, 3, 5);
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("orderId", order.getString("orderId"));
		map.put("drugStoreName", "陆家嘴店");
		map.put("senderName", "张师傅");
		SerializableMap info = new SerializableMap();
		info.setMap(map);
		// This screen reads orderInfo as a SerializableMap holding the order id and the store and
		// sender names.
		Intent intent = new Intent().putExtra("orderInfo", info);

		// 送到前不能评
		start(OrderEvaluationNewActivity.class, intent).findViewById(R.id.point_5).performClick();
		// The order has only been moved to states 3 and 5 so far, so the star tap is refused.
		toast("订单完成后才能评价");
		move(order, 10);
		OrderEvaluationNewActivity stars = start(OrderEvaluationNewActivity.class, intent);
		// Waits for the progress dialog to close, so the star tap comes after the screen has
		// loaded the order.
		waitFor("loaded", () -> !CommonUtil.progressDialog.isShowing());
		stars.findViewById(R.id.point_5).performClick();
		toast("谢谢您的高分评价哦亲，我会继续努力的！");

		assertEquals(5, (int) OrderDataApi.getOrderEvaluation_New(user, order.getString("orderId")).getEvalLevel());

		// 旧界面：两个评分条与文字，只发文字
		JSONObject other = order(13, mobile, "107x1", 0);
		move(other, 3, 5, 10);
		// The DrugStoreOrder handed to the old screen carries only the order id.
		DrugStoreOrder drugStoreOrder = new DrugStoreOrder();
		drugStoreOrder.setOrderId(other.getLong("orderId"));
		OrderEvaluationActivity_New bars = start(OrderEvaluationActivity_New.class, new Intent().putExtra("orderInfo", drugStoreOrder));
		((RatingBar) bars.findViewById(R.id.rb_drugsMarking)).setRating(4.5f);
		((RatingBar) bars.findViewById(R.id.rb_sendMarking)).setRating(4);
		((EditText) bars.findViewById(R.id.et_evaluation)).setText("很及时");
		bars.findViewById(R.id.bt_sureBtn).performClick();
		toast("评价提交成功！");
		// The old screen's submission is read back through getOrderEvaluation, not the _New call
		// used above.
		assertEquals("很及时", OrderDataApi.getOrderEvaluation(user, other.getString("orderId")).getEvalContent());
	}
}
