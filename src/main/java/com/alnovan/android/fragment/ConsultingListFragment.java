/*
 * Shows the logged-in user's consultation replies as a paged list inside a pull-down list view.
 * When the activity is created, it reads the user from AppCache, binds the views and fetches page
 * one on a worker thread. That thread stores the rows in consultingList, the outcome in result and
 * the total in totalCnt, then sends an empty message to xHandler. On the UI thread, xHandler
 * either shows a status panel or builds the adapter. Pull-to-refresh and load-more wait 1.5
 * seconds through handler, fetch again on a new thread through the same getItems, and apply the
 * page back on the UI thread. The worker threads and the UI thread share currentPage, result and
 * totalCnt.
 */
package com.alnovan.android.fragment;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.valberen.android.R;
import com.alnovan.android.activity.AdviceListAcitivity;
import com.alnovan.android.adapter.ConsultingListAdapter;
import com.alnovan.android.common.AppCache;
import com.alnovan.android.domain.ReplyForAdvice;
import com.alnovan.android.domain.User;
import com.alnovan.android.netapi.ReplyForAdviceApi;
import com.alnovan.android.widget.PullDownListView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.conn.HttpHostConnectException;

/**
 * 问病购药-咨询列表
 */
public class ConsultingListFragment extends Fragment implements PullDownListView.OnRefreshListioner{
	private FragmentActivity activity;
	private View view;
	private ListView mListView;
	private PullDownListView mPullDownView;
	private ConsultingListAdapter adapter;
	/**
	 * pageSize and currentPage are sent with every request; currentPage counts from 1 and goes
	 * back to 1 on refresh.
	 */
	private int pageSize = 10;
	private int currentPage = 1;
	/**
	 * Total record count reported by the server, used to decide whether load-more is offered.
	 */
	private int totalCnt = 0;

	/**
	 * Set to 2 only when a load in xHandler finds no rows, which makes setShow turn load-more off.
	 */
	private int rs = 999; // 操作结果
	private ViewStub vstub;
	private View ll_procResult;
	private TextView tv_msgContent;
	private ImageView iv_msgIco;

	/**
	 * 1 means success, -10 means the host connection was refused and 500 means any other failure;
	 * getItems writes it on a worker thread and it is read after the request finishes.
	 */
	private int result = 1; // 服务器返回的结果
	private List<ReplyForAdvice> consultingList;
	private ProgressDialog processProgress;
	// Android开启线程发送消息
	private Handler handler = new Handler();

	private User user; // 登陆用户

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.activity_consultinglist, container,
				false);
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		activity = this.getActivity();

		user = (User) AppCache.get("LOGININFO_OBJ", activity);

		initComponents();
		registerListener();
		// The dialog is shown only when the fragment is visible to the user, so it can stay null;
		// xHandler checks for null before dismissing it.
		if(this.getUserVisibleHint()){
			processProgress = ProgressDialog.show(activity, "",
					getResources().getString(
							R.string.msg_operate_processing_alert), true);
		}
		new Thread() {// 创建新的线程，加载数据，无阻塞UI线程
					public void run() {
						// This field is assigned off the UI thread; xHandler reads it only after
						// this message is delivered.
						consultingList = getItems();// 获取后台数据service
						Message msgMessage = new Message();
						xHandler.sendMessage(msgMessage);
					}
				}.start();

	}
	
	/**
	 * 结果提示，根据结果状态进行自定义图标和文字显示
	 * 
	 * @param resultCode
	 *            结果状态码
	 */
	public void showAlert(int resultCode) {
		// 1)处理网络异常状态
		if (500 == resultCode) {
			tv_msgContent.setText(R.string.msg_abnormal_network);
			iv_msgIco.setImageResource(R.drawable.ic_pro_error);
		} else if (-10 == resultCode) {
			tv_msgContent.setText(R.string.msg_abnormal_net2work);
			iv_msgIco.setImageResource(R.drawable.ic_pro_cut);
		}
		// 2)处理请求数据为空
		else if (2 == resultCode) {
			tv_msgContent.setText(R.string.msg_abnormal_nodata);
			iv_msgIco.setImageResource(R.drawable.ic_pro_null);
		}
		// An unrecognised code keeps the previous text and icon but still makes the panel visible.
		ll_procResult.setVisibility(View.VISIBLE);
	}
	
	/**
	 * 隐藏结果提示信息
	 */
	public void hideAlert() {
		// The null check lets this run before initComponents has inflated the panel.
		if (ll_procResult != null) {
			ll_procResult.setVisibility(View.GONE);
		}
	}

	private void setShow() {
		// 判断是否有数据，并且初始化加载更多。
		if (rs == 2) {
			mPullDownView.setMore(false);
		} else {
			mPullDownView.setMore(true);
		}
		// For example, totalCnt 8 with pageSize 10 means one page holds everything, so load-more
		// is turned off even when rs is not 2.
		if (totalCnt <= pageSize) {
			mPullDownView.setMore(false);
		}
	}

	/**
	 * 设置适配器
	 */
	private void setAdapter() {

		adapter = new ConsultingListAdapter(activity, consultingList,
				R.layout.listitem_consultinglist);

		mListView.setAdapter(adapter);

		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent();
				// Click positions are one ahead of list indexes: position 1 maps to element 0 of
				// consultingList.
				intent.putExtra("seekAdviceId", consultingList.get(position-1).getSeekAdviceId());// 问题单ID
				intent.setClass(activity, AdviceListAcitivity.class);
				startActivity(intent);
			}
		});
	}

	

	/**
	 * 获取后台数据service
	 * 
	 */
	@SuppressWarnings("unchecked")
	private List<ReplyForAdvice> getItems() {
		// Stays null when the request throws; callers decide what happened from result, not from
		// the list.
		List<ReplyForAdvice> mConsultingList = null;
		Map<String, Object> map = new HashMap<String, Object>();
		// Reset before each request so an earlier failure code does not carry over.
		result = 1; // 默认为成功状态
		try {
			map = ReplyForAdviceApi.consultingList(user, currentPage, pageSize);
			mConsultingList = (List<ReplyForAdvice>)map.get("replyForAdvice");
			// totalCnt changes only on success; a failed request keeps the previous total.
			totalCnt = (Integer)map.get("totalCnt");
		} catch (HttpHostConnectException e) {
			e.printStackTrace();
			result = -10; // 服务器网络连接异常
		} catch (Exception e) {
			e.printStackTrace();
			result = 500; // 服务器异常返回
		}
		
		return mConsultingList;
	}
	
	/**
	 * handle：主要负责接收子线程的消息，并且更新界面
	 */
	private Handler xHandler = new Handler() {
		// The message carries no data; the outcome is read from the result and consultingList
		// fields.
		public void handleMessage(Message msg) {
			if (result == 500) {
				// 1）服务器异常
				showAlert(500);
			} else if (result == -10) {// 2)网络异常
				showAlert(-10);
			} else if (consultingList == null || consultingList.size() == 0) {
				// 3)判断返回的数据是否为空
				rs = 2; // 返回的数据为空
				showAlert(2);
			} else {
				hideAlert();
				setAdapter();
				setShow();
				mPullDownView.setVisibility(View.VISIBLE);
			}
			// The dialog is null when it was never shown because the fragment was not visible.
			if (processProgress != null) {// 关闭进度条
				processProgress.dismiss();
			}
		}
	};

	/**
	 * 初始操作界面图层ID
	 */
	private void initComponents() {
		
		mPullDownView = (PullDownListView) view
				.findViewById(R.id.pdlv_consultingList);
		mPullDownView.setRefreshListioner(this);
		mListView = mPullDownView.mListView;
		vstub = (ViewStub) view.findViewById(R.id.vs_procResult);
		// A ViewStub can be inflated only once, so initComponents must run only once for each
		// created view.
		ll_procResult = vstub.inflate();
		iv_msgIco = (ImageView) ll_procResult.findViewById(R.id.iv_msgIco);
		tv_msgContent = (TextView) ll_procResult
				.findViewById(R.id.tv_msgContent);
		hideAlert();
	}

	/**
	 * 注册前台事件
	 */
	private void registerListener() {

	}

	public void onRefresh() {
		/**
		 * 这里放下拉刷新需要处理的数据
		 */

		// Android开启线程发送消息，1.5秒后发送
		handler.postDelayed(new Runnable() {
			public void run() {
				// Saved so a failed refresh can put the list back on the page it was showing.
				final int prevPage = currentPage;
				currentPage = 1;
				new Thread() {
					public void run() {
						final List<ReplyForAdvice> newItems = getItems();
						// result is copied right after getItems returns, so the UI runnable sees
						// this request's outcome even if another request writes the field later.
						final int code = result;
						handler.post(new Runnable() {
							public void run() {
								if (code == 1) {
									// The list is cleared and refilled rather than reassigned, so
									// the object given to the adapter stays the same.
									consultingList.clear();
									if (newItems != null) {
										consultingList.addAll(newItems); // 下拉刷新时，相当从首页从新加载
									}
									hideAlert();
								} else {
									currentPage = prevPage;
									showAlert(code);
								}
								mPullDownView.onRefreshComplete();
								// Same rule as setShow: load-more is offered unless the total fits
								// in one page.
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

	public void onLoadMore() {
		/**
		 * 这里放上拉加载更多需要处理的动作
		 */
		// Android开启线程发送消息，1.5秒后发送
		handler.postDelayed(new Runnable() {
			public void run() {
				// The page is advanced before the fetch and moved back at the failure branch
				// below.
				currentPage++;
				new Thread() {
					public void run() {
						final List<ReplyForAdvice> newItems = getItems();
						final int code = result;
						handler.post(new Runnable() {
							public void run() {
								if (code == 1) {
									if (newItems != null) {
										consultingList.addAll(newItems);
									}
									hideAlert();
								} else {
									currentPage--;
									showAlert(code);
								}
								mPullDownView.onLoadMoreComplete();
								// For example, 20 rows loaded of totalCnt 25 keeps load-more on;
								// 25 of 25 turns it off.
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
