/*
 * Shows one store's drugs in a pull-to-refresh list, filtered by a SeachType that comes from the
 * launching Intent or from two drop-down popups of categories and sort zones. init runs its steps
 * in order: login check, store pick from the application's location data, intent parameters, view
 * lookup, a first page load and the category fetch. Each drug-list load runs getDrugList on a
 * worker thread, which writes the shared fields result, resultMap and totalCnt. A Handler on the
 * UI thread then reads those fields: bindDataToListHandler for a fresh first page, mHandler for
 * pull-down and pull-up. onResume refreshes the nearby store list and reloads when the located
 * address has changed.
 */
package com.alnovan.android.activity;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.valberen.android.R;
import com.alnovan.android.adapter.DrugListNewForThreeAdapter;
import com.alnovan.android.adapter.GridView_Category_categoryAdapter;
import com.alnovan.android.adapter.GridView_Category_category_NoImgAdapter;
import com.alnovan.android.adapter.GridView_Category_sousouAdapter;
import com.alnovan.android.common.AppCache;
import com.alnovan.android.common.AppConstant;
import com.alnovan.android.common.CustomProgressDialog;
import com.alnovan.android.common.DateUtil;
import com.alnovan.android.common.SharedPreferencesUtil;
import com.alnovan.android.common.UyaoApplication;
import com.alnovan.android.domain.AddressInfo;
import com.alnovan.android.domain.Base;
import com.alnovan.android.domain.Drug;
import com.alnovan.android.domain.DrugStores;
import com.alnovan.android.domain.SeachType;
import com.alnovan.android.domain.User;
import com.alnovan.android.netapi.CommonDataApi;
import com.alnovan.android.netapi.DrugDataApi;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.http.conn.HttpHostConnectException;

/**
 * 药品列表
 * 
 */
public class DrugListActivity_New extends FrameActivity_New {

	/**
	 * Set to this in init once the login check passes; the inner listeners and handlers use it as
	 * their Context.
	 */
	private DrugListActivity_New activity;

	/**
	 * Bound to mPullRefreshListView. Each successful first-page bind builds a new one around the
	 * returned list, and mHandler calls notifyDataSetChanged on it after changing drugList in
	 * place.
	 */
	private DrugListNewForThreeAdapter adapter;

	/**
	 * 结果
	 */
	private int result = 1;

	/** 每页显示多少条 */
	private int pageSize = 10;

	/** 当前显示页 */
	private int currentPage = 1;

	/** 总记录数 */
	private int totalCnt = 0;

	/** 是否第一次用 */
	private int isfirst = 1;

	private LinearLayout ll_showDrugList;
	private RelativeLayout rl_nullDrugLit;

	/**
	 * Address id of the located address when the screen opened; onResume compares it with the
	 * application's current address to decide whether to reload.
	 */
	private String myAddressId;

	/** 我的定位地址 */
	private AddressInfo myAdressInfo;

	private PullToRefreshListView mPullRefreshListView;

	/** 点击分类菜单 */
	private LinearLayout myTopMenu_category;

	/** 点击搜索菜单 */
	private LinearLayout myTopMenu_sousou;

	/** 点击分类菜单-整体布局 */
	private LinearLayout myTopMenu;

	/** 标题栏分类-文字区域 */
	private TextView topbar_name_category;

	/** 标题栏分类-图片标识 */
	private ImageView topImg_category;

	/** 标题栏搜索-文字区域 */
	private TextView topbar_name_sousou;
	
	/** 标题栏主-文字区域 */
	private TextView topbar_name;

	/** 标题栏过滤-图片标识 */
	private ImageView topImg_sousou;

	/** 分类 弹出层 */
	private PopupWindow pop_category;

	/** 搜索排序弹出层 */
	private PopupWindow pop_sousou;

	/** 分类总布局 */
	private View layout_category;

	/** 搜索排序总布局 */
	private View layout_sousou;

	private GridView gridview_druglist_category;
	/**
	 * Rebuilt on every opening of the category popup from whatever typeList holds at that moment.
	 */
	private GridView_Category_categoryAdapter categoryAdpter;
	
	private GridView gridview_druglist_category_noImg;
	private GridView_Category_category_NoImgAdapter category_NoImgAdpter;

	private GridView gridview_druglist_sousou;
	private GridView_Category_sousouAdapter sousou_Adapter;

	/**
	 * Shared by both popups: it holds the close button of whichever popup was inflated last.
	 */
	private LinearLayout pop_button;
	/**
	 * Its locData carries the store list and the located address shared with other screens.
	 */
	private UyaoApplication app;

	private RelativeLayout topbar;
	/**
	 * Current query criteria sent with every drug-list request; a pick in either popup replaces it
	 * and reloads from page 1.
	 */
	private SeachType seachType;

	/**
	 * Each load overwrites this one field, so the handler cancels the most recently shown dialog.
	 */
	private CustomProgressDialog dialog;

	/** 药品列表 */
	private List<Drug> drugList;

	/** 搜索排序数据源 */
	private List<SeachType> sousou_typeList;

	/** 结果Map */
	private Map<String, Object> resultMap;

	
	
	
	/**
	 * Labels of the sort popup; getDataDrugType compares against these exact strings to decide
	 * which field each entry sets.
	 */
	private String[] data_sousou = { "特价促销", "推荐专区", "旅途必备"};
	private int[] icon = { R.drawable.ico_001, R.drawable.ico_002,
			R.drawable.ico_003, R.drawable.ico_004, R.drawable.ico_005,
			R.drawable.ico_006, R.drawable.ico_007 };

	/** 是否是第一次获取数据 */
	private Boolean IsFirstGet = false;

	/** 标题栏- 右侧-窗口显示过滤程度 */
	private RelativeLayout topbar_img;

	/** 用户 */
	protected User user;

	/**
	 * Title in the top bar; it changes only when the intent's SeachType or a popup pick supplies a
	 * type name.
	 */
	private String titleName = "分类";

	/**
	 * Both category lists start empty and are replaced by the cached or fetched lists in
	 * getDataDrugType, so a popup opened before then shows no categories.
	 */
	private List<SeachType> typeList = new ArrayList<SeachType>();

	private List<SeachType> typeListNoImg = new ArrayList<SeachType>();

	/**
	 * Created with the activity on the main thread, so posted Runnables run there; worker threads
	 * use it for toasts and for the category result.
	 */
	private Handler handler = new Handler();

	/**
	 * Category map holding typeList and typeListNoImg, taken from AppCache or from the network; rs
	 * is its status entry.
	 */
	private Map<String, Object> rerlut;

	/**
	 * Status of the last category fetch; only a result of 1 updates the lists and the cache.
	 */
	private Base rs;

	/**
	 * Store whose id goes into each drug-list and category request; chosen once in init from the
	 * application's store list.
	 */
	private DrugStores stores = new DrugStores();

	/**
	 * Order matters: initParam sets titleName and seachType before initComponents shows the title
	 * and before the first load uses them, and getHigh needs mPullRefreshListView from
	 * initComponents.
	 */
	@Override
	protected void init(Bundle savedInstanceState) {
		super.requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.setContentView(R.layout.activity_drug_list_new);

		// 用户没登录
		if (this.toLoginIfNoUser()) {
			// Nothing below runs without a logged-in user, so activity and app stay null.
			return;
		}
		activity = this;

		user = (User) AppCache.get("LOGININFO_OBJ", DrugListActivity_New.this);

		app = (UyaoApplication) this.getApplication();

		myAddressId = ((AddressInfo) AppCache.get("MyLoctionAddress",
				this)).getAddressId();

		// The first entry of the shared store list is used; with none, an empty DrugStores is kept
		// and requests go out with an empty store id.
		if (app.locData.getMyDrugStoresList() != null
				&& app.locData.getMyDrugStoresList().size() > 0) {
			stores = (DrugStores) app.locData.getMyDrugStoresList().get(0);
		} else {
			stores = new DrugStores();
			AppConstant.ToastMessage(this, "获取药店失败，请去首页进行设置");
		}

		// Marks that no first page has been bound yet, so mHandler routes its first success
		// through bindDataToListHandler.
		IsFirstGet = true;

		this.initParam();// 初始化连接参数

		this.initComponents();// 初始化组件

		getHigh();// 为了调试用的

		this.loadLvSearchData();// 查询数据
		registerListener();// 注册监听

		// 获取分类
		this.getDataDrugType();

	}

	/**
	 * Fills drugList with four references to one Drug built from fixed values and binds an adapter
	 * to it, so the list has rows and an adapter before the first request returns.
	 */
	private void getHigh() {
		Drug drug=new Drug();
		drug.setDrugId(Long.valueOf("8525"));
		drug.setDrugName("示例的分享");
		drug.setDrugStoreId("360000000000000028");
		drug.setDrugStoreName("示例药店");
		drug.setIsRX(1);
		drug.setIsMHJ(1);
		drug.setLimitNum(2);
		drug.setDrugRemark("示例的分享，最美的礼物");
		drug.setDrugImg("http://www.shop.example/uploadList/drug/20154/1429962531836_m.jpg");
	
		drug.setSalePrice("23.00");
		drugList = new ArrayList<Drug>();
		drugList.add(drug);
		drugList.add(drug);
		drugList.add(drug);
		drugList.add(drug);
		adapter = new DrugListNewForThreeAdapter(drugList, activity);
		mPullRefreshListView.setAdapter(adapter);
	}

	/**
	 * 初始化连接参数
	 */
	private void initParam() {
		// Both int extras default to 1 when absent. When the intent carries a SeachType, its type
		// name becomes the title; in either case the drugName extra becomes its search title.
		Intent intent = getIntent();
		String drugName = intent.getStringExtra("drugName");

		Integer isMenuShow = intent.getIntExtra("isMenuShow", 1);
		Integer isActivityFinish = intent.getIntExtra("isActivityFinish", 1);

		seachType = (SeachType) intent.getSerializableExtra("seachType");
		if (seachType != null) {
			seachType.setSearchTitle(drugName);
			titleName = seachType.getTypeName();
		} else {
			seachType = new SeachType();
			seachType.setSearchTitle(drugName);
		}

		super.frushDataFirst(isActivityFinish, isMenuShow);
	}

	private void initComponents() {

		mPullRefreshListView = (PullToRefreshListView) this
				.findViewById(R.id.mlist);

		myTopMenu = (LinearLayout) this.findViewById(R.id.myTopMenu);
		
		
		// An isMenuShow of 0 hides the category and sort row; any other value shows it.
		if(isMenuShow==0){
			myTopMenu.setVisibility(View.GONE);
		}else{
			myTopMenu.setVisibility(View.VISIBLE);
		}

		topbar = (RelativeLayout) this.findViewById(R.id.topbar);

		myTopMenu_category = (LinearLayout) this
				.findViewById(R.id.myTopMenu_category);
		myTopMenu_sousou = (LinearLayout) this
				.findViewById(R.id.myTopMenu_sousou);

		topbar_name_category = (TextView) this
				.findViewById(R.id.topbar_name_category);
		topbar_name_sousou = (TextView) this
				.findViewById(R.id.topbar_name_sousou);

		topImg_category = (ImageView) this.findViewById(R.id.topImg_category);
		topImg_sousou = (ImageView) this.findViewById(R.id.topImg_sousou);

		topbar_name = (TextView) this.findViewById(R.id.topbar_name);
		topbar_name.setVisibility(View.VISIBLE);
		topbar_name.setText(titleName);
		
		topbar_img = (RelativeLayout) this.findViewById(R.id.topbar_img);
		topbar_img.setVisibility(View.VISIBLE);

		// These two swap visibility after each first-page bind: the empty notice when no drugs
		// come back, the list otherwise.
		rl_nullDrugLit=(RelativeLayout) this.findViewById(R.id.rl_nullDrugLit);		
		ll_showDrugList=(LinearLayout) this.findViewById(R.id.ll_showDrugList);
		
	}

	private void registerListener() {

		// Pull-down reloads page 1 and replaces the rows; pull-up fetches the next page and
		// appends it.
		mPullRefreshListView
				.setOnRefreshListener(new OnRefreshListener2<ListView>() {

					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						onRefresh();
					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						onLoadMore();
					}

				});

		myTopMenu_category.setOnClickListener(myListener);
		myTopMenu_sousou.setOnClickListener(myListener);

		
	
		
		// 搜索
		this.topbar_img.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(activity, DrugSeachActivity.class);
				startActivity(intent);
				overridePendingTransition(android.R.anim.fade_in,
						android.R.anim.fade_out);
			}
		});

	}

	/** 点击分类菜单 */
	private OnClickListener myListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			// Each menu works as a toggle: a click while its popup shows closes it, otherwise a
			// fresh layout and a new PopupWindow are built and shown.
			switch (v.getId()) {
			case R.id.myTopMenu_category: {// 点击分类菜单

				if (pop_category != null && pop_category.isShowing()) {
					// 设置图标为隐藏图标
					topImg_category.setBackgroundResource(R.drawable.btn_002);
					pop_category.dismiss();
					break;
				}
				// 设置图标为显示图标
				topImg_category.setBackgroundResource(R.drawable.btn_001);
				// A new layout per opening keeps no state from the last one; the adapters below
				// get the lists held right now.
				layout_category = getLayoutInflater().inflate(
						R.layout.pop_menulist_category_new, null);
				pop_button = (LinearLayout) layout_category
						.findViewById(R.id.pop_button);

				pop_button.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						// 设置图标为隐藏图标
						topImg_category.setBackgroundResource(R.drawable.btn_002);
						pop_category.dismiss();
					}
				});

				gridview_druglist_category = (GridView) layout_category
						.findViewById(R.id.gridview_druglist_category);

				// 设置item_分类数据
				categoryAdpter = new GridView_Category_categoryAdapter(
						DrugListActivity_New.this, typeList,
						R.layout.pop_drop_item_category);
				gridview_druglist_category.setAdapter(categoryAdpter);
				gridview_druglist_category
						.setOnItemClickListener(new OnItemClickListener() {

							@Override
							public void onItemClick(AdapterView<?> arg0,
									View arg1, int arg2, long arg3) {
								// The picked category replaces the whole query, reloads from page
								// 1 and becomes the title.
								seachType = typeList.get(arg2);
								loadLvSearchData();
								titleName = seachType.getTypeName();
								topbar_name.setText(titleName);

								if (pop_category != null
										&& pop_category.isShowing()) {
									pop_category.dismiss();
								}
							}
						});

				gridview_druglist_category_noImg = (GridView) layout_category
						.findViewById(R.id.gridview_druglist_category_noImg);

				// 设置item_分类数据-no_img
				category_NoImgAdpter = new GridView_Category_category_NoImgAdapter(
						DrugListActivity_New.this, typeListNoImg,
						R.layout.pop_drop_item_category_noimg);
				gridview_druglist_category_noImg.setAdapter(category_NoImgAdpter);
				gridview_druglist_category_noImg
						.setOnItemClickListener(new OnItemClickListener() {

							@Override
							public void onItemClick(AdapterView<?> arg0,
									View arg1, int arg2, long arg3) {
								seachType = typeListNoImg.get(arg2);
								loadLvSearchData();
								titleName = seachType.getTypeName();
								topbar_name.setText(titleName);

								if (pop_category != null
										&& pop_category.isShowing()) {
									pop_category.dismiss();
								}
							}
						});

				// The popup is as wide as the menu row and as tall as its content.
				pop_category = new PopupWindow(layout_category,
						myTopMenu.getWidth(), LayoutParams.WRAP_CONTENT);

				// 需要设置一下此参数，点击外边可消失
				ColorDrawable cd = new ColorDrawable(0);
				pop_category.setBackgroundDrawable(cd);
				pop_category.setAnimationStyle(R.style.PopupAnimation);
				pop_category.update();
				pop_category
						.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
				// 设置此参数获得焦点，否则无法点击
				pop_category.setTouchable(true);
				pop_category.setOutsideTouchable(true);
				pop_category.setFocusable(true);

				// Vertical offset is (menu bottom - top bar bottom - label height) / 2: with top
				// bar bottom 100, menu bottom 180 and label height 40, the popup drops (180 - 100
				// - 40) / 2 = 20 px below the label.
				int topBarHeight = topbar.getBottom();
				int topMenuHeight = myTopMenu.getBottom();

				pop_category.showAsDropDown(topbar_name_category, 0,
						(topMenuHeight - topBarHeight - topbar_name_category
								.getHeight()) / 2);

				// A touch outside dismisses the popup and is consumed; any other touch resets the
				// icon to the closed state and passes on.
				pop_category.setTouchInterceptor(new OnTouchListener() {
					@Override
					public boolean onTouch(View v, MotionEvent event) {
						if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
							pop_category.dismiss();
							return true;
						}
						// 设置图标为隐藏图标
						topImg_category.setBackgroundResource(R.drawable.btn_002);
						return false;
					}
				});
			}
				break;
			case R.id.myTopMenu_sousou: {
				if (pop_sousou != null && pop_sousou.isShowing()) {
					// 设置图标为隐藏图标
					topImg_sousou.setBackgroundResource(R.drawable.btn_002);
					pop_sousou.dismiss();
					break;
				}
				// 设置图标为显示图标
				topImg_sousou.setBackgroundResource(R.drawable.btn_001);

				layout_sousou = getLayoutInflater().inflate(
						R.layout.pop_menulist_sousou_new, null);
				pop_button = (LinearLayout) layout_sousou
						.findViewById(R.id.pop_button);

				pop_button.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						// 设置图标为隐藏图标
						topImg_sousou.setBackgroundResource(R.drawable.btn_002);
						pop_sousou.dismiss();
						// Only this close button clears the field; the other dismiss paths keep
						// the dismissed popup, which the next click replaces anyway.
						pop_sousou = null;
					}
				});

				// 设置item_分类数据
				gridview_druglist_sousou = (GridView) layout_sousou
						.findViewById(R.id.gridview_druglist_sousou);

				sousou_Adapter = new GridView_Category_sousouAdapter(
						DrugListActivity_New.this, sousou_typeList);
				gridview_druglist_sousou.setAdapter(sousou_Adapter);
				gridview_druglist_sousou
						.setOnItemClickListener(new OnItemClickListener() {

							@Override
							public void onItemClick(AdapterView<?> arg0,
									View arg1, int arg2, long arg3) {
								// A sort entry replaces seachType as a whole, so its action type
								// or type code becomes the criterion and the search title from the
								// intent no longer applies.
								seachType = sousou_typeList.get(arg2);
								loadLvSearchData();
								titleName = seachType.getTypeName();
								topbar_name.setText(titleName);

								if (pop_sousou != null
										&& pop_sousou.isShowing()) {
									pop_sousou.dismiss();
								}
							}
						});

				pop_sousou = new PopupWindow(layout_sousou,
						myTopMenu.getWidth(), LayoutParams.WRAP_CONTENT);
				// 需要设置一下此参数，点击外边可消失
				ColorDrawable cd = new ColorDrawable(0);
				pop_sousou.setBackgroundDrawable(cd);
				pop_sousou.setAnimationStyle(R.style.PopupAnimation);
				pop_sousou.update();
				pop_sousou
						.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
				// 设置此参数获得焦点，否则无法点击
				pop_sousou.setTouchable(true);
				pop_sousou.setOutsideTouchable(true);
				pop_sousou.setFocusable(true);

				int topBarHeight1 = topbar.getBottom();
				int topMenuHeight1 = myTopMenu.getBottom();
				// The offset uses the category label's height, in the same formula as the category
				// popup.
				pop_sousou.showAsDropDown(topbar_name_sousou, 0,
						(topMenuHeight1 - topBarHeight1 - topbar_name_category
								.getHeight()) / 2);

				pop_sousou.setTouchInterceptor(new OnTouchListener() {
					@Override
					public boolean onTouch(View v, MotionEvent event) {
						if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
							pop_sousou.dismiss();
							return true;
						}
						// 设置图标为隐藏图标
						topImg_sousou.setBackgroundResource(R.drawable.btn_002);
						return false;
					}
				});

			}
				break;
			}

		}
	};

	/** 获得分类类型-数据 */
	public void getDataDrugType() {

		// The cached map is used only when it is non-empty and the stored date string equals
		// DateUtil.getNowDate(); any other case, including a missing date, fetches again.
		if (SharedPreferencesUtil.getInstance(this).getSharedPreferences()
				.contains("DrugCategoryList")) {
			rerlut = (Map<String, Object>) AppCache.get(
					"DrugCategoryList", activity);
		}

		String drugCategoryoDate = null;
		if (SharedPreferencesUtil.getInstance(this).getSharedPreferences()
				.contains("DrugCategoryoDate")) {
			drugCategoryoDate = SharedPreferencesUtil.getInstance(this)
					.getString("DrugCategoryoDate", "");
		}
		String today = DateUtil.getNowDate();
		if (rerlut != null && rerlut.size() != 0 && drugCategoryoDate != null
				&& !drugCategoryoDate.equals("")
				&& drugCategoryoDate.equals(today)) {
			typeList = (List<SeachType>) rerlut.get("typeList");
			typeListNoImg = (List<SeachType>) rerlut.get("typeListNoImg");
		} else {
			// The fetch runs off the UI thread, and the finally block posts to handler so the
			// lists and cache change on the UI thread; with a null store id no request is made.
			new Thread(new Runnable() {
				@SuppressWarnings("unchecked")
				@Override
				public void run() {
					try {
						if(stores.getStoresId()!=null){
							rerlut = DrugDataApi
							.getDrugCategory(stores.getStoresId()
									+ "");
							rs = (Base) rerlut.get("rs");
						}
					} catch (HttpHostConnectException e) {

						e.printStackTrace();
					} catch (Exception e) {
						e.printStackTrace();
					} finally {
						handler.post(new Runnable() {
							@Override
							public void run() {
								// Only a result of 1 writes the map to the cache under the store
								// id and replaces both lists; popups opened later pick them up.
								if (rs != null
										&& (rs.getResult() == 1)) {
									AppCache.writeDrugCategory(rerlut, activity,
											stores.getStoresId() + "");

									typeList = (List<SeachType>) rerlut
											.get("typeList");
									typeListNoImg = (List<SeachType>) rerlut
											.get("typeListNoImg");
								}
							}
						});
					}
				}
			}).start();
		}

		// 设置item_过滤或分类数据
		sousou_typeList = new ArrayList<SeachType>();
		// The sort list is rebuilt synchronously on every call, one SeachType per label in
		// data_sousou order.
		for (int i = 0; i < data_sousou.length; i++) {
			SeachType seachType = new SeachType();
			seachType.setTypeName(data_sousou[i]);
			
			// The label text decides which field is set: the first sets an action type, the
			// other two a zone type code. The strings must match data_sousou exactly.
			if(data_sousou[i].equals("特价促销")){
				seachType.setActionType("2");
			} else if(data_sousou[i].equals("推荐专区")){
				seachType.setTypeCode("1000");
			} else if(data_sousou[i].equals("旅途必备")){
				seachType.setTypeCode("1001");
			}
			sousou_typeList.add(seachType);
		}
	}

	/**
	 * 获取数据
	 */
	private void loadLvSearchData() {
		// Always restarts at page 1; the worker's result code becomes msg.what for
		// bindDataToListHandler.
		currentPage = 1;
		dialog = new CustomProgressDialog(this, "努力加载中、、", R.anim.frame);
		dialog.show();

		new Thread() {
			public void run() {
				// Looper.myLooper().quit() runs before Looper.loop(), so loop returns at once and
				// the thread ends after sending its message.
				Looper.prepare();
				Message msg = new Message();
				getDrugList();
				msg.what = result;

				bindDataToListHandler.sendMessage(msg);
				Looper.myLooper().quit();
				Looper.loop();
			}
		}.start();
	}

	private Handler bindDataToListHandler = new Handler() {
		public void handleMessage(final Message msg) {
			// Runs on the UI thread. msg.what is the result code from getDrugList: 1 on success,
			// -10 when the host connection failed, 500 on any other exception.
			dialog.cancel();
			if (msg.what == 1) {
				// The list comes from resultMap, not from getDrugList's return value; a null list
				// shows the empty notice.
				drugList = (List<Drug>) resultMap.get("drugList");
				adapter = new DrugListNewForThreeAdapter(drugList, activity);
				mPullRefreshListView.setAdapter(adapter);

			
				// IsFirstGet always ends false here, so later successes in mHandler change
				// drugList in place instead of rebinding.
				IsFirstGet = true;
				if (IsFirstGet) {
					IsFirstGet = false;
				}
				
				if (drugList == null || drugList.size() == 0) {
					rl_nullDrugLit.setVisibility(View.VISIBLE);
					ll_showDrugList.setVisibility(View.GONE);
				}else{
					rl_nullDrugLit.setVisibility(View.GONE);
					ll_showDrugList.setVisibility(View.VISIBLE);
				}

				mPullRefreshListView.setOnItemClickListener(new OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {

						// A null cached user opens the login screen instead of the details.
						if (user == null) {

							Intent intent = new Intent(activity,
									LoginActivity.class);
							startActivity(intent);
							overridePendingTransition(android.R.anim.fade_in,
									android.R.anim.fade_out);
						} else {
							Intent intent = new Intent(activity,
									DrugInfoActivity_New.class);
							Bundle bundle = new Bundle();

							// position is one more than the drugList index: position 1 opens
							// drugList.get(0).
							bundle.putSerializable("drugInfo",
									(Serializable) drugList.get(position - 1));
							intent.putExtras(bundle);
							activity.startActivity(intent);
							overridePendingTransition(android.R.anim.fade_in,
									android.R.anim.fade_out);
						}
					}

				});

			} else {
				// 加载失败：不留示例行或上次的结果
				drugList.clear();
				adapter.notifyDataSetChanged();
				AppConstant.showErrorMsg(msg, activity);
			}
		};
	};

	/**
	 * JAVA程序获取药品列表
	 */
	public List<Drug> getDrugList() {
		// Runs on worker threads. Callers ignore the returned list and read resultMap, result and
		// totalCnt, which this method writes.
		List<Drug> drugListTemp = new ArrayList<Drug>();
		try {
			// 获取药店id
			String storesId = "";
			// result is reset to 1 before each request so an earlier failure code does not carry
			// over.
			result = 1;
			if (stores != null && stores.getStoresId() != null) {
				storesId = stores.getStoresId() + "";
			}
			// Only a toast is shown, from the UI thread; the request still goes out with an empty
			// store id.
			if (storesId.equals("") || stores == null
					|| stores.getStoresId() == null) {
				handler.post(new Runnable() {
					@Override
					public void run() {
						AppConstant
								.ToastMessage(activity, "获取药店失败，请至首页进行再定位!");
					}
				});
			}
			if (seachType == null) {
				seachType = new SeachType();
			}
			resultMap = DrugDataApi.getDrugList_New(user, seachType, storesId, pageSize,
					currentPage);
			drugListTemp = (List<Drug>) resultMap.get("drugList");

			// A missing totalCnt entry throws on toString and ends in the generic catch, giving
			// result 500 even though resultMap is already set.
			totalCnt = Integer.parseInt(resultMap.get("totalCnt").toString());

		} catch (HttpHostConnectException e) {

			e.printStackTrace();
			result = -10;
		} catch (Exception e) {
			result = 500;
			e.printStackTrace();
		}

		return drugListTemp;
	}

	// 下拉刷新
	public void onRefresh() {
		// arg1 = 2 tells mHandler to replace the rows; currentPage is reset on the worker thread
		// before the request.
		dialog = new CustomProgressDialog(this, "努力加载中、、", R.anim.frame);
		dialog.show();
		new Thread() {
			public void run() {
				Looper.prepare();
				Message msg = new Message();

				currentPage = 1;
				getDrugList();
				msg.what = result;
				msg.arg1 = 2;
				mHandler.sendMessage(msg);
				Looper.myLooper().quit();
				Looper.loop();
			}
		}.start();

	}

	// 加载更多
	public void onLoadMore() {
		// Fetches another page unless the rows already equal the total: with totalCnt 25 and 20
		// rows, page 3 is requested; with 25 rows the pull just ends. A totalCnt of 0 or less
		// always requests.
		if (totalCnt <= 0 || drugList.size() != totalCnt) {
			dialog = new CustomProgressDialog(this, "努力加载中、、", R.anim.frame);
			dialog.show();
			new Thread() {
				public void run() {
					Looper.prepare();
					Message msg = new Message();

					currentPage += 1;
					getDrugList();
					// 加载失败：页号退回，再上拉时重取这一页
					if (result != 1) {
						currentPage -= 1;
					}
					msg.what = result;
					msg.arg1 = 1;
					mHandler.sendMessage(msg);
					Looper.myLooper().quit();
					Looper.loop();
				}
			}.start();

		} else {
			mPullRefreshListView.onRefreshComplete();
		}
	}

	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			// Ends the pull animation and closes the dialog for every result.
			dialog.cancel();
			mPullRefreshListView.onRefreshComplete();
			if (msg.what == 1) {
				// arg1 = 1 appends a page (load more), and arg1 = 2 replaces the list (pull-down).
				// A result other than 1 only ends the pull and closes the dialog. While the first
				// load has not succeeded, the rows are bound (with their row clicks) as it would.
				if (IsFirstGet) {
					bindDataToListHandler.handleMessage(msg);
				} else if (msg.arg1 == 1) {
					// Appends into the same list object the adapter holds, so notifyDataSetChanged
					// is enough to show the new page.
					drugList
							.addAll((List<Drug>) resultMap.get("drugList"));
					adapter.notifyDataSetChanged();
				} else if (msg.arg1 == 2) {
					drugList.clear();
					drugList
							.addAll((List<Drug>) resultMap.get("drugList"));
					adapter.notifyDataSetChanged();
				}
			}
		};
	};

	@Override
	protected void onResume() {
		// The first call (isfirst 1) only clears the flag. Later calls reload page 1 when the
		// application's address id differs from myAddressId, then store the new id: stored "A" and
		// current "B" reloads and stores "B".
		getDrugStoreList();

		if (isfirst == 0
				&& myAddressId != null
				&& app.locData.getMyAddressInfo() != null
				&& !myAddressId.equals(app.locData.getMyAddressInfo()
				.getAddressId())) {
			onRefresh();

			if (app.locData.getMyAddressInfo() != null
					&& app.locData.getMyAddressInfo().getAddressId() != null) {
				myAddressId = app.locData.getMyAddressInfo().getAddressId();
			} else {
				myAddressId = "";
			}
		} else {
			isfirst = 0;
		}
		super.onResume();

	}

	/**
	 * 获取附近药店列表
	 */
	private void getDrugStoreList() {

		// A toast is shown only when preferences lack the MyLoctionAddress key yet AppCache still
		// returns an address; otherwise the address is read from AppCache, and a null one skips
		// the store request.
		if (!SharedPreferencesUtil.getInstance(this).getSharedPreferences()
				.contains("MyLoctionAddress")
				&& (AddressInfo) AppCache.get("MyLoctionAddress",
				this) != null) {
			AppConstant
					.ToastMessage(this, "定位失败，请前往首页进行重新定位!");
		} else {

			myAdressInfo = (AddressInfo) AppCache.get(
					"MyLoctionAddress", this);
		}

		if (myAdressInfo != null) {
			new Thread() {
				public void run() {
					Looper.prepare();
					Message msg = new Message();
					// On any failure msg.obj stays null, and the handler stores that null as the
					// store list.
					try {
						Map<String, Object> result = CommonDataApi
								.getDrugStoreList(myAdressInfo, user);

						List<DrugStores> drugStoresList = (List<DrugStores>) result
								.get("storeList");
						msg.obj = drugStoresList;
					} catch (Exception e) {

						e.printStackTrace();
					}

					getDrugStoreListHandler.sendMessage(msg);
					Looper.myLooper().quit();
					Looper.loop();

				}
			}.start();
		}
	}

	@SuppressWarnings("unchecked")
	private Handler getDrugStoreListHandler = new Handler() {
		public void handleMessage(Message msg) {

			// Runs on the main thread. The current list is copied into the old slot before the new
			// one replaces it.
			if (!(app.locData.getMyDrugStoresList() == null)) {
				app.locData
						.setMyDrugStoresListOld(app.locData
								.copyDrugStoresList(app.locData
										.getMyDrugStoresList()));
			}
			app.locData.setMyDrugStoresList((List<DrugStores>) msg.obj);

			// A null or empty result sets isJustSee to 1 and asks the user to relocate. Only
			// app.locData changes here; the stores field keeps the store chosen in init.
			if (app.locData.getMyDrugStoresList() == null
					|| app.locData.getMyDrugStoresList().size() == 0) {
				app.locData.isJustSee = 1;
				AppConstant.ToastMessage(DrugListActivity_New.this,
						"当前地址暂无药店，请前往首页进行重新定位!");
			}

		}
	};

}
