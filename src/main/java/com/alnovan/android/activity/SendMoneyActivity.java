/*
 * Shows a title-less screen with the send-money layout and closes it on the first back-key press
 * without setting a result. getGroupOnelistData queries the current user's addresses through the
 * address DAO. If the query throws it returns null, printing the stack trace only for a
 * DBException.
 */
package com.alnovan.android.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.Window;

import com.valberen.android.R;
import com.alnovan.android.common.DBException;
import com.alnovan.android.dao.AddressInfoDao;
import com.alnovan.android.dao.DaoFactory;
import com.alnovan.android.domain.AddressInfo;

import java.util.List;

public class SendMoneyActivity extends FrameActivity_New {

	@Override
	protected void init(Bundle savedInstanceState) {
		// Requested before setContentView, because Android refuses window features once content
		// has been added.
		super.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_send_money);
		findView();
		bindEvent();
		initAddressList();
	}

	private void initAddressList() {
		
	}

	private Handler xHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {

		}
	};

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A result code of 60 from a started activity calls initAddressList again.
		if (resultCode == 60) {
			initAddressList();
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	private void setAdapter() {
	
	}

	/**
	 * @Title: bindEvent
	 * @Description: 为页面元素绑定监听器
	 */
	private void bindEvent() {
		
	}

	/**
	 * @Title: findView
	 * @Description: 获取页面元素
	 */
	private void findView() {
		
	}

	private List<AddressInfo> getGroupOnelistData() {

		AddressInfoDao addressInfoDao = DaoFactory
				.getAddressInfoDao(SendMoneyActivity.this);

		List<AddressInfo> addressInfolist = null;
		try {
			addressInfolist = addressInfoDao.queryAddressByUserId(""
					+ user.getUserId());

		} catch (DBException e) {
			e.printStackTrace();
		} catch (Exception e) {

		}

		return addressInfolist;
	}



	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getRepeatCount() == 0) {// 拦截掉返回键
			
			finish();
			// Returning false without calling super means other keys and repeated back presses get
			// no default handling here.
			return false;
		}
		return false;
	}
}
