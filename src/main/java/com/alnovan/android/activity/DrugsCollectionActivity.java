/*
 * Shows the user's collected drugs in a list, with an edit mode for selecting several rows and
 * deleting them. Loading and deleting run on worker threads that write into the shared fields
 * collectionList, result and msgContent, then send a message to xHandler. On the main thread,
 * xHandler shows an alert, the empty view or a toast, or rebinds the list. Edit mode lives in
 * IsCheck and selection in each Drug's checked flag; both reach the screen only through
 * setAdapter. A delete message that reports success triggers a fresh load of the first page.
 */
package com.alnovan.android.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.valberen.android.R;
import com.alnovan.android.adapter.DrugsCollectionAdapter;
import com.alnovan.android.common.DBException;
import com.alnovan.android.domain.Drug;
import com.alnovan.android.domain.SeachType;
import com.alnovan.android.netapi.DrugDataApi;
import com.alnovan.android.netapi.MyCollectionDataApi;
import com.alnovan.android.support.ProcessResult;

import java.util.List;
import java.util.Map;

import org.apache.http.conn.HttpHostConnectException;

public class DrugsCollectionActivity extends FrameActivity_New {

	private ImageView backBtn;
	private ListView mListView;
	private ProgressDialog processProgress;
	private List<Drug> collectionList;
	private int deletePosition;
	private String msgContent;
	private ProcessResult processResult;
	/**
	 * Status shared between the worker threads and xHandler: 1 while things are fine, -10 after an
	 * HttpHostConnectException, 500 after any other exception or a delete the server did not
	 * accept.
	 */
	private int result;
	private Button topbar_btn;
	private CheckBox check_All;
	/**
	 * True while edit mode is on; it is passed to every new adapter, so a change shows only after
	 * setAdapter runs.
	 */
	private Boolean IsCheck = false;
	private LinearLayout ll_menu_selectAll;
	/**
	 * The load always asks for page currentPage of pageSize items, which here means the first 10
	 * collected drugs.
	 */
	private int pageSize = 10;
	private int currentPage = 1;
	private TextView topHeadTextv;
	private LinearLayout button_menu;
	private RelativeLayout rl_empty_collection;
	private int rs = 999;
	private int totalCnt;
	private LinearLayout ll_menu_delete;

	@Override
	protected void init(Bundle savedInstanceState) {
		// Android requires window features to be requested before setContentView adds content.
		super.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_drugs_collection);
		IsLogin();
		findView();
		bindEvent();

		// This must be set before the first load finishes, because xHandler calls processResult on
		// every message.
		processResult = ProcessResult.getInstants(this);

		initCollectionList();
	}

	private void findView() {
		mListView = (ListView) findViewById(R.id.collectoinList);
		topbar_btn = (Button) findViewById(R.id.topbar_btn);
		topbar_btn.setVisibility(View.VISIBLE);
		topbar_btn.setText("编辑");
		rl_empty_collection = (RelativeLayout) findViewById(R.id.rl_empty_collection);
		button_menu = (LinearLayout) findViewById(R.id.button_menu);
		ll_menu_selectAll = (LinearLayout) findViewById(R.id.ll_menu_selectAll);
		check_All = (CheckBox) findViewById(R.id.check_All);
		ll_menu_delete = (LinearLayout) findViewById(R.id.ll_menu_delete);
	}

	/**
	 * Runs the fetch off the main thread and hands the outcome to xHandler. The list and the
	 * status travel through fields, not through the message.
	 */
	private void initCollectionList() {
		new Thread() {
			public void run() {
				Looper.prepare();
				collectionList = getGroupOnelistData();
				// A fresh Message has what 0, so unless there is a failure or an empty list,
				// xHandler takes the rebind branch rather than the delete-result branch.
				Message msg = new Message();
				xHandler.sendMessage(msg);
			}
		}.start();
	}

	private void setAdapter() {
		// A new adapter is built on every call, so changes to IsCheck or to the checked flags
		// appear by rebinding rather than by notifying an existing adapter.
		mListView.setAdapter(new DrugsCollectionAdapter(this, collectionList, IsCheck));
	}

	private void bindEvent() {
		topbar_btn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// While the list is missing or empty, the button does nothing, so edit mode cannot
				// be entered.
				if (collectionList != null && collectionList.size() != 0) {
					// The current button label is the only record of the mode; the other branch
					// restores the label, hides the menu and turns off IsCheck.
					if (DrugsCollectionActivity.this.topbar_btn.getText().toString().equals("编辑")) {
						DrugsCollectionActivity.this.topbar_btn.setText("完成");
						button_menu.setVisibility(View.VISIBLE);
						IsCheck = true;
						// 刷新列表
						setAdapter();
					} else {
						DrugsCollectionActivity.this.topbar_btn.setText("编辑");
						button_menu.setVisibility(View.GONE);
						IsCheck = false;
						// 刷新列表
						setAdapter();
					}
				}
			}
		});
		// The menu row and the checkbox share one listener type, which undoes the checkbox's own
		// toggle before acting.
		ll_menu_selectAll.setOnClickListener(new myCheckOnclickListener());
		check_All.setOnClickListener(new myCheckOnclickListener());
		// 删除勾选的收藏，药品id以逗号分隔
		ll_menu_delete.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Collects checked drug ids into a comma-separated string; for example, checked
				// drugs 3 and 8 give "3,8".
				String drugIds = "";
				for (int i = 0; i < collectionList.size(); i++) {
					if (collectionList.get(i).isChecked()) {
						// A comma is added only once the string is non-empty, so there is never a
						// leading separator.
						drugIds += (drugIds.equals("") ? "" : ",") + collectionList.get(i).getDrugId();
					}
				}
				setAdapter();
				// When nothing is checked, no request is made and only the rebind above happens.
				if (!drugIds.equals("")) {
					final String ids = drugIds;
					new Thread() {
						public void run() {
							deleteItems(ids);
						}
					}.start();
				}
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		// Only a result code of 60 from a started activity reloads the list; other codes fall
		// through to the superclass.
		if (resultCode == 60) {
			initCollectionList();
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/***
	 * 删除结果处理，同时刷新数据
	 */
	private Handler xHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// result is never reset here, so after a failure later messages take these alert
			// branches until a load or bulk delete resets it.
			if (result == 500) {
				processResult.showAlert(500);
			} else if (result == -10) {
				processResult.showAlert(-10);
			} else {
				// Missing or empty data shows the empty view. After the last item is deleted, the
				// toast branch runs first, because collectionList still holds the old rows; the
				// reload it starts then lands here.
				if (collectionList == null || collectionList.size() == 0) {
					rs = 2;
					mListView.setVisibility(View.GONE);
					rl_empty_collection.setVisibility(View.VISIBLE);
				} else {
					// what 2 comes only from deleteItems, and arg1 1 means the server accepted the
					// deletion. The list is reloaded rather than edited locally, so it reflects
					// the server's state.
					if (msg.what == 2) {
						int messageArg = msg.arg1;
						Toast.makeText(DrugsCollectionActivity.this, msgContent, Toast.LENGTH_SHORT).show();
						if (messageArg == 1) {
							initCollectionList();
						}
					} else {
						processResult.hideAlert();
						setAdapter();
						if (collectionList != null && collectionList.size() > 0) {
							mListView.setVisibility(View.VISIBLE);
							rl_empty_collection.setVisibility(View.GONE);
						}
					}
				}

			}
			if (processProgress != null) {
				processProgress.dismiss();
			}
		}
	};

	/***
	 * 获取列表数据
	 */
	private List<Drug> getGroupOnelistData() {
		// list stays null on failure; xHandler then takes an alert branch, because result is -10
		// or 500.
		List<Drug> list = null;
		try {
			// Resetting to 1 lets a successful load clear an earlier failure status.
			result = 1;
			// 我的收藏：actionType 10
			SeachType seachType = new SeachType();
			seachType.setActionType("10");
			Map<String, Object> map = DrugDataApi.getDrugList_New(user, seachType, "", pageSize, currentPage);
			list = (List<Drug>) map.get("drugList");
			// String.valueOf turns a missing count into "null". parseInt then throws, and the
			// catch below marks 500 even though list is already filled.
			totalCnt = Integer.parseInt(String.valueOf(map.get("totalCnt")));
		} catch (HttpHostConnectException e) {
			e.printStackTrace();
			result = -10;
		} catch (Exception e) {
			e.printStackTrace();
			result = 500;
		}
		return list;
	}

	/***
	 * 删除收藏，并通知界面显示结果
	 * 
	 * @param deletePosition
	 * @param addressId 药品id
	 */
	public void deleteItems(int deletePosition, String addressId) {
		this.deletePosition = deletePosition;
		boolean isSuccess = false;
		try {
			// Only a response result of 1 counts as a successful delete; any other value sets
			// status 500 and leaves msgContent as it was.
			if (MyCollectionDataApi.collection_New(user, Long.valueOf(addressId), "-1").getResult() == 1) {
				isSuccess = true;
				msgContent = getResources().getString(R.string.delete_success);
			} else {
				result = 500;
			}
		} catch (DBException e) {
			e.printStackTrace();
		} catch (HttpHostConnectException hhce) {
			result = -10;
			hhce.printStackTrace();
			msgContent = getResources().getString(R.string.delete_fail);
		} catch (Exception e) {
			result = 500;
			e.printStackTrace();
			msgContent = getResources().getString(R.string.delete_fail);

		}
		// what 2 sends xHandler to its delete-result branch, and arg1 carries the success flag
		// that decides whether to reload.
		Message message = xHandler.obtainMessage();
		message.what = 2;
		message.arg1 = isSuccess ? 1 : 0;
		message.sendToTarget();
	}

	/**
	 * Same flow as the single-item variant, but it takes several drug ids in one string, removes
	 * them one by one, and does not record deletePosition.
	 */
	public void deleteItems(String addressIds) {
		result = 1;
		boolean isSuccess = false;
		try {
			// isSuccess starts true and is ANDed with each response. For "3,8" with 8 refused, it
			// ends false and result becomes 500. The non-short-circuit &= still calls the server
			// for every id.
			isSuccess = true;
			// Each piece goes through Long.valueOf, so a non-numeric piece throws, stops the loop
			// and sets 500 with the failure text.
			for (String drugId : addressIds.split(",")) {
				isSuccess &= MyCollectionDataApi.collection_New(user, Long.valueOf(drugId), "-1").getResult() == 1;
			}
			if (isSuccess) {
				msgContent = getResources().getString(R.string.delete_success);
			} else {
				result = 500;
			}
		} catch (DBException e) {
			e.printStackTrace();
		} catch (HttpHostConnectException hhce) {
			result = -10;
			hhce.printStackTrace();
			msgContent = getResources().getString(R.string.delete_fail);
		} catch (Exception e) {
			result = 500;
			e.printStackTrace();
			msgContent = getResources().getString(R.string.delete_fail);
		}
		Message message = xHandler.obtainMessage();
		message.what = 2;
		message.arg1 = isSuccess ? 1 : 0;
		message.sendToTarget();
	}

	@Override
	protected void onResume() {
		// The header views are looked up and wired on every resume, so the back icon and title are
		// in place each time the screen returns.
		backBtn = (ImageView) findViewById(R.id.back_img);
		backBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				DrugsCollectionActivity.this.finish();
			}
		});
		backBtn.setVisibility(View.VISIBLE);
		topHeadTextv = (TextView) findViewById(R.id.topbar_name);
		topHeadTextv.setText(R.string.order_collection);
		topHeadTextv.setVisibility(View.VISIBLE);
		super.onResume();
	}

	// 菜单选项
	public class myCheckOnclickListener implements OnClickListener {

		@Override
		public void onClick(View view) {
			// 判断全选checkbox的点击事件；点的是勾选框本身时它已自行切换，先还原
			if (view == check_All) {
				check_All.toggle();
			}
			// Once the click is undone, the checkbox shows the state before the click. If it was
			// checked, every drug is cleared; otherwise every drug is selected. The rebind then
			// shows the new flags.
			if (check_All.isChecked()) {
				check_All.setChecked(false);
				for (Drug drug : collectionList) {
					drug.setChecked(false);
				}
			} else {
				// 全部选择
				check_All.setChecked(true);
				for (Drug drug : collectionList) {
					drug.setChecked(true);
				}
			}
			setAdapter();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first back press finishes the screen; key repeats from a held back key are
		// ignored.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			finish();
		}
		return false;
	}
}
