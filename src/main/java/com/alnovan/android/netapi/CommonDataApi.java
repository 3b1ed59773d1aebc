/*
 * Client-side wrappers for the shop server's JSON actions: shortage registrations (list, detail,
 * save, delete), news and home-page feeds, drug categories, nearby stores and store comments. Each
 * static method takes the shared JsonDataApi instance, adds any request parameters (values are GBK
 * bytes passed through Base64.encode, with a few exceptions noted below), posts to an action name
 * appended to the server base, and reads the integer "rs" from the reply. Payload arrays are
 * parsed into domain objects only when rs equals 1; several methods throw on rs 500 and otherwise
 * return an empty or null payload. Results come back as a Base carrying rs, message and object, as
 * plain lists, or as maps keyed by fixed strings.
 */
package com.alnovan.android.netapi;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alnovan.android.common.Base64;
import com.alnovan.android.domain.AddressInfo;
import com.alnovan.android.domain.Base;
import com.alnovan.android.domain.Common;
import com.alnovan.android.domain.Drug;
import com.alnovan.android.domain.DrugStores;
import com.alnovan.android.domain.DrugType;
import com.alnovan.android.domain.IndexMsg;
import com.alnovan.android.domain.News;
import com.alnovan.android.domain.OosRecord;
import com.alnovan.android.domain.OosRecordImg;
import com.alnovan.android.domain.User;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CommonDataApi {

	/**
	 * Action names appended to the server base URL; the .do actions are requested under the
	 * /struts/api path, the .ac actions directly under the host.
	 */
	private static final String ACTION_NAME_STORE_COMMONS = "store_commons.do"; // 店铺评论列表
	private static String STORE_GET_SPACE_STORE = "store_getSpaceStore.do"; // 周边店铺
	private static String APP_GET_DRUG_TYPE_LIST = "app_getDrugTypeList.do"; // 药品分类列表
	private static String STORE_GET_SPACE_STORE_NEW = "api_store_getSpaceStore.ac";//周边委托店铺
	private static String MSG_GET_INDEX_MSG_LIST_NEW = "api_msg_getIndexMsgList.ac";//首页滚动资讯
	private static String PRODUCT_GET_INDEX_PRODUCT_NEW = "api_product_getIndexProduct.ac";//首页格子资讯
	
	private static String API_NEWS_GET_NEWS_LIST="api_news_getNewsList.ac";//资讯列表
	private static String API_RECORD_GET_OOSRECORD_LIST="api_record_getOosRecordList.ac";//用户缺药登记列表
	private static String API_RECORD_GET_OOSRECORD_DETAIL="api_record_getOosRecordDetail.ac";//用户缺药登记详情
	private static String API_RECORD_SAVE_OOSRECORD="api_record_saveOosRecord.ac";//缺药登记
	private static String API_RECORD_DEL_OOSRECORD="api_record_delOosRecord.ac";//删除显示的缺药登记

	
	/**
	 * 删除显示的缺药登记
	 * @param obj
	 * @return
	 * @throws Exception 
	 */
	public static Base delOosRecord(OosRecord obj) throws Exception{
		Base result=new Base();
		
		JsonDataApi api = JsonDataApi.getInstance();
		
		// userId and oosRecordId are both required here; a null getter result fails at getBytes
		// before any request is sent.
		api.addParam("userId", Base64.encode(obj.getUserId().getBytes("GBK")));
		api.addParam("oosRecordId", Base64.encode(obj.getOosRecordId().getBytes("GBK")));
		JSONObject jsonResult = api.postBase64ForJsonResult("http://www.shop.example"
				+ File.separator
				+ API_RECORD_DEL_OOSRECORD,
				"GBK");
		// getIntValue yields 0 when rs is absent, and no method here treats 0 as success.
		int rs = jsonResult.getIntValue("rs");
		result.setResult(rs);
		// The server's rs and message are copied into the Base unchanged; a delete has no payload
		// to parse.
		result.setMessage(jsonResult.getString("message"));
		return result;
	}
	
	/**
	 * 缺药登记
	 * @param obj
	 * @return
	 * @throws Exception 
	 */
	public static Base saveOosRecord(OosRecord obj) throws Exception{
		Base result=new Base();
		
		JsonDataApi api = JsonDataApi.getInstance();
		
		api.addParam("userId", Base64.encode(obj.getUserId().getBytes("GBK")));
		// The record id is optional: it is omitted when null or empty, so the same action serves
		// records with and without an id.
		if(obj.getOosRecordId()!=null && !obj.getOosRecordId().equals("")){
			api.addParam("oosRecordId", Base64.encode(obj.getOosRecordId().getBytes("GBK")));
		}
		// productName and remark are sent unconditionally and must be non-null.
		api.addParam("productName", Base64.encode(obj.getProductName().getBytes("GBK")));
		api.addParam("remark", Base64.encode(obj.getRemark().getBytes("GBK")));
		if(obj.getStoreId()!=null && !obj.getStoreId().equals("")){
			api.addParam("storeId", Base64.encode(obj.getStoreId().getBytes("GBK")));
		}
		// At most three images are sent, with slots 1 to 3 mapped to list positions 0 to 2. With a
		// list of two, slot 3 is skipped, and entries past the third are never sent.
		if(obj.getOosRecordImgList()!=null && obj.getOosRecordImgList().size()>0){
			for(int i=1;i<4;i++){
				if(i<=obj.getOosRecordImgList().size()){
					OosRecordImg objImg=obj.getOosRecordImgList().get(i-1);
					// An image with both a URI and a bitmap is sent as file imgFileN, and only if
					// that file exists on disk; otherwise its existing id, when non-empty, is sent
					// as oosRecordImgIdN.
					if(objImg.getImageUri()!=null && objImg.getBmp()!=null){
						if(objImg.getFile()!=null && objImg.getFile().exists()){
							api.addParam("imgFile"+i, objImg.getFile());
						}
					}else{
						if(objImg.getOosImgId()!=null && !objImg.getOosImgId().equals("")){
							api.addParam("oosRecordImgId"+i, Base64.encode(objImg.getOosImgId().getBytes("GBK")));
						}
					}
				}
			}
		}
		// Unlike the other calls, this one uses postFileBase64ForJsonResult, the variant called
		// after File parameters may have been added.
		JSONObject jsonResult = api.postFileBase64ForJsonResult("http://www.shop.example"
				+ File.separator
				+ API_RECORD_SAVE_OOSRECORD,
				"GBK");
		int rs = jsonResult.getIntValue("rs");
		result.setResult(rs);
		result.setMessage(jsonResult.getString("message"));
		return result;
	}
	
	/**
	 * 用户缺药登记详情
	 * @param search
	 * @return
	 * @throws Exception 
	 */
	public static Base getOosRecordDetail(OosRecord search) throws Exception{
		Base result=new Base();
		// obj stays null unless rs is 1, so the Base holds a null object on any failure.
		OosRecord obj = null;
		JsonDataApi api = JsonDataApi.getInstance();
		
		api.addParam("userId", Base64.encode(search.getUserId().getBytes("GBK")));
		api.addParam("oosRecordId", Base64.encode(search.getOosRecordId().getBytes("GBK")));
		JSONObject jsonResult = api.postBase64ForJsonResult("http://www.shop.example"
				+ File.separator
				+ API_RECORD_GET_OOSRECORD_DETAIL,
				"GBK");
		int rs = jsonResult.getIntValue("rs");
		result.setResult(rs);
		result.setMessage(jsonResult.getString("message"));
		if(1==rs){
			obj=new OosRecord();
			obj.setOosRecordId(jsonResult.getString("oosRecordId"));
			obj.setProductName(jsonResult.getString("productName"));
			obj.setRemark(jsonResult.getString("remark"));
			obj.setUserId(jsonResult.getString("userId"));
			obj.setStoreId(jsonResult.getString("storeId"));
			obj.setStoreName(jsonResult.getString("storeName"));
			obj.setStatus(jsonResult.getString("status"));
			obj.setCreateDate(jsonResult.getString("createDate"));
			obj.setReplyContent(jsonResult.getString("replyContent"));
			obj.setReplyDate(jsonResult.getString("replyDate"));
			// If the reply has no oosRecordImgList, setOosRecordImgList is never called on the new
			// record.
			JSONArray jsonArr = jsonResult.getJSONArray("oosRecordImgList");
			if(jsonArr != null){
				List<OosRecordImg> list=new ArrayList<OosRecordImg>();
				for (int i = 0; i < jsonArr.size(); i++) {
					JSONObject jsonObj = (JSONObject) jsonArr.get(i);
					OosRecordImg objImg = new OosRecordImg();
					objImg.setOosImgId(jsonObj.getString("oosImgId"));
					objImg.setImgUrl(jsonObj.getString("imgUrl"));
					list.add(objImg);
				}
				obj.setOosRecordImgList(list);
			}
		}
		result.setObject(obj);
		return result;
	}
	
	/**
	 * 用户缺药登记列表
	 * @param search
	 * @return
	 * @throws Exception 
	 */
	public static Base getOosRecordList(OosRecord search,int currentPage,int pageSize) throws Exception{
		Base result=new Base();
		// list stays null when rs is not 1 or oosRecordList is absent; an empty array yields an
		// empty list instead.
		List<OosRecord> list = null;
		JsonDataApi api = JsonDataApi.getInstance();
		
		api.addParam("userId", Base64.encode(search.getUserId().getBytes("GBK")));
		// Page numbers are sent as decimal strings, e.g. page 2 becomes "2" before GBK encoding
		// and Base64.encode.
		api.addParam("pageSize", Base64.encode(String.valueOf(pageSize).getBytes("GBK")));
		api.addParam("currentPage", Base64.encode(String.valueOf(currentPage).getBytes("GBK")));
		JSONObject jsonResult = api.postBase64ForJsonResult("http://www.shop.example"
				+ File.separator
				+ API_RECORD_GET_OOSRECORD_LIST,
				"GBK");
		int rs = jsonResult.getIntValue("rs");
		result.setResult(rs);
		result.setMessage(jsonResult.getString("message"));
		if(1==rs){
			// Paging totals are read only on success.
			result.setTotalCnt(jsonResult.getInteger("totalCnt"));
			result.setTotalPage(jsonResult.getInteger("totalPage"));
			JSONArray jsonArr = jsonResult.getJSONArray("oosRecordList");
			if(jsonArr != null){
				list=new ArrayList<OosRecord>();
				for (int i = 0; i < jsonArr.size(); i++) {
					JSONObject jsonObj = (JSONObject) jsonArr.get(i);
					OosRecord obj = new OosRecord();
					obj.setOosRecordId(jsonObj.getString("oosRecordId"));
					obj.setProductName(jsonObj.getString("productName"));
					obj.setRemark(jsonObj.getString("remark"));
					obj.setStatus(jsonObj.getString("status"));
					obj.setCreateDate(jsonObj.getString("createDate"));
					obj.setReplyDate(jsonObj.getString("replyDate"));
					// The list entries in the reply carry no userId, so the requesting user's id
					// is copied onto each record.
					obj.setUserId(search.getUserId());
					list.add(obj);
				}
			}
		}
		result.setObject(list);
		return result;
	}
	
	/**
	 * 取资讯列表
	 * @param newsSearch
	 * @return
	 * @throws Exception 
	 */
	public static Base getNewsList(News newsSearch,int currentPage,int pageSize) throws Exception{
		Base result=new Base();
		List<News> list = null;
		JsonDataApi api = JsonDataApi.getInstance();
		// newsType is an optional filter and is omitted when null or empty.
		if(newsSearch.getNewsType()!=null && !newsSearch.getNewsType().equals("")){
			api.addParam("newsType", Base64.encode(newsSearch.getNewsType().getBytes("GBK")));
		}
		api.addParam("pageSize", Base64.encode(String.valueOf(pageSize).getBytes("GBK")));
		api.addParam("currentPage", Base64.encode(String.valueOf(currentPage).getBytes("GBK")));
		JSONObject jsonResult = api.postBase64ForJsonResult("http://www.shop.example"
				+ File.separator
				+ API_NEWS_GET_NEWS_LIST,
				"GBK");
		int rs = jsonResult.getIntValue("rs");
		result.setResult(rs);
		result.setMessage(jsonResult.getString("message"));
		if(1==rs){
			result.setTotalCnt(jsonResult.getInteger("totalCnt"));
			result.setTotalPage(jsonResult.getInteger("totalPage"));
			JSONArray jsonArr = jsonResult.getJSONArray("newsList");
			if(jsonArr != null){
				list=new ArrayList<News>();
				for (int i = 0; i < jsonArr.size(); i++) {
					JSONObject jsonObj = (JSONObject) jsonArr.get(i);
					News obj = new News();
					obj.setNewsId(jsonObj.getString("newsId"));
					obj.setImgUrl(jsonObj.getString("imgUrl"));
					obj.setNewsTitle(jsonObj.getString("newsTitle"));
					obj.setCreateDate(jsonObj.getString("createDate"));
					list.add(obj);
				}
			}
		}
		result.setObject(list);
		return result;
	}
	
	/**
	 * 首页资讯
	 * @return
	 * @throws Exception
	 */
	public static List<IndexMsg> getIndexMsgList() throws Exception {
		// The list is created up front, so a non-1 rs or a missing msgList returns an empty list
		// rather than null; rs 500 does not throw here.
		List<IndexMsg> list = new ArrayList<IndexMsg>();

		JsonDataApi api = JsonDataApi.getInstance();

		// No parameters are added before posting.
		JSONObject jsonResult = api
				.postBase64ForJsonResult("http://www.shop.example"
						+ File.separator + MSG_GET_INDEX_MSG_LIST_NEW,
						"GBK");

		int rs = jsonResult.getIntValue("rs");
		if (1 == rs) {
			JSONArray jsonArr = jsonResult.getJSONArray("msgList");
			if (jsonArr != null) {
				for (int i = 0; i < jsonArr.size(); i++) {
					JSONObject jsonObj = (JSONObject) jsonArr.get(i);
					IndexMsg type = new IndexMsg();
					type.setType(jsonObj.getString("type"));
					type.setImageUrl(jsonObj.getString("imageUrl"));
					type.setTitle(jsonObj.getString("title"));
					type.setStartDate(jsonObj.getString("startDate"));
					type.setEndDate(jsonObj.getString("endDate"));
					list.add(type);
				}
			}
		}

		return list;
	}
	/**
	 * 首页格子资讯
	 * @return
	 * @throws Exception
	 */
	public static List<List<Drug>> getIndexProduct(String userId,String drugStoreIdStr) throws Exception {
		List<List<Drug>> list = new ArrayList<List<Drug>>();

		JsonDataApi api = JsonDataApi.getInstance();
		// userId and drugStoreIdStr are sent unconditionally and must be non-null.
		api.addParam("userId", Base64.encode(userId
				.getBytes("GBK")));
		api.addParam("drugStoreIdStr", Base64.encode(drugStoreIdStr
				.getBytes("GBK")));

		JSONObject jsonResult = api
				.postBase64ForJsonResult("http://www.shop.example"
						+ File.separator + PRODUCT_GET_INDEX_PRODUCT_NEW,
						"GBK");

		int rs = jsonResult.getIntValue("rs");
		if (1 == rs) {
			// On success the result always holds exactly three inner lists, from arrays drugs1,
			// drugs2 and drugs3 in that order; a missing array yields an empty inner list, so
			// positions stay fixed. On failure the outer list is empty.
			for(int num=1;num<=3;num++){
			List<Drug> drugList = new ArrayList<Drug>();
			JSONArray jsonArr = jsonResult.getJSONArray("drugs"+num);
			if (jsonArr != null) {
				for (int i = 0; i < jsonArr.size(); i++) {
					JSONObject jsonObj = (JSONObject) jsonArr.get(i);
					Drug d = new Drug();
					// drugId is set only when its string form is non-null and non-empty; otherwise
					// the Drug keeps whatever id its class starts with.
					if(jsonObj.getString("drugId")!=null && !jsonObj.getString("drugId").equals("")){
						d.setDrugId(jsonObj.getLong("drugId"));						
					}
					d.setDrugName(jsonObj.getString("drugName"));
					// getIntValue yields 0 for missing keys, so absent isRX, isMHJ or limitNum
					// read as 0.
					d.setIsRX(jsonObj.getIntValue("isRX"));
					d.setIsMHJ(jsonObj.getIntValue("isMHJ"));
					d.setLimitNum(jsonObj.getIntValue("limitNum"));
					// The reply key drugImage feeds the drugImg field.
					d.setDrugImg(jsonObj.getString("drugImage"));
					d.setDrugStoreId(jsonObj.getString("drugStoreId"));
					d.setDrugStoreName(jsonObj.getString("drugStoreName"));
					d.setDrugRemark(jsonObj.getString("drugRemark"));
					d.setSalePrice(jsonObj.getString("salePrice"));
					d.setSalePriceOld(jsonObj.getString("salePriceOld"));
					d.setPromoId(jsonObj.getString("promoId"));
					d.setPromoType(jsonObj.getString("promoType"));
					drugList.add(d);
				}
			}
			list.add(drugList);
			}
		}

		return list;
	}

	public static List<DrugType> getDrugTypeList() throws Exception {
		List<DrugType> list = new ArrayList<DrugType>();

		JsonDataApi api = JsonDataApi.getInstance();

		// This action is requested under the /struts/api path.
		JSONObject jsonResult = api.postBase64ForJsonResult(
				"http://www.shop.example" + "/struts/api" + File.separator
						+ APP_GET_DRUG_TYPE_LIST, "GBK");

		int rs = jsonResult.getIntValue("rs");
		// rs 500 raises an exception; any other non-1 code returns an empty list.
		if (1 == rs) {
			JSONArray jsonArr = jsonResult.getJSONArray("productTypes");
			if (jsonArr != null) {
				for (int i = 0; i < jsonArr.size(); i++) {
					JSONObject jsonObj = (JSONObject) jsonArr.get(i);
					DrugType type = new DrugType();
					type.setId(jsonObj.getString("id"));
					type.setCode(jsonObj.getString("code"));
					type.setTitle(jsonObj.getString("title"));
					type.setContext(jsonObj.getString("context"));
					type.setShowImg(jsonObj.getString("showImg"));
					list.add(type);
				}
			}
		} else if (500 == rs) {
			throw new Exception("server Excepiton");
		}

		return list;
	}


	/**
	 * 获取店铺列表
	 * @param addressInfo
	 * @return
	 * @throws Exception
	 */
		public static List<DrugStores> getDrugStoreList(
				AddressInfo addressInfo) throws Exception {
			List<DrugStores> storeList = new ArrayList<DrugStores>();

			JsonDataApi api = JsonDataApi.getInstance();
			// Longitude and latitude are required strings; userId is added only when non-null and
			// non-empty.
			api.addParam("longitude", Base64.encode(addressInfo.getLongitude()
					.getBytes("GBK")));
			api.addParam("latitude", Base64.encode(addressInfo.getLatitude()
					.getBytes("GBK")));
			if(addressInfo.getUserId()!=null && !addressInfo.getUserId().equals("")){
				api.addParam("userId", Base64.encode(addressInfo.getUserId()
						.getBytes("GBK")));
			}

			JSONObject jsonResult = api.postBase64ForJsonResult(
					"http://www.shop.example" + "/struts/api"
							+ File.separator + STORE_GET_SPACE_STORE,
					"GBK");

			int rs = jsonResult.getIntValue("rs");

			if (1 == rs) {
				// On success the reply's remark is written back into the caller's AddressInfo, so
				// the argument is changed as a side effect.
				addressInfo.setRemark(jsonResult.getString("remark"));
				JSONArray jsonArr = jsonResult.getJSONArray("list");

				if (jsonArr != null) {
					for (int i = 0; i < jsonArr.size(); i++) {
						JSONObject jsonObj = (JSONObject) jsonArr.get(i);
						DrugStores drugStore = new DrugStores();
						// This action names the store keys drugstoreId and drugstoreName, unlike
						// the storeId and storeName read by the overload below.
						drugStore
								.setStoresId(jsonObj.getLong("drugstoreId"));
						drugStore.setStoreName(jsonObj
								.getString("drugstoreName"));
						drugStore.setAddr(jsonObj.getString("address"));
						drugStore.setTel(jsonObj.getString("mobile"));
						drugStore.setLat(jsonObj.getDouble("latitude"));
						drugStore.setLng(jsonObj.getDouble("longitude"));
						// 送药起价
						drugStore.setSenderMoney(jsonObj
								.getString("senderMoney"));
						drugStore.setOrderAmount(jsonObj.getDouble("orderAmount"));

						drugStore.setRemark(jsonObj.getString("remark"));
						storeList.add(drugStore);
					}
				}

			} else if (500 == rs) {
				throw new Exception("server Excepiton");
			}
			return storeList;
		}
		/**
		 * Sends an empty userId when user is null and omits coordinates when addressInfo is null.
		 * Returns a map with "storeList" (empty unless rs is 1) and "rs", a Base holding rs, the
		 * reply's remark as message and its errorMsg; rs 500 throws instead of returning.
		 */
		public static Map<String,Object> getDrugStoreList(
				AddressInfo addressInfo,User user) throws Exception {
			Base result=new Base(1,"","");
			List<DrugStores> storeList = new ArrayList<DrugStores>();
			
			String userId="";
			if(user!=null){
				// getUserId is converted with toString, so it must be non-null whenever a user is
				// given.
				userId=user.getUserId().toString();
			}

			JsonDataApi api = JsonDataApi.getInstance();
			if(addressInfo!=null){
				api.addParam("longitude", Base64.encode(addressInfo
						.getLongitude().getBytes("GBK")));
				api.addParam("latitude", Base64.encode(addressInfo.getLatitude()
						.getBytes("GBK")));
			}
			api.addParam("userId", Base64.encode(userId
					.getBytes("GBK")));

			JSONObject jsonResult = api.postBase64ForJsonResult(
					"http://www.shop.example" + File.separator
							+ STORE_GET_SPACE_STORE_NEW, "GBK");

			
			int rs = jsonResult.getIntValue("rs");
			result.setResult(jsonResult.getIntValue("rs"));
			result.setMessage(jsonResult.getString("remark"));
			result.setErrorMsg(jsonResult.getString("errorMsg"));
			if (1 == rs) {
				if(addressInfo!=null){
					// The remark is written back only when an AddressInfo was passed in.
					addressInfo.setRemark(jsonResult.getString("remark"));
				}
				JSONArray jsonArr = jsonResult.getJSONArray("list");

				if (jsonArr != null) {
					for (int i = 0; i < jsonArr.size(); i++) {
						JSONObject jsonObj = (JSONObject) jsonArr.get(i);
						DrugStores drugStore = new DrugStores();
						drugStore
								.setStoresId(jsonObj.getLong("storeId"));
						drugStore.setStoreName(jsonObj
								.getString("storeName"));
						drugStore.setAddr(jsonObj.getString("address"));
						drugStore.setTel(jsonObj.getString("mobile"));
						drugStore.setLat(jsonObj.getDouble("latitude"));
						drugStore.setLng(jsonObj.getDouble("longitude"));
						// 送药起价
						drugStore.setSenderMoney(jsonObj
								.getString("senderMoney"));
						drugStore.setOrderAmount(jsonObj.getDouble("orderAmount"));

						drugStore.setRemark(jsonObj.getString("remark"));
						storeList.add(drugStore);
					}
				}

			} else if (500 == rs) {
				throw new Exception("server Excepiton");
			}
			Map<String,Object> map=new HashMap<String,Object>();
			map.put("storeList", storeList);
			map.put("rs", result);
			return map;
		}


	/**
	 * 店铺评论列表
	 * 
	 * @param user
	 * @param storeId
	 * @return
	 * @throws Exception
	 */
	public static Map<String,Object> getStoreCommons(User user, String storeId,
			int pageSize,int currentPage) throws Exception {
		List<Common> commonList = new ArrayList<Common>();
		JsonDataApi api = JsonDataApi.getInstance();
		// Credentials are sent as user.loginName and user.loginPwd, each GBK-encoded and passed
		// through Base64.encode; user must be non-null.
		api.addParam("user.loginName", com.alnovan.android.common.Base64
				.encode(user.getLoginName().getBytes("GBK")));

		api.addParam("user.loginPwd",
				com.alnovan.android.common.Base64.encode(user.getLoginPwd()
						.getBytes("GBK")));

		api.addParam("storeId",
				com.alnovan.android.common.Base64.encode(storeId.getBytes("GBK")));

		// Unlike the other parameters, page size and page number are sent as plain decimal strings
		// without Base64.encode.
		api.addParam("pageSize", String.valueOf(pageSize));
		api.addParam("currentPage", String.valueOf(currentPage));

		JSONObject jsonResult = api.postBase64ForJsonResult("http://www.shop.example"
				+ "/struts/api"
				+ File.separator
				+ ACTION_NAME_STORE_COMMONS, "GBK");

		int rs = jsonResult.getIntValue("rs");
		if (1 == rs) {
			JSONArray jsonArr = jsonResult.getJSONArray("commons");
			if (jsonArr != null) {
				for (int i = 0; i < jsonArr.size(); i++) {
					JSONObject jsonObj = (JSONObject) jsonArr.get(i);
					Common common = new Common();
					common.setCommentId(jsonObj.getLong("commentId"));
					common.setCommentContent(jsonObj
							.getString("commentContent"));
					// Commenter names are masked by processHiddenName before reaching the caller.
					common.setLoginName(processHiddenName(jsonObj
							.getString("loginName")));
					common.setScore(jsonObj.getFloatValue("score"));
					common.setCreateDate(jsonObj.getString("createDate"));
					commonList.add(common);
				}
			}

		} else if (500 == rs) {
			throw new Exception("server Excepiton");
		}
		Map<String,Object> map=new HashMap<String,Object>();
		map.put("commonList", commonList);
		// totalCnt is read as a string whatever rs is, so it is null when the key is absent.
		map.put("totalCnt", jsonResult.getString("totalCnt"));
		return map;
	}
	
	/**
	 * Keeps the first and last characters and puts one '*' for each character between them:
	 * "alice" (length 5) becomes "a***e". Names of length 0 to 2 all become "**", whatever their
	 * content.
	 */
	private static String processHiddenName(String loginName) {

		if (loginName.length() > 2) {// 只保留首尾字符
			StringBuffer sb = new StringBuffer();
			sb.append(loginName.substring(0,1));
			for (int i = 0; i < loginName.length() - 2; i++) {
				sb.append("*");
			}
			sb.append(loginName.substring(loginName.length() - 1));
			return sb.toString();
		}
		return "**";
	}
}
