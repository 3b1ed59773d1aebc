/*
 * Lists the user's lucky-money entries and lets a payment flow choose one or opt out. Callers pass
 * the list, a fee amount and flags through the intent. If the list is missing or empty, it is
 * fetched from UserDataApi on a worker thread and handed to bindDataToListHandler. With useCheck
 * set to "yes", tapping a row marks exactly that entry as checked and refreshes the adapter.
 * Either of the two no-money controls clears every check mark and returns result code 302 with
 * isUseLuckymoney 0.
 */
package com.alnovan.android.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valberen.android.R;
import com.alnovan.android.adapter.LuckyMoneyAdapter;
import com.alnovan.android.common.AppCache;
import com.alnovan.android.common.AppConstant;
import com.alnovan.android.common.UyaoApplication;
import com.alnovan.android.domain.Base;
import com.alnovan.android.domain.DrugStores;
import com.alnovan.android.domain.User;
import com.alnovan.android.domain.UserLuckyMoney;
import com.alnovan.android.netapi.UserDataApi;

import java.util.List;
import java.util.Map;

import org.apache.http.conn.HttpHostConnectException;

/**
 * 红包
 */

public class LuckyMoneyActivity extends CommonActivity {

	private LuckyMoneyActivity activity;
	private ListView myViewList;
	private String useCheck;
	private Double nowMoney = 0.0;
	private LuckyMoneyAdapter adapter;
	private CheckBox no_luck_money;
	private RelativeLayout rl_btn;
	private RelativeLayout haveNo_luckMoney;
	private LinearLayout have_luckMoney;
	private LinearLayout ll_temp, no_use_lucky;
	/**
	 * Passed to the adapter. Check marks are set on its elements in place by the row listener and
	 * NoChoiceLuckyMoney, and loadLvSearchData reassigns it from the worker thread before the
	 * handler builds the adapter.
	 */
	private List<UserLuckyMoney> luckMoneyList;
	private UyaoApplication app;
	private User user;
	/**
	 * Stays an empty DrugStores unless the application's store list is non-empty, in which case it
	 * is replaced by that list's first entry.
	 */
	private DrugStores stores = new DrugStores();
	private Boolean IsChoiceForPay;
	private UserLuckyMoney luckyMoneyTemp;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_luck_money);
		user = (User) AppCache.get("LOGININFO_OBJ", this);
		activity = this;
		app = (UyaoApplication) getApplication();

		Intent intent = this.getIntent();
		useCheck = intent.getStringExtra("useCheck");
		nowMoney = intent.getDoubleExtra("feeMoney", 0);
		IsChoiceForPay = intent.getBooleanExtra("IsChoiceForPay", false);
		// When this list is passed in and non-empty, the network load below is skipped.
		luckMoneyList = (List<UserLuckyMoney>) intent.getSerializableExtra("luckMoneyList");
		if (app.locData.getMyDrugStoresList() != null && app.locData.getMyDrugStoresList().size() > 0) {
			stores = (DrugStores) app.locData.getMyDrugStoresList().get(0);
		}
		initComponents();
		initListener();
		// A null or empty list triggers a fetch. Otherwise the passed list is shown at once and
		// the empty-state view is hidden.
		if (luckMoneyList == null || luckMoneyList.size() == 0) {
			loadLvSearchData(bindDataToListHandler);
		} else {
			haveNo_luckMoney.setVisibility(View.GONE);

			have_luckMoney.setVisibility(View.VISIBLE);
			adapter = new LuckyMoneyAdapter(activity, luckMoneyList, useCheck, adapter, IsChoiceForPay, activity);
			myViewList.setAdapter(adapter);
		}

	}

	private void initComponents() {
		no_luck_money = (CheckBox) findViewById(R.id.no_luck_money);
		myViewList = (ListView) findViewById(R.id.myViewList);
		ll_temp = (LinearLayout) findViewById(R.id.ll_temp);
		rl_btn = (RelativeLayout) findViewById(R.id.rl_btn);
		haveNo_luckMoney = (RelativeLayout) findViewById(R.id.haveNo_luckMoney);
		have_luckMoney = (LinearLayout) findViewById(R.id.have_luckMoney);
		no_use_lucky = (LinearLayout) findViewById(R.id.no_use_lucky);
		// IsChoiceForPay comes from getBooleanExtra with a default of false, so it is never null
		// when unboxed here.
		if (IsChoiceForPay) {
			no_use_lucky.setVisibility(View.VISIBLE);
		} else {
			no_use_lucky.setVisibility(View.GONE);

		}
		// Row selection and the confirm area are enabled only in pick mode. The comparison with
		// "yes" is exact and case-sensitive.
		if (useCheck != null && useCheck.equals("yes")) {
			ll_temp.setVisibility(View.VISIBLE);
			rl_btn.setVisibility(View.VISIBLE);
			// 设置监听器
			myViewList.setOnItemClickListener(new OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
					// Single choice: every entry is cleared, then the tapped position is checked.
					// For example, tapping row 2 leaves only index 2 with isChecked 1.
					for (UserLuckyMoney luckMoney : luckMoneyList) {
						luckMoney.setIsChecked(0);
					}
					luckMoneyList.get(arg2).setIsChecked(1);
					adapter.notifyDataSetChanged();

				}
			});

			initListener();
		}
	}

	private void initListener() {
		no_luck_money.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				// Both controls do the same thing. They tick the checkbox, clear all selections
				// and return 302 with isUseLuckymoney 0, so the caller knows no lucky money is
				// used.
				no_luck_money.setChecked(true);
				NoChoiceLuckyMoney(luckMoneyList);
				Intent intent = new Intent();
				intent.putExtra("isUseLuckymoney", 0);
				activity.setResult(302, intent);
				activity.finish();
			}
		});
		no_use_lucky.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				no_luck_money.setChecked(true);
				NoChoiceLuckyMoney(luckMoneyList);
				Intent intent = new Intent();
				intent.putExtra("isUseLuckymoney", 0);
				activity.setResult(302, intent);
				activity.finish();
			}
		});
	}

	/**
	 * Created on the main thread, so it runs there and may update views. It first cancels the
	 * progress dialog inherited from CommonActivity. A what of 1 means a non-empty list was
	 * loaded, and any other code (0, -10 or 500) goes to AppConstant.showErrorMsg with msg.obj as
	 * its text.
	 */
	private Handler bindDataToListHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			progressDialog.cancel();
			if (msg.what == 1) {

				haveNo_luckMoney.setVisibility(View.GONE);
				have_luckMoney.setVisibility(View.VISIBLE);
				adapter = new LuckyMoneyAdapter(activity, luckMoneyList, useCheck, adapter, IsChoiceForPay, activity);
				myViewList.setAdapter(adapter);
			} else {
				AppConstant.showErrorMsg(msg, activity);
			}
		}

	};

	private void loadLvSearchData(final Handler handler) {
		showNewProcessDia(null, getResources().getString(R.string.msg_add_data_alert), 0);
		new Thread() {
			public void run() {

				Looper.prepare();

				// Starts as what 1 and is overwritten on every other path. It becomes 0 with the
				// server's message when the list is null or empty, -10 for a refused connection,
				// and 500 for any other exception.
				Message msg = handler.obtainMessage(1);
				try {
					Map<String, Object> luckMoneyMap = UserDataApi.getLuckyMoneyList_New(user, "", "", 0);
					luckMoneyList = (List<UserLuckyMoney>) luckMoneyMap.get("luckMoneyList");
					if (luckMoneyList != null && luckMoneyList.size() > 0) {
						msg.what = 1;
					} else {
						msg.what = 0;
						msg.obj = ((Base) luckMoneyMap.get("rs")).getMessage();
					}
				} catch (HttpHostConnectException e) {
					e.printStackTrace();
					msg.obj = e.getMessage();
					msg.what = -10;
				} catch (Exception e) {
					e.printStackTrace();
					msg.obj = e.getMessage();
					msg.what = 500;
				}
				// Sent to the handler on every outcome, so the progress dialog is always
				// cancelled.
				msg.sendToTarget();
				Looper.myLooper().quit();
				Looper.loop();

			};

		}.start();
	}

	/**
	 * Sets isChecked to 0 on every entry. Null or empty input does nothing.
	 */
	public void NoChoiceLuckyMoney(List<UserLuckyMoney> luckMoneyList) {
		if (luckMoneyList != null && luckMoneyList.size() > 0) {
			for (int i = 0; i < luckMoneyList.size(); i++) {
				luckMoneyList.get(i).setIsChecked(0);
			}
		}
	}

	protected void onResume() {
		TextView topBarTextView = (TextView) findViewById(R.id.topbar_name);
		// The title and back arrow are set up on each resume. The arrow only finishes this
		// activity and sets no result.
		topBarTextView.setText("我的红包");
		topBarTextView.setVisibility(View.VISIBLE);
		// 配置back_img的监听
		ImageView iv = (ImageView) findViewById(R.id.back_img);
		iv.setVisibility(View.VISIBLE);
		iv.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				activity.finish();
			}
		});
		super.onResume();
	}

}
