/*
 * Shows the current user's saved addresses and returns the default address, or the first one, to
 * the caller when the back key is pressed. The list is read through the address DAO, then an empty
 * message goes to xHandler. xHandler shows an error toast, shows a no-result toast or fills the
 * list view, depending on the result field and the list. The management button opens
 * AddressActivity for a result. A result code of 60 from it reloads the list along the same path.
 */
package com.alnovan.android.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.valberen.android.R;
import com.alnovan.android.adapter.SelectAddressAdapter;
import com.alnovan.android.common.DBException;
import com.alnovan.android.common.Utility;
import com.alnovan.android.dao.AddressInfoDao;
import com.alnovan.android.dao.DaoFactory;
import com.alnovan.android.domain.AddressInfo;

import java.util.List;

public class SelectAddressActivity extends FrameActivity_New {
	private Button addressManagement;
	private ListView lv_selectAddressList;
	private List<AddressInfo> addressList;
	private RadioGroup radioGroup;
	private String selectType = "0";
	private Button cancle;
	private Button commit;
	private ProgressDialog processProgress;
	private RelativeLayout commitRl;
	private SelectAddressAdapter adapter;

	@Override
	protected void init(Bundle savedInstanceState) {
		// Android throws if a window feature is requested after content is added, so this must
		// come before setContentView.
		super.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_select_address);
		findView();
		bindEvent();
		initAddressList();
	}

	private int rs = 999;
	private int result = 1;
	AddressInfo addressInfoForOrderCommit;

	/**
	 * The query runs synchronously. Display is left to xHandler, which was created on the main
	 * thread, so handleMessage runs on a later pass of the main loop, after this method returns.
	 */
	private void initAddressList() {
		addressList = getGroupOnelistData();
		Message msg = new Message();
		xHandler.sendMessage(msg);
	}

	private Handler xHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {

			if (result == 500) {
				Toast.makeText(SelectAddressActivity.this,
						R.string.msg_abnormal_network, Toast.LENGTH_SHORT)
						.show();

			} else if (result == -10) {
				Toast.makeText(SelectAddressActivity.this,
						R.string.msg_abnormal_net2work, Toast.LENGTH_SHORT)
						.show();
			} else {
				// An empty reload shows a toast and clears any adapter set by an earlier load.
				if (addressList == null || addressList.size() == 0) {
					rs = 2;
					adapter = null;
					lv_selectAddressList.setAdapter(null);
					Toast.makeText(SelectAddressActivity.this,
							R.string.noSearchResult, Toast.LENGTH_SHORT).show();
				} else {
					setAdapter();
				}
			}

		}
	};

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only the result code is checked. The request code used at launch is also 60, and any
		// started screen that returns 60 causes a reload.
		if (resultCode == 60) {
			initAddressList();
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	private void setAdapter() {
		adapter = new SelectAddressAdapter(addressList, this,
				R.layout.listitem_select_address);
		lv_selectAddressList.setAdapter(adapter);
		Utility.setListViewHeightBasedOnChildren(lv_selectAddressList);
	}

	/**
	 * @Title: bindEvent
	 * @Description: 为页面元素绑定监听器
	 */
	private void bindEvent() {
		addressManagement.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(SelectAddressActivity.this,
						AddressActivity.class);
				intent.putExtra("activity", 1);
				startActivityForResult(intent, 60);
			}
		});
	}

	/**
	 * @Title: findView
	 * @Description: 获取页面元素
	 */
	private void findView() {
		addressManagement = (Button) findViewById(R.id.addressManagement);
		lv_selectAddressList = (ListView) findViewById(R.id.lv_selectAddressList);
	}

	/**
	 * 用当前用户的ID取得地址信息列表
	 */
	private List<AddressInfo> getGroupOnelistData() {

		AddressInfoDao addressInfoDao = DaoFactory
				.getAddressInfoDao(SelectAddressActivity.this);

		List<AddressInfo> addressInfolist = null;
		// Reset on each call so an earlier failure does not keep showing the network toast after a
		// later good load. A DBException leaves result at 1 and the list null, which the handler
		// shows as no results.
		result = 1;
		try {
			addressInfolist = addressInfoDao.queryAddressByUserId(""
					+ user.getUserId());

		} catch (DBException e) {
			e.printStackTrace();
		} catch (Exception e) {
			result = 500;
		}

		return addressInfolist;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getRepeatCount() == 0) {// 拦截掉返回键
			// With no addresses the screen closes without a result. Otherwise the first address
			// whose isDefault is 1 goes back with code 300, falling back to the first entry; for
			// isDefault values 0, 1, 1 the second address is sent.
			if (addressList == null || addressList.size() == 0) {
				finish();
			} else {
				AddressInfo defalutAddress = addressList.get(0);
				for (int i = 0; i < addressList.size(); i++) {
					AddressInfo address = addressList.get(i);
					int isDef = Integer.valueOf(address.getIsDefault());
					if (1 == isDef) {
						defalutAddress = address;
						break;
					}
				}
				Intent intent = new Intent();
				intent.putExtra("addressInfo", defalutAddress);
				setResult(300, intent);
				finish();
			}
			// Both paths return false without calling super, so no key gets the base class's
			// default handling here, and repeated back events do nothing.
			return false;
		}
		return false;
	}

}
