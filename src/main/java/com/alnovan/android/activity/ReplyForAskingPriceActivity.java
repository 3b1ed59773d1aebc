/*
 * Shows drug stores' price replies to the user's price inquiries, one page at a time, in a
 * pull-down list with refresh and load-more. getItems runs on worker threads: it calls DrugDataApi
 * for currentPage and flattens each reply into a map of drug fields plus a nested list of store
 * maps. It records the outcome in the shared result field (1 ok, -10 refused connection, 500 other
 * error) and updates totalCnt. xHandler turns result and items into either an alert or the list,
 * and what==1 marks an order placed through orderBuy. currentPage, totalCnt, result and items are
 * shared between the worker threads and the main thread.
 */
package com.alnovan.android.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.ListView;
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
import com.alnovan.android.support.ProcessResult;
import com.alnovan.android.widget.PullDownListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.conn.HttpHostConnectException;

public class ReplyForAskingPriceActivity extends Activity implements PullDownListView.OnRefreshListioner {
	
	private PullDownListView mPullDownView;
    private ListView mListView;   
    ReplyForAskingPriceAdapter adapter;
   
	private int pageSize=10;
	private int currentPage=1;/*当前页号*/
	private int totalCnt=0;/*总条数*/
	/**
	 * Set to 2 when the first load returns nothing, and setShow then turns load-more off.
	 */
	private int rs = 999;
	private int result = 1;/*是否有异常*/
	List<Map<String, Object>> items;	
    private ProgressDialog processProgress;
    private User user;
    private Drug  drug;
    private ProcessResult processResult;
    private Handler handler = new Handler(); 
    
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_reply_for_asking_price);
		// The logged-in user is read from AppCache under "LOGININFO_OBJ" and sent with every list
		// and order call.
		user = (User) AppCache.get("LOGININFO_OBJ", this);
		 initComponents();
		 registerListener();
		 processResult = ProcessResult.getInstants(this); 
		 processProgress = ProgressDialog.show(this, "", getResources().getString(R.string.msg_operate_processing_alert), true);
		  
         new Thread(){    

         public void run() {  

	           // items is assigned before the message is sent. The message's what stays 0, which
	           // selects the list-display branch.
	           items = getItems();

	           Message msgMessage = new Message();  
	           xHandler.sendMessage(msgMessage);        		
             }
         }.start();
	  }   
	    
	 /**
	  * Load-more is off when the list was empty or everything fits on one page. For example,
	  * totalCnt 8 with pageSize 10 turns it off even when rs is not 2.
	  */
	 private void setShow(){
         if(rs==2){
        	mPullDownView.setMore(false); 
         } else{
        	mPullDownView.setMore(true);	 
         }
		  if(totalCnt<=pageSize){
			  mPullDownView.setMore(false);
		  } 
	}
	    
	 private Handler xHandler = new Handler(){   
         @Override    
          public void handleMessage(Message msg) { 
	          // Error codes are checked before the list, so a failed call shows its alert even if
	          // items holds old data.
	          if(result == 500){
	        	  processResult.showAlert(500);
	          }else if(result == -10){
	        	  processResult.showAlert(-10);
	          }else if(items==null||items.size()==0){
	        	  rs = 2;
	        	  processResult.showAlert(rs);
	          }else{
	        	  // After an order, only a success toast is shown and the list is not redrawn.
	        	  if(msg.what == 1){
	        		  Toast.makeText(ReplyForAskingPriceActivity.this,R.string.msg_user_success_operate,Toast.LENGTH_SHORT).show();
	        	  }else{
		        	  processResult.hideAlert();  
		              setAdapter();
		              mPullDownView.setVisibility(View.VISIBLE);
	        	  }
	          }
	          setShow();
	          processProgress.dismiss();
         }
	  };

	    
	    
	 private void setAdapter(){
		 mListView.setAdapter(adapter);
		 
	 }
	    
	 /**
	  * Places a one-unit order: orderDrugStr is drugId, 1 and storePrice joined by commas, for
	  * example "42,1,9.5", with takeWay 1 and an empty remark. result is reset and then set on
	  * failure so xHandler reports the order outcome.
	  */
	 public void orderBuy(final Long drugStoreId,final Long drugId,final String storePrice){
		 processProgress = ProgressDialog.show(this, "", getResources().getString(R.string.msg_operate_processing_alert), true);
		  
         new Thread(){    

         public void run() {  
        	result = 1;
 			try {
 				Order order = new Order();
 				order.setStoreId(drugStoreId);
 				order.setOrderDrugStr(drugId+","+1+","+storePrice);
 				order.setTakeWay(1);
 				order.setRemark("");
 				OrderDataApi.orderOperate(user, order);
 			} catch (HttpHostConnectException e) {
				result = -10;
				e.printStackTrace();
			 } catch (Exception e) {
				result = 500;
				e.printStackTrace();
			} 
	        Message msgMessage = new Message();
	        msgMessage.what = 1;
	        xHandler.sendMessage(msgMessage); 
          }
        }.start();
	 }
	    
    private List<Map<String, Object>> getItems(){

		List<Map<String, Object>> items = new ArrayList<Map<String, Object>>();   

		  result = 1;
		  try {			  
			    drug = new Drug();
			    // The API call fills drug with the replies and the total count. If it returns
			    // false, an empty list comes back with result still 1.
			    if(DrugDataApi.ReplyForAskingPriceList(drug,user,currentPage, pageSize)){
				    getResources().getString(R.string.sm_dataload_success_msg);
					List<ReplyForAskOfDrugPrice> list = drug.getReplyForAskOfDrugPrices();				
			
				    if ( list != null) {
					  for (int i = 0; i < list.size(); i++) {
	
							Map<String, Object> map = new HashMap<String, Object>();
							ReplyForAskOfDrugPrice ReplyForPrice = list.get(i);		
							map.put("createDate", ReplyForPrice.getCreateDate());
							map.put("drugId",ReplyForPrice.getDrug().getDrugId());
							map.put("drugName", ReplyForPrice.getDrug().getDrugName());
							map.put("drugImage",ReplyForPrice.getDrug().getDrugImg());
							map.put("drugProducer", ReplyForPrice.getDrug().getProducer());
							map.put("drugEffect", ReplyForPrice.getDrug().getEffect());
							
							List<DrugStores> drugStoresList = ReplyForPrice.getDrugStores();
							// replyCnt is the number of stores that answered this inquiry.
							map.put("replyCnt", drugStoresList.size());
							List<Map<String, Object>> mapForDrugStores = new ArrayList<Map<String, Object>>();
							
							for(int j=0;j<drugStoresList.size();j++){
								Map<String, Object> map2 = new HashMap<String, Object>();
								DrugStores drugStore = drugStoresList.get(j);
								 map2.put("storeId", drugStore.getStoresId());
					             map2.put("storeName", drugStore.getStoreName());	
					             map2.put("storePrice", drugStore.getPrice());	
                                 mapForDrugStores.add(map2);
							}
							
							map.put("drugStores", mapForDrugStores);	              
							items.add(map);	
					   }				  		  
					    // totalCnt changes only after a successful load, so on failure paging
					    // keeps the previous total.
					    totalCnt = drug.getTotalCnt();
					    return items;
				    };
			   }
		   }catch (HttpHostConnectException e) {
			  e.printStackTrace();
			  result = -10;
		   } catch (Exception e) {
			  e.printStackTrace();
			  result = 500;
		  }	
		// Reached on failure or a false API result. After an exception mid-loop, the list may hold
		// the maps built before it.
		return items;
     }
     
    
    private void registerListener(){
     }
     
     
     private void initComponents(){
		    mPullDownView = (PullDownListView) findViewById(R.id.sm_ListvPull);
		    mPullDownView.setRefreshListioner(this);
		    // The list view is the one held inside the PullDownListView, so adapter calls act on
		    // the pull-down list.
		    mListView = mPullDownView.mListView;
     }
     
    @Override
	 public void onRefresh() {
         
 	    // After a 1500 ms delay, refresh resets to page 1, loads on a worker thread, then updates
 	    // the list on the main thread.
 	    handler.postDelayed(new Runnable(){   
 	           
          public void run() {
        	  currentPage=1;
        	  new Thread(){
        	  public void run() {
        	  final List<Map<String, Object>> newItems = getItems();
        	  handler.post(new Runnable(){
        	  public void run() {
        	  // clear and addAll keep the same list object, so the adapter sees the new rows after
        	  // notifyDataSetChanged.
        	  items.clear();
 	          items.addAll(newItems);
 	          mPullDownView.onRefreshComplete();
 	          mPullDownView.setMore(true);
 	        	
 			  if(totalCnt<=pageSize){
 				  mPullDownView.setMore(false);
 			  }
 			  
 			  if(adapter!=null)
 				  adapter.notifyDataSetChanged();
        	  }
        	  });
        	  }
        	  }.start();
                           
          }    
        }, 1500);   
 	}   
    
	    @Override
	    public void onLoadMore() {
	      // Do the work to load more items at the end of list
	    	  
			handler.postDelayed(new Runnable(){   
		           
		          public void run() {
		        	  // Advance to the next page. On error it is stepped back, so the next
		        	  // load-more retries the same page, for example page 2 failing returns to 1.
		        	  currentPage+=1;
		        	  new Thread(){
		        	  public void run() {
		        	  final List<Map<String, Object>> moreItems = getItems();
		        	  handler.post(new Runnable(){
		        	  public void run() {
		        	  if(result == 500 || result == -10){
		        		  currentPage-=1;
		        	  }
		        	  items.addAll(moreItems);
		        	  mPullDownView.onLoadMoreComplete();
		        	  // More stays available while fewer rows are shown than the server total, for
		        	  // example 20 of 25.
		        	  if(items.size()<totalCnt){
							mPullDownView.setMore(true);
						}else{
							mPullDownView.setMore(false);
						}
		        	  if(adapter!=null)
		        		  adapter.notifyDataSetChanged();          	
		        	  }
		        	  });
		        	  }
		        	  }.start();
		         }    
		    }, 1500);   
	       
	    }
}
