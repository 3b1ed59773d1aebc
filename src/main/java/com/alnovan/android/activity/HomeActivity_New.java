/*
 * Builds the home screen: a location bar, a search bar, a six-tile module grid, an auto-scrolling
 * banner pager and a pull-to-refresh list of product groups for nearby stores. init looks up the
 * views and starts location, then starts two chains of background loads. getDrugStoreList posts
 * stores to getDrugStoreListHandler, which calls setDrugCategory; that either reuses the product
 * groups cached on app.locData or fetches them and reaches drugCategoryRun through
 * bindDataToDrugCategoryHandler. Banner data follows the same pattern through setViewPager,
 * indexMsgImgHandler and indexMsgImgRun. Worker threads only build Messages (and set rs), and list
 * and view updates happen in the handlers on the main thread, while a single-thread scheduler
 * advances the banner.
 */
package com.alnovan.android.activity;

import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.valberen.android.R;
import com.alnovan.android.adapter.DrugList_NewAdapter;
import com.alnovan.android.adapter.DrugTypeIndexAdapter;
import com.alnovan.android.adapter.GridViewAdapter;
import com.alnovan.android.common.AppCache;
import com.alnovan.android.common.AppConstant;
import com.alnovan.android.common.CustomProgressDialog;
import com.alnovan.android.common.FileUtil;
import com.alnovan.android.common.ImageLoaderHelper;
import com.alnovan.android.common.SharedPreferencesUtil;
import com.alnovan.android.common.UpdateManager;
import com.alnovan.android.common.UyaoApplication;
import com.alnovan.android.domain.AddressInfo;
import com.alnovan.android.domain.Base;
import com.alnovan.android.domain.Drug;
import com.alnovan.android.domain.DrugStores;
import com.alnovan.android.domain.IndexMsg;
import com.alnovan.android.domain.SeachType;
import com.alnovan.android.domain.User;
import com.alnovan.android.netapi.CommonDataApi;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import org.apache.http.conn.HttpHostConnectException;

public class HomeActivity_New  extends FrameActivity_New{
	
	private Resources res;
	private HomeActivity_New activity;
	private User user;
	
	private RelativeLayout loction_address;
	private RelativeLayout topbar_img;
	private ListView listview_product_type;
	private ListView listview_product_type_new;
	private TextView loction_addressInfo;
	
	private CustomProgressDialog dialog;
	private AddressInfo myLoctionAddress;
	private List<Map<String, Object>> data_list;

	private GridView gridview;  
	private GridViewAdapter sim_adapter;
	private DrugList_NewAdapter drugList_NewAdapter;
	
	String sdpath = FileUtil.getAppRootPath();
	
	PullToRefreshScrollView mPullRefreshScrollView;
	ScrollView mScrollView;

	private ViewPager viewPager;// 展示项目宣传信息内容的ViewPager组件
	private LinearLayout dots; // 保存原点的容器（不包含图片）
	private List<AddressInfo> addressList;
	private Integer num;
	private DrugTypeIndexAdapter adapter;
	/**
	 * Index of the banner page to show next; ScrollTask writes it on the scheduler thread,
	 * MyPageChangeListener on the main thread, and handler reads it.
	 */
	private int currentItem = 0; // 当前图片的索引号
	/**
	 * IsRefresh is true from a pull-to-refresh until the category load ends; it makes
	 * setDrugCategory skip the cache and tells the handlers to close the pull.
	 */
	private Boolean IsRefresh= false,IsShowedAddress=false;
    /**
     * Drives banner auto-scroll; it is replaced in indexMsgImgRun and onRestart and shut down in
     * onStop and onDestroy.
     */
    private ScheduledExecutorService scheduledExecutorService;// 定义一个ScheduledExecutorService的对象
	private int[] imageResId; // 滚动图片的ID
	/**
	 * icon_grid and iconName are parallel arrays: tile i shows both entries i, and the click
	 * positions in setGrieModule follow this same order.
	 */
	private int[] icon_grid = {R.drawable.modul1, R.drawable.modul4, R.drawable.modul5,  R.drawable.modul2, R.drawable.modul6, R.drawable.modul3};
	private String[] iconName = { "寻医问药", "健康讲堂", "用药提醒", "药品分类", "推荐专区" , "旅途必备"};
	
	private UyaoApplication app;
	/**
	 * Replaced by the store-list worker with the response's Base; its message is toasted when no
	 * store comes back.
	 */
	private Base rs = new Base();
	
	@Override
	protected void init(Bundle paramBundle) {
		// Window features must be requested before setContentView, so this call has to stay first.
		super.requestWindowFeature(1);// 去掉标题栏
		setContentView(R.layout.activity_home_new);
		this.res = getResources();
		activity = this;
		// user stays null when nothing is cached, and loadLvDrugCategory then sends an empty user
		// id.
		this.user = (User) AppCache.get("LOGININFO_OBJ",this);
		String isFirst = getIntent().getStringExtra("isFirst");
		// The update check runs only when the launcher passes the extra isFirst with the exact
		// value "isFirst".
		if(isFirst!=null && isFirst.equals("isFirst"))
		{
			// 检测版本更新
			new UpdateManager(activity).checkUpdate(true);
		}
		
		num = (int) (Math.random() * 3);
		
		// initComponents must run first: registerListener and setGrieModule use the views it looks
		// up.
		initComponents();
		
		registerListener();
		
		//初始化9宫格模块
		setGrieModule();

		//获取定位信息-地址详细信息
		app = (UyaoApplication)getApplication();
		app.mLocationClient.start();// 开始定位
		app.mLocationClient.requestLocation();// 定位SDK
		
		// 从缓存中获取定位地址，填充到相应控件中
		myLoctionAddress = (AddressInfo) AppCache.get("MyLoctionAddress",this);
		// The cached address wins; only when it is missing or blank and location already holds a
		// non-empty address is a new AddressInfo built from the fix, stored on app.locData and
		// cached.
		if ((myLoctionAddress==null || myLoctionAddress.getAddress() == null ||myLoctionAddress.getAddress().equals("")) && app.locData.address!=null && !app.locData.address.equals("")) {
			AddressInfo tmp = new AddressInfo();
			tmp.setAddress(app.locData.address);
			tmp.setLatitude(app.locData.latitude+"");
			tmp.setLongitude(app.locData.longitude+"");

			app.locData.setMyAddressInfo(tmp);
			AppCache.writeMyLoctionAddressContent(tmp, activity);
			myLoctionAddress = tmp;
		}
		if(myLoctionAddress!=null)
			loction_addressInfo.setText(myLoctionAddress.getAddress());// 获取定位信息-地址
		
		//获取附近门店信息
		getAddressAndStore();
		
		// 初始化滚动广告
		setViewPager();
		
		// 推送消息 判断是否通过点击通知栏上的消息 该如何处理
	    String isLogin = SharedPreferencesUtil.getInstance(activity).getString("LSTATUS", 0+"");
	    // Boolean.parseBoolean gives false for null or any text other than "true" in any case, so
	    // a launch without the isPush extra skips all push routing.
	    if (Boolean.parseBoolean(getIntent().getStringExtra("isPush")) && (1+"").equals(isLogin)) {
	          // 按类型进行自定义规划
	          int notifiType = getIntent().getIntExtra("NotifiType", 0);
	          if (13 == notifiType || 15 == notifiType)  // 该消息为通用消息(订单相关的消息)
	      	  {
	      		  Intent intent = new Intent(activity, OrderDetailActivity_New.class);
	      		  intent.putExtra("notifiType", notifiType);
	      		  // orderId must be a decimal string; a missing or non-numeric extra makes
	      		  // Long.parseLong throw NumberFormatException.
	      		  intent.putExtra("orderId", Long.parseLong(getIntent().getStringExtra("orderId")));
	      		  activity.startActivity(intent);
	      		  overridePendingTransition(android.R.anim.fade_in,android.R.anim.fade_out);
	      	  }
	          else if (14 == notifiType) 		 // 打开订单详情
	          {
	        	  String orderId = getIntent().getStringExtra("orderId");
	        	  Intent intent = new Intent(activity, OrderDetailActivity_New.class);
	        	  // Unlike codes 13 and 15, this route passes orderType 1 rather than the
	        	  // notification code.
	        	  intent.putExtra("orderType", 1);
	        	  intent.putExtra("orderId", Long.parseLong(orderId));
	      		  activity.startActivity(intent);
	      		  overridePendingTransition(android.R.anim.fade_in,android.R.anim.fade_out);
	          }
	          else if(16 == notifiType)  		// 用药提醒类型
	  		  {
	        	  Intent intent = new Intent(activity, DrugUseRemindActivity_New.class);
	        	  intent.putExtra("pushTime",getIntent().getStringExtra("pushTime"));
	        	  activity.startActivity(intent);
	        	  overridePendingTransition(android.R.anim.fade_in,android.R.anim.fade_out);
			  }
	          else if(17 == notifiType) 		// 新闻资讯类型
	  		  {
	        	  Intent intent = new Intent(activity, WebViewActivity.class);
	        	  intent.putExtra("newsId", getIntent().getStringExtra("newsId"));
	        	  intent.putExtra("title", getIntent().getStringExtra("newsTitle"));
	        	  activity.startActivity(intent);
	        	  overridePendingTransition(android.R.anim.fade_in,android.R.anim.fade_out);
			  }
	    	  // The push text is toasted after routing, whatever the notification code, when it is
	    	  // non-empty.
	    	  if(getIntent().getStringExtra("jpushMessage")!=null && !getIntent().getStringExtra("jpushMessage").equals(""))
	    		  AppConstant.ToastMessage(activity, getIntent().getStringExtra("jpushMessage"));
	      }
		
	}

	/*
	 * 初始化组件
	 */
	private void initComponents() {
		loction_address = (RelativeLayout) findViewById(R.id.loction_address);
		loction_address.setVisibility(View.VISIBLE);
		topbar_img = (RelativeLayout) findViewById(R.id.topbar_img);
		topbar_img.setVisibility(View.VISIBLE);

		listview_product_type = (ListView) findViewById(R.id.listview_product_type);
		loction_addressInfo = (TextView) findViewById(R.id.loction_addressInfo);
		gridview =(GridView) findViewById(R.id.gview_Modular);  
		listview_product_type_new = (ListView) findViewById(R.id.listview_product_type_new);
		mPullRefreshScrollView = (PullToRefreshScrollView) findViewById(R.id.pull_refresh_scrollview);  
	}

	/*
	 * 给控件添加监听
	 */
	private void registerListener() {
		// onActivityResult matches the answer by resultCode 400, not by this request code.
		loction_address.setOnClickListener(new View.OnClickListener() {		// 跳转到我的地址列表界面
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(activity,LoctionAddressActivity.class);
						startActivityForResult(intent, 400);
						overridePendingTransition(android.R.anim.fade_in,android.R.anim.fade_out);
					}
				});
		

		topbar_img.setOnClickListener(new View.OnClickListener() {
			 
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(activity,DrugSeachActivity.class);
				startActivity(intent);
				overridePendingTransition(android.R.anim.fade_in,android.R.anim.fade_out); 
			}
		});
		
		// Set a listener to be invoked when the list should be refreshed.
		mPullRefreshScrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ScrollView>() {
					@Override
					public void onRefresh(PullToRefreshBase<ScrollView> refreshView) {
						// The flag must be set before setDrugCategory so the cache is bypassed and
						// the pull animation is closed when loading ends.
						IsRefresh=true;
						setDrugCategory();
					}
				});
		mScrollView = mPullRefreshScrollView.getRefreshableView();
	}

	/**
	 * 滚动广告信息加载
	 */
	private void setViewPager() {
		// Date.getDay returns the weekday (0 for Sunday to 6), so cached banners are reused when
		// non-empty and stamped on the same weekday as today.
		if(app.locData.getIndexMsgImgList()!=null && app.locData.getIndexMsgImgList().size()!=0 && app.locData.indexMsgImgDoTime.getDay() == new Date().getDay())
			indexMsgImgRun();
		else
			loadLvIndexMsgImg(indexMsgImgHandler);
	}
	
	/**
	 * Created in a field initializer on the main thread, so messages from the loader thread are
	 * handled there. On any failure code (500 or -10) nothing is cached, but indexMsgImgRun still
	 * runs and shows the existing list or the local fallback.
	 */
	private Handler indexMsgImgHandler = new Handler() {
		Bitmap bitmap;
		BitmapDrawable bitmapDrawable;

		public void handleMessage(Message msg) {
			if (msg.what == 1) // request success
			{
				@SuppressWarnings("unchecked")
				List<IndexMsg> indexMsgImgList = (List<IndexMsg>) msg.obj;

				if (indexMsgImgList != null && indexMsgImgList.size() > 0) {
					app.locData.setIndexMsgImgList(indexMsgImgList);
					// This timestamp feeds the weekday check in setViewPager.
					app.locData.indexMsgImgDoTime = new Date();
				}
			}
			indexMsgImgRun();
		}
	};
	
	/**
	 * Turns the banner list into pages: gives each item with an image URL a view, falls back to
	 * one local banner, builds one dot per page and restarts the auto-scroll scheduler.
	 */
	private void indexMsgImgRun()
	{
		app.locData.checkIndexMsgImgList();
		if (app.locData.getIndexMsgImgList() != null && app.locData.getIndexMsgImgList().size() > 0)   
		{
			// Each item with a non-empty URL gets a new CENTER_CROP ImageView filled by
			// ImageLoaderHelper; items without a URL get no new view here.
			for (int i = 0; i < app.locData.getIndexMsgImgList().size(); i++) 
			{
				IndexMsg indexMsg = app.locData.getIndexMsgImgList().get(i);
				if (indexMsg.getImageUrl() != null && !indexMsg.getImageUrl().equals("")) 
				{
					ImageView imageView = new ImageView(activity);
					imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
					ImageLoaderHelper.displayImage(indexMsg.getImageUrl(), imageView);
					indexMsg.setImageView(imageView);
				}
			}
		}
		
		// The fallback item has type "100", which the banner click listener does not handle, so
		// tapping it does nothing.
		if (app.locData.getIndexMsgImgList() == null || app.locData.getIndexMsgImgList().size() == 0) // 插入一条本地图片
		{ 
			List<IndexMsg> indexMsgImgList = new ArrayList<IndexMsg>();
			IndexMsg indexMsg = new IndexMsg();
			indexMsg.setTitle("嗖嗖送药");
			indexMsg.setType("100");
			
			ImageView imageView = new ImageView(activity);
			imageView.setBackgroundResource(R.drawable.banner6);
			imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
			indexMsg.setImageView(imageView);
			
			indexMsgImgList.add(indexMsg);
			app.locData.setIndexMsgImgList(indexMsgImgList);
		}
		
		// Dot i stands for page i, which lets MyPageChangeListener switch dots by page position.
		dots = (LinearLayout) findViewById(R.id.dot);
		for (int i = 0; i < app.locData.getIndexMsgImgList().size(); i++) {
			ImageView view = new ImageView(this); // 加载视图
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			lp.setMargins(8, 0, 0, 0); // 左, 上, 右, 下
			view.setLayoutParams(lp);
			view.setImageResource(R.drawable.dot_new_unselected);

			dots.addView(view);
		}
		( (ImageView) dots.getChildAt(0) ).setImageResource( R.drawable.dot_new_selected );
		
		viewPager = (ViewPager) findViewById(R.id.vp);
		viewPager.setAdapter(new MyAdapter());// 设置填充ViewPager页面的适配器
		// 设置一个监听器，当ViewPager中的页面改变时调用
		viewPager.setOnPageChangeListener(new MyPageChangeListener());
        // The previous scheduler is shut down first so only one ScrollTask keeps posting; the
        // first advance comes after 6 seconds, then every 6 seconds.
        if(scheduledExecutorService != null)
            scheduledExecutorService.shutdown();
        scheduledExecutorService = Executors.newSingleThreadScheduledExecutor();
        scheduledExecutorService.scheduleAtFixedRate(new ScrollTask(), 6, 6, TimeUnit.SECONDS);
	}
	
	/**
	 * 取得公告信息数据集合
	 * @param handler
	 */
	private void loadLvIndexMsgImg(final Handler handler) 
	{		
		// The network call runs off the main thread. The result is coded in msg.what: 1 with the
		// list in obj; 500 for an empty result or any other exception; -10 for
		// HttpHostConnectException, with the error text in obj.
		new Thread() {
			public void run() {
				Looper.prepare();
				Message msg = new Message();
				try 
				{						
					List<IndexMsg> indexMsgImgList = CommonDataApi.getIndexMsgList();
					if (indexMsgImgList != null && indexMsgImgList.size() > 0)  // 请求服务器成功			
					{
						msg.what = 1;
						msg.obj = indexMsgImgList;
					} 
					else {
						msg.what = 500;
					}
				} catch (HttpHostConnectException e) {  	// 捕获链接超时错误
					e.printStackTrace();
					msg.obj = e.getMessage();
					msg.what = -10;
				} catch (Exception e) {
					e.printStackTrace();
					msg.obj = e.getMessage();
					msg.what = 500;
				}
				// sendMessage hands the Message to the main thread, where indexMsgImgHandler
				// touches views and app.locData.
				handler.sendMessage(msg);
				Looper.myLooper().quit();
				Looper.loop();
			}
		}.start();
	}
	
	/**
	 * 初始化9宫格模块
	 */
	private void setGrieModule() {
		String[] ss = {"image", "text"};
		int[] is = {R.id.image, R.id.text};
		// The adapter takes the two parallel arrays, so tile position equals array index in the
		// click listener below.
		sim_adapter = new GridViewAdapter(activity, iconName, icon_grid);
		gridview.setAdapter(sim_adapter);
		gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if (position == 0) {		// 寻医问药
					Intent intent = new Intent();
					intent.putExtra("currIndex", 0);
					intent.setClass(activity, AskProductActivity.class);
					startActivity(intent);
					overridePendingTransition(android.R.anim.fade_in,android.R.anim.fade_out);
				} else if (position == 1) {		// 健康讲堂
					Intent intent = new Intent();
					intent.putExtra("newsType", "1");
					intent.putExtra("topTitle", "健康讲堂");
					intent.setClass(activity, NewsActivity.class);
					startActivity(intent);
					overridePendingTransition(android.R.anim.fade_in,android.R.anim.fade_out);
				} else if (position == 2) {		// 用药提醒
					Intent intent = new Intent();
					intent.setClass(activity, DrugUseRemindActivity_New.class);
					startActivity(intent);
					overridePendingTransition(android.R.anim.fade_in,android.R.anim.fade_out);
				} else if (position == 3) {		// 药品分类
					Intent intent = new Intent();
					intent.setClass(activity, DrugListActivity_New.class);
					startActivity(intent);
					overridePendingTransition(android.R.anim.fade_in,android.R.anim.fade_out);
				} else if (position == 4) {		// 推荐专区
					SeachType seachType = new SeachType();
					seachType.setTypeName("推荐专区");
					// Positions 4 and 5 both open DrugListActivity_New with a SeachType and the
					// flags isMenuShow and isActivityFinish set to 1; only the type name and code
					// differ.
					seachType.setTypeCode("1000");
					Intent intent = new Intent();
					intent.putExtra("seachType", seachType);
					intent.putExtra("isMenuShow", 1);
					intent.putExtra("isActivityFinish", 1);
					intent.setClass(activity, DrugListActivity_New.class);
					startActivity(intent);
					overridePendingTransition(android.R.anim.fade_in,android.R.anim.fade_out);
				} else if (position == 5) {		// 旅途必备
					SeachType seachType = new SeachType();
					seachType.setTypeName("旅途必备");
					seachType.setTypeCode("1001");
					Intent intent = new Intent();
					intent.putExtra("seachType", seachType);
					intent.putExtra("isMenuShow", 1);
					intent.putExtra("isActivityFinish", 1);
					intent.setClass(activity, DrugListActivity_New.class);
					startActivity(intent);
					overridePendingTransition(android.R.anim.fade_in,android.R.anim.fade_out);
				}
			}
		});
	}
	
	// 装填图片进行滚动  
	private class MyAdapter extends PagerAdapter {  
		@Override  
		public int getCount() { // 获得size  
			// The count is read live from app.locData, so it follows whatever list indexMsgImgRun
			// last stored.
			return app.locData.getIndexMsgImgList().size();  
		}  
	
		@Override  
		public boolean isViewFromObject(View view, Object object) {  
			// Pages are identified by their view, because instantiateItem returns the view itself
			// as the key.
			return view == object;  
		}
	
		@Override  
		public Object instantiateItem(View cont, final int position) 
		{ 
			// Each IndexMsg keeps one ImageView, and the same view is added again every time its
			// page is instantiated, which works only because destroyItem removes it from the
			// pager.
			final IndexMsg indexMsg = app.locData.getIndexMsgImgList().get(position);
			View view = indexMsg.getImageView(); 
			// The listener is replaced each time, so a tap always routes by the item bound to this
			// position.
			view.setOnClickListener( new IndexMsgImgItemOnClickListener(indexMsg));
			((ViewPager) cont).addView(view);  
			return  app.locData.getIndexMsgImgList().get(position).getImageView();
		}
		
		private class IndexMsgImgItemOnClickListener implements View.OnClickListener 
		{
			private IndexMsg indexMsg;
			
			public IndexMsgImgItemOnClickListener(IndexMsg indexMsg)
			{
				this.indexMsg = indexMsg;
			}

			@Override
			public void onClick(View v) {
				// The title carries the payload, read by type: "101" a search term, "102" a drug
				// id, "103" and "104" two '#'-separated parts. Any other type returns without
				// opening anything or running the transition.
				if(indexMsg.getType().equals("101"))  // 传过来的是搜索词
				{
					Intent intent = new Intent(activity,DrugListActivity_New.class);
					intent.putExtra("drugName", indexMsg.getTitle());
					startActivity(intent);
				}
				else if(indexMsg.getType().equals("102"))  // 里面写着药品ID
				{
					Drug drugInfo = new Drug();
					// For type "102" the title must parse as a long, or Long.parseLong throws.
					drugInfo.setDrugId(Long.parseLong(indexMsg.getTitle()));
					
					Intent intent = new Intent(activity,DrugInfoActivity_New.class);
					Bundle bundle = new Bundle();
					bundle.putSerializable("drugInfo", drugInfo);
					intent.putExtras(bundle);
					startActivity(intent);
				}
				else if(indexMsg.getType().equals("103"))    // 资讯顶部显示  页面信息 id#title
				{
					// Titles without '#' are ignored; indexOf returns -1 then, so "<= -1" means
					// "not found".
					if(indexMsg.getTitle()==null || indexMsg.getTitle().indexOf("#")<=-1)
						return;
					
					// A title such as "12#Cold tips" splits into newsId "12" and title "Cold
					// tips".
					String[] arr = indexMsg.getTitle().split("#");
					
					Intent intent = new Intent(activity,WebViewActivity.class);
					intent.putExtra("newsId", arr[0]);
					intent.putExtra("title", arr[1]);
					startActivity(intent);
				}
				else if(indexMsg.getType().equals("104"))    // 药品分类  分类编码#分类名称
				{
					if(indexMsg.getTitle()==null || indexMsg.getTitle().indexOf("#")<=-1)
						return;
					
					String[] arr = indexMsg.getTitle().split("#");
					SeachType seachType = new SeachType();
					seachType.setTypeCode(arr[0]);
					seachType.setTypeName(arr[1]);
					
					Intent intent = new Intent(activity,DrugListActivity_New.class);
					Bundle bundle = new Bundle();
					bundle.putSerializable("seachType", seachType);
					intent.putExtras(bundle);
					startActivity(intent);
				}
				else
					return;
				// Reached only by the four handled types; the other branch returns before the
				// fade.
				overridePendingTransition(android.R.anim.fade_in,android.R.anim.fade_out);
			}
		}
	  
		/**
		 * Removing the view is required because instantiateItem adds the same ImageView object
		 * again later.
		 */
		@Override  
		public void destroyItem(View cont, int position, Object object) {  
			((ViewPager) cont).removeView((View)object);
		}  
	
		@Override  
		public void restoreState(Parcelable arg0, ClassLoader arg1) {  
		}  
	
		@Override  
		public Parcelable saveState() {  
			// Returning null means the pager restores no page state.
			return null;  
		}  
	
		@Override  
		public void startUpdate(View arg0) {  
		}  
	
		@Override  
		public void finishUpdate(View arg0) { 
		}
	}
 
	/**
	 * Stopping the scheduler here keeps the banner from being advanced while the screen is hidden.
	 */
	protected void onStop() {
		if(scheduledExecutorService != null)
			scheduledExecutorService.shutdown();// 停止轮播
		super.onStop();
	}
	protected void onRestart() {
		if(scheduledExecutorService != null)
			scheduledExecutorService.shutdown();
		// On return the scroll restarts on a new scheduler, first after 1 second and then every 5
		// seconds, a different rhythm from setViewPager's 6 and 6.
		scheduledExecutorService = Executors.newSingleThreadScheduledExecutor();
		scheduledExecutorService.scheduleAtFixedRate(new ScrollTask(), 1, 5,TimeUnit.SECONDS);
		super.onRestart();
	}
 
	// 通过覆盖onDestory方法释放图片资源 
	protected void onDestroy() 
	{  
		if(scheduledExecutorService != null)
		{
			scheduledExecutorService.shutdown(); 
			// shutdownNow after shutdown also tries to interrupt a ScrollTask that is running.
			scheduledExecutorService.shutdownNow();	
		}
		
		if(viewPager != null) 
		viewPager.destroyDrawingCache();
		
		// The banner list lives on app.locData, which outlives this activity, so each page view
		// has its drawables cleared here.
		if (app.locData.getIndexMsgImgList() != null) {
			for (int i = 0; i < app.locData.getIndexMsgImgList().size(); i++) {
				nullViewDrawable(app.locData.getIndexMsgImgList().get(i).getImageView());
			}
		}
		
		
		if (dots != null) 
			dots.destroyDrawingCache();
		
		super.onDestroy();
	} 
	
	/**
	 * Two separate try blocks: when the view is not an ImageView the cast throws, but the first
	 * block has already cleared the background. A null view throws in both, and both exceptions
	 * are swallowed.
	 */
	private void nullViewDrawable(View view)
	{
		try{
			view.setBackgroundDrawable(null);
		}catch(Exception ex){}
		try{
			((ImageView)view).setImageDrawable(null);
			view.setBackgroundDrawable(null);
		}catch(Exception ex){}
	}
	// 换行切换任务
	private class ScrollTask implements Runnable {
		public void run() {
			// Runs on the scheduler thread, so it only computes the next index and posts to
			// handler, which changes the page on the main thread. With 3 banners and currentItem
			// 2, (2 + 1) % 3 = 0 wraps back to the first page.
			synchronized (viewPager) {
				currentItem = (currentItem + 1) % app.locData.getIndexMsgImgList().size();
				handler.obtainMessage().sendToTarget(); // 通过Handler切换图片
			}
		}
	}
	
	protected void onResume() {
		super.onResume();
	}

	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			// setCurrentItem fires onPageSelected, which updates the dots and currentItem.
			viewPager.setCurrentItem(currentItem);// 切换当前显示的图片
		};
	};
	
	// 当ViewPager中页面的状态发生改变时调用
	private class MyPageChangeListener implements ViewPager.OnPageChangeListener {
		/**
		 * Starts at 0 to match the dot that indexMsgImgRun marks as selected.
		 */
		private int oldPosition = 0;
		public void onPageSelected(int position) {
			// Copying the swiped page into currentItem lets auto-scroll continue from where the
			// user left the banner.
			currentItem = position;
			(  (ImageView) dots.getChildAt(oldPosition) ).setImageResource( R.drawable.dot_new_unselected );
			(  (ImageView) dots.getChildAt(position) ).setImageResource( R.drawable.dot_new_selected );
			oldPosition = position;
		}
		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}
		@Override
		public void onPageScrollStateChanged(int arg0) {
		}
	}
	
	protected void onActivityResult(int requestCode, int resultCode, Intent data) 
	{
		super.onActivityResult(requestCode, resultCode, data);	
		// Result code 400 comes from the address list; data must then be non-null, since its extra
		// is read straight away.
		if(400==resultCode)  // 从我的地址列进行切换的地址
		{
			AddressInfo address = (AddressInfo) data.getSerializableExtra("addressInfo");
			if(address!=null)
			{
				myLoctionAddress = address;
				AppCache.writeMyLoctionAddressContent(address, activity);
				app.locData.setMyAddressInfo(address);
				loction_addressInfo.setText(address.getAddress());// 获取定位信息-地址
				// Loading the stores for the new address also reloads the product groups through
				// getDrugStoreListHandler.
				getDrugStoreList();
			}
		}
	}
	
	private void setDrugCategory() 
	{
		// With no nearby store, no fetch happens and drugCategoryRun works on whatever category
		// data app.locData holds.
		if(app.locData.getMyDrugStoresList()==null || app.locData.getMyDrugStoresList().size()<=0) // 门店列表是需要进行加载的
		{
			drugCategoryRun();
		}
		else	
		{
			// Cached groups are reused only when they are marked non-empty, exist, were stamped on
			// today's weekday, match the current store id string and no pull is in progress;
			// otherwise they are fetched again.
			if(!app.locData.isIndexDrugCategoryEmpty && app.locData.getIndexDrugCategoryData()!=null && app.locData.indexDrugCategoryDoTime.getDay() == new Date().getDay() && app.locData.getDrugStoreIdStr().equals(app.locData.indexDrugCategoryStoreIdStr) && !IsRefresh)
				drugCategoryRun();
			else
				loadLvDrugCategory(bindDataToDrugCategoryHandler);
		}
	}
	
	private Handler bindDataToDrugCategoryHandler = new Handler() 
	{
		public void handleMessage(Message msg) 
		{
			// The flag is cleared before drugCategoryRun below, so a pull that fetched data ends
			// by building a new adapter.
			if(IsRefresh)
			{
				IsRefresh = false;
				mPullRefreshScrollView.onRefreshComplete();
			}
			
			// This handler is reached only through loadLvDrugCategory, which creates and shows
			// dialog before starting its thread.
			dialog.cancel();
			// On failure the cache is left as it was and drugCategoryRun redisplays the existing
			// data.
			if (msg.what == 1) // request success
			{
				@SuppressWarnings("unchecked")
				List<List<Drug>> DrugCategoryList = (List<List<Drug>>) msg.obj;
				
				// These three fields are the keys setDrugCategory checks before reusing the cache.
				app.locData.indexDrugCategoryStoreIdStr= app.locData.getDrugStoreIdStr();
				app.locData.indexDrugCategoryDoTime= new Date();
				app.locData.isIndexDrugCategoryEmpty=false;
				
				List<Map<String, Object>> indexDrugCategoryData = new ArrayList<Map<String,Object>>();
				
				Map<String, Object> resultMap = new HashMap<String, Object>();
				// The response must hold at least three lists: index 0, 1 and 2 become the three
				// sections in this order.
				resultMap.put("drugList", DrugCategoryList.get(0));
				resultMap.put("category_name","特价促销");
				indexDrugCategoryData.add(resultMap);
				
				Map<String, Object> resultMap1 = new HashMap<String, Object>();
				resultMap1.put("drugList", DrugCategoryList.get(1));
				resultMap1.put("category_name", "推荐专区");
				indexDrugCategoryData.add(resultMap1);
				
				Map<String, Object> resultMap2 = new HashMap<String, Object>();
				resultMap2.put("drugList", DrugCategoryList.get(2));
				resultMap2.put("category_name", "旅途必备");
				indexDrugCategoryData.add(resultMap2);
               
				app.locData.setIndexDrugCategoryData(indexDrugCategoryData);
			}
			
			drugCategoryRun();
		}
	};
	
	private void drugCategoryRun()
	{
		// On a pull that reaches here the adapter already exists and only its data is refreshed;
		// otherwise a new adapter is built over the current category data.
		app.locData.checkIndexDrugCategoryData();
		// This branch needs drugList_NewAdapter to have been created by an earlier, non-refresh
		// run. Only a pull with no store near comes here refreshing: the pull ends here.
		if(IsRefresh)
		{
			drugList_NewAdapter.notifyDataSetChanged();
			IsRefresh = false;
			mPullRefreshScrollView.onRefreshComplete();
		}
		else
		{
			drugList_NewAdapter = new DrugList_NewAdapter(app.locData.getIndexDrugCategoryData(), activity);
			listview_product_type_new.setAdapter(drugList_NewAdapter);
		}
	}
	
	/**
	 * 根据用户ID以及门店ID获取主界面里面的分类展示商品
	 * @param handler
	 */
	private void loadLvDrugCategory(final Handler handler) {
		// The dialog stays up until bindDataToDrugCategoryHandler cancels it.
		dialog = new CustomProgressDialog(activity, "努力加载中...",
				R.anim.frame);
		dialog.show();
		
	    new Thread() {
	      public void run() {
	    	  Looper.prepare();
	          Message msg = new Message();
	          try{
	        	  // An empty user id is sent when no user is logged in.
	        	  String userId = "";
			      if(user!=null) userId = user.getUserId()+"";
				  
				  // Products are requested for the store id string that setDrugCategory later
				  // compares with the cached one.
				  List<List<Drug>> DrugCategoryList = CommonDataApi.getIndexProduct(userId, app.locData.getDrugStoreIdStr());  // 根据门店获取分类商品
				  if (DrugCategoryList != null && DrugCategoryList.size()>0)  	// 请求服务器成功
				  {
					  msg.what = 1;
					  msg.obj = DrugCategoryList;
				  }
				  else
					  msg.what = 500;    
	           }
		       catch (HttpHostConnectException e) { 	// 捕获链接超时错误
		    	  e.printStackTrace();
		    	  msg.obj = e.getMessage();
		    	  msg.what = -10; 
		       }
		       catch (Exception e) {
		    	  e.printStackTrace();
		    	  msg.obj = e.getMessage();
		    	  msg.what = 500; 
		    	}
	           handler.sendMessage(msg);
	           Looper.myLooper().quit();
	           Looper.loop();
	        }
	    }.start();
	}
	
	// 根据地址信息显示离用户最近的药店信息
	private void getAddressAndStore()
	{
		// 根据地址及位置查询 附近门店
		if (app.locData.getMyAddressInfo()!=null) {
			// With a known address, categories load only after the store lookup completes.
			getDrugStoreList();
		}else {
			// With no address the store lookup is skipped and the categories load directly.
			app.locData.cloudShowAddressStatus();
			setDrugCategory();
		}
	}
	
	private void getDrugStoreList() {
		if(myLoctionAddress==null)
			myLoctionAddress = app.locData.getMyAddressInfo();
		new Thread() {
			public void run() {
				Looper.prepare();
				Message msg = new Message();
				try {
					// The response map carries the stores under "storeList" and the result object
					// under "rs".
					Map<String, Object> resultMap = CommonDataApi.getDrugStoreList(myLoctionAddress, user);
					List<DrugStores> drugStoresList = (List<DrugStores>) resultMap.get("storeList");
					// rs is written on this thread and read in the handler only after this Message
					// is delivered.
					rs = (Base) resultMap.get("rs");// 主要是用于显示失败信息
					// After an exception msg.what is 500 and msg.obj holds the error text, and the
					// handler treats that as an empty store list.
					msg.obj = drugStoresList;
				} catch (Exception e) {
					e.printStackTrace();
					msg.what = 500;
					msg.obj = e.getMessage();
				}
				getDrugStoreListHandler.sendMessage(msg);
				Looper.myLooper().quit();
				Looper.loop();
			}
		}.start();
	}
	
	private Handler getDrugStoreListHandler = new Handler() {
		public void handleMessage(Message msg) 
		{
			if(app.locData.getMyDrugStoresList()!=null)
				app.locData.setMyDrugStoresListOld(app.locData.copyDrugStoresList(app.locData.getMyDrugStoresList()));
			
			// On success msg.what stays 0, so obj is the store list; on 500 the list is set to
			// null.
			app.locData.setMyDrugStoresList(msg.what == 500 ? null : (List<DrugStores>) msg.obj);

			if (app.locData.getMyDrugStoresList() == null || app.locData.getMyDrugStoresList().size()==0)
				AppConstant.ToastMessage(activity, msg.what == 500 ? (String) msg.obj : rs.getMessage());
			
			// The remark is taken from the current address only while isJustSeeRemark is still
			// null or empty.
			if(app.locData.isJustSeeRemark==null || app.locData.isJustSeeRemark.equals("")) 
				app.locData.isJustSeeRemark =  app.locData.getMyAddressInfo().getRemark();
			
			app.locData.cloudShowAddressStatus();
			setDrugCategory();
		}
	};
	
	/**
	 * 提示用户当前服务位置信息
	 */
	private void showAddressStatus() {
		Intent intent = new Intent(activity, LocationDemo.class);
		startActivity(intent);
	}

	private void productTypeshow() {

	}
	
	private void listviewProductTypeOnItemClick() {

	}
}
