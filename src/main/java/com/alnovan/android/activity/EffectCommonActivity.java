/*
 * Lists comments for one drug, whose id comes from the intent extra "drugId" and defaults to 0.
 * Comments load in pages of 10, with pull-down refresh and pull-up load-more. The first load runs
 * on a worker thread behind a progress dialog; xHandler then shows an alert, hides the list with a
 * no-result toast, or binds the rows and sets the load-more flag. Refresh and load-more wait 1.5
 * seconds on mHandler, fetch on a worker thread, and post back to replace or append rows in
 * commonListData before notifying the adapter. Every fetch goes through getCommonList, which sets
 * the shared result and totalCnt.
 */
package com.alnovan.android.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.valberen.android.R;
import com.alnovan.android.common.AppCache;
import com.alnovan.android.domain.User;
import com.alnovan.android.netapi.DrugDataApi;
import com.alnovan.android.support.ProcessResult;
import com.alnovan.android.widget.PullDownListView;
import com.alnovan.android.widget.PullDownListView.OnRefreshListioner;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.http.conn.HttpHostConnectException;

public class EffectCommonActivity extends Activity implements OnRefreshListioner {
	private User user;
	private Long drugId;
	private Resources res;
	private PullDownListView mPullDownView;
	private ListView mListView;
	private List<Map<String, Object>> commonListData;
	private SimpleAdapter commonListAdapter;
	private Map<String, Object> resultMap;
	Intent intent;
	/**
	 * 1 for success, -10 after an HttpHostConnectException, 500 after any other exception;
	 * xHandler sets it to 2 for an empty first page.
	 */
	private int result = 1;
	private int pageSize = 10;
	private int currentPage = 1;
	private int totalCnt = 0;
	private ProgressDialog processProgress;
	private Handler mHandler = new Handler();
	private ImageView backButton;
	private ProcessResult processResult;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		super.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_effect_common);
		// The cached login object is passed to every comment request.
		user = (User) AppCache.get("LOGININFO_OBJ", this);

		drugId = getIntent().getLongExtra("drugId", 0l);
		initComponents();
		registerListener();
		// The dialog goes up before the worker starts, and xHandler dismisses it on every branch.
		processProgress = ProgressDialog.show(this, "",
				getResources().getString(R.string.msg_operate_processing_alert), true);
		new Thread() {
			public void run() {
				commonListData = getCommonList();
				Message msgMessage = xHandler.obtainMessage();
				msgMessage.sendToTarget();
			}
		}.start();
	}

	/***
	 * 首页数据加载之后的处理
	 */
	private Handler xHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			if (result == 500) {
				processResult.showAlert(500);
			} else if (result == -10) {
				processResult.showAlert(-10);
			} else {
				if (commonListData == null || commonListData.size() == 0) {
					// Marks the empty case; setShow treats 2 as "no more pages", and the next
					// fetch resets it to 1.
					result = 2;
					processResult.showAlert(2);
					mPullDownView.setVisibility(View.GONE);
					Toast.makeText(EffectCommonActivity.this, R.string.noSearchResult, Toast.LENGTH_SHORT).show();

				} else {
					setAdapter();
					// Load-more is offered only when totalCnt exceeds one page. For example, 25
					// comments with a page size of 10 enable it, while 8 comments disable it.
					setShow();
					processResult.hideAlert();
					mPullDownView.setVisibility(View.VISIBLE);
				}
			}
			processProgress.dismiss();
		}
	};

	/***
	 * 初始化组件
	 */
	private void initComponents() {

		mPullDownView = (PullDownListView) this.findViewById(R.id.sreach_list);
		mPullDownView.setRefreshListioner(this);
		mListView = mPullDownView.mListView;
		((TextView) findViewById(R.id.topBarTextView)).setText(R.string.text_effect_common);

		backButton = (ImageView) findViewById(R.id.nav_left);
		backButton.setVisibility(View.VISIBLE);

		processResult = ProcessResult.getInstants(this);
	}

	/***
	 * 监听事件
	 */
	private void registerListener() {
		backButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				finish();
			}
		});
	}

	/***
	 * 准备列表的适配器
	 */
	private void setAdapter() {
		// Maps each row's "commentContent" and "loginName" entries to the two text views in the
		// item layout.
		commonListAdapter = new SimpleAdapter(this, commonListData, R.layout.listitem_effect_common, new String[] {
				"commentContent", "loginName" }, new int[] { R.id.tv_commentContent, R.id.tv_loginName });
		mListView.setAdapter(commonListAdapter);
	}

	/***
	 * 设置分页控件的显示状态
	 */
	private void setShow() {
		if (result == 2 || totalCnt <= pageSize) {
			mPullDownView.setMore(false);
		} else {
			mPullDownView.setMore(true);
		}
	}

	/***
	 * 获取列表数据集
	 * 
	 * @return
	 */
	private List<Map<String, Object>> getCommonList() {
		// Starting from an empty list means a null resultMap, or a failure before the list is
		// read, returns no rows instead of null.
		List<Map<String, Object>> commonListDataItem = new ArrayList<Map<String, Object>>();
		try {
			result = 1;
			resultMap = DrugDataApi.getDrugCommons(user, drugId, pageSize, currentPage);
			if (resultMap != null) {
				commonListDataItem = (List<Map<String, Object>>) resultMap.get("listItems");
				totalCnt = Integer.parseInt(String.valueOf(resultMap.get("totalCnt")));
			}
		} catch (HttpHostConnectException hhce) {
			hhce.printStackTrace();
			result = -10;
		} catch (Exception e) {
			e.printStackTrace();
			result = 500;
		}
		return commonListDataItem;
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return super.onKeyDown(keyCode, event);
	}

	/***
	 * 下拉刷新的操作
	 */
	@Override
	public void onRefresh() {
		// After the delay, the page is reset to 1 on the main thread before the worker fetches, so
		// refresh always reloads from the start.
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				currentPage = 1;
				new Thread() {
					public void run() {
						final List<Map<String, Object>> items = getCommonList();
						mHandler.post(new Runnable() {
							@Override
							public void run() {
								// The existing list object is refilled in place, so an adapter
								// already bound to it only needs notifyDataSetChanged.
								commonListData.clear();
								commonListData.addAll(items);
								mPullDownView.onRefreshComplete();
								// More is switched on first and then off when the total fits in
								// one page; for example, a total of 10 disables it.
								mPullDownView.setMore(true);
								if (totalCnt <= pageSize) {
									mPullDownView.setMore(false);
								}
								// The adapter is created here when the first load found nothing
								// and so never bound one.
								if (commonListAdapter == null) {
									setAdapter();
								} else {
									commonListAdapter.notifyDataSetChanged();
								}
							}
						});
					}
				}.start();
			}
		}, 1500);
	}

	/***
	 * 上拉加载的操作
	 */
	@Override
	public void onLoadMore() {
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				// The page number advances before the fetch and is stepped back if the
				// fetch fails.
				currentPage++;
				new Thread() {
					public void run() {
						final List<Map<String, Object>> items = getCommonList();
						mHandler.post(new Runnable() {
							@Override
							public void run() {
								// Failure codes undo the advance. For example, going from page 2
								// to 3 and failing returns to 2, so the next pull asks for page 3
								// again.
								if (result == 500 || result == -10) {
									currentPage--;
								}
								commonListData.addAll(items);
								mPullDownView.onLoadMoreComplete();
								// More stays available while fewer rows are shown than the server
								// reported; for example, 20 rows out of 25 keeps it on.
								if (commonListData.size() < totalCnt) {
									mPullDownView.setMore(true);
								} else {
									mPullDownView.setMore(false);
								}
								commonListAdapter.notifyDataSetChanged();
							}
						});
					}
				}.start();
			}
		}, 1500);
	}
}
