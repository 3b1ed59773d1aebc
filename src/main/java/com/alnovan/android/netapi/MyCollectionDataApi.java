/*
 * Wraps the favourites endpoints of the remote drug API: listing a user's saved drugs, adding one,
 * removing one, and a combined add-or-remove call keyed by user id. Each public method follows the
 * same sequence on the instance returned by JsonDataApi.getInstance: add the request parameters,
 * fetch a JSON object in GBK, then branch on its integer rs field. An rs of 1 means success and
 * 500 raises an Exception, while any other code is reported as failure or an empty result rather
 * than thrown. Text parameters are GBK bytes passed through Base64.encode, while paging numbers go
 * as plain decimal strings.
 */
package com.alnovan.android.netapi;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.valberen.android.R;
import com.alnovan.android.common.Base64;
import com.alnovan.android.domain.Base;
import com.alnovan.android.domain.User;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * <b>function:</b>收藏夹接口
 */
public class MyCollectionDataApi extends JsonDataApi {
	/**我的收藏夹接口名*/
	private static final String ACTION_NAME = "drug_mycollect.do";
	/**添加收藏夹接口名*/
	private static final String DRUG_COLLECT_ACTION_NAME = "drug_collect.do";
	
	/**
	 * 	收藏接口.
	 */
	private static final String DRUG_COLLECT_ACTION_NAME_NEW="api_product_addOrDelFavorite.ac";

	/**删除收藏夹接口名*/
	private static final String DRUG_REMOVECOLLECT_ACTION_NAME = "drug_removecollect.do";

	/**
	 * <b>function:我的收藏夹</b>
	 * @param user 用户实例
	 * @param pageSize    每页限制数
	 * @param currentPage 当前页数
	 * @return 药品实例列表
	 * @throws Exception
	 */
	public static Map<String,Object> myCollectionData(User user, int pageSize, int currentPage) throws Exception{
		//取得单例
		JsonDataApi api = JsonDataApi.getInstance();
		//添加参数
		api.addParam("user.loginName", Base64.encode(user.getLoginName().getBytes("GBK")));
		api.addParam("user.loginPwd", Base64.encode(user.getLoginPwd().getBytes("GBK")));
		// Paging values are sent as plain decimal strings, unlike the Base64-encoded credentials
		// above; pageSize 10 and currentPage 2 are sent as "10" and "2".
		api.addParam("pageSize", String.valueOf(pageSize));
		api.addParam("currentPage", String.valueOf(currentPage));
		//取得json
		JSONObject jsonResult = api.getBase64ForJsonResult("http://www.drugstore.example/struts/api" + File.separator + MyCollectionDataApi.ACTION_NAME, "GBK");
		//解析json
		List<Map<String,Object>> rsMap = null;
		Map<String,Object> map = new HashMap<String,Object>();
		// getIntValue yields 0 when rs is absent, so a reply without rs matches neither branch and
		// returns a map whose listItems is null.
		int rs = jsonResult.getIntValue("rs");
		if (1 == rs) {//成功
			//下属性record
			JSONArray jsonArr = jsonResult.getJSONArray("drugs");
			// A successful reply without a drugs array leaves rsMap null, so callers must handle a
			// null listItems even when rs is 1.
			if(null != jsonArr){
				rsMap = new ArrayList<Map<String,Object>>();
				for(int i=0; i<jsonArr.size(); i++){
					Map<String,Object> mapTemp = new HashMap<String,Object>();
					//一条记录
					JSONObject obj = (JSONObject)jsonArr.get(i);
					// The server keys drugImg, drugName and drugId are renamed to medicineImage,
					// medicineName and medicineId in each record, and the values keep whatever
					// type fastjson parsed.
					mapTemp.put("medicineImage", obj.get("drugImg"));
					mapTemp.put("medicineName", obj.get("drugName"));
					mapTemp.put("medicineId", obj.get("drugId"));
					rsMap.add(mapTemp);
				}
			}
		} else if (500 == rs) {//服务端异常
			throw new Exception("server Excepiton");
		} 
		map.put("listItems", rsMap);
		// totalCnt is read as a string for every code other than 500, so it is null when the reply
		// lacks it, and it is not converted to a number here.
		map.put("totalCnt", jsonResult.getString("totalCnt"));
		return map;

	}
	private static List<Map<String,Object>> getData(){
        List<Map<String,Object>> data = new ArrayList<Map<String,Object>>();

        Map<String,Object> map = new HashMap<String,Object>();
        map.put("medicineImage", R.drawable.logo);
        map.put("medicineName", "醋酸价差经孕酮片");
        map.put("medicineId", 1);
        data.add(map);

        map = new HashMap<String, Object>();
        map.put("medicineImage", R.drawable.logo);
        map.put("medicineName", "阿莫西林");
        map.put("medicineId", 2);
        data.add(map);

        map = new HashMap<String, Object>();
        map.put("medicineImage", R.drawable.logo);
        map.put("medicineName", "头孢");
        map.put("medicineId", 3);
        data.add(map);


        map = new HashMap<String, Object>();
        map.put("medicineImage", R.drawable.logo);
        map.put("medicineName", "头孢");
        map.put("medicineId", 4);
        data.add(map);

        map = new HashMap<String, Object>();
        map.put("medicineImage", R.drawable.logo);
        map.put("medicineName", "头孢");
        map.put("medicineId", 5);
        data.add(map);

        map = new HashMap<String, Object>();
        map.put("medicineImage", R.drawable.logo);
        map.put("medicineName", "头孢1");
        map.put("medicineId", 6);
        data.add(map);
        return data;
	}

	/**
	 * <b>function:药品添加到收藏夹</b>
	 * @param user 用户实例
	 * @param drugId 药品ID
	 * @return true 成功 false 失败
	 * @throws Exception
	 */
	public static boolean collection(User user, Long drugId) throws Exception{
		boolean success = true;
		//取得单例
		JsonDataApi api = JsonDataApi.getInstance();
		//添加参数
		api.addParam("user.loginName", Base64.encode(user.getLoginName().getBytes("GBK")));
		api.addParam("user.loginPwd", Base64.encode(user.getLoginPwd().getBytes("GBK")));
		// The Long id is turned into its decimal text before encoding, so 42L is sent as the
		// Base64 of the GBK bytes of "42".
		api.addParam("drugId", Base64.encode(drugId.toString().getBytes("GBK")));
		//取得json
		JSONObject jsonResult = api.postBase64ForJsonResult("http://www.drugstore.example/struts/api" + File.separator + MyCollectionDataApi.DRUG_COLLECT_ACTION_NAME, "GBK");
		//解析json
		int rs = jsonResult.getIntValue("rs");
		// Only 500 throws; 1 returns true, and any other code returns false, including the 0 that
		// getIntValue gives for a missing rs.
		if (500 == rs) {//服务器异常
			throw new Exception("server Excepiton");
		} else if (1 == rs) {//添加成功
			success = true;
		} else {//添加失败
			success = false;
		}
		return success;
	}
	/**
	 * <b>function:从收藏夹里删除</b>
	 * @param user 用户实例
	 * @param drugId 药品ID
	 * @return true 成功 false 失败
	 * @throws Exception
	 */
	public static boolean deleteCollection(User user, String drugId) throws Exception{
		boolean success = true;
		//取得单例
		JsonDataApi api = JsonDataApi.getInstance();
		//添加参数
		api.addParam("user.loginName", Base64.encode(user.getLoginName().getBytes("GBK")));
		api.addParam("user.loginPwd", Base64.encode(user.getLoginPwd().getBytes("GBK")));
		// Unlike collection, drugId arrives as a String and is encoded as it is, with no numeric
		// conversion.
		api.addParam("drugId", Base64.encode(drugId.getBytes("GBK")));
		//取得json
		JSONObject jsonResult = api.postBase64ForJsonResult("http://www.drugstore.example/struts/api" + File.separator + MyCollectionDataApi.DRUG_REMOVECOLLECT_ACTION_NAME, "GBK");
		//解析json
		int rs = jsonResult.getIntValue("rs");
		// As in collection, only 500 throws, and a missing rs reads as 0 and returns false.
		if (500 == rs) {//服务器异常
			throw new Exception("server Excepiton");
		} else if (1 == rs) {//删除成功
			success = true;
		} else {//删除失败
			success = false;
		}
		return success;
	}

	/**
	 * 	收藏和取消收藏接口.
	 * 	<b>Description:</b><br>
	 * 
	 * @param user
	 * @param drugId
	 * @param type	type=0 添加收藏,type=1 取消收藏
	 * @return
	 * @throws Exception
	 */
	public static Base collection_New(User user, Long drugId, String type) throws Exception {
		Base result = new Base(1,"","");
		
		JsonDataApi api = JsonDataApi.getInstance();
		// Identifies the user by userId instead of login name and password, and posts to a path
		// outside the struts/api prefix used by the other methods.
		api.addParam("userId", Base64.encode(user.getUserId().toString().getBytes("GBK")));
		// Per the javadoc, type "0" adds the favourite and "1" removes it; the string is encoded
		// without being checked.
		api.addParam("type", Base64.encode(type.getBytes("GBK")));
		api.addParam("productId", Base64.encode(drugId.toString().getBytes("GBK")));
		
		JSONObject jsonResult = api.postBase64ForJsonResult("http://www.drugstore.example" + File.separator + MyCollectionDataApi.DRUG_COLLECT_ACTION_NAME_NEW, "GBK");
		//解析json
		int rs = jsonResult.getIntValue("rs");
		// The reply's rs, message and errorMsg replace the constructor defaults before the 500
		// check, so every non-throwing call returns the server's own code and texts. message and
		// errorMsg are null when missing, and rs is 0.
		result.setResult(jsonResult.getIntValue("rs"));
		result.setMessage(jsonResult.getString("message"));
		result.setErrorMsg(jsonResult.getString("errorMsg"));
		if (500 == rs) {//服务器异常
			throw new Exception("server Excepiton");
		} 
		return result;
	}
}
