/*
 * Starts the payment choice screen with WeChat preselected and checks that tapping the Alipay row
 * closes the screen and hands back that choice.
 */
package com.alnovan.android.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.CheckBox;

import com.alnovan.android.AppTest;
import com.valberen.android.R;

import org.junit.Test;

public class PaymentChoiceActivityTest extends AppTest {

	@Test
	public void aPickedPaymentTypeIsHandedBack() {
		// no screen starts it: its host, with the extra its code reads (2 is WeChat)
		PaymentChoiceActivity choice = start(PaymentChoiceActivity.class, new Intent().putExtra("paymentType", 2));
		assertTrue(((CheckBox) choice.findViewById(R.id.payment_wx_check)).isChecked());
		choice.findViewById(R.id.payment_zfb).performClick();
		assertTrue(choice.isFinishing());
		// The pick comes back with result code 310, payment type 1 and its display name in
		// paymentName.
		assertEquals(310, shadowOf(choice).getResultCode());
		assertEquals(1, shadowOf(choice).getResultIntent().getIntExtra("paymentType", -1));
		assertEquals("支付宝", shadowOf(choice).getResultIntent().getStringExtra("paymentName"));
	}
}
