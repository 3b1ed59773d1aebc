/*
 * Posts coupon requests to the shop server's /struts/api actions, using the user's login name and
 * password as credentials: couponJoin claims one coupon and returns the raw rs code, and
 * getCouponList fetches a page of coupons filtered by state. Both take the shared JsonDataApi
 * instance, add parameters, then post and read the reply's rs; coupons are parsed only when rs is
 * 1.
 */
package com.alnovan.android.netapi;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alnovan.android.common.Base64;
import com.alnovan.android.domain.User;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CouponDataApi {

	private static final String ACTION_NAME_SCAN = "coupon_list.do"; // 优惠券列表
	private static final String COUPON_JOIN = "coupon_join.do"; // 领取优惠券
	
	public static int couponJoin(User user,
			String encodeCouponId) throws Exception {
		JsonDataApi api = JsonDataApi.getInstance();

		api.addParam("user.loginName", Base64.encode(user.getLoginName()
				.getBytes("GBK")));

		api.addParam("user.loginPwd",
				Base64.encode(user.getLoginPwd().getBytes("GBK")));
		// encodeCouponId is passed as given with no encoding here, unlike the credential fields.
		api.addParam("couponId", encodeCouponId);
		JSONObject jsonResult = api.postBase64ForJsonResult("http://www.shop.example"
				+ "/struts/api"
				+ File.separator
				+ COUPON_JOIN, "GBK");

		int rs = jsonResult.getIntValue("rs");
		// The caller gets the server's rs unchanged and must interpret it; no message is read.
		return rs;
	}

	public static Map<String, Object> getCouponList(User user,
			int pageSize, int currentPage, int state) throws Exception {
		// Each coupon becomes a map with keys couponId, couponTitle, couponDateStr and couponUrl;
		// getLongValue gives 0 for a missing couponId.
		List<Map<String, Object>> listItems = new ArrayList<Map<String, Object>>();

		JsonDataApi api = JsonDataApi.getInstance();

		api.addParam("user.loginName", Base64.encode(user.getLoginName()
				.getBytes("GBK")));

		api.addParam("user.loginPwd",
				Base64.encode(user.getLoginPwd().getBytes("GBK")));

		api.addParam("state", Base64.encode(String.valueOf(state).getBytes(
				"GBK")));
		// Page size and page number go out as plain decimal strings, while state is encoded.
		api.addParam("pageSize", String.valueOf(pageSize));
		api.addParam("currentPage", String.valueOf(currentPage));

		JSONObject jsonResult = api.postBase64ForJsonResult("http://www.shop.example"
				+ "/struts/api"
				+ File.separator
				+ ACTION_NAME_SCAN, "GBK");
		int rs = jsonResult.getIntValue("rs");

		if (1 == rs) {
			JSONArray jsonArr = jsonResult.getJSONArray("coupons");
			for (int i = 0; i < jsonArr.size(); i++) {
				JSONObject jsonObj = (JSONObject) jsonArr.get(i);

				Map<String, Object> listItem = new HashMap<String, Object>();
				listItem.put("couponId", jsonObj.getLongValue("couponId"));
				listItem.put("couponTitle", jsonObj.getString("couponTitle"));
				listItem.put("couponDateStr", jsonObj.getString("couponDateStr"));
				listItem.put("couponUrl", jsonObj.getString("couponUrl"));
				listItems.add(listItem);
			}

		}

		Map<String, Object> map = new HashMap<String, Object>();
		map.put("listItems", listItems);
		// totalCnt is copied as a string whatever rs is; listItems stays empty unless rs is 1.
		map.put("totalCnt", jsonResult.getString("totalCnt"));
		return map;

	}
}
