/*
 * Keeps app data in two places: a static synchronized in-memory map shared by all callers, and
 * SharedPreferences entries holding JSON or plain text encoded as GBK and wrapped in Base64. put,
 * get(key), remove and getSize touch only the map, and every write method touches only
 * preferences. get(key, context) rebuilds the login user, addresses, search history and hot words
 * from preferences, and for every other key it reads the map. Data saved by a write method is
 * therefore seen only through the two-argument get, and values put in memory last only as long as
 * the process.
 */
package com.alnovan.android.common;

import android.app.Application;
import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.alnovan.android.domain.AddressInfo;
import com.alnovan.android.domain.SeachType;
import com.alnovan.android.domain.User;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 
 * 缓存信息
 *
 */
public class AppCache extends Application {
	/**
	 * Each single put, get or remove is synchronized on the map, but a sequence of calls is not
	 * atomic. The map is static, so all callers share one store.
	 */
	private static Map<String, Object> maincache = null;// 主要缓存数据
	static {
		maincache = (Map<String, Object>) Collections
				.synchronizedMap(new HashMap<String, Object>());
	}
	
	public static final String LOGININFO_OBJ = "LOGININFO_OBJ";
	public static final String LOGIN_AUTH_INFO = "LOGIN_AUTH_INFO";
	public static final String CURRENT_MEDIA_PLAYER = "CURRENT_MEDIA_PLAYER";
	/**
	 * 存储用户常用药品类型
	 */
	public static final String GRUG_TYPE_LIST = "GRUG_TYPE_LIST";
	
	public static final String IS_UPDATE_NEXT = "IS_UPDATE_NEXT";
	/**
	 * 存储经纬度坐标点
	 */
	public static final String LOCATION_key="LOCATION";
	/**
	 * 我的地址
	 */
	public static final String MyLoctionAddress="MyLoctionAddress";
	/**
	 * 我的历史访问地址
	 */
	public static final String MyHistoryLoctionAddress="MyHistoryLoctionAddress";
	/**
	 * 存放搜索历史
	 */
	public static final String SeachHistory="SeachHistory";
	/**
	 * 存放搜索热词
	 */
	public static final String HotSearchWordList="HotSearchWordList";
	/**
	 * 搜索热词存放日期
	 */
	public static final String HotSearchWordDoDate="HotSearchWordDoDate";
	/**
	 * 存放用户选中的商家
	 */
	public static final String DrugCategoryUseStoreId="DrugCategoryUseStoreId";
	/**
	 * 存放商品分类
	 */
	public static final String DrugCategoryList="DrugCategoryList";
	/**
	 * 存放商品分类存放日期
	 */
	public static final String DrugCategoryoDate="DrugCategoryoDate";
	/**
	 * 运行环境信息
	 */
	public static final String APP_RUNMODEL_KEY = "RUN_MODEL";
	/***
	 * 存入缓存
	 * @param cache_key
	 * @param cache
	 */
	public static void put(String cache_key, Object cache) {
		// Replaces any earlier value under the same key. Nothing is written to preferences.
		maincache.put(cache_key, cache);
	} 
	
	/**
	 * 从内存中获取缓存
	 * @param cache_key
	 * @return
	 */
	public static Object get(String cache_key){
		// Returns null when the key is absent, including keys saved only through the write
		// methods.
		return maincache.get(cache_key);
	}
	/**
	 * 从内存或本地存储中获取缓存
	 * @param cache_key
	 * @return
	 */
	public static Object get(String cache_key,Context context) {
		Object objReq = null;
		// The login branch runs only when LSTATUS holds exactly "1", which writeLoginInfoContent
		// sets. Otherwise LOGININFO_OBJ falls through to the in-memory lookup at the end.
		if (LOGININFO_OBJ.equals(cache_key)&&String.valueOf(1).equals(SharedPreferencesUtil.getInstance(context).getString("LSTATUS", ""))) {
			String p1 = SharedPreferencesUtil.getInstance(context).getString("P1", "");
			String p2 = SharedPreferencesUtil.getInstance(context).getString("P2", "");
			String userId = SharedPreferencesUtil.getInstance(context).getString("USER_ID", "");
			String idcardUrl = SharedPreferencesUtil.getInstance(context).getString("IDCARD_URL", "");
			String isRealNameCheck = SharedPreferencesUtil.getInstance(context).getString("IS_REAL_NAME_CHECK", "");
			
			User loginUper=new User();
			
			// Each field is reversed the way writeLoginInfoContent stored it: Base64 decode, then
			// read as GBK text. If one step throws, the User is still returned, holding only the
			// fields set before the failure.
			try {
				loginUper.setLoginName(new String(Base64.decode(p1),"GBK"));
				loginUper.setLoginPwd(new String(Base64.decode(p2),"GBK"));
				// The id is stored as decimal text (for example "42"), which is parsed back to 42
				// here. Non-numeric text throws, which leaves the id card URL and the real-name
				// flag unset.
				loginUper.setUserId(new Long(new String(Base64.decode(userId),"GBK")));
				loginUper.setIdcardUrl(new String(Base64.decode(idcardUrl),"GBK"));
				loginUper.setIsRealNameCheck(new String(Base64.decode(isRealNameCheck),"GBK"));
			} catch (Exception e) {
				e.printStackTrace();
			}
			objReq =  loginUper;
		}
		else if (MyLoctionAddress.equals(cache_key)) {
			// The method starts from an empty AddressInfo, so the caller still gets a non-null
			// object when nothing has been stored.
			AddressInfo addressInfo=new AddressInfo();
			try {
				String addressInfo_json=SharedPreferencesUtil.getInstance(context).getString("MyLoctionAddress", "");
				String addressInfo_new_json=new String(Base64.decode(addressInfo_json),"GBK");
				// JSON is parsed only when the decoded text is non-empty.
				if (addressInfo_new_json!=null&&!addressInfo_new_json.equals("")) {
					addressInfo = (AddressInfo)JSON.parseObject(addressInfo_new_json, AddressInfo.class);
				}
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			objReq=addressInfo;
		}
		else if (MyHistoryLoctionAddress.equals(cache_key)) {
			// Starts from an empty list, which is returned when nothing has been stored.
			List<AddressInfo> addressList=new ArrayList<AddressInfo>();
			try {
				String addressInfo_json=SharedPreferencesUtil.getInstance(context).getString(MyHistoryLoctionAddress, "");
				String addressInfo_new_json=new String(Base64.decode(addressInfo_json),"GBK");
				if (addressInfo_new_json!=null&&!addressInfo_new_json.equals("")) {
					addressList = JSON.parseArray(addressInfo_new_json, AddressInfo.class);
				}
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			objReq=addressList;
		}
		else if(SeachHistory.equals(cache_key)){
			// Starts from an empty list and falls back to one again when parsing yields null, so
			// callers always get a list.
			objReq = new ArrayList<SeachType>();
			try {
				String data=SharedPreferencesUtil.getInstance(context).getString(SeachHistory, "");
				String new_data=new String(Base64.decode(data),"GBK");
				if (new_data!=null&&!new_data.equals("")) {
					objReq = (List<SeachType>)JSON.parseArray(new_data, SeachType.class);
				}
				if (objReq==null) {
					objReq = new ArrayList<SeachType>();
				}

			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		}
		else if(HotSearchWordList.equals(cache_key)){
			// Works like the search-history branch. The date saved in HotSearchWordDoDate is not
			// checked here.
			objReq = new ArrayList<SeachType>();
			try {
				String data=SharedPreferencesUtil.getInstance(context).getString(HotSearchWordList, "");
				String new_data=new String(Base64.decode(data),"GBK");
				if (new_data!=null&&!new_data.equals("")) {
					objReq = (List<SeachType>)JSON.parseArray(new_data, SeachType.class);
				}
				if (objReq==null) {
					objReq = new ArrayList<SeachType>();
				}
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		}
		else {
			// Covers all other keys, and LOGININFO_OBJ when LSTATUS is not "1".
			objReq =  maincache.get(cache_key);
		}
		return  objReq;
	}
	
	/**
	 * 存储登陆信息
	 * @param loginInfo
	 * @param context
	 */
	public static void writeLoginInfoContent(User loginInfo,Context context) {
		try {
			// Login name, password and real-name flag must be non-null, because only the encoding
			// exception is caught. A null id card URL is stored as empty text.
			SharedPreferencesUtil.getInstance(context).putString("P1", Base64.encode(loginInfo.getLoginName().getBytes("GBK")));
			SharedPreferencesUtil.getInstance(context).putString("P2", Base64.encode(loginInfo.getLoginPwd().getBytes("GBK")));
			SharedPreferencesUtil.getInstance(context).putString("USER_ID", Base64.encode((loginInfo.getUserId()+"").getBytes("GBK")));
			SharedPreferencesUtil.getInstance(context).putString("IDCARD_URL", Base64.encode((loginInfo.getIdcardUrl()==null?"":loginInfo.getIdcardUrl()).getBytes("GBK")));
			SharedPreferencesUtil.getInstance(context).putString("IS_REAL_NAME_CHECK", Base64.encode(loginInfo.getIsRealNameCheck().getBytes("GBK")));
			// LSTATUS is written last, so an encoding failure partway through leaves get(key,
			// context) unwilling to rebuild the user.
			SharedPreferencesUtil.getInstance(context).putString("LSTATUS", String.valueOf(1));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 存储我的地址
	 * @param addressInfo
	 * @param context
	 */
	
	public static void writeMyLoctionAddressContent(AddressInfo addressInfo,Context context) {
		try {
			String json=JSON.toJSONString(addressInfo);
			SharedPreferencesUtil.getInstance(context).putString(AppCache.MyLoctionAddress, Base64.encode(json.getBytes("GBK")));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
	}
	/**
	 * 存储我的历史地址
	 * @param addressInfoList
	 * @param context
	 */
	public static void writeMyHistoryLoctionAddressContent(List<AddressInfo> addressInfoList,Context context) {
		try {
			String json=JSON.toJSONString(addressInfoList);
			SharedPreferencesUtil.getInstance(context).putString(AppCache.MyHistoryLoctionAddress, Base64.encode(json.getBytes("GBK")));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
	}
	/**
	 * 存储搜索历史
	 * @param historyList
	 * @param context
	 */
	public static void writeSeachHistoryContent(List<SeachType> historyList,Context context) {
		try {
			// A null or empty list writes nothing, so the history stored earlier stays in place.
			if (historyList!=null&&historyList.size()!=0) {
				String json=JSON.toJSONString(historyList);
				SharedPreferencesUtil.getInstance(context).putString(AppCache.SeachHistory, Base64.encode(json.getBytes("GBK")));
			}
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
	}
	/**
	 * 存贮搜索热词
	 * @param historyList
	 * @param context
	 */
	public static void writeHotWordList(List<SeachType> historyList,Context context) {
		try {
			if (historyList!=null&&historyList.size()!=0) {
				String json=JSON.toJSONString(historyList);
				SharedPreferencesUtil.getInstance(context).putString(AppCache.HotSearchWordList, Base64.encode(json.getBytes("GBK")));
				// The date is stored only together with a non-empty word list. Its format comes
				// from DateUtil.
				String nowDate=DateUtil.getNowDate();
				SharedPreferencesUtil.getInstance(context).putString(AppCache.HotSearchWordDoDate, nowDate);
			}
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
	}
	/**
	 * 存储商品分类
	 * @param rerlut
	 * @param context
	 * @param storeId
	 */
	public static void writeDrugCategory(Map<String, Object> rerlut,Context context,String storeId) {
		try {
			// An empty or null map is skipped. get(key, context) does not read DrugCategoryList
			// back.
			if (rerlut!=null&&rerlut.size()!=0) {
				String json=JSON.toJSONString(rerlut);
				SharedPreferencesUtil.getInstance(context).putString(AppCache.DrugCategoryList, Base64.encode(json.getBytes("GBK")));
				SharedPreferencesUtil.getInstance(context).putString(AppCache.DrugCategoryoDate, DateUtil.getNowDate());
			}
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
	}
	/**
	 * 将指定的缓存从内存中删除
	 */
	public static void remove(String cache_key){
		// Removes only the in-memory entry; stored preferences stay.
		maincache.remove(cache_key);
	}
	
	/**
	 * 获取内存缓存的数量
	 */
	public static int getSize(){	
		// Counts only in-memory entries.
		return maincache.size();
	}
	
}
