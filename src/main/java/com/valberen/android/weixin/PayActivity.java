/*
 * Registers with the WeChat SDK under APP_ID and sends a PayReq carrying only the app ID when the
 * pay button is tapped. Each incoming intent, on create and on new intent, is passed to the SDK so
 * its reply reaches onResp, which swaps in the result layout.
 */
package com.valberen.android.weixin;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.valberen.android.R;

/**
 * 微信支付：点支付按钮发起支付请求，微信的应答（onResp）到来后显示支付结果
 */
public class PayActivity extends Activity implements IWXAPIEventHandler {
	// 微信开放平台给本应用的AppID：代码里没有给出
	private static final String APP_ID = "";
	private IWXAPI api;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pay);
		api = WXAPIFactory.createWXAPI(this, APP_ID);
		// Registration must come before sendReq so the SDK knows which app the request belongs to.
		api.registerApp(APP_ID);
		findViewById(R.id.appay_btn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				PayReq req = new PayReq();
				req.appId = APP_ID;
				api.sendReq(req);
			}
		});
		// The intent that started the activity is also passed to the SDK, so a reply that starts
		// it is handled.
		api.handleIntent(getIntent(), this);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Storing the new intent makes later getIntent calls return it rather than the one the
		// activity was created with.
		setIntent(intent);
		api.handleIntent(intent, this);
	}

	@Override
	public void onReq(BaseReq req) {
	}

	@Override
	public void onResp(BaseResp resp) {
		// errCode 0 为支付成功，其他（-2 用户取消等）为未支付
		setContentView(R.layout.pay_result);
		((TextView) findViewById(R.id.tv_msgContent)).setText(resp.errCode == 0 ? "支付成功" : "支付未完成");
	}
}
