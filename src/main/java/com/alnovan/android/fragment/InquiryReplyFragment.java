/*
 * Shows a paged list of price quotes returned for the user's drug price inquiries and lets the
 * user place an order from a quote. getItems turns the Drug object filled by DrugDataApi into one
 * map per reply. Each map holds the drug fields and a nested list of store maps with id, name and
 * price, and ReplyForAskingPriceAdapter renders these maps; the adapter also receives this
 * fragment. The initial load, orderBuy and both paging callbacks run network work on new threads
 * and return to the UI thread through xHandler or handler. These threads share result, items,
 * currentPage and totalCnt. A message with what 1 marks an order result, and the default what 0
 * marks a list load.
 */
package com.alnovan.android.fragment;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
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
import com.alnovan.android.adapter.ReplyForAskingPriceAdapter;
import com.alnovan.android.common.AppCache;
import com.alnovan.android.domain.Drug;
import com.alnovan.android.domain.DrugStores;
import com.alnovan.android.domain.Order;
import com.alnovan.android.domain.ReplyForAskOfDrugPrice;
import com.alnovan.android.domain.User;
import com.alnovan.android.netapi.DrugDataApi;
import com.alnovan.android.netapi.OrderDataApi;
import com.alnovan.android.widget.PullDownListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.conn.HttpHostConnectException;

/**
 * 问药-报价
 * 
 */
public class InquiryReplyFragment extends Fragment implements
		PullDownListView.OnRefreshListioner {

	private View view;
	private PullDownListView mPullDownView;
	ReplyForAskingPriceAdapter adapter;
	private ListView mListView;
	/**
	 * One map per reply, keyed createDate, drugId, drugName, drugImage, drugProducer, drugEffect,
	 * replyCnt and drugStores, as filled in getItems.
	 */
	List<Map<String, Object>> items;
	private int pageSize = 10;
	private int currentPage = 1;
	/**
	 * Updated only when the API call reports success and returns a non-null reply list.
	 */
	private int totalCnt = 0;

	private int rs = 999; // 操作结果
	private ViewStub vstub;
	private View ll_procResult;
	private TextView tv_msgContent;
	private ImageView iv_msgIco;

	/**
	 * getItems and orderBuy both reset this to 1 and write it on worker threads, so the most
	 * recent request decides what xHandler sees.
	 */
	private int result = 1; // 服务器返回的结果
	private ProgressDialog processProgress;
	// Android开启线程发送消息
	private Handler handler = new Handler();
	private FragmentActivity activity;
	private User user; // 登陆用户
	private Drug drug;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.activity_reply_for_asking_price,
				container, false);
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		activity = this.getActivity();
		user = (User) AppCache.get("LOGININFO_OBJ", activity);

		initComponents();
		registerListener();
		// xHandler dismisses this dialog without a null check, so every message it receives must
		// follow a ProgressDialog.show call, as here and in orderBuy.
		processProgress = ProgressDialog.show(activity, "",
		getResources().getString(R.string.msg_operate_processing_alert), true);
		new Thread() {// 创建新的线程，加载数据，无阻塞UI线程
					public void run() {
						items = getItems();// 获取后台数据service
						Message msgMessage = new Message();
						xHandler.sendMessage(msgMessage);
					}
				}.start();
	}

	/**
	 * 初始操作界面图层ID
	 */
	private void initComponents() {

		mPullDownView = (PullDownListView) view
				.findViewById(R.id.sm_ListvPull);
		mPullDownView.setRefreshListioner(this);
		mListView = mPullDownView.mListView;
		vstub = (ViewStub) view.findViewById(R.id.vs_procResult);
		// A ViewStub can be inflated only once, so this must run only once for each created view.
		ll_procResult = vstub.inflate();
		iv_msgIco = (ImageView) ll_procResult.findViewById(R.id.iv_msgIco);
		tv_msgContent = (TextView) ll_procResult
				.findViewById(R.id.tv_msgContent);
		hideAlert();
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
		ll_procResult.setVisibility(View.VISIBLE);
	}

	/**
	 * 隐藏结果提示信息
	 */
	public void hideAlert() {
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
		// For example, 10 items with totalCnt 10 turns load-more off; a null list also turns it
		// off.
		if (items == null || items.size() >= totalCnt) {
			mPullDownView.setMore(false);
		}
	}

	/**
	 * 设置适配器
	 */
	private void setAdapter() {

		// The fragment itself is passed to the adapter alongside the item maps.
		adapter = new ReplyForAskingPriceAdapter(activity, items,
				R.layout.listitem_replyofaskforpricegroup, this);
		mListView.setAdapter(adapter);

	}
	
	/**
	 * Places an order for one quoted store on a worker thread and reports through xHandler with
	 * what set to 1. The order line string joins drugId, 1 and storePrice with commas, so drug 42
	 * at price 9.5 gives "42,1,9.5".
	 */
	public void orderBuy(final Long drugStoreId,final Long drugId,final String storePrice) {
		processProgress = ProgressDialog.show(activity, "",
				getResources().getString(
						R.string.msg_operate_processing_alert), true);
		new Thread() {// 创建新的线程，加载数据，无阻塞UI线程
					public void run() {
						// Reset so a failure from an earlier list load does not mark this order as
						// failed.
						result = 1;
						try {
							Order order = new Order();
							order.setStoreId(drugStoreId);
							order.setOrderDrugStr(drugId+",1," + storePrice);
							order.setTakeWay(1);
							order.setRemark("");
							OrderDataApi.orderOperate(user, order);
						} catch (HttpHostConnectException e) {
							e.printStackTrace();
							result = -10; // 服务器网络连接异常
						} catch (Exception e) {
							e.printStackTrace();
							result = 500; // 服务器异常返回
						}
						Message msgMessage = new Message();
						// Tells xHandler this was an order, not a list load, whose messages keep
						// the default what of 0.
						msgMessage.what = 1;// 购买订单
						xHandler.sendMessage(msgMessage);
					}
				}.start();
	}

	/**
	 * handle：主要负责接收子线程的消息，并且更新界面
	 */
	private Handler xHandler = new Handler() {
		public void handleMessage(Message msg) {

			if (result == 500) {// 1）服务器异常
				showAlert(500);
			} else if (result == -10) {// 2）网络异常
				showAlert(-10);
			} else if (items == null || items.size() == 0) {// 3)判断返回的数据是否为空
				rs = 2; // 返回的数据为空
				showAlert(2);
			} else {
				// The success toast appears only when result is 1 and items is non-empty; with
				// empty items, the no-data panel is shown instead.
				if (msg.what == 1) {
					Toast.makeText(activity,
							R.string.msg_user_success_operate,
							Toast.LENGTH_SHORT).show();
				} else {
					hideAlert();
					setAdapter();
					mPullDownView.setVisibility(View.VISIBLE);
				}

			}
			// Runs after every message, including error and order results, so the load-more state
			// is recomputed each time.
			setShow();
			processProgress.dismiss();
		}
	};

	/**
	 * 获取后台数据service
	 */
	private List<Map<String, Object>> getItems() {
		// Never returns null. If an exception occurs partway through the loop, the maps built so
		// far are still returned, along with result set to the failure code.
		List<Map<String, Object>> items = new ArrayList<Map<String, Object>>();
		result = 1; // 默认为成功状态
		try {
			// A new Drug is used for each request, and the reply list and total count are read
			// back from it after the call.
			drug = new Drug();
			if(DrugDataApi.ReplyForAskingPriceList(drug, user, currentPage,pageSize)){
				getResources().getString(R.string.sm_dataload_success_msg);
				List<ReplyForAskOfDrugPrice> replyForPriceList = drug.getReplyForAskOfDrugPrices();
				if(replyForPriceList!=null){
					for (int i = 0; i < replyForPriceList.size(); i++) {
						Map<String, Object> map = new HashMap<String, Object>();
						ReplyForAskOfDrugPrice replyForPrice = replyForPriceList.get(i);
						map.put("createDate", replyForPrice.getCreateDate());
						map.put("drugId", replyForPrice.getDrug().getDrugId());
						map.put("drugName", replyForPrice.getDrug().getDrugName());
						map.put("drugImage", replyForPrice.getDrug().getDrugImg());
						map.put("drugProducer", replyForPrice.getDrug().getProducer());
						map.put("drugEffect", replyForPrice.getDrug().getEffect());
						List<DrugStores> drugStoresList = replyForPrice.getDrugStores();
						// replyCnt is the number of stores quoting in this reply and matches the
						// size of the drugStores list.
						map.put("replyCnt", drugStoresList.size());
						List<Map<String, Object>> mapForDrugStores = new ArrayList<Map<String, Object>>();
						for(int j = 0;j<drugStoresList.size();j++){
							Map<String,Object> map2 = new HashMap<String,Object>();
							DrugStores drugStore = drugStoresList.get(j);
							map2.put("storeId", drugStore.getStoresId());
							map2.put("storeName", drugStore.getStoreName());
							map2.put("storePrice", drugStore.getPrice());
							mapForDrugStores.add(map2);
						}
						map.put("drugStores", mapForDrugStores);
						items.add(map);
					}
					totalCnt =drug.getTotalCnt();
				}
			}
		} catch (HttpHostConnectException e) {
			e.printStackTrace();
			result = -10; // 服务器网络连接异常
		} catch (Exception e) {
			e.printStackTrace();
			result = 500; // 服务器异常返回
		}
		return items;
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
				// Saved so a failed refresh restores the page the list was on.
				final int prevPage = currentPage;
				currentPage = 1;
				new Thread() {
					public void run() {
						final List<Map<String, Object>> fresh = getItems(); // 下拉刷新时，相当从首页从新加载
						// result is copied on the worker thread before posting, so the runnable
						// uses this request's outcome.
						final int code = result;
						handler.post(new Runnable() {
							public void run() {
								mPullDownView.onRefreshComplete();
								// Only the two failure codes leave items unchanged and restore the
								// page; any other outcome replaces items, even with an empty list.
								if (code == 500 || code == -10) {
									currentPage = prevPage;
									showAlert(code);
									return;
								}
								// items is cleared and refilled rather than reassigned, so the
								// list object given to the adapter stays the same.
								items.clear();
								items.addAll(fresh);
								mPullDownView.setMore(true);
								// For example, totalCnt 7 with pageSize 10 means the first page
								// already holds everything, so load-more is turned off.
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
				// The page is advanced before the fetch and moved back if the request fails.
				currentPage++;
				new Thread() {
					public void run() {
						final List<Map<String, Object>> more = getItems();
						final int code = result;
						handler.post(new Runnable() {
							public void run() {
								mPullDownView.onLoadMoreComplete();
								if (code == 500 || code == -10) {
									currentPage--;
									showAlert(code);
									return;
								}
								items.addAll(more);
								// For example, 20 items with totalCnt 25 keeps load-more on;
								// reaching 25 turns it off.
								if (items.size() < totalCnt) {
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
