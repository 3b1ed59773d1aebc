/*
 * Shows a paged, pull-to-refresh list of the user's records fetched through CommonDataApi. Each
 * fetch runs on a new thread that calls getMyList with currentPage and pageSize and posts the Base
 * result to a handler. The first load goes to bindDataToListHandler, which builds the adapter and
 * sizes the list; pull-down and pull-up go to mHandler with arg1 2 or 1 to replace or append
 * records. currentPage, oosRecordList, adapter and dialog are shared by the threads and handlers,
 * and each load opens a progress dialog that the handler cancels.
 */
package com.alnovan.android.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.valberen.android.R;
import com.alnovan.android.activity.AskProductDetailActivity;
import com.alnovan.android.adapter.OosRecordAdapter;
import com.alnovan.android.common.AppCache;
import com.alnovan.android.common.AppConstant;
import com.alnovan.android.common.CustomProgressDialog;
import com.alnovan.android.common.SizeUtil;
import com.alnovan.android.domain.Base;
import com.alnovan.android.domain.OosRecord;
import com.alnovan.android.domain.User;
import com.alnovan.android.netapi.CommonDataApi;

import java.io.Serializable;
import java.util.List;

import org.apache.http.conn.HttpHostConnectException;

public class AskProductFragment_Product extends Fragment {
	private PullToRefreshListView mPullRefreshListView;
	private LinearLayout button_menu;
	private LinearLayout ll_mlist;
	private View view;
	private User user;
	private OosRecordAdapter adapter;
	private FragmentActivity activity;
	/** 商品咨询记录  */
	private List<OosRecord> oosRecordList;
	private CustomProgressDialog dialog;

	/**
	 * Sent with every request; currentPage starts at 1, onRefresh resets it and onLoadMore
	 * advances it.
	 */
	private int pageSize = 20;
	private int currentPage = 1;
	private int totalCnt = 0;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.fragment_ask_product_for_product, container, false);
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		activity = getActivity();
		user = (User) AppCache.get("LOGININFO_OBJ", activity);
		initComponents();
		// The first load runs after initComponents because its handler uses the list view found
		// there.
		loadLvSearchData();
		registerListener();
	}

	private void initComponents() {
		ll_mlist = (LinearLayout)view.findViewById(R.id.ll_mlist);
		button_menu = (LinearLayout)view.findViewById(R.id.button_menu);

		mPullRefreshListView = (PullToRefreshListView) view.findViewById(R.id.mlist);
	}

	private void registerListener() {
		mPullRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				onRefresh();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				onLoadMore();
			}
		});
		
		button_menu.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(activity, AskProductDetailActivity.class);
				startActivity(intent);
				activity.overridePendingTransition(android.R.anim.fade_in,
						android.R.anim.fade_out);
			}
		});
	}

	/**
	 * 刷新列表显示
	 */
	public void notifyDataForAdapter(){
		// For callers that changed records in place; adapter is set only after a successful load.
		adapter.notifyDataSetChanged();
	}

	/**
	 * 初始化咨询记录列表数据
	 */
	private void loadLvSearchData(){
		// 显示圆形滚动条
		dialog = new CustomProgressDialog(activity, "努力加载中、、", R.anim.frame);
		dialog.show();
		// The fetch runs off the main thread, and only the handler touches views. The looper is
		// quit once the message is sent, so this thread ends.
		new Thread(){
			public void run() {
				Looper.prepare();
				Message msg = new Message();
				Base result = getMyList();
				// msg.what carries the result code; on success obj is the whole Base, otherwise
				// only its message text for the error display.
				msg.what = result.getResult();
				if(result.getResult() == 1){
					msg.obj = result;
				}else{
					msg.obj = result.getMessage();
				}
				bindDataToListHandler.sendMessage(msg);
				Looper.myLooper().quit();
				Looper.loop();
			};
		}.start();
	}

	/**
	 * 获取咨询记录列表
	 * @return
	 */
	private Base getMyList(){
		Base result = new Base();
		try {
			OosRecord search = new OosRecord();
			// The user id, turned into a string by concatenation, is the only search field set.
			search.setUserId(""+user.getUserId());
			result = CommonDataApi.getOosRecordList(search, currentPage,pageSize);
		}catch (HttpHostConnectException e) {
			e.printStackTrace();
			// A refused connection maps to -10 with the network message, and any other failure
			// maps to 500 with a second message; neither is 1, so the handlers show an error
			// instead of binding data.
			result.setResult(-10);
			result.setMessage(getResources().getString(R.string.msg_abnormal_network));
		}catch (Exception e) {
			e.printStackTrace();
			result.setResult(500);
			result.setMessage(getResources().getString(R.string.msg_abnormal_net2work));
		}
		return result;
	}

	/**
	 * Created without a looper argument, so it runs on the thread that builds the fragment, where
	 * views may be touched. On success it builds a new adapter from the returned list and attaches
	 * the item click listener.
	 */
	private Handler bindDataToListHandler = new Handler(){
		public void handleMessage(android.os.Message msg) {
			// 取消滚动条
			dialog.cancel();
			if (msg.what == 1) {
				Base result = (Base) msg.obj;
				oosRecordList = (List<OosRecord>) result.getObject();
				adapter = new OosRecordAdapter(activity,oosRecordList);
				mPullRefreshListView.setAdapter(adapter);
				adapter.setAdapter(adapter);
				
				DisplayMetrics dm = new DisplayMetrics(); 
				activity.getWindowManager().getDefaultDisplay().getMetrics(dm); 
				int screenHeight = dm.heightPixels;
				
				ViewGroup.LayoutParams lp = mPullRefreshListView.getLayoutParams();
				// The height is the screen height minus 35, 97 and 20 dp, each converted by
				// SizeUtil, and 34 raw pixels.
				lp.height = screenHeight - SizeUtil.dip2px(activity, 35) - 34 - SizeUtil.dip2px(activity, 97) - SizeUtil.dip2px(activity, 20);
				mPullRefreshListView.setLayoutParams(lp);
				mPullRefreshListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view, int arg2, long arg3) {
						Intent intent = new Intent(activity, AskProductDetailActivity.class);
				        Bundle bundle = new Bundle();
				        // The click position is shifted by one to index oosRecordList, so position
				        // 1 opens the first record.
				        bundle.putSerializable("oosRecordParam", (Serializable) oosRecordList.get(arg2-1));
				        intent.putExtras(bundle);
						startActivity(intent);
						activity.overridePendingTransition(android.R.anim.fade_in,
								android.R.anim.fade_out);
					}
				});

			} else {
				AppConstant.showErrorMsg(msg, activity);
			}
		};
	};

	/**
	 * 下拉刷新
	 */
	public void onRefresh() {
		// 显示圆形滚动条
		dialog = new CustomProgressDialog(activity, "努力加载中、、", R.anim.frame);
		dialog.show();
		new Thread(){
			public void run() {
				Looper.prepare();
				Message msg = new Message();
				// Refresh always asks for page 1 and tags the message with arg1 2 so mHandler
				// replaces the records.
				currentPage = 1;
				Base result = getMyList();
				msg.what = result.getResult();
				if(result.getResult() == 1){
					msg.obj = result;
				}else{
					msg.obj = result.getMessage();
				}
				msg.arg1 = 2;
				mHandler.sendMessage(msg);
				Looper.myLooper().quit();
				Looper.loop();
			};
		}.start();
	}

	/**
	 * 上拉加载更多
	 */
	public void onLoadMore() {
		// Fetches unless totalCnt is positive and equals the number of records held; while
		// totalCnt is 0 every pull-up starts a fetch.
		if(totalCnt <= 0 || oosRecordList.size() != totalCnt){
			dialog = new CustomProgressDialog(activity, "努力加载中、、", R.anim.frame);
			dialog.show();
			new Thread(){
				public void run() {
					Looper.prepare();
					Message msg = new Message();
					// The page advances before the fetch; arg1 1 below tells mHandler to append.
					currentPage += 1;
					Base result = getMyList();
					msg.what = result.getResult();
					if(result.getResult() == 1){
						msg.obj = result;
					}else{
						msg.obj = result.getMessage();
						// 加载失败：页号退回，再上拉时重取这一页
						currentPage--;
					}
					msg.arg1 = 1;
					mHandler.sendMessage(msg);
					Looper.myLooper().quit();
					Looper.loop();
				};
			}.start();
		}
	}

	private Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			// Only a result of 1 updates the list; any other result closes the dialog and the pull
			// and shows the error.
			dialog.cancel();
			if(msg.what == 1){
				// The first load failed, so this answer makes the list and its adapter, as that
				// load's would have.
				if(adapter == null){
					bindDataToListHandler.handleMessage(msg);
					mPullRefreshListView.onRefreshComplete();
				// 加载更多
				} else if(msg.arg1 == 1){ 
					oosRecordList.addAll((List<OosRecord>) ((Base)msg.obj).getObject());
					mPullRefreshListView.onRefreshComplete();
					adapter.notifyDataSetChanged();
				// 刷新
				} else if(msg.arg1 == 2){ 
					// Refresh replaces the held records with page 1, while the load-more branch
					// above appends to them.
					oosRecordList.clear();
					oosRecordList.addAll((List<OosRecord>) ((Base)msg.obj).getObject());
					mPullRefreshListView.onRefreshComplete();
					adapter.notifyDataSetChanged();
				}
			}else{
				mPullRefreshListView.onRefreshComplete();
				AppConstant.showErrorMsg(msg, activity);
			}
		};
	};

	public OosRecordAdapter getAdapter() {
		return adapter;
	}
	public void setAdapter(OosRecordAdapter adapter) {
		this.adapter = adapter;
	}
}
