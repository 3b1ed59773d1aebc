/*
 * Shows one type of drugstore order in a pull-down list. Pages of orders come from OrderDataApi on
 * background threads, and the results are applied on the main thread through two handlers.
 * xHandler handles the first load and the per-order state-change and removal calls, and shows a
 * result panel for network errors or an empty list. handler applies pull-to-refresh, which
 * replaces the list, and load-more, which appends to it. Worker threads write shared fields
 * (result, msgContent, totalCnt, currentPage, drugStoreOrderList) before sending their message,
 * and the handlers read them afterwards.
 */
package com.alnovan.android.fragment;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.valberen.android.R;
import com.alnovan.android.adapter.OrderManagementAdapter_New;
import com.alnovan.android.common.AppCache;
import com.alnovan.android.common.SharedPreferencesUtil;
import com.alnovan.android.domain.Base;
import com.alnovan.android.domain.DrugStoreOrder;
import com.alnovan.android.domain.DrugStores;
import com.alnovan.android.domain.User;
import com.alnovan.android.netapi.OrderDataApi;
import com.alnovan.android.widget.PullDownListView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.http.conn.HttpHostConnectException;

/**
 * The lint check is suppressed because of the constructor that takes orderType. A recreated
 * fragment goes through the no-argument constructor, so onCreate restores orderType from the saved
 * Bundle.
 */
@SuppressLint("ValidFragment")
public class OrdersFragment_New extends Fragment implements PullDownListView.OnRefreshListioner{

	private PullDownListView mPullDownView;
	private ListView mListView;
	OrderManagementAdapter_New adapter;
	/**
	 * Each request asks for 5 orders, and setShow and the refresh branch treat totalCnt <= 5 as a
	 * single page with no "more" footer.
	 */
	private int pageSize = 5; // 分页时单页加载数据量
	/**
	 * One-based page index; getItems resets it to 1 unless a load-more is in progress.
	 */
	private int currentPage = 1; // 记录处理数据的页码
	/**
	 * Total reported by the server, compared with the loaded list size to decide whether more
	 * pages exist.
	 */
	private int totalCnt = 0;	// 总记录数
	private FragmentActivity activity;
	/** 界面显示结果：1-正常；2-无数据；500-异常网络；-10-网络断开  **/
	private int rs = 999;
	/** 业务执行结果代码 **/
	private int result = 1;
	private Base base;
	private DrugStores drugStore;
	/**
	 * Toast text set by worker threads and shown by xHandler.
	 */
	String msgContent = null;
	/**
	 * After the first load the adapter holds this same instance, so refresh and load-more mutate
	 * it in place rather than reassign it.
	 */
	private List<DrugStoreOrder> drugStoreOrderList;
	/**
	 * One-shot flag: set by onLoadMore and cleared by getItems, which otherwise resets currentPage
	 * to 1.
	 */
	private boolean isLoadMore = false; // 是否需要加载更多
	private View view;
	private View ll_procResult;
	private ImageView iv_msgIco;
	private TextView tv_msgContent;
	private ViewStub vstub;
	private User user;
	/** 进度条 **/
	private ProgressDialog processProgress;
	private boolean isInit;
	/**
	 * The no-argument Handler binds to the Looper of the thread constructing the fragment, so its
	 * UI updates run there.
	 */
	private Handler xHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// result is checked first, so a failure in any operation shows the error panel instead
			// of updating rows.
			if (result == 500) {
				showAlert(500);
			} else if (result == -10) {
				showAlert(-10);
			} else {
				// An empty list shows the no-data panel even after a state change or removal.
				if (drugStoreOrderList == null
						|| drugStoreOrderList.size() == 0) {
					rs = 2;
					showAlert(rs);
				} else {
					// 状态修改后更新处理
					if (msg.what == 2) {
						adapter.notifyDataSetChanged();
					} else if (msg.what == 3) {
						// arg1 1 means the server accepted the change; the new state is written
						// into the row map passed to ordersStateModify, so the row redraws without
						// refetching.
						if (msg.arg1 == 1) {
							map.put("orderState", orderState);
							adapter.notifyDataSetChanged();
						}
						Toast.makeText(activity, msgContent,
								Toast.LENGTH_SHORT).show();
					} else if(msg.what == 5) {
						if (msg.arg1 == 1) {
							// Index saved by ordersRemove before its thread started.
							drugStoreOrderList.remove(removePosition);
							adapter.notifyDataSetChanged();
						}
						Toast.makeText(activity, msgContent,
								Toast.LENGTH_SHORT).show();
					} else {
						// Reached by the first load from process, whose message has what 0: hide
						// the panel and build the adapter.
						hideAlert();
						setAdapter();
						mPullDownView.setVisibility(android.view.View.VISIBLE);
					}
				}
			}
			// Runs after every message to set the "more" footer.
			setShow();
			processProgress.dismiss();
		}
	};
	int removePosition;
	
	
	/**
	 * Only messages with what == 1 (a successful fetch) are applied. When a fetch fails, what
	 * carries -10 or 500 and only the indicator is closed. arg1 1 appends a page; arg1 2 replaces the list.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			if (msg.what == 1) {
				if (msg.arg1 == 1) {
					// The list from the server may be null even on success, so only a non-null
					// page is appended.
					if((List) msg.obj != null) {
						drugStoreOrderList.addAll((List) msg.obj); // 添加新的订单到原来的订单列表里
					}
					mPullDownView.onLoadMoreComplete();
					// For example, 10 of 12 orders loaded keeps load-more enabled; 12 of 12
					// disables it.
					if (drugStoreOrderList.size() < totalCnt) {
						mPullDownView.setMore(true);
					} else {
						mPullDownView.setMore(false);
					}
					adapter.notifyDataSetChanged();
				} else if (msg.arg1 == 2) {
					// clear plus addAll keeps the list instance the adapter already holds.
					drugStoreOrderList.clear();
					drugStoreOrderList.addAll((List) msg.obj);
					mPullDownView.onRefreshComplete();
					
					mPullDownView.setMore(true);
					// For example, totalCnt 5 fits on page one, so no footer; 6 leaves a second
					// page.
					if (totalCnt <= pageSize) {
						mPullDownView.setMore(false);
					}
					if(adapter != null) {
						adapter.notifyDataSetChanged();
					}
				}
			} else if (msg.arg1 == 1) {
				mPullDownView.onLoadMoreComplete();
			} else if (msg.arg1 == 2) {
				mPullDownView.onRefreshComplete();
			}
		}
	};
	private int orderState;
	private Map<String, Object> map;
	private int orderType;
	
	public OrdersFragment_New() {
		super();
	}

	public OrdersFragment_New(int orderType) {
		super();
		this.orderType = orderType;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (savedInstanceState != null) {
			// Falls back to the constructor value when the key is absent.
			orderType = savedInstanceState.getInt("orderType", orderType);
		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putInt("orderType", orderType);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.activity_order_management, container, false);
		
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		activity = getActivity();
		// Logged-in user passed to every OrderDataApi call.
		user = (User) AppCache.get("LOGININFO_OBJ", activity);
		initComponents();
		registerListener();
		// Runs after initComponents because xHandler touches the views it looks up.
		process();
	}
	
	/**
	 * <p>initial process()</p>
	 * <p>动态获取订单数据，并根据执行结果对界面进行相应的处理</p>
	 *
	 * @param
	 * @return void
	 */
	private void process(){
		processProgress = ProgressDialog.show(activity,"", 
				getResources().getString(R.string.msg_operate_processing_alert),true);
		//权限校验、查询（数据下载）用与下一步显示的数据获取，因此需要提前进行
		new Thread(){
			public void run() {
				drugStoreOrderList = new ArrayList<DrugStoreOrder>();
				drugStoreOrderList = getItems();		//获取首页显示所需要的数据
				// Sent with what 0 and arg1 0, so xHandler takes its default branch.
				Message msgMessage=new Message();
				xHandler.sendMessage(msgMessage);
				
			};
		}.start();
	}
	
	private void initComponents() {
		mPullDownView = (PullDownListView) view.findViewById(R.id.sm_ListvPull);
		mPullDownView.setRefreshListioner(this);		//添加监听
		mListView = mPullDownView.mListView;
		
		// 提示框相关处理
		vstub = (ViewStub) view.findViewById(R.id.vs_procResult);
		// The stub is inflated once here; afterwards the panel is only shown or hidden by
		// visibility.
		ll_procResult = vstub.inflate();
		iv_msgIco = (ImageView) ll_procResult
				.findViewById(R.id.iv_msgIco);
		tv_msgContent = (TextView) ll_procResult
				.findViewById(R.id.tv_msgContent);
		hideAlert();
	}

	private void registerListener() {
	}

	/**
	 * <p>Method:showAlert()</p>
	 * <p>Desc:显示data提示框</p>
	 *
	 * @param   resultCode：结果代码
	 * @return void
	 */
	public void showAlert(int resultCode) {
		// Any other code leaves the previous text and icon but still shows the panel.
		if (500 == resultCode) {// 异常网络
			tv_msgContent.setText(R.string.msg_abnormal_network);
			iv_msgIco.setImageResource(R.drawable.ic_pro_error);
		} else if (-10 == resultCode) {// 网络断开
			tv_msgContent.setText(R.string.msg_abnormal_net2work);
			iv_msgIco.setImageResource(R.drawable.ic_pro_cut);
		} else if (2 == resultCode) {// 无数据
			tv_msgContent.setText(R.string.msg_abnormal_nodata);
			iv_msgIco.setImageResource(R.drawable.ic_pro_null);
		}
		ll_procResult.setVisibility(android.view.View.VISIBLE);
	}
	
	/**
	 * <p>Method:hideAlert()</p>
	 * <p>Desc:隐藏提示框</p>
	 *
	 * @param
	 * @return void
	 */
	public void hideAlert(){
		if(ll_procResult!=null) {
			ll_procResult.setVisibility(android.view.View.GONE);
		}
	}
	
	
	/**
	 * <p>method : setShow() </p>
	 * <p>Desc : 判断订单列表中是否显示“查看更多”和关闭列表呈现 </p>
	 *
	 * void
	 */
	private void setShow() {
		// The totalCnt check below runs afterwards and decides the final footer state.
		if (rs == 2) {
			mPullDownView.setMore(false);
		} else {
			//展示列表或真正异常时的ListView关闭/显示处理
			mPullDownView.setMore(true);
		}
		if (totalCnt <= pageSize) {
			mPullDownView.setMore(false);
			
		} else {
			mPullDownView.setMore(true);
		}
	}
	//动态设置订单信息
	private void setAdapter() {
		// The fragment itself is passed along with the user and the shared order list.
		adapter = new OrderManagementAdapter_New(
				activity, activity,
				user, drugStoreOrderList,
				R.layout.listitem_ordermanagement_new,OrdersFragment_New.this);
		mListView.setAdapter(adapter);
	}
	
	/**
	 * <p>Method : getItems() </p>
	 * <p>Desc : 调用webservice获取订单信息列表 </p>
	 *
	 * @return List
	 */
	private List<DrugStoreOrder> getItems() {
		// Starts empty, so a failed call returns an empty list rather than null.
		List<DrugStoreOrder> drugStoreOrderLists = new ArrayList<DrugStoreOrder>();
		try {
			result = 1;
			drugStore = new DrugStores();
			if (isLoadMore == true) {
				isLoadMore = false;
			} else {
				currentPage = 1;
			}
			// The call fills drugStore in place; the page and the total are then read from it.
			base = OrderDataApi.OrderList_New(drugStore, user,
					currentPage, pageSize, orderType);	// 调用webservice
			msgContent = base.getMessage();
			drugStoreOrderLists = drugStore.getDrugStoreOrder();
			totalCnt = drugStore.getTotalCnt();
		} catch (HttpHostConnectException e) {
			e.printStackTrace();
			result = -10;
		} catch (Exception e) {
			e.printStackTrace();
			result = 500;
		}
		return drugStoreOrderLists;
	}
	
	
	/**
	 * <p>method : ordersStateModify() </p>
	 * <p>Desc : 修改订单状态 </p>
	 *
	 * @param orderId
	 * @param orderState
	 * @param map
	 *
	 * void
	 */
	public void ordersStateModify(final Long orderId, final int orderState,Map<String, Object> map){
		// Stored for xHandler, which writes orderState into this map when the change succeeds.
		this.map = map;
		this.orderState = orderState;
		processProgress = ProgressDialog.show(activity,"", 
				getResources().getString(R.string.msg_operate_processing_alert),true);
		new Thread(){
			public void run() {
				Message msgMessage = new Message();
				int mRs = 0;
				try {
					result = 1;
					
					boolean flag = OrderDataApi.userOrderStateChange(2, user, orderId, orderState);//调web服务修改数据
					if(flag) {
						mRs = 1;
						msgContent = getResources().getString(R.string.sm_statechange_success);
					} else {
						// A rejected change sets result to 500, so xHandler shows the error panel
						// instead of the toast.
						result = 500;
						msgContent = getResources().getString(R.string.sm_statechange_fail);
					}
				}catch (HttpHostConnectException e) {
					e.printStackTrace();
					result = -10;
				} catch (Exception e) {
					e.printStackTrace();
					result = 500;
				}
				// Always sent with what 3; arg1 0 skips the map update.
				msgMessage.what = 3;
				msgMessage.arg1 = mRs;
				xHandler.sendMessage(msgMessage);
			};
		}.start();
	}
	
	//删除订单
	public void ordersRemove(final Long orderId,int removePosition){
		this.removePosition = removePosition;
		new Thread(){
			public void run() {
				int mRs = 0;
				try {
					result = 1;
					boolean flag = OrderDataApi.orderRemove(user,orderId);
					// Unlike a state change, a rejected removal keeps result 1, so the failure
					// text is shown as a toast.
					if(flag){
						mRs = 1;
						msgContent = getResources().getString(R.string.order_remove_success);
					}else{
						msgContent = getResources().getString(R.string.order_remove_fail);
					}
					
				}catch (HttpHostConnectException e) {
					e.printStackTrace();
					result = -10;
				} catch (Exception e) {
					e.printStackTrace();
					result = 500;
				}
				Message msgMessage = new Message();
				msgMessage.what = 5;
				msgMessage.arg1 = mRs;
				xHandler.sendMessage(msgMessage);
			};
		}.start();
	}
	
	/**
	 * 根据返回结果（删除、状态变更、评价）更新订单列表
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// 150 removes the row at the returned position, 111 replaces it when order or pay state
		// differs, and 85 stores review content and score.
		if(150 == resultCode) {
			int position = data.getIntExtra("position", -1);
			drugStoreOrderList.remove(position);
		}else if(resultCode == 111){
			DrugStoreOrder orderDetail = (DrugStoreOrder) data.getSerializableExtra("orderInfo");
			int position = data.getIntExtra("position", -1);
			if(position > -1){
				if(orderDetail != null){
					//状态查看或支付状态查看
					if(!(drugStoreOrderList.get(position).getOrderState().toString().equals(orderDetail.getOrderState().toString())) 
							||(!drugStoreOrderList.get(position).getPayState().toString().equals(orderDetail.getPayState().toString()))){
						drugStoreOrderList.set(position, orderDetail);
					}
				}
			}
		}else if(85 == resultCode){
			int position = data.getIntExtra("position", -1);
			drugStoreOrderList.get(position).setContent(data.getStringExtra("content"));
			drugStoreOrderList.get(position).setScore(data.getFloatExtra("score", 0f));
		}
		// The list is redrawn after every result code.
		adapter.notifyDataSetChanged();
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onRefresh() {
		new Thread() {
			public void run() {
				// The thread gets its own Looper; quit before loop makes loop return at once, so
				// the thread ends after sending.
				Looper.prepare();
				Message msg = new Message();
				currentPage = 1;
				// getItems also resets currentPage, because isLoadMore is false here.
				msg.obj = getItems();
				// what carries the result code, so the handler applies no data from failed refreshes.
				msg.what = result;
				msg.arg1 = 2;
				handler.sendMessage(msg);
				Looper.myLooper().quit();
				Looper.loop();
			}
		}.start();
	}

	@Override
	public void onLoadMore() {
		// Fetches when no total is known yet or the list is short of it, for example 10 of 12
		// fetches page 3.
		if(totalCnt<=0||drugStoreOrderList.size() != totalCnt) {
			new Thread() {
				public void run() {
					Looper.prepare();
					Message msg = new Message();
					isLoadMore = true;
					currentPage++; // 获取下一页数据为订单列表
					msg.obj = getItems();
					// The page number is rolled back on failure so the next attempt asks for the
					// same page.
					if (result != 1) {
						currentPage--;
					}
					msg.what = result;
					msg.arg1 = 1;
					handler.sendMessage(msg);
					Looper.myLooper().quit();
					Looper.loop();
				}
			}.start();
		}
	}
	
	@Override
	public void onResume() {
		// A "1" flag is consumed once and removed; otherwise the list is just redrawn.
		String key = SharedPreferencesUtil.getInstance(activity).getString("FEE_SUCCESS", "0");
		if(key.equals("1") && adapter != null){
			adapter.feeSuccess();
			SharedPreferencesUtil.getInstance(activity).removeKey("FEE_SUCCESS");
		}else{
			if(adapter!=null){
				adapter.notifyDataSetChanged();
			}
		}
		super.onResume();
	}

}
