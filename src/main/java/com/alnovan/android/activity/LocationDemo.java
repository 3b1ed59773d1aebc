/*
 * Shows a map centred on the device location, settles on a delivery address, fetches the drug
 * stores that serve it and pins them on the map. onCreate chooses the signed-in user's default
 * address from the local database and then starts the location client. The first fix of each
 * locate cycle copies its coordinates and address into myAddressInfo and calls getDrugStoreList.
 * That method loads stores on a worker thread and posts them to getDrugStoreListHandler, which
 * saves them in the shared app.locData and calls showAddress to draw the marker and info window.
 * Buttons in that window either open address selection, whose result reruns the lookup, or pin
 * each store.
 */
package com.alnovan.android.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationConfiguration;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.model.LatLng;
import com.valberen.android.R;
import com.umeng.analytics.MobclickAgent;
import com.alnovan.android.common.AppCache;
import com.alnovan.android.common.CustomProgressDialog;
import com.alnovan.android.common.DBException;
import com.alnovan.android.common.LogFactory;
import com.alnovan.android.common.UyaoApplication;
import com.alnovan.android.dao.AddressInfoDao;
import com.alnovan.android.dao.DaoFactory;
import com.alnovan.android.domain.AddressInfo;
import com.alnovan.android.domain.DrugStores;
import com.alnovan.android.domain.DrugType;
import com.alnovan.android.domain.User;
import com.alnovan.android.netapi.CommonDataApi;

import java.util.List;

import org.apache.http.conn.HttpHostConnectException;

public class LocationDemo extends CommonActivity{
	
	static LogFactory logger = LogFactory.getLogger(LocationDemo.class);
    // 定位相关
    LocationClient mLocClient;
    /**
     * Registered with every LocationClient that initBaiduMap creates, so each location fix arrives
     * in onReceiveLocation.
     */
    public MyLocationListenner myListener = new MyLocationListenner();
    private MyLocationConfiguration.LocationMode mCurrentMode;
    BitmapDescriptor mCurrentMarker;
    MapView mMapView;
    Button requestLocButton;
    private List<AddressInfo> addressList;
    
    protected User user;
    private UyaoApplication app;
    private CustomProgressDialog dialog;
    /**
     * Left at 1 unless the address query in getGroupOnelistData fails with an exception other than
     * DBException, which sets it to 500.
     */
    private int result = 1;// 500:系统异常
    
    BaiduMap mBaiduMap;
    RadioGroup.OnCheckedChangeListener radioButtonListener;
    /**
     * Gates the store lookup to the first fix after the client starts; the relocate button sets it
     * back to true so the next fix triggers a new lookup.
     */
    boolean isFirstLoc = true;// 是否首次定位
    private InfoWindow mInfoWindow;
    
	public BDLocation mylocation;
	public ImageButton btn_sure_loction=null;
	
	/**
	 * Address sent to the store query and drawn by showAddress; it is overwritten by the first
	 * location fix or by the address returned from SelectAddressActivity.
	 */
	private AddressInfo myAddressInfo = new AddressInfo();
    //获取该送货地址的药店
	private Handler getDrugStoreListHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Before the new result replaces the current list, the list from copyDrugStoresList of
			// the current one is kept as the old list.
			if (app.locData.getMyDrugStoresList() != null) {
				app.locData.setMyDrugStoresListOld(app.locData
						.copyDrugStoresList(app.locData.getMyDrugStoresList()));
			}
			// msg.obj stays null when the worker's request threw, so a failed lookup is handled
			// like an empty one: isJustSee becomes 1 and the toast names the current address.
			app.locData.setMyDrugStoresList((List<DrugStores>) msg.obj);
			if (app.locData.getMyDrugStoresList() == null
					|| app.locData.getMyDrugStoresList().size() == 0) {
				app.locData.isJustSee = 1;
				Toast.makeText(LocationDemo.this,
						"当前地址："+myAddressInfo.getAddress()+"无匹配的药店！",
						Toast.LENGTH_SHORT).show();
			} else {
				app.locData.isJustSee = 0;
			}
			// Only a signed-in user whose selected address has a remark changes isJustSeeRemark;
			// otherwise the value set in onCreate remains.
			if (user != null && app.locData.getMyAddressInfo().getRemark() != null) {
				app.locData.isJustSeeRemark = app.locData.getMyAddressInfo()
						.getRemark();
			}
			
			//显示当前地址，并把药店在地图上显示出来
			showAddress();
			//停止加载
			dialog.cancel();
		}
	};
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_location);
        
        // A null user means nobody is signed in: the address lookup is skipped, the button reads
        // differently and SureAddressOnClickListener ignores clicks.
        user = (User) AppCache.get("LOGININFO_OBJ", this);
        app = (UyaoApplication) getApplication(); // 定义全局对象
        
        if (user != null) {
			addressList = getGroupOnelistData();
			// 如果没有地址则选送货地址为空
			if (addressList == null || addressList.size() == 0) {
				// With no saved addresses the screen is browse-only, and the last located address
				// held in locData, when it is non-empty, becomes the selected address.
				app.locData.isJustSee = 1;
				app.locData.isJustSeeRemark = "请先添加送货地址!";
				if (app.locData.address != null&& !app.locData.address.equals("")) {
					AddressInfo info = new AddressInfo();
					info.setAddress(app.locData.address);
					info.setLatitude(app.locData.latitude+"");
					info.setLongitude(app.locData.longitude+"");
					app.locData.setMyAddressInfo(info);
				}
			} else {
				app.locData.isJustSee = 0;
				app.locData.isJustSeeRemark = "";
				AddressInfo info = addressList.get(0);
				AddressInfo address = null;
				// Picks the first address whose isDefault parses to 1; with no default the loop
				// runs out on the last entry, e.g. flags 0,0,0 select the third address. isDefault
				// must parse as an integer.
				for (int i = 0; i < addressList.size(); i++) {
					address = addressList.get(i);
					if (1 == Integer.valueOf(address.getIsDefault())) {
						break;
					}
				}
				app.locData.setMyAddressInfo(address);
			}
		}
        
        //初始化组件
        initComponents();
        //触发监听事件
        registerListener();

        // The mode has to be set before initBaiduMap builds the MyLocationConfiguration from it.
        mCurrentMode = MyLocationConfiguration.LocationMode.NORMAL;
        mMapView = (MapView) findViewById(R.id.bmapView);
        mBaiduMap = mMapView.getMap();
        initBaiduMap();
    }

    private void initComponents(){
    	requestLocButton = (Button) findViewById(R.id.button1);
    	if (user == null) {
    		requestLocButton.setText("随便逛逛");
    	} else {
    		requestLocButton.setText("开始浏览");
    	}
    	btn_sure_loction = (ImageButton)findViewById(R.id.sure_loction);
    }
    
    private void registerListener() {
    	// 开始浏览
        requestLocButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Replaces this screen with the home screen using a fade; finish removes the map
				// activity from the back stack.
				Intent intent = new Intent(LocationDemo.this, HomeActivity_New.class);
		         startActivity(intent);
		         overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
		         finish();
			}
		});
        btn_sure_loction.setOnClickListener(new OnResumeLoctionListener());
    }
    
    /**
     * Turns on the location layer at zoom 15 with the marker icon, then starts a new location
     * client; stopping any earlier client first keeps two clients from feeding the same listener
     * after a relocate.
     */
    private void initBaiduMap(){
    	// 开启定位图层
        mBaiduMap.setMyLocationEnabled(true);
        mBaiduMap.setMapStatus(MapStatusUpdateFactory.newMapStatus(new MapStatus.Builder().zoom(15).build()));

        mCurrentMarker = BitmapDescriptorFactory
                .fromResource(R.drawable.icon_gcoding);

        mBaiduMap.setMyLocationConfigeration(new MyLocationConfiguration(mCurrentMode, false,
                mCurrentMarker));

        // 定位初始化
        if (mLocClient != null) {
            mLocClient.stop();
        }
        mLocClient = new LocationClient(this);
        mLocClient.registerLocationListener(myListener);
        LocationClientOption option = new LocationClientOption();
        option.setOpenGps(true);// 打开gps
        option.setCoorType("bd09ll"); // 设置坐标类型
        // Requests repeat every 1500 ms; after the first fix later ones only move the location dot
        // because isFirstLoc is false by then.
        option.setScanSpan(1500);
        option.setAddrType("all");// 返回的定位结果包含地址信息
        option.setIsNeedAddress(true);// 返回的定位结果包含地址信息
        mLocClient.setLocOption(option);
        mLocClient.start();
    }
    
    private void getAppCache(){
        loadLvSearchData(bindDataToListHandler,6);
        Message msgMessage = bindDataToListHandler.obtainMessage(1);
        msgMessage.sendToTarget();
    }
    
    /**
     * Removes every overlay, including store markers and the info window, and turns off the
     * location layer, which initBaiduMap turns back on.
     */
    public void clearOverlay(View view){
    	mBaiduMap.clear();
    	mBaiduMap.setMyLocationEnabled(false);
    }

    /**
     * 定位SDK监听函数
     */
    public class MyLocationListenner implements BDLocationListener {

        @Override
        public void onReceiveLocation(BDLocation location) {
            if (location != null)
            	mylocation = location;
            // 没有定位结果时不处理
            if (location == null)
                return;
            // The direction is fixed at 100 rather than taken from the fix; only radius, latitude
            // and longitude come from the location.
            MyLocationData locData = new MyLocationData.Builder()
                    .accuracy(location.getRadius())
                    // 此处设置开发者获取到的方向信息，顺时针0-360
                    .direction(100).latitude(location.getLatitude())
                    .longitude(location.getLongitude()).build();
            mBaiduMap.setMyLocationData(locData);
            if (isFirstLoc) {
                isFirstLoc = false;
                // The coordinates are stored as strings because showAddress parses them back with
                // Double.valueOf.
                LatLng ll = new LatLng(location.getLatitude(),
                        location.getLongitude());
                myAddressInfo.setLatitude(ll.latitude+"");
            	myAddressInfo.setLongitude(ll.longitude+"");
            	myAddressInfo.setAddress(location.getAddrStr());
            	getDrugStoreList();
            }
        }

        public void onReceivePoi(BDLocation poiLocation) {
        }
    }
    
	/**
	 * 重新触发定位
	 */
	public class OnResumeLoctionListener implements View.OnClickListener {
		@Override
		public void onClick(View arg0) {
			// Clearing the map, resetting the flag and restarting the client together make the
			// next fix repeat the whole address and store lookup.
			clearOverlay(null);
			isFirstLoc = true;
			initBaiduMap();
		}
	}

    
    /**
	 * 跳转到选择地址控件
	 */
	public class SureAddressOnClickListener implements View.OnClickListener {
		@Override
		public void onClick(View arg0) {
			if (user != null) {
				Intent intent = new Intent(LocationDemo.this,SelectAddressActivity.class);
				// onActivityResult tests the result code 300, not this request code, so the
				// selecting screen must return 300.
				startActivityForResult(intent, 300);
				overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
			}
		}
	}
	
	/**
	 * 用户点击查看药店
	 */
	public class searchShopOnClickListener implements  View.OnClickListener {
		@Override
		public void onClick(View arg0) {
			LatLng ll = null;
			String storeName = "";//药店名称
			String storeRemark = "";//药店备注
			if (app.locData.myDrugStoresList != null
					&& app.locData.myDrugStoresList.size() != 0) {
				// Each store gets its marker; the camera ends on the last store in the list.
				for (DrugStores store : app.locData.myDrugStoresList) {
					 // Each store is drawn as a marker made from an inflated view showing its name
					 // and remark above one another.
					 ll = new LatLng(store.getLat(),store.getLng());
					 storeName = store.getStoreName();
					 storeRemark = store.getRemark();
				
				//查询药店信息界面更新
				View view = View.inflate(LocationDemo.this,R.layout.show_drugstore_view,null);
				TextView myAddress = (TextView)view.findViewById(R.id.myAddress);
				myAddress.setText(storeName+"\n"+storeRemark);
				BitmapDescriptor bitmap = BitmapDescriptorFactory.fromView(view);
				MarkerOptions options = new MarkerOptions().icon(bitmap).position(ll);
				Marker marker = (Marker) mBaiduMap.addOverlay(options);
				MapStatusUpdate u = MapStatusUpdateFactory.newLatLng(ll);
				mBaiduMap.animateMapStatus(u);
				}
			} else {
				// Shown both when no lookup has completed and when the last lookup found nothing.
				Toast.makeText(LocationDemo.this, "无匹配的药店", Toast.LENGTH_LONG).show();
			}
		}
	}

    @Override
    protected void onPause() {
        // The map view is told of the lifecycle change before the activity, and the analytics
        // agent is paused afterwards.
        mMapView.onPause();
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onResume() {
        mMapView.onResume();
        super.onResume();
        MobclickAgent.onResume(this);
    }

    /**
     * Stops the location client so no further fixes reach the listener after the map view is
     * destroyed and set to null.
     */
    @Override
    protected void onDestroy() {
        // 退出时销毁定位
        mLocClient.stop();
        // 关闭定位图层
        mBaiduMap.setMyLocationEnabled(false);
        mMapView.onDestroy();
        mMapView = null;
        super.onDestroy();
    }
    
    @Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// data is read without a null check, so a 300 result must always carry an addressInfo
		// extra.
		if (300 == resultCode) {
			app.locData.setMyAddressInfo((AddressInfo) data.getSerializableExtra("addressInfo"));
			myAddressInfo = (AddressInfo) data.getSerializableExtra("addressInfo");
			Toast.makeText(LocationDemo.this, "当前选择配送的地址："+myAddressInfo.getAddress(),
					Toast.LENGTH_SHORT).show();
			//开始加载药店列表
			getDrugStoreList();
		}
	}
	/**
	 * 获取药店列表
	 */
	private void getDrugStoreList() {
		// 开启动画效果
		dialog = new CustomProgressDialog(this, "努力加载中、、", R.anim.frame);
		// The dialog stays up until getDrugStoreListHandler cancels it after drawing the address.
		dialog.show();

		// 开始加载数据
		new Thread() {
			@Override
			public void run() {
				Looper.prepare();
				Message msg = new Message();
				try {
					// Sends the current address and the possibly null user; the store list is read
					// from the storeList entry of the returned map.
					List<DrugStores> drugStoresList = (List<DrugStores>) CommonDataApi.getDrugStoreList(myAddressInfo, user).get("storeList");
					msg.obj = drugStoresList;
				} catch (Exception e) {
					e.printStackTrace();
				}
				// The handler was created on the main thread, so handleMessage, which touches
				// views and the dialog, runs there rather than on this worker.
				getDrugStoreListHandler.sendMessage(msg);
				Looper.myLooper().quit();
				Looper.loop();
			}
		}.start();
	}
	public void showAddress(){
		// Clearing first removes the previous store markers and info window, so only the current
		// address is shown after a lookup.
		clearOverlay(null);
		// Latitude and longitude must be parseable numeric strings, or these calls throw; a null
		// address is shown as empty text.
		LatLng ll = new LatLng(Double.valueOf(myAddressInfo.getLatitude()),Double.valueOf(myAddressInfo.getLongitude()));
		showInfoWindow(Double.valueOf(myAddressInfo.getLatitude()),Double.valueOf(myAddressInfo.getLongitude()),myAddressInfo.getAddress() == null ? "" : myAddressInfo.getAddress().toString());// 显示弹出窗口
		// 构建Marker图标
		BitmapDescriptor bitmap = BitmapDescriptorFactory.fromResource(R.drawable.icon_gcoding);
		// 构建MarkerOption，用于在地图上添加Marker
		MarkerOptions options = new MarkerOptions().icon(bitmap).position(ll);
		// 在地图上添加Marker，并显示
		Marker marker = (Marker) mBaiduMap.addOverlay(options);
	}
	/**
	 * 显示地址
	 * 
	 * @param latitude
	 *            纬度
	 * @param Longitude
	 *            经度
	 * @param address
	 *            地址信息
	 */
	public void showInfoWindow(double latitude,double Longitude,String address) {
		// Builds the window from activity_location_view with the address text and both buttons
		// wired; the -55 offset shifts it vertically off the point, and the camera animates there.
		LatLng ll = new LatLng(latitude, Longitude);
		//加载自定义的显示窗口
		View view = View.inflate(this, R.layout.activity_location_view, null);
		TextView myAddress = (TextView)view.findViewById(R.id.myAddress);
		Button sureAddres = (Button)view.findViewById(R.id.btn_sureAddres);
		Button btn_searchShop = (Button)view.findViewById(R.id.btn_searchShop);
		sureAddres.setOnClickListener(new SureAddressOnClickListener());
		btn_searchShop.setOnClickListener(new searchShopOnClickListener());
		myAddress.setText(address);
		mInfoWindow = new InfoWindow(view, ll, -55);
		mBaiduMap.showInfoWindow(mInfoWindow);
		MapStatusUpdate u = MapStatusUpdateFactory.newLatLng(ll);
		mBaiduMap.animateMapStatus(u);
	}
    
    //选择配送地址列表
	private List<AddressInfo> getGroupOnelistData() {
		// Returns null on any failure, which onCreate treats like an empty list and so enters
		// browse-only mode.
		List<AddressInfo> addressInfolist = null;
		AddressInfoDao addressInfoDao = DaoFactory.getAddressInfoDao(this);
		try {
			addressInfolist = addressInfoDao.queryAddressByUserId(user.getUserId() + "");
		} catch (DBException e) {
			e.printStackTrace();
		} catch (Exception e) {
			result = 500;
		}
		return addressInfolist;
	}
	
	@SuppressWarnings("unchecked")
	private Handler bindDataToListHandler = new Handler() {
		// arg1 echoes the action passed to loadLvSearchData: 5 marks a manual reload whose dialog
		// must be closed, and what 1 means a non-empty list to cache.
		public void handleMessage(Message msg) {
			if (msg.arg1 == 5) {
				dialog.cancel();
			}
			if (msg.what == 1) {
				AppCache.put("GRUG_TYPE_LIST",
						(List<DrugType>) msg.obj);
			}
		}
	};
	
	/**
	 * Only action 5 shows a progress dialog; the worker replies with what 1 and the list, 500 for
	 * an empty list or error, or -10 when the host connection fails.
	 */
	private void loadLvSearchData(Handler handler, int action) {
		if (action == 5) {// 如果是重新获取数据
			// 开启动画效果
			dialog = new CustomProgressDialog(this, "努力加载中、、", R.anim.frame);
			dialog.show();
		}
		// 开始加载数据
		new Thread() {
			@Override
			public void run() {
				Looper.prepare();
				Message msg = new Message();
				try {
					List<DrugType> result = CommonDataApi.getDrugTypeList();
					if (result != null && result.size() > 0) {
						msg.what = 1;
						msg.obj = result;
					} else {
						msg.what = 500;
					}
				} catch (HttpHostConnectException e) {
					e.printStackTrace();
					msg.obj = e.getMessage();
					msg.what = -10;// 用于控制是否显示网络超时的提示页面
				} catch (Exception e) {
					e.printStackTrace();
					msg.obj = e.getMessage();
					msg.what = 500;
				}
				msg.arg1 = action;// 用于识别手动刷新还是自动刷新
				handler.sendMessage(msg);
				Looper.myLooper().quit();
				Looper.loop();
			}
		}.start();
	}
}
