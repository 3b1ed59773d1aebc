/*
 * Paged list of the consultations for the user cached under "LOGININFO_OBJ". onCreate fetches page
 * 1 on a worker thread, and xHandler then either shows an alert or fills the pull-down list.
 * Pull-to-refresh reloads page 1 and load-more fetches the next page, both after a 1.5-second
 * delay, and both merge results into the shared consultingList on the main thread. currentPage,
 * totalCnt and result are shared between getItems and its callers, and load-more relies on the
 * adapter built by the first successful load.
 */
package com.alnovan.android.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ListView;

import com.valberen.android.R;
import com.alnovan.android.adapter.ConsultingListAdapter;
import com.alnovan.android.common.AppCache;
import com.alnovan.android.domain.ReplyForAdvice;
import com.alnovan.android.domain.User;
import com.alnovan.android.netapi.ReplyForAdviceApi;
import com.alnovan.android.support.ProcessResult;
import com.alnovan.android.widget.PullDownListView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.conn.HttpHostConnectException;

public class ConsultingListAcitivity extends Activity implements
		PullDownListView.OnRefreshListioner {
	private PullDownListView mPullDownView;
	private ListView mListView;
	private ProcessResult processResult;
	private ProgressDialog processProgress;

	private ConsultingListAdapter adapter;
	/**
	 * Page size sent to the server. totalCnt holds the server's total count from the last good
	 * response and decides whether more pages are offered.
	 */
	private int pageSize = 10;
	private int currentPage = 1;
	private int totalCnt = 0;
	List<ReplyForAdvice> consultingList;
	private User user;

	/**
	 * rs becomes 2 when the first load finds nothing, and setShow then turns load-more off.
	 */
	private int rs = 999;
	private int result = 1;

	private Handler handler = new Handler();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_consultinglist);
		
		user = (User) AppCache.get("LOGININFO_OBJ", this);

		initComponents();

		registerListener();
		
		processResult = ProcessResult.getInstants(this);
		
		processProgress = ProgressDialog.show(ConsultingListAcitivity.this, "",
				getResources().getString(R.string.msg_operate_processing_alert), true);

		
		new Thread() {
			public void run() {
				consultingList = getItems();
				Message msgMessage = new Message();
				xHandler.sendMessage(msgMessage);
			}
		}.start();

	}

	/**
	 * Runs on the main thread after the first load. A connection failure (-10) and other errors
	 * (500) show their alerts, and a null or empty list shows alert 2. Only a non-empty list
	 * builds the adapter and makes the list visible.
	 */
	private Handler xHandler = new Handler() {
		public void handleMessage(Message msg) {
			if (result == 500) {
				processResult.showAlert(500);
			} else if (result == -10) {
				processResult.showAlert(-10);
			} else if (consultingList == null || consultingList.size() == 0) {
				rs = 2;
				processResult.showAlert(2);
			} else {
				processResult.hideAlert();
				setAdapter();
				setShow();
				mPullDownView.setVisibility(View.VISIBLE);
			}
			processProgress.dismiss();
		};
	};

	private void setShow() {
		if (rs == 2) {
			mPullDownView.setMore(false);
		} else {
			mPullDownView.setMore(true);
		}
		// With 10 rows per page, a total of 10 or fewer fits on one page, so load-more is turned
		// off even when rs is not 2.
		if(totalCnt <= pageSize){
			mPullDownView.setMore(false);
		}
	}

	private void setAdapter() {
		adapter = new ConsultingListAdapter(this, consultingList,R.layout.listitem_consultinglist);
		mListView.setAdapter(adapter);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				Intent intent = new Intent();
				// 列表首行为下拉头部，位置需减一
				intent.putExtra("seekAdviceId", consultingList.get(position-1).getSeekAdviceId());
				// Each row opens AdviceListAcitivity with that consultation's seekAdviceId.
				intent.setClass(ConsultingListAcitivity.this, AdviceListAcitivity.class);
				startActivity(intent);
			}

		});
	}

	private List<ReplyForAdvice> getItems() {
		Map m = new HashMap();
		List<ReplyForAdvice> mConsultingList = null;
		result=1;
		try {
			// The response map carries the page under "replyForAdvice" and the total under
			// "totalCnt". On failure, totalCnt is left unchanged and null is returned with result
			// set to -10 or 500.
			m = ReplyForAdviceApi.consultingList(user,currentPage, pageSize);
			mConsultingList =  (List<ReplyForAdvice>) m.get("replyForAdvice");
			totalCnt = (Integer) m.get("totalCnt");
		} catch (HttpHostConnectException e) {
			result=-10;
			e.printStackTrace();
		} catch (Exception e) {
			result=500;
			e.printStackTrace();
		}
		return mConsultingList;
	}

	/**
	 * 设置监听器
	 */
	private void registerListener() {

	}

	/**
	 * 初始化组件
	 */
	private void initComponents() {
		mPullDownView = (PullDownListView) findViewById(R.id.pdlv_consultingList);
		mPullDownView.setRefreshListioner(this);
		mListView = mPullDownView.mListView;
	}

	@Override
	public void onRefresh() {
		// The work waits 1500 ms on the main handler and then fetches on a new thread. Results
		// come back to the main thread through handler.post, because the list and adapter are
		// changed only there.
		handler.postDelayed(new Runnable() {
			public void run() {
				new Thread() {
					public void run() {
						currentPage = 1;
						final List<ReplyForAdvice> items = getItems();
						handler.post(new Runnable() {
							public void run() {
								// The list is cleared first, so a failed refresh leaves it empty
								// rather than showing stale rows. Load-more is turned back on
								// unless the total fits in one page.
								consultingList.clear();
								if (items != null) {
									consultingList.addAll(items);
								}
								mPullDownView.onRefreshComplete();
								mPullDownView.setMore(true);
								if (totalCnt <= pageSize) {
									mPullDownView.setMore(false);
								}
								if (adapter != null) {

									adapter.notifyDataSetChanged();
								}
							}
						});
					}
				}.start();
			}
		}, 1500);
	}

	@Override
	public void onLoadMore() {
		handler.postDelayed(new Runnable() {
			public void run() {
				new Thread() {
					public void run() {
						// The page is advanced before the fetch and stepped back on failure, so
						// the next load-more retries the same page. For example, if page 2 fails,
						// currentPage returns to 1.
						currentPage++;
						final List<ReplyForAdvice> items = getItems();
						if (items == null) {
							currentPage--;
						}
						handler.post(new Runnable() {
							public void run() {
								if (items != null) {
									consultingList.addAll(items);
								}
								mPullDownView.onLoadMoreComplete();
								// More is offered while the list holds fewer rows than the server
								// total, for example 20 of 35.
								if (consultingList.size() < totalCnt) {
									mPullDownView.setMore(true);
								} else {
									mPullDownView.setMore(false);
								}

								adapter.notifyDataSetChanged();
							}
						});
					}
				}.start();
			}
		}, 1500);
	}
}
