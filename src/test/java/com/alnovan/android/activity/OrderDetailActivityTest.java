/*
 * Drives the order detail screen under Robolectric with a hand-built order and checks that its
 * buttons follow the order state and that leaving hands the order back. open builds a fresh
 * activity per call from an Intent carrying the order and a row position. setup runs the activity
 * through its start-up lifecycle before the test reads views, and the shadow records the result
 * the activity sets.
 */
package com.alnovan.android.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.Button;

import com.valberen.android.R;
import com.alnovan.android.domain.Drug;
import com.alnovan.android.domain.DrugStoreOrder;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class OrderDetailActivityTest {

	/**
	 * Only the state changes between calls: id 7, pay state 0, pay type 1, amount 12.50 and an
	 * empty drug list stay fixed, and position 3 is the row the result must name.
	 */
	private OrderDetailActivity_New open(String state) {
		DrugStoreOrder order = new DrugStoreOrder();
		order.setOrderId(7L);
		order.setOrderState(state);
		order.setPayState("0");
		order.setPayType("1");
		order.setSureMoney("12.50");
		order.setDrugList(new ArrayList<Drug>());
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), OrderDetailActivity_New.class);
		intent.putExtra("orderInfo", order);
		intent.putExtra("position", 3);
		return Robolectric.buildActivity(OrderDetailActivity_New.class, intent).setup().get();
	}

	@Test
	public void offersTheActionsOfTheOrderStateAndReturnsTheOrderToItsRow() {
		OrderDetailActivity_New unpaid = open("1");
		assertEquals("付款", ((Button) unpaid.findViewById(R.id.bt_order_sure)).getText().toString());
		assertEquals("取消订单", ((Button) unpaid.findViewById(R.id.bt_order_cancel)).getText().toString());

		// State 10 replaces the pay action with a return request, hides cancel and shows the
		// evaluation area.
		OrderDetailActivity_New done = open("10");
		assertEquals("申请退货", ((Button) done.findViewById(R.id.bt_order_sure)).getText().toString());
		assertEquals(View.GONE, done.findViewById(R.id.bt_order_cancel).getVisibility());
		assertEquals(View.VISIBLE, done.findViewById(R.id.ll_evaluationContent).getVisibility());

		// The left nav button sets result code 111 with the given position and the order, so state
		// 10 comes back unchanged.
		done.findViewById(R.id.nav_left).performClick();
		ShadowActivity shadow = shadowOf(done);
		assertEquals(111, shadow.getResultCode());
		assertEquals(3, shadow.getResultIntent().getIntExtra("position", -1));
		assertEquals("10", ((DrugStoreOrder) shadow.getResultIntent().getSerializableExtra("orderInfo")).getOrderState());
	}
}
