/*
 * Shows where the courier for one order is on a Baidu map, beside the store, courier, status and
 * rating taken from the DrugStoreOrder in the "orderInfo" extra. Two streams feed the map. A
 * LocationClient reports this device's position every 8 seconds to MyLocationListenner. A
 * background thread fetches the order's GPS point list through UserDataApi and hands it to
 * bindDataToListHandler on the main thread, repeating 40 seconds later unless the screen is
 * finishing. Each list with two or more points starts a driving route search, and a successful
 * result replaces the drawn route. Lifecycle calls are forwarded to the MapView.
 */
package com.alnovan.android.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MyLocationConfiguration;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.route.DrivingRouteLine;
import com.baidu.mapapi.search.route.DrivingRoutePlanOption;
import com.baidu.mapapi.search.route.DrivingRouteResult;
import com.baidu.mapapi.search.route.OnGetRoutePlanResultListener;
import com.baidu.mapapi.search.route.PlanNode;
import com.baidu.mapapi.search.route.RoutePlanSearch;
import com.baidu.mapapi.search.route.TransitRouteResult;
import com.baidu.mapapi.search.route.WalkingRouteResult;
import com.valberen.android.R;
import com.alnovan.android.baidu.DrivingRouteOverlay;
import com.alnovan.android.baidu.OverlayManager;
import com.alnovan.android.common.AppConstant;
import com.alnovan.android.common.UyaoApplication;
import com.alnovan.android.domain.Base;
import com.alnovan.android.domain.DrugStoreOrder;
import com.alnovan.android.domain.GpsDataInfo;
import com.alnovan.android.netapi.UserDataApi;

import java.util.List;

import org.apache.http.conn.HttpHostConnectException;

/**
 * 功能描述：配送员实时位置界面
 */
public class SenderLocationActivity extends CommonActivity implements
		OnGetRoutePlanResultListener {
	/**
	 * Set back to null in onDestroy. The location listener checks it to drop fixes that arrive
	 * after the map is gone.
	 */
	private MapView mMapView = null;
	private BaiduMap mBaiduMap;
	boolean isFirstLoc = true;
	RoutePlanSearch mSearch = null; // 搜索模块，也可去掉地图模块独立使用
	int nodeIndex = -1; // 节点索引,供浏览节点时使用
	DrivingRouteLine route = null;
	OverlayManager routeOverlay = null;
	private UyaoApplication app;

	private TextView tv_store;
	private TextView tv_sender;
	private TextView tv_avg_point;
	private ImageView img_avg_point;
	private Button btn_status;
	private Button sender_phone;
	
	/**
	 * Holds 5 while the first load is pending with its progress dialog open. The handler then
	 * cancels the dialog and sets 6, so the 40-second refreshes leave the dialog alone.
	 */
	private int myAction;
	public LocationClient mLocationClient;
	public MyLocationListenner myListener = new MyLocationListenner();
	private SenderLocationActivity activity;
	private String orderId;
	private String avgEvalLevel="5.0";
	private List<GpsDataInfo> pointList;
	private DrugStoreOrder orderMap;
	
	BitmapDescriptor mCurrentMarker;
	private MyLocationConfiguration.LocationMode mCurrentMode;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		activity = this;

		super.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_sender_location);
		// initComponents and the fetch thread both read the order, so a missing order ends the
		// screen here with a toast and skips the rest of setup.
		orderMap = (DrugStoreOrder) getIntent().getExtras()
				.getSerializable("orderInfo");
		if (orderMap == null) {
			AppConstant.ToastMessage(activity, "获取订单失败，请重新刷新");
			this.finish();
			return;
		}
		orderId = orderMap.getOrderId() + "";
		
		initComponents();
		initMap();
		loadLvSearchData(bindDataToListHandler, 5);
	}
	
	private void loadLvSearchData(Handler handler, int action) {

		myAction = action;
		if (action == 5) {// 开启进度
			showNewProcessDia(null,"位置更新中...", 0);
		}

		// myThread is a single Thread and can be started only once. Later refreshes run it
		// again on a new thread each.
		myThread.start();

	}

	private void initComponents() {
		tv_store = (TextView) findViewById(R.id.tv_store);
		tv_store.setText("来自:"+orderMap.getDrugStoreName());
		tv_sender=(TextView) findViewById(R.id.tv_sender);
		tv_sender.setText(orderMap.getSenderName() + "");
		btn_status=(Button) findViewById(R.id.btn_status);
		btn_status.setText(orderMap.getStatusName() + "");
		tv_avg_point=(TextView) findViewById(R.id.tv_avg_point);
		img_avg_point=(ImageView) findViewById(R.id.img_avg_point);
		sender_phone=(Button) findViewById(R.id.sender_phone);
		sender_phone.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// A null number and one whose text is empty both count as missing. ACTION_CALL
				// dials at once instead of opening the dialer, and Android needs the CALL_PHONE
				// permission for it.
				if (orderMap.getSenderMobile() == null||(orderMap.getSenderMobile()+"").equals("")) {
					AppConstant.ToastMessage(activity, "抱歉，本配送员暂无联系方式！");
				} else {
					Intent intent = new Intent(Intent.ACTION_CALL,
							Uri.parse("tel:"+orderMap.getSenderMobile()));
					activity.startActivity(intent);
				}
				
			}
		});
		
	}

	private void initMap() {
		mMapView = (MapView) findViewById(R.id.bmapsView);
		mBaiduMap = mMapView.getMap();
		mBaiduMap.setMyLocationEnabled(true);
		mCurrentMode = MyLocationConfiguration.LocationMode.NORMAL;
		// NORMAL mode does not move the map on each fix. The true flag lets the location marker
		// show the heading each fix carries.
		mBaiduMap.setMyLocationConfigeration(new MyLocationConfiguration(
				mCurrentMode, true, mCurrentMarker));
		
		mBaiduMap.setMyLocationEnabled(true);/* 开启定位图层 */
		mLocationClient = new LocationClient(this); // 声明LocationClient类
		// Registered before start so the very first fix reaches the listener.
		mLocationClient.registerLocationListener(myListener); // 注册监听函数
		LocationClientOption option = new LocationClientOption();
		option.setOpenGps(true);
		// bd09ll is Baidu's latitude/longitude system, the one its map uses. A scan span of 8000
		// asks for a fix every 8000 ms.
		option.setCoorType("bd09ll");
		option.setScanSpan(8000);
		mLocationClient.setLocOption(option);
		mLocationClient.start();
		
		mSearch = RoutePlanSearch.newInstance();
		mSearch.setOnGetRoutePlanResultListener(this);
	}
	
	private Thread myThread = new Thread() {
		@Override
		public void run() {

			// what starts at 1 but is replaced in every case by the server's result code or an
			// error code. obj holds the point list only when that code is 1; otherwise it holds a
			// message string.
			Message msg = bindDataToListHandler.obtainMessage(1);
			try {
				Base result = UserDataApi
						.getUserLocationList(orderMap);

				msg.what = result.getResult();
				msg.obj = result.getMessage();
				if(result.getResult()==1){
					msg.obj=result.getObject();
				}
			} catch (HttpHostConnectException e) {
				e.printStackTrace();
				msg.obj = e.getMessage();
				// -10 marks a refused connection and 500 any other failure. The handler passes
				// both to showErrorMsg through msg.what.
				msg.what = -10;
			} catch (Exception e) {
				e.printStackTrace();
				msg.obj = e.getMessage();
				msg.what = 500;
			}
			// After sending, the same request is queued to run again on a new thread 40 s later.
			// This repeats until the screen is left: onDestroy removes a queued run, and a screen
			// that is finishing queues none.
			msg.sendToTarget();
			// 40秒后再次刷新位置
			if (!isFinishing()) {
				// The delayed Runnable runs on the main thread and only starts a fresh thread, so
				// the network call stays off the UI thread. new Thread(myThread) uses myThread as
				// a plain Runnable.
				bindDataToListHandler.postDelayed(new Runnable() {
					public void run() {
						new Thread(myThread).start();
					}
				}, 40000);
			}
		}

	};
	private Handler bindDataToListHandler = new Handler() {
		public void handleMessage(Message msg) {
			
			if(myAction==5){
				progressDialog.cancel();
				myAction=6;
			}
			
			if (msg.what == 1) {// 有加载到数据
				pointList = (List<GpsDataInfo>) msg.obj;
				showPointList();
				if (orderMap.getAvgEvalLevel()!=null) {
					tv_avg_point.setText(orderMap.getAvgEvalLevel()+"分");
					// 显示点评星星图片
					showAvgPoint(Double.parseDouble(orderMap.getAvgEvalLevel()
							+ ""));
				}
			} else {// 没有加载到数据
				AppConstant.showErrorMsg(msg, activity);
			}
		}
	};
	public void showPointList() {
		// An empty list or a single point draws nothing, so a route needs at least two points.
		if (pointList != null && pointList.size()!=0) {
			if (pointList!=null&&pointList.size()==1) {
			} else {
				if (pointList != null && pointList.size() >= 1) {
					route = null;
					//如果只有一个点 或者最后一个点作为起点
					GpsDataInfo dataStart;
					if(pointList.size()==1){
						dataStart=pointList.get(0);
					}else{
						// The route runs from the last point to the first. For [P0, P1, P2] it
						// starts at P2, drawn with the store icon, and ends at P0, drawn with the
						// courier icon. Middle points are not passed to the search.
						dataStart=pointList.get(pointList.size()-1);
					}
					//则第一个点作为终点
					GpsDataInfo dataEnd=pointList.get(0);
					LatLng llStart = new LatLng(dataStart.getLatitude(),dataStart.getLongitude());
					LatLng llEnd = new LatLng(dataEnd.getLatitude(),dataEnd.getLongitude());
					// 设置起终点信息
					PlanNode stNode = PlanNode.withLocation(llStart);
					PlanNode enNode = PlanNode.withLocation(llEnd);

					mSearch.drivingSearch(new DrivingRoutePlanOption().from(
							stNode).to(enNode));

				}
			}
		}
	}
    /**
     * 显示点评星星图片
     * @param avg 平均评分
     */
	private void showAvgPoint(double avg){
		// Adds 0.05, caps the value at 5, and keeps the left avg/5 share of the star strip's
		// width. For a 200 px strip, 4.0 becomes 4.05 and gives 162 px; 4.97 is capped at 5 and
		// gives the full 200 px.
		avg=avg+0.05;
		avg=avg>5?5:avg;
		Bitmap img = BitmapFactory.decodeResource(
				this.getResources(),
				R.drawable.avg_point_select);
		int imgWidth = img.getWidth();
		int imgHeight = img.getHeight();
		imgWidth=(int)(imgWidth*(avg/5));
		Matrix matrix = new Matrix(); 
	    // A 1,1 scale leaves the pixels as they are, so createBitmap only crops. FIT_START then
	    // pins the cropped strip to the left.
	    matrix.postScale(1,1); //长和宽放大缩小的比例
	    Bitmap resizeBmp = Bitmap.createBitmap(img,0,0,imgWidth,imgHeight,matrix,true);
		img_avg_point.setImageBitmap(resizeBmp); //设置前景图片
		img_avg_point.setScaleType(ImageView.ScaleType.FIT_START);
	}
	/*
	 * @see android.app.Activity#onResume()
	 */
	@Override
	protected void onResume() {
		TextView topBarTextView = (TextView) findViewById(R.id.topbar_name);
		topBarTextView.setText("配送员正在向您狂奔！");
		topBarTextView.setVisibility(View.VISIBLE);
		// 设置后退按钮图片
		ImageView iv = (ImageView) findViewById(R.id.back_img);
		iv.setVisibility(View.VISIBLE);
		iv.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				SenderLocationActivity.this.finish();
			}

		});
		// Baidu's MapView needs to be told of resume, pause and destroy so it can start and stop
		// its own rendering.
		mMapView.onResume();
		super.onResume();
	}

	/*
	 * @see android.app.Activity#onActivityResult(int, int, android.content.Intent)
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

	}

	/*
	 * @see android.app.Activity#onPause()
	 */
	@Override
	protected void onPause() {
		if (mMapView != null) {
			mMapView.onPause();
		}
		super.onPause();
	}

	/*
	 * @see android.app.Activity#onDestroy()
	 */
	@Override
	protected void onDestroy() {
		// 退出时销毁定位
		if (mLocationClient != null) {
			mLocationClient.stop();
		}
		if (mMapView != null) {
			// The location layer is turned off and the view destroyed before mMapView is set to
			// null, which the listener checks.
			mBaiduMap.setMyLocationEnabled(false);
			mMapView.onDestroy();
			mMapView = null;
		}
		// Removes the pending 40 s re-run and any answer not yet handled.
		bindDataToListHandler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}

	
	
	
	
	
	public class MyLocationListenner implements BDLocationListener {
		@Override
		public void onReceiveLocation(BDLocation location) {
			// map view 销毁后不在处理新接收的位置
			if (location == null || mMapView == null)
				return;
			logger.d("uyao", "llatitude:" + location.getLatitude());
			logger.d("uyao", "longitude:" + location.getLongitude());
			logger.d("uyao", "city:" + location.getCity());
			logger.d("uyao", "add:" + location.getAddrStr());
			// Each fix's accuracy radius, heading, latitude and longitude move the location
			// marker. The heading is drawn because direction was enabled in initMap.
			MyLocationData locData = new MyLocationData.Builder()
					.accuracy(location.getRadius())
					// 此处设置开发者获取到的方向信息，顺时针0-360
					.direction(location.getDirection())
					.latitude(location.getLatitude())
					.longitude(location.getLongitude()).build();
			mBaiduMap.setMyLocationData(locData);
			// Only the first fix moves the map centre to the device. Later fixes leave the view
			// where it is.
			if (isFirstLoc) {
				isFirstLoc = false;
				LatLng ll = new LatLng(location.getLatitude(),
						location.getLongitude());
				MapStatusUpdate u = MapStatusUpdateFactory.newLatLng(ll);
				mBaiduMap.animateMapStatus(u);
			}
		}

		public void onReceivePoi(BDLocation poiLocation) {
			
		}
	}
	@Override
	public void onGetDrivingRouteResult(DrivingRouteResult result) {
		// A null result, ambiguous addresses and any other error code all leave the current route
		// drawn as it is.
		if (result == null) {
			// 未返回路线结果
			return;
		}
		if (result.error == SearchResult.ERRORNO.AMBIGUOUS_ROURE_ADDR) {
			// 起终点或途经点地址有岐义
			return;
		}
		if (result.error == SearchResult.ERRORNO.NO_ERROR) {
			if (mBaiduMap != null) {
				// clear removes everything drawn before, including the previous route. The first
				// route line of the new result is then drawn and the view zoomed to fit it.
				mBaiduMap.clear();
				nodeIndex = -1;
				route = result.getRouteLines().get(0);
				DrivingRouteOverlay overlay = new MyDrivingRouteOverlay(mBaiduMap);
				routeOverlay = overlay;
				mBaiduMap.setOnMarkerClickListener(overlay);
				overlay.setData(route);
				overlay.addToMap();
				overlay.zoomToSpan();

				mBaiduMap.setOnMarkerClickListener(new BaiduMap.OnMarkerClickListener() {

					@Override
					public boolean onMarkerClick(Marker marker) {
						// Compares the tapped marker with the first and last fetched points,
						// within 0.00001 degrees of both latitude and longitude. It uses pointList
						// as it stands at tap time, and other markers show nothing. Returning true
						// marks the tap as handled.
						if (Math.abs(marker.getPosition().latitude - pointList.get(0).getLatitude()) < 0.00001 && Math.abs(marker.getPosition().longitude - pointList.get(0).getLongitude()) < 0.00001) {
							AppConstant.ToastMessage(activity, "亲，我正在向您狂奔！");
						}else if (Math.abs(marker.getPosition().latitude - pointList.get(pointList.size()-1).getLatitude()) < 0.00001 && Math.abs(marker.getPosition().longitude - pointList.get(pointList.size()-1).getLongitude()) < 0.00001) {
							AppConstant.ToastMessage(activity, "别急哦亲，配送员已经出发了！");
						}
						return true;
					}
				});

			}
		}
	}

	/**
	 * Only driving searches are issued here, so transit and walking results need no handling.
	 */
	@Override
	public void onGetTransitRouteResult(TransitRouteResult result) {

	}

	@Override
	public void onGetWalkingRouteResult(WalkingRouteResult result) {

	}
	
	
	/**
	 * The start icon marks the route's start, which is the last point in pointList. The terminal
	 * icon marks its end, the first point.
	 */
	private class MyDrivingRouteOverlay extends DrivingRouteOverlay {
	        public MyDrivingRouteOverlay(BaiduMap baiduMap) {
	            super(baiduMap);
	        }

	        @Override
	        public BitmapDescriptor getStartMarker() {
	            return BitmapDescriptorFactory.fromResource(R.drawable.drug_store_sign_green);
	        }

	        @Override
	        public BitmapDescriptor getTerminalMarker() {
	            return BitmapDescriptorFactory.fromResource(R.drawable.sender);
	        }
	    }


}
