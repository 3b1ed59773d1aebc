/*
 * Shows the user's addresses from the server in a list whose rows can be checked, either to choose
 * one for an order or to delete several. Loading runs on a worker thread: getGroupOnelistData
 * fills addressList, result and msgContent, then sends xHandler a message. On the main thread the
 * handler shows an error alert, toasts a delete outcome (what 2) or binds the adapter. The top-bar
 * button switches between normal mode and edit mode, and the bottom button reads its own label to
 * decide whether it adds or deletes. A result code 60 from AddAddressActivity reloads the list.
 * Location updates are also started on entry.
 */
package com.alnovan.android.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.valberen.android.R;
import com.alnovan.android.adapter.AddressAdapter_New;
import com.alnovan.android.common.DBException;
import com.alnovan.android.common.UyaoApplication;
import com.alnovan.android.dao.AddressInfoDao;
import com.alnovan.android.dao.DaoFactory;
import com.alnovan.android.domain.AddressInfo;
import com.alnovan.android.domain.Base;
import com.alnovan.android.domain.DrugStores;
import com.alnovan.android.netapi.AddressDataApi;
import com.alnovan.android.support.ProcessResult;

import java.util.List;
import java.util.Map;

import org.apache.http.conn.HttpHostConnectException;

/**
 * 地址列表-地址管理
 */
public class AddressActivity extends FrameActivity_New {

	private AddressAdapter_New adapter;
	private ListView mListView;
	/**
	 * Passed to the adapter to decide whether rows show check boxes.
	 */
	private Boolean IsCheck;//是否传递checkBox
	private List<AddressInfo> addressList;
	private Boolean IsChoiceForOrder;
	/**
	 * The launch value of IsChoiceForOrder, kept so that leaving edit mode can restore it.
	 */
	private Boolean IsChoiceForOrderOld;
	private String msgContent;
	private int deletePosition;//删除的地址位置
	AddressInfoDao addressInfoDao;
	/**
	 * When set, the address with this id is prechecked after loading.
	 */
	private String addressId="";//选择地址列表时传递进来的地址id
/**分页*/
	private int pageSize=10;
	private int currentPage=1;
	private int  totalCnt;
	
	private TextView topHeadTextv;
	private ImageView backBtn;
	private LinearLayout button_menu;//底部单个按钮
	private ImageView button_menu_img;//底部--单个btn图标
	private Button topbar_btn;//状态--编辑等
	private TextView button_menu_text;
	private RelativeLayout show_empty_address;//没有地址的情况
	private ProcessResult processResult;
	private ProgressDialog  processProgress;
	/**
	 * Status shared between worker threads and xHandler: 1 after a normal load, 500 on failure,
	 * -10 when the host cannot be reached.
	 */
	private int result;
	private UyaoApplication app;
	
	
	/**
	 * 操作显示--初始化
	 */
	@Override
	protected void init(Bundle savedInstanceState) {
		super.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_address);
		
		IsLogin();
		findView();
		bindEvent();
		addressInfoDao = DaoFactory.getAddressInfoDao(this);
		processResult = ProcessResult.getInstants(this);
		// All three flags default to false, and addressId to null, when the caller passes no
		// extras.
		IsCheck=getIntent().getBooleanExtra("IsCheck", false);
		IsChoiceForOrder=getIntent().getBooleanExtra("IsChoiceForOrder", false);
		IsChoiceForOrderOld=IsChoiceForOrder;
		addressId=getIntent().getStringExtra("addressId");
		
		
		app=(UyaoApplication)getApplication();
		initAddressList();
		//提交定位--获取地理位置
		app.mLocationClient.start();
		if (app.mLocationClient.isStarted()){
			//调用此方法来请求定位
			app.mLocationClient.requestLocation();
		}
	}
	
	
	
	private int rs=999;
	private Handler xHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
        	// Error codes are tested before anything else, so a failed load shows an alert even if
        	// an older list is still held.
        	if(result==500){
        		processResult.showAlert(500);
        	}else if(result==-10){
        		processResult.showAlert(-10);
        	}else if(addressList==null || addressList.size()==0){
        		rs=2;
        	}else{
        		// Delete results use what 2 with arg1 as 1 or 0; the load path sends a plain
        		// Message, whose what is 0.
        		if(msg.what == 2){
        			int ops = msg.arg1;
        			Toast.makeText(AddressActivity.this, msgContent, Toast.LENGTH_SHORT).show();
        		}else{
        			processResult.hideAlert();
        			setAdapter();
        			mListView.setVisibility(View.VISIBLE);
        			show_empty_address.setVisibility(View.GONE);
        		}
        	}
        	// The progress dialog is dismissed after every branch when one exists.
        	if(processProgress != null)processProgress.dismiss();
        };
 };
 
 /**
  * 线程执行
  */
	private void initAddressList(){
		  new Thread() {
	            @Override
	            public void run() {
	            	Looper.prepare();
	            	// addressList is written on the worker thread and read by xHandler only after
	            	// the message below arrives.
	            	addressList = getGroupOnelistData();
	            	Message msg=new Message();
	            	xHandler.sendMessage(msg);
					Looper.myLooper().quit();
					Looper.loop();
	        	}
	        }.start();
	}
	
	
	private void setAdapter() {
		// A new adapter is built on each mode change so that it picks up the current IsCheck and
		// IsChoiceForOrder.
		adapter=new AddressAdapter_New(IsCheck,addressList, this,R.layout.listitem_address_new,IsChoiceForOrder);
		mListView.setAdapter(adapter);
	}
	
	private void findView() {
		mListView=(ListView) findViewById(R.id.addressList);
		topbar_btn = (Button) findViewById(R.id.topbar_btn);
		topbar_btn.setVisibility(View.VISIBLE);
		topbar_btn.setText("编辑");
		button_menu_img=(ImageView) findViewById(R.id.button_menu_img);
		button_menu_text=(TextView) findViewById(R.id.button_menu_text);
		button_menu=(LinearLayout) findViewById(R.id.button_menu);
		show_empty_address=(RelativeLayout) findViewById(R.id.show_empty_address);
	}
	
	private void bindEvent() {
		topbar_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Toggling does nothing while there are no addresses.
				if(addressList==null || addressList.size()==0){
					return;
				}
				// Edit mode turns order choice off, shows check boxes and turns the bottom button
				// into delete.
				if(topbar_btn.getText().toString().equals("编辑")){
					topbar_btn.setText("完成");
					button_menu_text.setText("删除地址");
					button_menu_text.setTextColor(getResources().getColor(R.color.word_color_2));
					button_menu_img.setImageResource(R.drawable.icon_delete);
					IsChoiceForOrder=false;
					IsCheck=true;
					setAdapter();
				}else{
					topbar_btn.setText("编辑");
					button_menu_text.setText("新增地址");
					button_menu_text.setTextColor(getResources().getColor(R.color.back_color));
					button_menu_img.setImageResource(R.drawable.icon_add2);
					// Back in normal mode, check boxes stay only when the page was opened to
					// choose an address for an order.
					IsChoiceForOrder=IsChoiceForOrderOld;
					if(IsChoiceForOrder){
						IsCheck=true;
					}else{
						IsCheck=false;
					}
					setAdapter();
				}
			}
		});
		
		
		
		button_menu.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// The label set by the top-bar toggle decides the action: "新增地址" opens the add
				// page with request code 60.
				if(button_menu_text.getText().toString().equals("新增地址")){
					Intent intent=new Intent();
					intent.setClass(AddressActivity.this, AddAddressActivity.class);
					startActivityForResult(intent, 60);
				}else{
					String addressIds="";
					if(addressList==null || addressList.size()==0){
						return;
					}
					// Checked ids are joined with commas, for example 3 and 7 become "3,7", and
					// their rows are removed from the list; i-- is needed because removal shifts
					// the next row into index i.
					for(int i=0;i<addressList.size();i++){
						if(addressList.get(i).getIsCheck()){
								if(addressIds.equals("")){
									addressIds+=addressList.get(i).getAddressId();
								}else{
									addressIds+=","+addressList.get(i).getAddressId();
								}
							addressList.remove(i);
							i--;
							adapter.notifyDataSetInvalidated();
						}
					}
					// This is called even when nothing was checked, with an empty string. The shop
					// is asked on a worker thread, and the handler shows the outcome.
					final String ids = addressIds;
					new Thread() {
						public void run() {
							deleteItems(ids);
						}
					}.start();
				}
			}
		});
	}
	
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// AddAddressActivity answers with code 60 after a change, so the list is fetched again.
		if (resultCode == 60) {
			initAddressList();
    	}
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	
	/**
	 * 获取地址列表
	 * @return
	 */
	private List<AddressInfo> getGroupOnelistData() {
		List<AddressInfo> mAddressList=null;
		try {
			String storesId="";
			// When choosing for an order and at least one store is in the location data, the first
			// store's id goes with the request; otherwise an empty id is sent.
			if(IsChoiceForOrder
					&&app.locData.getMyDrugStoresList()!=null
					&& app.locData.getMyDrugStoresList().size()>0){
				storesId=((DrugStores) app.locData.getMyDrugStoresList().get(0)).getStoresId().toString();
			}
			// Set before the request so that either catch block can overwrite it with 500.
			result=1;
			Map<String, Object> addressMap=AddressDataApi.getAddressList(user,storesId,"");
			mAddressList=(List<AddressInfo>) addressMap.get("addressList");
			// Expects the map to hold "addressList" and a Base under "rs"; a missing entry ends in
			// the catch below.
			msgContent =((Base) addressMap.get("rs")).getMessage();
			// A null addressId passes this test, but then no id equals it, so nothing is checked.
			if(!"".equals(addressId)){
			if(mAddressList!=null){
				for(int i=0;i<mAddressList.size();i++){
					if(mAddressList.get(i).getAddressId().equals(addressId)){
						mAddressList.get(i).setIsCheck(true);
					}
				}	
			}
			}
			
		} catch (DBException e) {
			e.printStackTrace();
			result=500;
		}catch (Exception e) {
			e.printStackTrace();
			result=500;
		}
		return mAddressList;
	}
	
	
	
	
	/**
	 * 删除一条地址记录
	 * @param position
	 * @param id
	 */
	public void deleteItems(int position,String id) {
		int ops = 0;
		deletePosition=position;
		try {
			// A false reply sets 500 but leaves msgContent as it was before.
			Boolean IsSuccess=AddressDataApi.removeAddress(user,id);
			if (IsSuccess) {
				addressInfoDao.deleteAddressByAddressId(Long.parseLong(id));
				ops = 1;
				msgContent = getResources().getString(R.string.delete_success);
			} else {
				result=500;
			}

		} catch (DBException e1) {
			e1.printStackTrace();
		} catch (HttpHostConnectException e2) {
			result=-10;
			e2.printStackTrace();
			msgContent = getResources().getString(R.string.delete_fail);
		} catch (Exception e2) {
			result=500;
			e2.printStackTrace();
			msgContent = getResources().getString(R.string.delete_fail);
		}
		
		// Uses what 2 and arg1 so that xHandler shows msgContent as a delete result.
		Message message = xHandler.obtainMessage();
        message.what = 2;
        message.arg1 = ops;
        message.sendToTarget();
	}
	
	
	/**
	 * 删除一条或多条地址记录（地址id以逗号分隔）
	 * @param addressIds
	 */
	public void deleteItems(String addressIds) {
		// The ids are comma-separated. After the server removes them, the phone's table is
		// refilled from the server.
		int ops = 0;
		try {
			// Failure handling and the message sent afterwards match the single-id version above.
			Boolean IsSuccess=AddressDataApi.removeAddress_New(user,addressIds);
			if (IsSuccess) {
				LoginActivity.initAddress(this, user);
				ops = 1;
				msgContent = getResources().getString(R.string.delete_success);
			} else {
				result=500;
			}

		} catch (DBException e1) {
			e1.printStackTrace();
		} catch (HttpHostConnectException e2) {
			result=-10;
			e2.printStackTrace();
			msgContent = getResources().getString(R.string.delete_fail);
		} catch (Exception e2) {
			result=500;
			e2.printStackTrace();
			msgContent = getResources().getString(R.string.delete_fail);
		}
		
		Message message = xHandler.obtainMessage();
        message.what = 2;
        message.arg1 = ops;
        message.sendToTarget();
	}
	

	
	@Override
	protected void onResume() {
		/**自定义title部分**/
    	backBtn = (ImageView) findViewById(R.id.back_img);
        backBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// When opened with the extra activity set to 1, the back button returns result
				// code 60 to the caller.
				if(getIntent().getIntExtra("activity", 0)==1){
					Intent intent=new Intent();
					AddressActivity.this.setResult(60, intent); 
				}
				finish();
			}
		});	
        backBtn.setVisibility(View.VISIBLE);
        topHeadTextv = (TextView) findViewById(R.id.topbar_name);
        topHeadTextv.setText(R.string.soft_top_msg_add_address);
        topHeadTextv.setVisibility(View.VISIBLE);
        super.onResume();
	
	}
	
	    
	/**
	 * 监听返回--当用户点击返回键时
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		//点击的是返回按钮---关闭当前页面
		if (keyCode == KeyEvent.KEYCODE_BACK
                && event.getRepeatCount() == 0) {
			// Same handling as the back button: code 60 for callers that passed activity 1, and
			// only the first back press closes the page.
			if(getIntent().getIntExtra("activity", 0)==1){
				Intent intent=new Intent();
				AddressActivity.this.setResult(60, intent); 
			}
			finish();
		}
		return false;
	}
	
}
