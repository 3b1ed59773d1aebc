/*
 * Shows the current delivery address, the located position and nearby stores, all read from the
 * shared location data on the application object, and lets the user pick another address or leave.
 * showAddress turns that data into texts and visibilities and chooses the back button's behaviour.
 * The confirm button starts SelectAddressActivity; a result code of 300 stores the chosen address
 * and triggers getDrugStoreList. That method fetches stores on a worker thread, and its handler
 * updates the shared data and calls showAddress again. Leaving either marks the session as
 * browse-only or returns the address with result 300.
 */
package com.alnovan.android.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;
import android.widget.TextView;

import com.valberen.android.R;
import com.alnovan.android.common.AppCache;
import com.alnovan.android.common.UyaoApplication;
import com.alnovan.android.domain.AddressInfo;
import com.alnovan.android.domain.DrugStores;
import com.alnovan.android.domain.User;
import com.alnovan.android.netapi.CommonDataApi;

import java.util.Date;
import java.util.List;

public class AreaOpenActivity extends CommonActivity {

	private TextView tv_my_address;
	private TextView tv_show_address;
	private TextView tv_baidu_address;
	private TextView tv_show_drugstore;
	private TextView tv_show_notice;
	private Button sure_do;
	private Button btn_back;
	/**
	 * Kept so listeners and the handler can finish the screen or show toasts.
	 */
	private AreaOpenActivity activity;
	 private UyaoApplication app;
	protected User user;

	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_area_open);
		activity = this;
		user = (User) AppCache.get("LOGININFO_OBJ", this);
		app = (UyaoApplication) getApplication();
		
		initComponents();

	}
	
	// Initialize components.
	private void initComponents() {
		tv_show_address = (TextView) findViewById(R.id.tv_show_address);
		btn_back = (Button) findViewById(R.id.btn_back);
		sure_do = (Button) findViewById(R.id.sure_do);
		tv_my_address = (TextView) findViewById(R.id.tv_my_address);
		tv_show_notice = (TextView) findViewById(R.id.tv_show_notice);
		
		tv_show_address.setText("备注："+app.locData.MY_DEAULT_ADDRESS_REMARK+"\n我们将以您指定的收货地址，匹配该地址附近的药店，若匹配不到药店，您将无法订购商品哦！");
		tv_baidu_address = (TextView) findViewById(R.id.tv_baidu_address);
		tv_show_drugstore = (TextView) findViewById(R.id.tv_show_drugstore);
		showAddress();


	}
	// 显示当前地址
	public void showAddress(){

		// showAddress runs again after each fetch; setOnClickListener replaces the earlier
		// listener, so re-registering is harmless.
		sureDo();
		// Without address info the address and store rows are hidden, a notice asks for a manual
		// address, and back means browse-only.
		if (app.locData.getMyAddressInfo()==null) {
			tv_my_address.setVisibility(View.GONE);
			tv_show_drugstore.setVisibility(View.GONE);
			tv_baidu_address.setVisibility(View.GONE);
			tv_show_notice.setVisibility(View.VISIBLE);
			tv_show_notice.setText("无法获取定位信息,请手工添加地址");
			sure_do.setText("新增送货地址");
			btn_back.setText("随便逛逛");
			btnBackJustSee();
		}else {
		if(app.locData.getMyAddressInfo().getAddressId()==null)
			tv_my_address.setVisibility(View.GONE);
		else {
			tv_my_address.setVisibility(View.VISIBLE);
		}
			tv_baidu_address.setVisibility(View.VISIBLE);
		// A null or empty addressId offers to add an address and shows only the address text;
		// otherwise receiver and phone are appended.
		if(app.locData.getMyAddressInfo().getAddressId()==null||app.locData.getMyAddressInfo().getAddressId().equals("")){
			sure_do.setText("新增送货地址");
			tv_my_address.setText("当前送货地址："+app.locData.getMyAddressInfo().getAddress());
		}else {
			sure_do.setText("指定送货地址");
			tv_my_address.setText("当前送货地址："+app.locData.getMyAddressInfo().getAddress()+"\n"+app.locData.getMyAddressInfo().getReceiver()+"  "+app.locData.getMyAddressInfo().getTel());
		}
		tv_baidu_address.setText("您当前位置："+app.locData.address);
		// Each store appears as its name and remark in brackets. Back returns the address only
		// when stores exist and the address has an id; otherwise it means browse-only.
		if (app.locData.myDrugStoresList!=null&&app.locData.myDrugStoresList.size()!=0) {
			String storeStr = "";
			for (DrugStores store :app.locData.myDrugStoresList) {
				storeStr += "【"+store.getStoreName()+" "+store.getRemark()+"】  ";
			}
			tv_show_drugstore.setText("附近药店："+storeStr);
			if (app.locData.getMyAddressInfo().getAddressId()==null) {
				btn_back.setText("随便逛逛");
				btnBackJustSee();
			}else {
				btn_back.setText("返回");
				btnBackGoBack();
			}
		}else {
			tv_show_drugstore.setVisibility(View.GONE);
			btn_back.setText("随便逛逛");
			btnBackJustSee();
			
		}
		
		// The notice is shown only when isJustSeeRemark holds text.
		if (app.locData.isJustSeeRemark==null||app.locData.isJustSeeRemark.equals("")) {
			tv_show_notice.setVisibility(View.GONE);
		}else {
			tv_show_notice.setVisibility(View.VISIBLE);
			tv_show_notice.setText(app.locData.isJustSeeRemark);
		}
		}
	}
	// 返回--浏览
	private void btnBackJustSee(){
		btn_back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				app.locData.doTime = new Date();
				app.locData.isJustSee = 1;
				
				activity.finish();
			}
		});
	};
	/**
	 * 返回-返回
	 */
	private void btnBackGoBack(){
		btn_back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				app.locData.doTime = new Date();
				Intent intent = new Intent();
				intent.putExtra("addressInfo", app.locData.getMyAddressInfo());
				
				// Result 300 with the current address under "addressInfo".
				setResult(300, intent);
				activity.finish();
			}
		});
	};
	
	// 确认按钮：跳转选择送货地址
	private void sureDo(){
		sure_do.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent();
				intent.setClass(AreaOpenActivity.this, SelectAddressActivity.class);
				startActivityForResult(intent, 300);
				
			}
		});
		
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// 获取选择的地址
		super.onActivityResult(requestCode, resultCode, data);
		if (300==resultCode) {
			// The extra must be an AddressInfo, or the cast throws.
			app.locData.setMyAddressInfo((AddressInfo) data.getSerializableExtra("addressInfo"));
			getDrugStoreList();
		}
	}
	
	/**
	 * Does nothing, and shows no dialog, when no address is set.
	 */
	private void getDrugStoreList() {
		if (app.locData.getMyAddressInfo()!=null) {
			showNewProcessDia(null, getResources().getString(R.string.msg_add_data_alert), 0);
			new Thread(){
				public void run() {
		
					// Prepares a Looper for this worker thread. It is quit before Looper.loop()
					// below, so the thread ends after the message is sent.
					Looper.prepare();
					// what stays 0 on success, with the list in obj, and becomes 1 on failure.
					Message msg=new Message();
					try {
						List<DrugStores> drugStoresList = CommonDataApi.getDrugStoreList(app.locData.getMyAddressInfo());
						msg.obj=drugStoresList;
					} catch (Exception e) {
						e.printStackTrace();
						msg.what = 1;
					}	
					getDrugStoreListHandler.sendMessage(msg);
					Looper.myLooper().quit();
					Looper.loop();
				}
			}.start();
		}
	}
	/**
	 * On failure the stored list is kept and only a toast is shown. Otherwise the previous list is
	 * copied to the old-list slot before being replaced, isJustSee becomes 1 for a null or empty
	 * result and 0 otherwise, and the address remark becomes the notice text before the screen is
	 * redrawn.
	 */
	private Handler getDrugStoreListHandler = new Handler(){
		public void handleMessage(Message msg){
			if (msg.what == 1) {
				progressDialog.cancel();
				Toast.makeText(activity, "获取附近药店失败，请稍后重试", Toast.LENGTH_SHORT).show();
				return;
			}
			if (app.locData.getMyDrugStoresList()!=null)
				app.locData.setMyDrugStoresListOld(app.locData.copyDrugStoresList(app.locData.getMyDrugStoresList())); // 备份list
			app.locData.setMyDrugStoresList((List<DrugStores>)msg.obj);
			
			if (app.locData.getMyDrugStoresList()==null||app.locData.getMyDrugStoresList().size()==0) {
				app.locData.isJustSee = 1;
			}else {
				app.locData.isJustSee = 0;
			}
			app.locData.isJustSeeRemark = app.locData.getMyAddressInfo().getRemark();
			showAddress();
			
			progressDialog.cancel();
		}
	};

}
