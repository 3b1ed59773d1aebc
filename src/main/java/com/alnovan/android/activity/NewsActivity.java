/*
 * Shows a paged news list with pull-to-refresh, filtered by a news type passed in the intent. Each
 * load (first, refresh, load more) shows a progress dialog and fetches one page on a new thread
 * through getNewsList. It then posts a Message whose what is the result code and whose obj is the
 * Base on success or the error text otherwise. The first load goes to bindDataToListHandler, which
 * creates the adapter and item click handling; refresh and load more go to mHandler, tagged by
 * arg1, which replaces or appends rows. currentPage is shared between the worker threads and the
 * request.
 */
package com.alnovan.android.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.valberen.android.R;
import com.alnovan.android.adapter.NewsAdapter;
import com.alnovan.android.common.AppConstant;
import com.alnovan.android.common.CustomProgressDialog;
import com.alnovan.android.domain.Base;
import com.alnovan.android.domain.News;
import com.alnovan.android.netapi.CommonDataApi;

import java.util.List;

import org.apache.http.conn.HttpHostConnectException;

public class NewsActivity extends CommonActivity {
	private PullToRefreshListView mPullRefreshListView;// 资讯列表(支持下拉刷新、上拉加载更多)
	private Activity activity;
	private List<News> newsList;//查询到的资讯列表
	private NewsAdapter adapter;
	private CustomProgressDialog dialog;
	/**
	 * Sent with every request; currentPage is 1-based, reset to 1 by a refresh and advanced by
	 * load more.
	 */
	private int pageSize = 20;// 每页显示记录数
	private int currentPage = 1;// 当前页
	private int totalCnt = 0;//总记录数
	private String newsType;
	private String topTitle;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_news);
		activity = this;
		Intent intent = getIntent();
		newsType = intent.getStringExtra("newsType");
		topTitle = intent.getStringExtra("topTitle");
		// A missing or empty title falls back to the default text, which onResume shows in the top
		// bar.
		if (topTitle == null || topTitle.equals("")) {
			topTitle = "嗖嗖资讯";
		}
		initComponents();// 初始化控件
		loadLvSearchData();// 加载资讯列表
		registerListener();// 注册监听器
	}

	/**
	 * 初始化控件
	 */
	private void initComponents() {
		mPullRefreshListView = (PullToRefreshListView) findViewById(R.id.mlist);
	}

	private void registerListener() {
		mPullRefreshListView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						onRefresh();
					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						onLoadMore();
					}
				});
	}

	/**
	 * 加载资讯列表
	 */
	private void loadLvSearchData() {
		dialog = new CustomProgressDialog(this, "努力加载中、、", R.anim.frame);
		dialog.show();
		new Thread() {
			@Override
			public void run() {
				Looper.prepare();// 子线程中必须要使用Handler，而想要使用Handler就需要调用Looper.prepare()
				Message msg = new Message();// 消息
				// The first load uses currentPage as it stands, 1 at creation, and leaves arg1 at
				// 0; bindDataToListHandler does not read arg1.
				Base result = getNewsList();
				msg.what = result.getResult();
				if (result.getResult() == 1) {
					msg.obj = result;
				} else {
					msg.obj = result.getMessage();
				}
				bindDataToListHandler.sendMessage(msg);// 向Handler发送消息,更新UI
				Looper.myLooper().quit();
				Looper.loop();
			}
		}.start();
	}

	/**
	 * Does not throw: a refused host connection becomes result -10 with the network message, and
	 * any other exception becomes 500. On success the Base from CommonDataApi is returned as is.
	 * Callers treat only result 1 as success. The search object carries only the news type.
	 */
	private Base getNewsList() {
		Base result = new Base();
		try {
			News newsSearch = new News();
			newsSearch.setNewsType(newsType);
			result = CommonDataApi.getNewsList(newsSearch, currentPage,
					pageSize);
		}catch (HttpHostConnectException e) {
			e.printStackTrace();
			result.setResult(-10);
			result.setMessage(getResources().getString(R.string.msg_abnormal_network));//网络异常
		}catch (Exception e) {
			e.printStackTrace();
			result.setResult(500);
			result.setMessage(getResources().getString(R.string.msg_abnormal_net2work));
		}
		return result;
	}

	/**
	 * 下拉刷新事件
	 */
	public void onRefresh() {
		dialog = new CustomProgressDialog(this, "努力加载中、、", R.anim.frame);
		dialog.show();
		new Thread() {
			@Override
			public void run() {
				Looper.prepare();
				Message msg = new Message();// 消息
				// Reset on the worker thread just before the request, so a refresh always asks for
				// the first page, whatever was loaded before.
				currentPage = 1;
				Base result = getNewsList();
				msg.what = result.getResult();
				if (result.getResult() == 1) {
					msg.obj = result;
				} else {
					msg.obj = result.getMessage();
				}
				msg.arg1 = 2;// 标识下拉刷新
				mHandler.sendMessage(msg);
				Looper.myLooper().quit();
				Looper.loop();
			}
		}.start();
	}

	/**
	 * 上拉加载更多事件
	 */
	public void onLoadMore() {
		// Skips the request once totalCnt is positive and the list holds that many items; with
		// totalCnt at 0 the request always goes ahead.
		if (totalCnt > 0 && newsList.size() == totalCnt) {
			return;// 已经加载完毕,不再加载
		}
		dialog = new CustomProgressDialog(this, "努力加载中、、", R.anim.frame);
		dialog.show();
		new Thread() {
			@Override
			public void run() {
				Looper.prepare();
				Message msg = new Message();// 消息
				// The page is advanced before the request and stepped back on failure, so a retry
				// asks for the same page: from page 2, a failed load of page 3 returns to 2, and
				// the next pull asks for 3 again.
				currentPage++;
				Base result = getNewsList();
				msg.what = result.getResult();
				if (result.getResult() == 1) {
					msg.obj = result;
				} else {
					msg.obj = result.getMessage();
					currentPage--;
				}
				msg.arg1 = 1;// 标识上拉加载更多
				mHandler.sendMessage(msg);
				Looper.myLooper().quit();
				Looper.loop();
			}
		}.start();
	}

	/**
	 * 首次加载数据并绑定到列表
	 */
	private Handler bindDataToListHandler = new Handler() {
		public void handleMessage(Message msg) {
			// Closes whichever dialog the latest load assigned to the shared field.
			dialog.cancel();
			if (msg.what == 1) {
				Base base = (Base)msg.obj;
				// On success newsList is replaced by the page held in the Base object and handed
				// to a new adapter.
				newsList = (List<News>)base.getObject();
				adapter = new NewsAdapter(activity, newsList);
				mPullRefreshListView.setAdapter(adapter);
				// 设置点击事件
				mPullRefreshListView
						.setOnItemClickListener(new AdapterView.OnItemClickListener() {

							@Override
							public void onItemClick(AdapterView<?> parent,
									View view, int position, long id) {
								// 打开webview
								Intent intent = new Intent(activity,
										WebViewActivity.class);
								// Positions are offset by one because the pull-to-refresh list
								// counts its header row first, so position 1 maps to newsList
								// index 0.
								intent.putExtra("newsId", newsList.get(position - 1).getNewsId());
								intent.putExtra("title", newsList.get(position - 1).getNewsTitle());
								NewsActivity.this.startActivity(intent);
								NewsActivity.this.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
							}
						});
			} else {
				AppConstant.showErrorMsg(msg, activity);
			}
		}
	};

	/**
	 * 下拉刷新、加载更多后更新列表数据
	 */
	private Handler mHandler = new Handler() {
		// Only code 1 changes the list; any other result just closes the dialog and the refresh
		// header here, without the error message the first load shows.
		public void handleMessage(Message msg) {
			dialog.cancel();
			if (msg.what == 1) {
				// With no adapter yet, as after a failed first load, a successful refresh or load
				// more is bound as a first load instead.
				if (adapter == null) {
					bindDataToListHandler.handleMessage(msg);
					mPullRefreshListView.onRefreshComplete();
				} else if (msg.arg1 == 1) {
					// 加载更多,追加数据
					Base base = (Base)msg.obj;
					List<News> list = (List<News>)base.getObject();
					newsList.addAll(list);
					mPullRefreshListView.onRefreshComplete();// 加载完毕后取消刷新头
					adapter.notifyDataSetChanged();// 刷新列表
				} else if (msg.arg1 == 2) {
					// 下拉刷新
					Base base = (Base)msg.obj;
					List<News> list = (List<News>)base.getObject();
					// A refresh clears and refills the same newsList object instead of assigning a
					// new list, then notifies the adapter.
					newsList.clear();
					newsList.addAll(list);
					mPullRefreshListView.onRefreshComplete();// 加载完毕后取消刷新头
					adapter.notifyDataSetChanged();// 刷新列表
				}
			} else {
				mPullRefreshListView.onRefreshComplete();// 加载失败也取消刷新头
			}
		}
	};
	@Override
	protected void onResume() {
		// The top bar is set on every resume: the title from the intent or its default, and a back
		// arrow that finishes the activity.
		TextView topBarTextView = (TextView)this.findViewById(R.id.topBarTextView);
		topBarTextView.setText(topTitle);
		ImageView iv = (ImageView) this.findViewById(R.id.nav_left);
		iv.setVisibility(View.VISIBLE);
		iv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
				
			}
		});
		super.onResume();
	}
}
