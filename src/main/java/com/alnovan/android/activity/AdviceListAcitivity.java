/*
 * Shows, as a paged list inside a pull-down widget, the replies that stores sent to one
 * consultation, which is identified by the long intent extra "seekAdviceId". onCreate loads the
 * cached login user and calls process(), which fetches page one through getItems on a worker
 * thread and then messages xHandler. accept() sends the accept API's outcome to the same handler.
 * Refresh and load-more reuse getItems and post their rows back through the plain handler. The
 * fields result, totalCnt, currentPage and drugStoresList are written on worker threads and read
 * on the main thread.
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
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.valberen.android.R;
import com.alnovan.android.adapter.AdviceListAdapter;
import com.alnovan.android.common.AppCache;
import com.alnovan.android.domain.DrugStores;
import com.alnovan.android.domain.User;
import com.alnovan.android.netapi.ReplyForAdviceApi;
import com.alnovan.android.support.ProcessResult;
import com.alnovan.android.widget.PullDownListView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.conn.HttpHostConnectException;

/**
 * 展示药店对咨询的回复列表
 */

public class AdviceListAcitivity extends Activity implements PullDownListView.OnRefreshListioner {

	private AdviceListAdapter adapter;
	
	/**
	 * Assigned by the first load; refresh clears and refills it and load-more appends to it, so
	 * the adapter keeps showing the same list instance.
	 */
	List<DrugStores> drugStoresList;
	
	private PullDownListView mPullDownView;	// 下拉刷新+上拉加载更多的自定义控件
	private ListView mListView;
	
	private int pageSize = 10; // 每页显示的数量
	
	private int currentPage = 1;
	
	private int totalCnt = 0;	// 总数量
	
	private int rs = 999;	// 返回结果显示
	/**
	 * Status of the last network call: 1 on success, -10 when the host connection fails, 500 for
	 * any other exception; the handler passes the error values to showAlert.
	 */
	private int result = 1;
	
	private User user;
	private Handler handler = new Handler();
	private ProgressDialog processProgress;
	private ProcessResult processResult;
	private String msgContent;
	/**
	 * Index of the row being accepted, stored by accept so the handler can flag that row once the
	 * call succeeds.
	 */
	int position;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_advicelist);
		user = (User) AppCache.get("LOGININFO_OBJ",this);
		initComponents();
		registerListener();
		processResult = ProcessResult.getInstants(AdviceListAcitivity.this);
		process();
	}
	 /**
	  * The message it sends keeps what at 0, so the handler takes the branch that builds the
	  * adapter.
	  */
	 private void process(){
			processProgress = ProgressDialog.show(this, "", getResources()
					.getString(R.string.msg_operate_processing_alert), true);	 
			new Thread() {
				public void run() {
					drugStoresList = getItems();
					Message msgMessage=new Message();
					xHandler.sendMessage(msgMessage);
				}
			}.start();
	 	}
	/**
	 * Created on the main thread with the activity, so handleMessage runs there. An error status
	 * takes priority. Otherwise a non-empty list either gets the accept outcome (what 2) or is
	 * bound to a new adapter, while a null or empty list sets rs to 2 and shows alert 2. The
	 * progress dialog is dismissed on every path.
	 */
	private Handler xHandler = new Handler() {     
        public void handleMessage(Message msg) {  
        	if (result == 500) {
        		processResult.showAlert(500);
            } else if (result == -10) {
            	processResult.showAlert(-10);
            } else {
        		if(null != drugStoresList && 0 != drugStoresList.size()){
        			if (msg.what == 2) {
        				Toast.makeText(AdviceListAcitivity.this, msgContent, Toast.LENGTH_SHORT).show();
						if (msg.arg1 == 1) {
							drugStoresList.get(position).setIsAccept(1);
							adapter.notifyDataSetChanged();
						} 				
					}else {
						processResult.hideAlert();
	        			setAdapter();
	        			setShow();
	        			mPullDownView.setVisibility(View.VISIBLE);
					}
        		} else {
        			rs=2;
        			processResult.showAlert(2);
        		}
            }
        	processProgress.dismiss();
        }              
	};
	
    /**
     * Load-more is off when the first load was empty or everything fits in one page: totalCnt 8
     * with pageSize 10 gives no more, while totalCnt 25 keeps it on.
     */
    private void setShow() {
    	if(rs==2){  
        	mPullDownView.setMore(false);
        	
        }else{  
        	mPullDownView.setMore(true);
        } 
    	if(totalCnt <= pageSize){
    		mPullDownView.setMore(false);
    	}
	}

	/**
	 * Returns false as soon as any store has isAccept equal to 1, and true otherwise, including
	 * for an empty list.
	 */
	public Boolean ensureAccept(List<DrugStores> drugStores){
    	Boolean isAccept=true;
    	for (int i = 0; i < drugStores.size(); i++) {
    		if (1 == drugStores.get(i).getIsAccept()) {
    			isAccept=false;
    			break;
    		}
    	}
    	return isAccept;
    }
	
	private void setAdapter() {		
		adapter = new AdviceListAdapter(AdviceListAcitivity.this, drugStoresList,
				R.layout.listitem_advicelist);
		mListView.setAdapter(adapter);
		
	}
	
    /**
     * Queries page currentPage of pageSize rows for the consultation id, sent as a string that is
     * "0" when the extra is missing. A failure is recorded in result and leaves totalCnt
     * unchanged; the method returns null unless the list was read before the exception.
     */
    private  List<DrugStores> getItems(){
		Map<String, Object> map=new HashMap<String, Object>();
		 List<DrugStores> mDrugStoreList=null;
		 result=1;
		 try {
			 map = ReplyForAdviceApi.queryAdviceList(user, currentPage, pageSize, String.valueOf(getIntent().getLongExtra("seekAdviceId", 0L)));
			 mDrugStoreList=(List<DrugStores>) map.get("drugStores");
			 totalCnt=(Integer) map.get("totalCnt");
        } catch (HttpHostConnectException e) {
        	result = -10;
			e.printStackTrace();
		} catch (Exception e) {
			result = 500;
			e.printStackTrace();
		}

		return mDrugStoreList;
	}
	
 

	private void registerListener() {
	
		
	}
    
	/**
	 * Runs the accept call on a worker thread. msgContent becomes the success or failure hint, and
	 * flag stays 0 unless the call returns true. An exception sets result instead, so the handler
	 * shows an alert rather than the toast.
	 */
	public void accept(final Long storeId,int position){
		this.position = position;
		processProgress = ProgressDialog.show(this, "", getResources()
				.getString(R.string.msg_operate_processing_alert), true);	 
		new Thread() {
			public void run() {
				result = 1;
				int flag = 0;
				try {
					if (ReplyForAdviceApi.seekAdviceAccept(user, String.valueOf(getIntent().getLongExtra("seekAdviceId", 0L)), storeId)) {
						msgContent = getResources().getString(R.string.accept_success_hint);
						flag = 1;
					} else {
						msgContent = getResources().getString(R.string.accept_fail_hint);
					}
				} catch (HttpHostConnectException e) {
					result = -10;
					e.printStackTrace();
				} catch (Exception e) {
					result = 500;
					e.printStackTrace();
				}
				Message msgMessage=new Message();
				msgMessage.what = 2;
				msgMessage.arg1 = flag;
				xHandler.sendMessage(msgMessage);
			}
		}.start();
	}
	private void initComponents() {
		mPullDownView = (PullDownListView) findViewById(R.id.pdlv_adviceList);
		mPullDownView.setRefreshListioner(this);
		mListView = mPullDownView.mListView;

	}

	/**
	 * Restarts paging at page one and swaps the fetched rows into the existing list, so a failed
	 * fetch leaves it empty. Load-more is re-enabled only when totalCnt exceeds one page.
	 */
	@Override
	public void onRefresh() {
		   // The reload starts after 1.5 s on a worker thread; the list is updated back on the UI
		   // thread.
		   handler.postDelayed(new Runnable() {

	            public void run() {
	            	currentPage = 1;
	            	new Thread() {
	            		public void run() {
	            	final List<DrugStores> items = getItems();
	            	handler.post(new Runnable() {
	            		public void run() {
	            	drugStoresList.clear();
	            	if (items != null) {
	            		drugStoresList.addAll(items);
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
            	currentPage = currentPage + 1;	
            	new Thread() {
            		public void run() {
            	final List<DrugStores> items = getItems();
            	handler.post(new Runnable() {
            		public void run() {
            	if (items != null) {
            		drugStoresList.addAll(items);
            	} else {
            		// A failed page rolls currentPage back so the next attempt asks for the same
            		// page; only error results show an alert.
            		currentPage = currentPage - 1;
            		if (result == 500 || result == -10) {
            			processResult.showAlert(result);
            		}
            	}
            	mPullDownView.onLoadMoreComplete();
            	   // Example: with totalCnt 25 and pageSize 10, after the second page 20 < 25
            	   // keeps load-more on; after the third, 25 rows turn it off.
            	   if (drugStoresList.size() < totalCnt) {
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
	
	/**
	 * Rebuilds the title bar on every resume: the back arrow finishes the screen, and the top
	 * button opens ConsultingDetailActivity with the same "seekAdviceId" extra.
	 */
	@Override
	protected void onResume() {	
		TextView topHeadTextv = (TextView) findViewById(R.id.topBarTextView);
		topHeadTextv.setText(getResources().getString(R.string.soft_bottom_btn_drugstrore_reply));
		
		ImageView topBarBackBtn=(ImageView)findViewById(R.id.nav_left);
		topBarBackBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				finish();
				
			}
		});
		topBarBackBtn.setVisibility(View.VISIBLE);
		Button btn_enterAdviceDetail=(Button)findViewById(R.id.topBtn);
		btn_enterAdviceDetail.setBackgroundResource(R.drawable.detail_selector);
		btn_enterAdviceDetail.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				Intent intent = new Intent();
				intent.putExtra("seekAdviceId", getIntent().getLongExtra("seekAdviceId", 0L));
				intent.setClass(AdviceListAcitivity.this, ConsultingDetailActivity.class);
				startActivity(intent);
			}
		});
		btn_enterAdviceDetail.setVisibility(View.VISIBLE);
		super.onResume();
	}
}
