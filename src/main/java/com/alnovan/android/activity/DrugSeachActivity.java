/*
 * Drug search screen that leads to the drug list screen in three ways: tapping a hot keyword,
 * tapping a past search, or typing a term and pressing the search button. Each way passes the term
 * as the "drugName" extra to DrugListActivity_New and then finishes this screen. Hot keywords come
 * from the cache when the cached list is non-empty and was loaded today. Otherwise a worker thread
 * fetches them through getHotWordList and hands them to bindDataToListHandler, which caches and
 * binds them. History comes from the cached "SeachHistory" entry, and the two tab headers switch
 * which list is shown.
 */
package com.alnovan.android.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valberen.android.R;
import com.alnovan.android.adapter.SeachGridViewAdapter;
import com.alnovan.android.adapter.SeachHistoryAdapter;
import com.alnovan.android.common.AppCache;
import com.alnovan.android.common.CommonUtil;
import com.alnovan.android.common.DateUtil;
import com.alnovan.android.common.SharedPreferencesUtil;
import com.alnovan.android.domain.Base;
import com.alnovan.android.domain.SeachType;
import com.alnovan.android.extendsView.MyListView;
import com.alnovan.android.netapi.DrugDataApi;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.conn.HttpHostConnectException;

/**
 * @Title:		DrugSeachActivity.java 
 * @Package		com.alnovan.android.activity 
 * @Desc:		药品搜索界面
 */
public class DrugSeachActivity extends FrameActivity_New {

	/** 热门搜索列表 */
	private List<SeachType> hotList = new ArrayList<SeachType>();;

	/**
	 * Search history shown in the history list; getDateAndSet replaces it with the cached list,
	 * and the clean button empties it in place.
	 */
	private List<SeachType> historyList = new ArrayList<SeachType>();

	/** 热门药物视图  **/
	private RelativeLayout search_hot;
	
	/** 收索记录视图  **/
	private RelativeLayout search_history;
	
	/**
	 * Underline views that mark which of the two tabs is active; the tab click listeners toggle
	 * them.
	 */
	private View line_hot;
	private View line_history;
	
	private LinearLayout histoyr_search;		//历史搜索
	
	private GridView gridview_hot;				//热门搜索
	private SeachGridViewAdapter hotAdapter;	//热门搜索适配器
	
	private SeachHistoryAdapter historyAdapter;
	
	/** 收索历史列表  **/
	private MyListView listview_search;
	
	private TextView seach_clean;
	
	/** 顶部搜索框布局 **/
	private RelativeLayout searchLayout;
	
	/** 返回按钮 **/
	private ImageView backBtn;
	
	/** 搜索框 **/
	private EditText searchEt;
	
	/** 搜索按钮 **/
	private RelativeLayout topbar_img;
	
	/* 绑定热门药物查询数据消息处理器 */
	private Handler bindDataToListHandler = new Handler() {
		// Runs on the thread that created the handler, so the worker thread in loadHotWord can
		// safely hand its result to the UI here.
		@SuppressWarnings("unchecked")
		public void handleMessage(android.os.Message msg) {
			// msg.what carries the Base result code from getHotWordList; only 1 binds data, while
			// 0, -10 and 500 (whose obj is a message string) leave the grid as it was.
			if(msg.what == 1) {					//成功通知
				// The fetched list replaces hotList and is written to the cache, so a later visit
				// on the same day can skip the network.
				hotList = (List<SeachType>) msg.obj;
				//写缓存
				AppCache.writeHotWordList(hotList, DrugSeachActivity.this);
				
				hotAdapter = new SeachGridViewAdapter(DrugSeachActivity.this, hotList);
				gridview_hot.setAdapter(hotAdapter);
				
				gridview_hot.setOnItemClickListener(new OnItemClickListener() {
					public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
						// A tapped hot keyword is also recorded in search history before
						// navigating, unlike a tapped history entry.
						CommonUtil.putHistorySeach(hotList.get(position), DrugSeachActivity.this);
						Intent intent = new Intent(DrugSeachActivity.this, DrugListActivity_New.class);
						intent.putExtra("drugName", hotList.get(position).getContext());
						startActivity(intent);
						overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
						// Finishing here means pressing back on the drug list does not return to
						// this search screen.
						DrugSeachActivity.this.finish();
					}
				});	
				
			}
		}
	};
	
	
	
	/**
	 * findView must run first because loadHotWord, bindEvent and getDateAndSet all use the views
	 * it fills in.
	 */
	@Override
	protected void init(Bundle savedInstanceState) {
		super.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_drug_search);
		IsLogin();
		
		findView();		//控件查找
		loadHotWord();	//获取热门数据
		bindEvent();	//事件绑定
		getDateAndSet(); //历史记录查询封装
		
		
	}
	
	/**
	 * findView:控件查找的封装
	 */
	private void findView() {
		this.search_hot = (RelativeLayout) findViewById(R.id.search_hot);
		this.search_history = (RelativeLayout) findViewById(R.id.search_history);
		this.line_hot = (View) findViewById(R.id.line_hot);
		this.line_history = (View) findViewById(R.id.line_history);
		this.gridview_hot = (GridView) findViewById(R.id.gridview_hot);
		this.histoyr_search = (LinearLayout) findViewById(R.id.histoyr_search);
		this.listview_search = (MyListView) findViewById(R.id.listview_search);
		this.seach_clean =  (TextView) findViewById(R.id.seach_clean);
		
		
	} 
	
	/**
	 * bindEvent:事件绑定的封装
	 */
	private void bindEvent() {
		this.search_hot.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Hot tab: shows the grid and its underline, hides the history list and its
				// underline; both headers stay visible.
				search_hot.setVisibility(View.VISIBLE);
				line_hot.setVisibility(View.VISIBLE);
				gridview_hot.setVisibility(View.VISIBLE);
				search_history.setVisibility(View.VISIBLE);
				line_history.setVisibility(View.GONE);
				histoyr_search.setVisibility(View.GONE);
				
			}
		});
		
		this.search_history.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				
				// History tab: the reverse of the hot tab, showing the history list and its
				// underline and hiding the grid.
				search_hot.setVisibility(View.VISIBLE);
				line_hot.setVisibility(View.GONE);
				gridview_hot.setVisibility(View.GONE);
				search_history.setVisibility(View.VISIBLE);
				line_history.setVisibility(View.VISIBLE);
				histoyr_search.setVisibility(View.VISIBLE);

			}
		});
		
		/**
		 * 清空搜索历史记录按钮绑定
		 */
		this.seach_clean.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				//删除搜索历史
				SharedPreferencesUtil.getInstance(DrugSeachActivity.this).removeKey("SeachHistory"); 
				// After the stored key is removed, the in-memory list is cleared and the adapter
				// refreshed so the screen empties without reloading.
				historyList.clear();
				historyAdapter.notifyDataSetChanged();
			}
		});
		
	}
	
	
	/**
	 * getDateAndSet:历史记录查询封装 
	 */
	@SuppressWarnings("unchecked")
	private void getDateAndSet() {
		
		//历史记录显示
		if(SharedPreferencesUtil.getInstance(this).getSharedPreferences().contains("SeachHistory")){
			// When the key is absent, historyList keeps its initial empty list; if the cache
			// returns null, the check below still treats it as empty.
			historyList =(List<SeachType>)AppCache.get("SeachHistory", this);//获取缓存中搜索历史
		}
		// With no history, the clean button's text becomes a prompt saying there are no search
		// records yet.
		if(historyList == null || historyList.size() == 0){
			this.seach_clean.setText("还没有搜索记录哦!");
		}
		historyAdapter = new SeachHistoryAdapter(historyList, this,R.layout.item_drugseach_history);
		this.listview_search.setAdapter(historyAdapter);
		
		this.listview_search.setOnItemClickListener(new OnItemClickListener() {

			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

				Intent intent = new Intent(DrugSeachActivity.this, DrugListActivity_New.class);
				// History taps navigate directly without re-adding the entry to history.
				intent.putExtra("drugName", historyList.get(position).getContext());
				startActivity(intent);
				overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
				DrugSeachActivity.this.finish();

			}
		});
		
	}
	
	
	
	/**
	 * 热门搜索加载数据
	 */
	@SuppressWarnings("unchecked")
	private void loadHotWord(){
		//尝试从缓存读取热门搜索
		if(SharedPreferencesUtil.getInstance(this).getSharedPreferences().contains("HotSearchWordList")){
			// Cached keywords are used only together with the stored load date checked below.
			hotList = (List<SeachType>) AppCache.get("HotSearchWordList", this);
		}
		
		String doDate = null;
		//尝试从缓存读取热词加载日期
		if(SharedPreferencesUtil.getInstance(this).getSharedPreferences().contains("HotSearchWordDoDate")){
			doDate = SharedPreferencesUtil.getInstance(this).getString("HotSearchWordDoDate","");
		}
		
		String today = DateUtil.getNowDate();
		// Cache hit requires both a non-empty list and a stored date equal to today; for example,
		// 8 cached words with a date from an earlier day fall through to a fresh network fetch.
		if(hotList != null && hotList.size() != 0 && doDate != null && !doDate.equals("") &&  doDate.equals(today)){
			
			hotAdapter = new SeachGridViewAdapter(this, hotList);
			gridview_hot.setAdapter(hotAdapter);
			
			gridview_hot.setOnItemClickListener(new OnItemClickListener() {
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					CommonUtil.putHistorySeach(hotList.get(position), DrugSeachActivity.this);
					Intent intent = new Intent(DrugSeachActivity.this, DrugListActivity_New.class);
					intent.putExtra("drugName", hotList.get(position).getContext());
					startActivity(intent);
					overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
					DrugSeachActivity.this.finish();
				}
			});	
			
		}else{
			// The network call runs off the main thread; the result is returned through
			// bindDataToListHandler rather than by touching views here.
			new Thread() {
				public void run() {
					Looper.prepare();
					Message msg = new Message();
					Base result = getHotWordList();
					// The result code becomes msg.what; obj is the keyword list on success (1) or
					// the message string otherwise.
					msg.what = result.getResult();
					
					if (result.getResult() == 1) {
						msg.obj = result.getObject();
					} else {			
						msg.obj = result.getMessage();
					}
					bindDataToListHandler.sendMessage(msg);
					Looper.myLooper().quit();
					Looper.loop();
				};
			}.start();
		}
		
		
	}
	
	/**
	 * <p>Title: getHotWordList</p> 
	 * <p>Description: 获取热门搜索</p> 
	 * @return
	 */
	private Base getHotWordList() {
		// Turns the outcome of the network call into a result code: 1 with the list, 0 with "null"
		// for a null or empty list, -10 for a refused connection, 500 for any other exception.
		Base result = new Base();
		try {
			List<SeachType> typeList = DrugDataApi.getHotSearchWordList();
			
			if (typeList == null || typeList.size() == 0) {
				result.setResult(0);
				result.setMessage("null");
			} else {			
				result.setResult(1);
				result.setObject(typeList);
			}
		} catch (HttpHostConnectException e) {
			e.printStackTrace();
			result.setResult(-10);
			result.setMessage(getResources().getString(R.string.msg_abnormal_network));
			
		} catch (Exception e) {		
			e.printStackTrace();
			result.setResult(500);
			result.setMessage(getResources().getString(R.string.msg_abnormal_net2work));
		}		
		return result;
	}
	
	@Override
	protected void onResume() {
			
		// The top-bar views are looked up and wired each time the screen resumes, not just once in
		// init.
		this.backBtn = (ImageView)findViewById(R.id.back_img);
		backBtn.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				DrugSeachActivity.this.finish();
			}
		});
		backBtn.setVisibility(View.VISIBLE);
		
		this.searchLayout = (RelativeLayout)findViewById(R.id.searchLayout);
		searchLayout.setVisibility(View.VISIBLE);
		
		this.searchEt = (EditText)findViewById(R.id.searchEt);
		
		this.topbar_img =(RelativeLayout)findViewById(R.id.topbar_img);//搜索按钮
		topbar_img.setVisibility(View.VISIBLE);
		topbar_img.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
					//页面跳转,向DrugListActivity_New传值 
					SeachType seachInfo = new SeachType();
					seachInfo.setContext( searchEt.getText().toString());
					
					// Empty input does nothing, so no blank entry is added to history and the
					// screen does not change.
					if(seachInfo.getContext() == null || seachInfo.getContext().equals("")){
						
					}else{
						//添加到搜索历史
						CommonUtil.putHistorySeach(seachInfo, DrugSeachActivity.this);
						Intent intent = new Intent(DrugSeachActivity.this, DrugListActivity_New.class);
						intent.putExtra("drugName", seachInfo.getContext());
						startActivity(intent);
						overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
						finish();
					}
			}
		});
		
		super.onResume();
	}
	
	
	/*
	 * 重写onKeyDown()事件处理方法 
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Acts only on the first back press (repeat count 0); when started with the "activity"
		// extra set to 1, result code 60 is set before finishing.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			if (this.getIntent().getIntExtra("activity", 0) == 1) {
				Intent intent = new Intent();
				this.setResult(60, intent);
			}
			this.finish();
		}
		return false;
	}
	
	
	
	
}
