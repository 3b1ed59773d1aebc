/*
 * Loads a store's reviews page by page from CommonDataApi on background threads and shows them in
 * a pull-down list. onCreate opens a progress dialog and fetches page 1 off the UI thread. It then
 * sends an empty message to xHandler, which shows an error alert, an empty view, or the bound
 * adapter. Pull-to-refresh and load-more each wait 1500 ms on mHandler, fetch on a new thread, and
 * post the list update back to mHandler. All three paths share getCommonList, which leaves its
 * outcome in result and totalCnt for the caller to read afterwards.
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
import android.view.Window;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.valberen.android.R;
import com.alnovan.android.adapter.StoreCommonAdapter;
import com.alnovan.android.common.AppCache;
import com.alnovan.android.domain.Common;
import com.alnovan.android.domain.User;
import com.alnovan.android.netapi.CommonDataApi;
import com.alnovan.android.support.ProcessResult;
import com.alnovan.android.widget.PullDownListView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.http.conn.HttpHostConnectException;

/**
 * 商品评论页面加入下拉加载
 */
public class StoreCommonActivity extends Activity implements PullDownListView.OnRefreshListioner  {

	private Resources res;
	private User user;
	Intent intent;
	private List <Common> commonListData;
	private StoreCommonAdapter commonListAdapter;
	private ImageView backButton;
	private PullDownListView mPullDownView;
	private ListView mListView;
	private String storeId;
	private ProgressDialog processProgress;
	private ProcessResult processResult;
	/**
	 * Outcome code of the last fetch: 1 on success, -10 when the host refused the connection, 500
	 * on any other exception, and 2 when xHandler finds the first page empty.
	 */
	private int result = 1;
	private int pageSize = 10;  //一页大小
	private int currentPage = 1 ; //当前页码
	private Map<String,Object> resultMap ;
	/**
	 * Total review count reported by the server; it is compared with pageSize and with the loaded
	 * list size to decide whether load-more is offered.
	 */
	private int totalCnt = 0;
	/**
	 * Created during field initialisation on the main thread, so every runnable posted to it
	 * touches views on the UI thread.
	 */
	private Handler mHandler = new Handler();
	
	/**
	 * Receives the single message sent after the first fetch and branches on the result code that
	 * getCommonList stored.
	 */
	private Handler xHandler = new Handler() {
		// 2.重写消息处理函数
		public void	handleMessage(Message msg) {
			if(result == 500){
				processResult.showAlert(500);
			}else if (result==-10){
				processResult.showAlert(-10);
    			Toast.makeText(StoreCommonActivity.this,R.string.msg_abnormal_net2work, Toast.LENGTH_SHORT).show();
			}else {
				// An empty list also arrives here when the API returned a null map, because
				// getCommonList then keeps its own empty list.
				if(commonListData==null||commonListData.size()==0){
					result=2;
					processResult.showAlert(2);
					
					mPullDownView.setVisibility(View.GONE);
					Toast.makeText(StoreCommonActivity.this, R.string.noSearchResult, Toast.LENGTH_SHORT).show();
				}else{
					setAdapter();
					setShow();
					processResult.hideAlert();
					mPullDownView.setVisibility(View.VISIBLE);
				}
			}
		    // Reached on every branch, so the dialog opened in onCreate is always closed after the
		    // first fetch.
		    processProgress.dismiss();
		}
	 };
	
	 @Override
	 protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		super.requestWindowFeature(Window.FEATURE_NO_TITLE); // 去掉标题栏
		setContentView(R.layout.activity_store_common);
		
		user = (User) AppCache.get("LOGININFO_OBJ", StoreCommonActivity.this);
		Intent intent=getIntent();
		storeId=intent.getStringExtra("storeId");
		initComponents();
		registerListener(); //监听
		processProgress = ProgressDialog.show(this, "",getResources().getString(R.string.msg_operate_processing_alert), true);
		// The network call runs off the main thread, and sendToTarget hands control back to
		// xHandler on the UI thread.
		new Thread(){
			public void run() {
				commonListData = getCommonList(); //调取服务端commonList信息
				Message msgMessage = xHandler.obtainMessage();
				msgMessage.sendToTarget();
			};
		}.start();
	 }
	 
	 private void initComponents() {
		mPullDownView= (PullDownListView) findViewById(R.id.sreach_list);
		mPullDownView.setRefreshListioner(this);        //下拉或者加载监听初始化
		mListView = mPullDownView.mListView;
		((TextView) this.findViewById(R.id.topBarTextView)).setText(R.string.text_user_common);
		this.backButton = (ImageView) findViewById(R.id.nav_left);
		backButton.setVisibility(View.VISIBLE);
		processResult=ProcessResult.getInstants(StoreCommonActivity.this);
	 }
	 
	 private void registerListener(){
		 backButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finish();
			}
		    });
	 }
	 
	 private void setAdapter(){
		 commonListAdapter = new StoreCommonAdapter(commonListData, StoreCommonActivity.this,R.layout.listitem_store_common);
		 mListView.setAdapter(commonListAdapter);
	 }
	 //设置显示加载更多
	 private void setShow(){
		// For example, totalCnt 8 with pageSize 10 hides load-more, while totalCnt 25 shows it.
		if(result==2||totalCnt<=pageSize){
			mPullDownView.setMore(false);
		}else{
			mPullDownView.setMore(true);
		}
	 }
	 
	 /**
	  * Resets result to 1 and requests currentPage. It returns an empty list when the call throws
	  * or yields a null map, so callers can pass the result straight to addAll.
	  */
	 private List<Common> getCommonList() {
		List<Common> commonListDataItem = new ArrayList<Common>();
		try {
			result = 1;
			//调取接口
			resultMap = CommonDataApi.getStoreCommons(user,storeId,pageSize,currentPage);
				if(resultMap != null) { 
				    commonListDataItem = (List<Common>) resultMap.get("commonList");
				    // Going through String.valueOf lets either a number or a numeric string parse;
				    // a non-numeric value throws and lands in the generic catch with result 500.
				    totalCnt = Integer.parseInt(String.valueOf(resultMap.get("totalCnt"))); 
				}
			} catch (HttpHostConnectException e) {
				e.printStackTrace();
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
	 public boolean onKeyDown(int keyCode, KeyEvent event) {
	   return super.onKeyDown(keyCode, event);
	 }
	/**
	* 下拉刷新数据，重新获取
	*/
	 @Override
	 public void onRefresh() {
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				// The page is reset before fetching and the list is cleared after, so it then
				// holds only page 1.
				currentPage = 1; //重置页码为第一页
				new Thread() {
					public void run() {
						final List<Common> firstPage = getCommonList();  //第一页数据
						mHandler.post(new Runnable() {
							@Override
							public void run() {
								commonListData.clear();
								commonListData.addAll(firstPage);
								mPullDownView.onRefreshComplete();
								// Load-more is enabled by default and then turned off when a
								// single page already covers the total.
								mPullDownView.setMore(true);
								if (totalCnt<=pageSize){
									mPullDownView.setMore(false);
								}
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
		},1500);
	 }
	 
	/**
	* 加载更多数据，重新获取
	*/
	 @Override
	 public void onLoadMore() {
	   	mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				// The page number is raised before the fetch so that getCommonList requests the
				// next page.
				currentPage ++;
				new Thread() {
					public void run() {
						final List<Common> morePage = getCommonList();   //加载更多
						mHandler.post(new Runnable() {
							@Override
							public void run() {
								if (result == -10 || result == 500) {
									// On failure the page is rolled back. For example, if page 3
									// fails, currentPage returns to 2 and the next load-more asks
									// for page 3 again.
									currentPage --;
								}
								commonListData.addAll(morePage);
								mPullDownView.onLoadMoreComplete();
								// For example, with 20 of 25 loaded, more stays enabled; once all
								// 25 are loaded, it is switched off.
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

		},1500);
	 }
}
