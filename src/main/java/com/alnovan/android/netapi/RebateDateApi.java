/*
 * Calls the remote rebate endpoints: a paged list of rebates filtered by state, a paged list of
 * the drug stores taking part in one rebate, and an update of the user's Alipay account. Each
 * method adds GBK, Base64-encoded credentials and arguments to the instance from
 * JsonDataApi.getInstance, sends page size and page number as plain decimal strings, posts, and
 * branches on the integer rs field. An rs of 1 is success and 500 throws an Exception. Other codes
 * give an empty list with a total of 0, or false.
 */
package com.alnovan.android.netapi;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alnovan.android.common.Base64;
import com.alnovan.android.common.StringUtil;
import com.alnovan.android.domain.DrugStores;
import com.alnovan.android.domain.Rebate;
import com.alnovan.android.domain.User;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RebateDateApi  extends JsonDataApi{

	/**
	 * 换取返利Rest接口
	 */
	private static final String REBATE_LIST = "rebate_list.do";
	/**
	 * 可参与药店列表
	 */
	private static final String REBATE_DRUGLIST = "rebate_drugList.do";
	/**
	 *	个人资料-支付宝账号修改
	 */
	private static final String ACCOUNT_ALIPAYMODIFY ="account_alipayModify.do";
	/**
	 * 参与药店列表Rest接口
	 * @param user 用户实例
	 * @param rebateId 返利ID
	 * @param pageSize 每页限制数
	 * @param currentPage 当前页数
	 * @return Map类型
	 * @throws Exception
	 */
	public static Map<String, Object> getRebateDrugStoreList(User user,String rebateId,int pageSize,int currentPage) throws Exception{
		//取得单例
		JsonDataApi api = JsonDataApi.getInstance();
		//添加参数
		api.addParam("user.loginName", Base64.encode(user.getLoginName().getBytes("GBK")));
		api.addParam("user.loginPwd", Base64.encode(user.getLoginPwd().getBytes("GBK")));
		api.addParam("rebateId", Base64.encode(rebateId.getBytes("GBK")));
		
		api.addParam("pageSize", String.valueOf(pageSize));
		api.addParam("currentPage", String.valueOf(currentPage));
		
		JSONObject jsonResult = api.postBase64ForJsonResult("http://www.drugstore.example/struts/api" + File.separator + RebateDateApi.REBATE_DRUGLIST, "GBK");
		// 解析json
        int rs = jsonResult.getIntValue("rs");
		Map<String,Object> map = new HashMap<String,Object>();
		// The list and count exist before the branch, so the map always holds a non-null
		// drugStoreList and an int totalCnt, which stays 0 unless rs is 1.
		List<DrugStores> drugStoreList = new ArrayList<DrugStores>();
		int totalCnt=0;
		if (1 == rs) {// 成功
			JSONArray drugStoreJsonArray =  jsonResult.getJSONArray("drugStores");
			if(null != drugStoreJsonArray){
				for(int i=0;i<drugStoreJsonArray.size();i++){
					JSONObject drugStoreObject = drugStoreJsonArray.getJSONObject(i);
					DrugStores drugStore = new DrugStores();
					// getLongValue gives 0 for a missing drugStoresId, and the price text is
					// stored as the store's rebate without conversion.
					drugStore.setStoresId(drugStoreObject.getLongValue("drugStoresId"));
					drugStore.setStoreName(drugStoreObject.getString("drugStoreName"));
					drugStore.setRebate(drugStoreObject.getString("price"));
					drugStoreList.add(drugStore);
				}
			}
			// totalCnt is the server's overall count, not the size of this page, and it is read as
			// an int here, unlike the string total in MyCollectionDataApi.
			totalCnt=jsonResult.getIntValue("totalCnt");
		}else if (500 == rs) {// 服务端异常
			throw new Exception("server Excepiton");
		}
		map.put("drugStoreList", drugStoreList);
		map.put("totalCnt", totalCnt);
		return map;
	}
	
	/**
	 * 支付宝账号修改（修改，绑定）
	 * @param user
	 * @param alipayAccount
	 * @return true or false
	 * @throws Exception 
	 */
	public static Boolean alipPayAccountModify(User user,String alipayAccount) throws Exception{
		//取得单例
		JsonDataApi api = JsonDataApi.getInstance();
		//添加参数
		api.addParam("user.loginName", Base64.encode(user.getLoginName().getBytes("GBK")));
		api.addParam("user.loginPwd", Base64.encode(user.getLoginPwd().getBytes("GBK")));
		api.addParam("alipayAccount", Base64.encode(alipayAccount.getBytes("GBK")));
		
		JSONObject jsonResult = api.postBase64ForJsonResult("http://www.drugstore.example/struts/api" + File.separator + RebateDateApi.ACCOUNT_ALIPAYMODIFY, "GBK");
		// 解析json
        int rs = jsonResult.getIntValue("rs");
        if (500 == rs) {//服务器异常
			throw new Exception("server Excepiton");
		}
		// Any code other than 1 and 500 returns false, including the 0 that a missing rs reads as.
		return 1==rs?true:false;
	}
	
	/**
	 * 换取返利列表Rest接口
	 * @param user 用户实例
	 * @param rebateState 返利兑换状态
	 * @param pageSize 每页限制数
	 * @param currentPage 当前页数
	 * @return Map类型
	 * @throws Exception
	 */
	public static Map<String, Object> getRebateList(User user,int rebateState,int pageSize,int currentPage) throws Exception{
		//取得单例
		JsonDataApi api = JsonDataApi.getInstance();
		//添加参数
		api.addParam("user.loginName", Base64.encode(user.getLoginName().getBytes("GBK")));
		api.addParam("user.loginPwd", Base64.encode(user.getLoginPwd().getBytes("GBK")));
		// rebateState is sent as its decimal text under the parameter name type, so state 2 is
		// sent as the Base64 of "2".
		api.addParam("type", Base64.encode(String.valueOf(rebateState).getBytes("GBK")));
		
		api.addParam("pageSize", String.valueOf(pageSize));
		api.addParam("currentPage", String.valueOf(currentPage));
		
		JSONObject jsonResult = api.postBase64ForJsonResult("http://www.drugstore.example/struts/api" + File.separator + RebateDateApi.REBATE_LIST, "GBK");
		// 解析json
        int rs = jsonResult.getIntValue("rs");
        Map<String,Object> map = new HashMap<String,Object>();
        List<Rebate> rebateList = new ArrayList<Rebate>();
        int totalCnt=0;
        if (1 == rs) {// 成功
			JSONArray rebateJsonArray =  jsonResult.getJSONArray("rebates");
			if(null != rebateJsonArray){
				for(int i=0;i<rebateJsonArray.size();i++){
					JSONObject rebateObject = rebateJsonArray.getJSONObject(i);
					Rebate rebate = new Rebate(); 
					rebate.setRebateId(rebateObject.getLongValue("rebateId"));
					rebate.setDate(rebateObject.getString("createDate"));
					// isEnd falls back to 0 when its text is empty. price is parsed as a float, so
					// "12.50" becomes 12.5f and a missing price becomes 0.
					rebate.setIsEnd(StringUtil.isEmpty(rebateObject.getString("isEnd"))?0:rebateObject.getIntValue("isEnd"));
					rebate.setValidDate(rebateObject.getString("validDate"));
					rebate.setRebateMoney(rebateObject.getFloatValue("price"));
					rebateList.add(rebate);
				}
			}
			// As in the drug store list, the total is read only on success and stays 0 for every
			// other code that does not throw.
			totalCnt=jsonResult.getIntValue("totalCnt");
        }else if (500 == rs) {// 服务端异常
			throw new Exception("server Excepiton");
		}
        map.put("rebateList", rebateList);
		map.put("totalCnt", totalCnt);
		return map;
	}
}
