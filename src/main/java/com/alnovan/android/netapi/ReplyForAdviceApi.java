/*
 * Client calls for the consultation feature: accepting a store's reply, loading one consultation's
 * details, paging the stores that replied to it, and paging the user's own consultations. Each
 * method gets a JsonDataApi and adds the login name, password and request fields, each as GBK
 * bytes passed through Base64.encode. It then posts to a fixed base URL joined to an action
 * constant and reads the integer "rs" from the JSON reply. An rs of 500 is thrown as an Exception
 * and an rs of 1 means success; any other value yields false or an empty map instead of an error.
 */
package com.alnovan.android.netapi;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alnovan.android.common.Base64;
import com.alnovan.android.common.StringUtil;
import com.alnovan.android.domain.DrugStores;
import com.alnovan.android.domain.GuestAskForAdvice;
import com.alnovan.android.domain.Patient;
import com.alnovan.android.domain.ReplyForAdvice;
import com.alnovan.android.domain.User;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Although it extends JsonDataApi, every method is static and builds its request through
 * JsonDataApi.getInstance().
 */
public class ReplyForAdviceApi extends JsonDataApi {

	/** 获取用户发送的咨询列表 */
	private static final String SEEKADVICE_REPLYLIST = "seekAdvice_replyList.do";

	/** 获取网友针对具体咨询的回复内容详情 */
	private static final String SEEKADVICE_REPLYDETAIL = "seekAdvice_replyDetail.do";

	/** 用户网络更换查看某条咨询的详细内容时 */
	private static final String ASK_ADVICE_DETAILS = "seekAdvice_info.do";

	/** 对药店的回复信息进行采纳 */
	private static final String SEEKADVICE_ACCEPT = "seekAdvice_accept.do";

	/**
	 * 对药店的回复信息进行采纳
	 * 
	 * @param user
	 *            需要登录的用户
	 * @param seekAdviceId
	 *            咨询编码
	 * @param storeId
	 * @return
	 * @throws Exception
	 */
	public static boolean seekAdviceAccept(User user, String seekAdviceId,
			Long storeId) throws Exception {
		// A null user field, seekAdviceId or storeId fails here with a NullPointerException before
		// any request is sent, because each value is converted to GBK bytes first.
		JsonDataApi api = JsonDataApi.getInstance();
		api.addParam("user.loginName",
				Base64.encode(user.getLoginName().getBytes("GBK")));
		api.addParam("user.loginPwd",
				Base64.encode(user.getLoginPwd().getBytes("GBK")));
		api.addParam("seekAdviceId",
				Base64.encode(seekAdviceId.getBytes("GBK")));
		api.addParam("storeId", Base64.encode(storeId.toString().getBytes("GBK")));
		String apiCode = "http://www.shop.example/struts/api" + File.separator
				+ SEEKADVICE_ACCEPT;
		JSONObject jsonResult = api.postBase64ForJsonResult(apiCode, "GBK");
		// getIntValue yields 0 when "rs" is absent, so such a reply returns false instead of
		// throwing.
		int rs = jsonResult.getIntValue("rs");
		if (500 == rs) {
			throw new Exception("server Excepiton");
		}
		// Only rs 1 counts as accepted; for example rs 0 or 2 returns false, while 500 has already
		// thrown above.
		return 1 == rs;
	}

	/**
	 * 用户获取每条咨询的具体内容，包含对应的图片 地址也在其内
	 * 
	 * @throws Exception
	 */
	public static boolean ShowAdviceDetails(Patient patient, User user,
			Long seekAdviceId) throws Exception {
		// Fills the caller's Patient in place rather than returning data: on success it sets age,
		// sex and remark and replaces the patient's advice list with a one-element list holding
		// this consultation.
		JsonDataApi api = JsonDataApi.getInstance();
		api.addParam("user.loginName",
				Base64.encode(user.getLoginName().getBytes("GBK")));
		api.addParam("user.loginPwd",
				Base64.encode(user.getLoginPwd().getBytes("GBK")));
		api.addParam("seekAdviceId",
				Base64.encode(seekAdviceId.toString().getBytes("GBK")));
		String apiCode = "http://www.shop.example/struts/api" + File.separator
				+ ASK_ADVICE_DETAILS;
		JSONObject jsonResult = api.postBase64ForJsonResult(apiCode, "GBK");
		int rs = jsonResult.getIntValue("rs");
		JSONObject jsonObjectForAdvice;
		List<GuestAskForAdvice> drugAskBuyList = new ArrayList<GuestAskForAdvice>();
		// Stays null unless the reply has a non-empty picName array, so the advice gets a null
		// image list rather than an empty one when there are no pictures.
		List<String> imageNameList = null;
		if (1 == rs) {
			jsonObjectForAdvice  = jsonResult.getJSONObject("seekAdvice");
			GuestAskForAdvice mAdvice = new GuestAskForAdvice();
			mAdvice.setSeekAdviceId(jsonObjectForAdvice.getLong("seekAdviceId"));
			mAdvice.setQuestion(jsonObjectForAdvice.getString("question"));
			mAdvice.setSymptom( jsonObjectForAdvice
					.getString("Symptom"));
			patient.setAge( jsonObjectForAdvice
					.getLong("age"));
			patient.setSex( jsonObjectForAdvice
					.getLong("sex"));
			patient.setRemark(jsonObjectForAdvice
					.getString("remark"));
			// Picture names come from the objects in pics.picName, each read by its file_name key,
			// while the one shared URL is stored on the advice; for example, two entries give a
			// two-name list and one URL.
			JSONObject jsonObjectForPic = jsonObjectForAdvice.getJSONObject("pics");
			JSONArray jsonArray = jsonObjectForPic.getJSONArray("picName");
			if (jsonArray != null&&jsonArray.size() != 0) {
				imageNameList = new ArrayList<String>();
				mAdvice.setImageUrl(jsonObjectForPic.getString("URL"));
				for (int i = 0; i < jsonArray.size(); i++) {
					imageNameList.add(((JSONObject) jsonArray.get(i)).getString(
							"file_name"));
				}
			}
			mAdvice.setImageNameList(imageNameList);
			drugAskBuyList.add(mAdvice);
			patient.setAdviceList(drugAskBuyList);
		}
		else if (500 == rs) {
			throw new Exception("server Excepiton");
		}
		return 1 == rs;
	}

	/**
	 * 获取某个用户每条咨询回复信息的具体内容
	 * 
	 * @param user
	 *            需要登录的用户信息
	 * @param currentPage
	 *            显示的页数
	 * @param pageSize
	 *            每页显示的条数
	 * @param seekAdviceId
	 *            咨询编码
	 * @return 回复的药店列表及总数
	 * @throws Exception
	 *             异常
	 */
	public static Map<String, Object> queryAdviceList(User user,
			int currentPage, int pageSize,String seekAdviceId) throws Exception {
		JsonDataApi api = JsonDataApi.getInstance();
		api.addParam("user.loginName",
				Base64.encode(user.getLoginName().getBytes("GBK")));
		api.addParam("user.loginPwd",
				Base64.encode(user.getLoginPwd().getBytes("GBK")));
		api.addParam("seekAdviceId",
				Base64.encode(seekAdviceId.getBytes("GBK")));
		// Paging values go out as plain decimal strings, unlike the Base64-encoded credentials and
		// seekAdviceId.
		api.addParam("pageSize", String.valueOf(pageSize));
		api.addParam("currentPage", String.valueOf(currentPage));
		String apiCode = "http://www.shop.example/struts/api" + File.separator
				+ SEEKADVICE_REPLYDETAIL;
		JSONObject jsonResult = api.postBase64ForJsonResult(apiCode, "GBK");
		int rs = jsonResult.getIntValue("rs");
		// The map stays empty when rs is neither 1 nor 500, so callers cannot assume the
		// drugStores and totalCnt keys exist.
		Map<String, Object> map = new HashMap<String, Object>();
		List<DrugStores> drugStoresList = new ArrayList<DrugStores>();
		if (1 == rs) {
			JSONArray jsonArrOfDrugStores = jsonResult.getJSONArray("drugStores");
			if (jsonArrOfDrugStores != null&&jsonArrOfDrugStores.size() != 0) {
				for (int j = 0; j < jsonArrOfDrugStores.size(); j++) {
					JSONObject jsonObjOfDrugStores = (JSONObject) jsonArrOfDrugStores.get(j);
					DrugStores mDrugStores=new DrugStores();
					mDrugStores.setStoresId(jsonObjOfDrugStores.getLong("storeId"));
					mDrugStores.setStoreName(jsonObjOfDrugStores.getString("drugStoreName"));
					mDrugStores.setAddr(jsonObjOfDrugStores.getString("address"));
					mDrugStores.setTel(jsonObjOfDrugStores.getString("phone"));
					mDrugStores.setContent(jsonObjOfDrugStores.getString("content"));
					// A value that StringUtil.isEmpty reports as empty becomes 0; otherwise
					// isAccept is read as an int.
					mDrugStores.setIsAccept((StringUtil.isEmpty(jsonObjOfDrugStores
							.getString("isAccept")) ? 0 : jsonObjOfDrugStores
									.getIntValue("isAccept")));
					// An empty latitude or longitude string falls back to fixed coordinates, so
					// the store still gets numeric values.
					mDrugStores.setLat((jsonObjOfDrugStores.getString("latitude").equals("") ? 30.277819
							: jsonObjOfDrugStores.getDouble("latitude")));
					mDrugStores.setLng(jsonObjOfDrugStores.getString("longitude").equals("") ? 120.168055
									: jsonObjOfDrugStores.getDouble("longitude"));
					drugStoresList.add(mDrugStores);
				}
			}
			map.put("drugStores", drugStoresList);
			// totalCnt is the server's overall count for paging, not the size of this page; a
			// blank value maps to 0.
			map.put("totalCnt",
					StringUtil.isEmpty(jsonResult.getString("totalCnt")) ? 0
							: jsonResult.getInteger("totalCnt"));
		} else if (500 == rs) {
			throw new Exception("server Excepiton");
		}
		return map;
	}

	/**
	 * 用户咨询信息列表。
	 * 
	 * @param user
	 *            需要登陆的用户信息
	 * @param currentPage
	 *            显示页数
	 * @param pageSize
	 *            每页显示条数
	 * @return 用户的全部咨询列表
	 * @throws Exception
	 *             异常
	 */
	public static Map<String, Object> consultingList(User user,  int currentPage, int pageSize)
			throws Exception {
		JsonDataApi api = JsonDataApi.getInstance();
		api.addParam("user.loginName",
				Base64.encode(user.getLoginName().getBytes("GBK")));
		api.addParam("user.loginPwd",
				Base64.encode(user.getLoginPwd().getBytes("GBK")));
		api.addParam("pageSize", String.valueOf(pageSize));
		api.addParam("currentPage", String.valueOf(currentPage));
		String apiCode = "http://www.shop.example/struts/api" + File.separator
				+ SEEKADVICE_REPLYLIST;
		JSONObject jsonResult = api.postBase64ForJsonResult(apiCode, "GBK");
		int rs = jsonResult.getIntValue("rs");
		List<ReplyForAdvice> replyForAdvicesList = new ArrayList<ReplyForAdvice>();
		Map<String, Object> map = new HashMap<String, Object>();
		if (1 == rs) {
			JSONArray jsonArr = jsonResult.getJSONArray("seekAdviceList");
			// If rs is 1 but seekAdviceList is missing, control falls through and returns an empty
			// map without totalCnt; an empty array instead gives an empty list plus totalCnt.
			if (jsonArr != null) {
				for (int i = 0; i < jsonArr.size(); i++) {
					JSONObject jsonObj = (JSONObject) jsonArr.get(i);
					ReplyForAdvice mReplyForAdvice = new ReplyForAdvice();
					mReplyForAdvice.setSeekAdviceId(jsonObj.getLong("seekAdviceId"));
					mReplyForAdvice.setQuestion(jsonObj.getString("question"));
					mReplyForAdvice.setCreateDate(jsonObj.getString("createDate"));
					// cnt is kept as the raw string from the reply.
					mReplyForAdvice.setCnt(jsonObj.getString("cnt"));
					replyForAdvicesList.add(mReplyForAdvice);
				}
				map.put("replyForAdvice", replyForAdvicesList);
				map.put("totalCnt", StringUtil.isEmpty(jsonResult.getString("totalCnt")) ? 0
								: jsonResult.getInteger("totalCnt"));
				return map;
			}
		}
		else if (500 == rs) {
			throw new Exception("server Excepiton");
		}
		return map;
	}

}
