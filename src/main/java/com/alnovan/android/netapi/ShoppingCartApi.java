/*
 * Shopping-cart calls in two sets: the older save, fetch and delete calls post to actions under
 * the struts api path, and the _New variants post to .ac actions at the site root. Each request
 * sends values as GBK bytes run through Base64.encode and identifies the user by numeric id, not
 * by login credentials. Save and delete copy the reply's rs, message and errorMsg into a Base,
 * while the fetch calls hand the whole JSON reply to ShoppingCart.toList.
 */
package com.alnovan.android.netapi;

import com.alibaba.fastjson.JSONObject;
import com.alnovan.android.common.Base64;
import com.alnovan.android.domain.Base;
import com.alnovan.android.domain.ShoppingCart;
import com.alnovan.android.domain.User;

import java.io.File;

/**
 * 购物车API
 *
 */
public class ShoppingCartApi {

	/** 购物车--向服务器端保存信息 */
	private static final String SHOPPCART_SAVE_SHOPPCART = "shoppCart_saveShoppCart.do";
	
	/** 新购物车--向服务器端保存信息 */
	private static final String SHOPPCART_SAVE_SHOPPCART_NEW = "api_cart_saveShoppCart.ac";
	
	/** 购物车--从服务器端获取信息 */
	private static final String SHOPPCART_GET_SHOPCARTS = "shoppCart_getShopCarts.do";
	
	/**新购物车--从服务器端获取信息*/ 
	private static final String SHOPPCART_GET_SHOPCARTS_NEW="api_cart_getShopcartList.ac";

	/** 购物车--从服务器端删除一条购物车信息 */
	private static final String SHOPPCART_DEL_SHOPPCART = "shoppCart_delShoppCart.do";
	
	/** 新购物车--从服务器端删除一条购物车信息 */
	private static final String SHOPPCART_DEL_SHOPPCART_NEW = "api_cart_delShoppCart.ac";


	/**
	 * 向服务器保存一条购物车药品信息
	 * 
	 * @param user
	 *            需要登录的用户
	 * @param cart
	 *            保存的购物车药品信息
	 * @return 后台返回的 结果
	 * @throws Exception
	 *             异常
	 */
	public static Base saveShopCart(User user, ShoppingCart cart) throws Exception {
		Base result = new Base(1, "", "");
		JsonDataApi api = JsonDataApi.getInstance();
		// A null cart id is sent as an encoded empty string instead of failing; drugId has no such
		// guard and must be non-null.
		api.addParam("cartId", Base64.encode((cart.getId() == null ? ""
				: cart.getId()).getBytes("GBK")));
		// String concatenation with "" turns each value into text, so a null object value would be
		// sent as the text "null".
		api.addParam("userId",
				Base64.encode(("" + user.getUserId()).getBytes("GBK")));
		api.addParam("isMHJ",
				Base64.encode(("" + cart.getIsMHJ()).getBytes("GBK")));
		api.addParam("limitNum",
				Base64.encode(("" + cart.getLimitNum()).getBytes("GBK")));
		api.addParam("drugId",
				Base64.encode(cart.getDrugId().getBytes("GBK")));

		api.addParam("amount", Base64.encode(("" + cart.getAmountForInput())
				.getBytes("GBK")));

		String apiCode = "http://www.shop.example/struts/api" + File.separator + SHOPPCART_SAVE_SHOPPCART;
		JSONObject jsonResult = api.postBase64ForJsonResult(apiCode, "GBK");
		// A missing rs reads as 0; message and errorMsg are null when absent.
		result.setResult(jsonResult.getIntValue("rs"));
		result.setMessage(jsonResult.getString("message"));
		result.setErrorMsg(jsonResult.getString("errorMsg"));
		if (500 == result.getResult()) {
			throw new Exception("server Excepiton");
		}
		return result;
	}

	/**
	 * 向服务器保存一条购物车药品信息(新)
	 * 
	 * @param user
	 *            需要登录的用户
	 * @param cart
	 *            保存的购物车药品信息
	 * @param type
	 *            请求类型
	 * @return 后台返回的 结果
	 * @throws Exception
	 *             异常
	 */
	public static Base saveShopCart_New(User user, ShoppingCart cart, int type) throws Exception {
		Base result = new Base(1, "", "");
		JsonDataApi api = JsonDataApi.getInstance();
		api.addParam("cartId", Base64.encode((cart.getId() == null ? ""
				: cart.getId()).getBytes("GBK")));
		api.addParam("userId",
				Base64.encode(("" + user.getUserId()).getBytes("GBK")));
		api.addParam("isMHJ",
				Base64.encode(("" + cart.getIsMHJ()).getBytes("GBK")));
		api.addParam("limitNum",
				Base64.encode(("" + cart.getLimitNum()).getBytes("GBK")));
		api.addParam("drugId",
				Base64.encode(cart.getDrugId().getBytes("GBK")));

		api.addParam("amount", Base64.encode(("" + cart.getAmountForInput())
				.getBytes("GBK")));
		// type is the only request field this call adds beyond saveShopCart, and it is encoded the
		// same way.
		api.addParam("type", Base64.encode((String.valueOf(type)).getBytes("GBK")));

		// The new actions sit at the site root, without the /struts/api segment the older calls
		// use.
		String apiCode = "http://www.shop.example" + File.separator + SHOPPCART_SAVE_SHOPPCART_NEW;
		JSONObject jsonResult = api.postBase64ForJsonResult(apiCode, "GBK");
		// This save never throws on rs 500, so the caller must check the result; it also returns
		// the server's cartId through info_out_1.
		result.setResult(jsonResult.getIntValue("rs"));
		result.setMessage(jsonResult.getString("message"));
		result.setErrorMsg(jsonResult.getString("errorMsg"));
		result.setInfo_out_1(jsonResult.getString("cartId"));
		return result;
	}


	/**
	 * 获取某个用户购物车所有信息
	 * 
	 * @param user
	 *            需要登录的用户
	 * @param cartSearch
	 *            购物车搜索的条件
	 * @return 返回搜索结果
	 * @throws Exception
	 *             异常
	 */
	public static ShoppingCart getShopCarts(User user, ShoppingCart cartSearch)
			throws Exception {
		JsonDataApi api = JsonDataApi.getInstance();
		api.addParam("userId",
				Base64.encode(("" + user.getUserId()).getBytes("GBK")));
		// The drugId filter is added only when a search object with a drug id is given, so a null
		// cartSearch asks for the whole cart.
		if (cartSearch != null && cartSearch.getDrugId() != null) {
			api.addParam("drugId",
					Base64.encode(cartSearch.getDrugId().getBytes("GBK")));
		}
		String apiCode = "http://www.shop.example/struts/api" + File.separator + SHOPPCART_GET_SHOPCARTS;
		JSONObject jsonResult = api.postBase64ForJsonResult(apiCode, "GBK");
		// Reading rs and the cart lines is left to ShoppingCart.toList; this method itself throws
		// only if building or posting the request fails.
		ShoppingCart cart = ShoppingCart.toList(jsonResult);
		return cart;
	}


	/**
	 * 获取某个用户购物车所有信息(新)
	 * 
	 * @param user
	 *            需要登录的用户
	 * @param cartSearch
	 *            购物车搜索的条件
	 * @param storeId
	 *            获取单个店铺的购物车列表时提交
	 * @return 返回搜索结果
	 * @throws Exception
	 *             异常
	 */
	public static ShoppingCart getShopCarts_New(User user, ShoppingCart cartSearch, String storeId) throws Exception {
		JsonDataApi api = JsonDataApi.getInstance();
		api.addParam("userId", Base64.encode(("" + user.getUserId()).getBytes("GBK")));
		// storeId must be non-null; an empty string leaves out the storeId filter.
		if (!(storeId.equals(""))) {
			api.addParam("storeId", Base64.encode(storeId.getBytes("GBK")));
		}
		String apiCode = "http://www.shop.example" + File.separator + SHOPPCART_GET_SHOPCARTS_NEW;
		JSONObject jsonResult = api.postBase64ForJsonResult(apiCode, "GBK");
		return ShoppingCart.toList(jsonResult);
	}

	/**
	 * 向服务器删除某个用户的购物车信息
	 * 
	 * @param user
	 *            需要登录的用户
	 * @param idStr 购物车id
	 * @return 后台返回的 结果
	 * @throws Exception
	 *             异常
	 */
	public static Base delShopcart(User user, String idStr) throws Exception {
		Base result = new Base(1, "", "");
		JsonDataApi api = JsonDataApi.getInstance();
		api.addParam("userId",
				Base64.encode(("" + user.getUserId()).getBytes("GBK")));
		// idStr must be non-null and is sent as given.
		api.addParam("id",
				Base64.encode(idStr.getBytes("GBK")));

		String apiCode = "http://www.shop.example/struts/api" + File.separator + SHOPPCART_DEL_SHOPPCART;
		JSONObject jsonResult = api.postBase64ForJsonResult(apiCode, "GBK");
		result.setResult(jsonResult.getIntValue("rs"));
		result.setMessage(jsonResult.getString("message"));
		result.setErrorMsg(jsonResult.getString("errorMsg"));
		if (500 == result.getResult()) {
			throw new Exception("server Excepiton");
		}
		return result;
	}

	/**
	 * 向服务器删除某个用户的购物车信息(新)
	 * 
	 * @param user
	 *            需要登录的用户
	 * @param idStr 购物车id
	 * @return 后台返回的 结果
	 * @throws Exception
	 *             异常
	 */
	public static Base delShopcart_New(User user, String idStr) throws Exception {
		Base result = new Base(1, "", "");
		JsonDataApi api = JsonDataApi.getInstance();
		api.addParam("userId",
				Base64.encode(("" + user.getUserId()).getBytes("GBK")));
		api.addParam("id",
				Base64.encode(idStr.getBytes("GBK")));

		// Fields and rs handling match delShopcart; only the action URL differs.
		String apiCode = "http://www.shop.example" + File.separator + SHOPPCART_DEL_SHOPPCART_NEW;
		JSONObject jsonResult = api.postBase64ForJsonResult(apiCode, "GBK");
		result.setResult(jsonResult.getIntValue("rs"));
		result.setMessage(jsonResult.getString("message"));
		result.setErrorMsg(jsonResult.getString("errorMsg"));
		if (500 == result.getResult()) {
			throw new Exception("server Excepiton");
		}
		return result;
	}
}
