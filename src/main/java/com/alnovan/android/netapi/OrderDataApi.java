/*
 * Static client for the order endpoints. Each method adds request parameters to the JsonDataApi
 * instance, sends one request, and maps the returned JSONObject onto a domain object or a boolean.
 * Most values are turned into GBK bytes and Base64-encoded before addParam, and replies are read
 * with the same GBK charset. The integer "rs" in each reply decides the outcome: 1 fills the
 * result, 500 makes many methods throw, and other codes either yield null/false or are handed back
 * inside a Base or Fee. A method's parameters must be added before its get/post call, since that
 * call is the one that sends them.
 */
package com.alnovan.android.netapi;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alnovan.android.common.Base64;
import com.alnovan.android.common.LogFactory;
import com.alnovan.android.common.StringUtil;
import com.alnovan.android.domain.AddressInfo;
import com.alnovan.android.domain.Base;
import com.alnovan.android.domain.Drug;
import com.alnovan.android.domain.DrugStoreOrder;
import com.alnovan.android.domain.DrugStores;
import com.alnovan.android.domain.Fee;
import com.alnovan.android.domain.FileInfo;
import com.alnovan.android.domain.Order;
import com.alnovan.android.domain.OrderInfoEvaluation;
import com.alnovan.android.domain.User;

import java.io.File;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class OrderDataApi {
	/**
	 * Shared logger that the two list methods use to trace orderType and that orderOperate uses to
	 * trace the drug string.
	 */
	static LogFactory logger = LogFactory.getLogger(OrderDataApi.class);
	
	/**
	 * Each action name is appended to a base address to form a request URL. The .do names go under
	 * the longer legacy base path, while the .ac names, this one included, go directly under the
	 * host base.
	 */
	private static final String ACTION_ORDER_INFOS = "api_order_toOrderConfirm.ac";//获取确认订单信息
    private static final String ACTION_ORDER_OPERATE = "order_operate.do";//订单操作
    private static final String ACTION_ORDER_CLIENTINFO = "order_clientInfo.do";//获取订单
    private static final String ORDER_CREATE = "ordernew_genOrder.do";//下单
	private static final String ORDER_CLIENTLIST = "order_clientList.do";//获取订单列表
	private static final String ORDER_REMOVE = "order_remove.do";//删除订单
	private static final String ORDER_GRADE = "order_grade.do";//订单评分
	private static final String ORDER_MODIFYSTATE = "order_modifyState.do";//修改订单状态
	private static final String ORDER_GET_FEE = "ordernew_getFee.do";//获取订单费用
	private static final String ORDER_GET_ORDER_LIST = "ordernew_getOrderList.do";
	
	private static final String ORDER_addOrUpdateOrderEvaluation = "ordernew_addOrUpdateOrderEvaluation.do"; //添加或修改订单评价
	private static final String ORDER_getOrderEvaluation = "ordernew_getOrderEvaluation.do"; //获取订单评价
	private static final String ORDER_STATU_UPDATE_FOR_CUSTOMER = "ordernew_orderStatuUpdateForCustomer.do";  //客户修改订单状态
	
	//下面全是新版本接口
	
	private static final String ORDER_CREATE_NEW = "api_order_genOrder.ac";//下单
	private static final String ORDER_CONTROL_PAY_TYPE = "api_order_controlPayType.ac";//获取支付方式控制
	private static final String ORDER_GET_ORDER_LIST_NEW = "api_order_orderList.ac";//(原版：ordernew_getOrderList.do，新版：api_order_orderList.ac)
	private static final String ORDER_GET_FEE_NEW = "api_order_getFee.ac";//获取订单费用
	private static final String ORDER_STATU_UPDATE_FOR_CUSTOMER_NEW = "api_order_statusUpdateForCustomer.ac";  //客户修改订单状态
	
	private static final String ORDER_ADDORUPDATEORDEREVALUATION_NEW ="api_order_addOrUpdateEvaluation.ac"; //添加或修改订单评价
	private static final String ORDER_GETORDEREVALUATION_NEW ="api_order_getEvaluation.ac";//获取订单评价
		
	/**
	 * 获取订单评价
	 * @param user
	 * @param orderId
	 * @return
	 * @throws Exception
	 */
	public static OrderInfoEvaluation getOrderEvaluation(User user,String orderId)throws Exception{
		// The reply is read with getBase64ForJsonResult, whereas most other legacy calls here
		// post; the evaluation and status calls and the two order-list calls are the ones using
		// the get variant.
		JSONObject jsonBase64Result = null;
		JsonDataApi jsondataapi = JsonDataApi.getInstance();
		OrderInfoEvaluation orderInfoEvaluation = null;
		// Joining userId with an empty string gives its decimal text, so a null id would be sent
		// as the text "null" rather than failing; that text is then encoded from its GBK bytes.
		jsondataapi.addParam("userId",Base64.encode((user.getUserId()+"").getBytes("GBK")));
		jsondataapi.addParam("orderId",Base64.encode(orderId.getBytes("GBK")));
		jsonBase64Result = jsondataapi.getBase64ForJsonResult("http://www.shop.example/struts/api" + File.separator + ORDER_getOrderEvaluation,"GBK");
		// Only rs 1 builds a result; 500 throws, and any other code returns null, so callers must
		// check for null.
		int rs = jsonBase64Result.getIntValue("rs");
		if(500 == rs){
			throw new Exception("server Excepiton");
		}else if(1 == rs){
			orderInfoEvaluation = new OrderInfoEvaluation();
			orderInfoEvaluation.setOrderId(orderId);
			// evalLevel is copied only when the key is present and not an empty string; otherwise
			// the setter is skipped and the level keeps whatever value OrderInfoEvaluation starts
			// with.
			if(jsonBase64Result.getString("evalLevel")!=null&&!jsonBase64Result.getString("evalLevel").equals("")){
				orderInfoEvaluation.setEvalLevel(jsonBase64Result.getIntValue("evalLevel"));
			}
			orderInfoEvaluation.setEvalContent(jsonBase64Result.getString("evalContent"));
			// The average level stays the raw string from the reply and is not converted to a
			// number.
			orderInfoEvaluation.setAvgEvalLevel(jsonBase64Result.getString("avgEvalLevel"));
		}
		return orderInfoEvaluation;
	}
	
	/**
	 * 添加或修改订单评价
	 * @param user
	 * @param evaluation
	 * @return
	 * @throws Exception
	 */
	public static Base addOrUpdateOrderEvaluation(User user,OrderInfoEvaluation evaluation)throws Exception{
		// The constructor values are placeholders: all three fields are overwritten from the
		// reply, and a missing rs ends up as 0 because fastjson's getIntValue reads absent keys as
		// 0.
		Base base = new Base(0,"","");
		JsonDataApi jsondataapi = JsonDataApi.getInstance();
		JSONObject jsonBase64Result = null;
		jsondataapi.addParam("userId",Base64.encode((user.getUserId()+"").getBytes("GBK")));
		jsondataapi.addParam("orderId",Base64.encode(evaluation.getOrderId().getBytes("GBK")));
		jsondataapi.addParam("evalLevel",Base64.encode((evaluation.getEvalLevel()+"").getBytes("GBK")));
		// Unlike the other parameters in this method, evalContent is added as plain text without
		// Base64, and null is replaced by an empty string; the _New variant encodes it.
		jsondataapi.addParam("evalContent", (evaluation.getEvalContent()==null)?"":evaluation.getEvalContent());
		jsonBase64Result = jsondataapi.getBase64ForJsonResult("http://www.shop.example/struts/api" + File.separator + ORDER_addOrUpdateOrderEvaluation,"GBK");
		// There is no rs check and no exception here, so a 500 reply comes back as result 500 for
		// the caller to act on.
		base.setResult(jsonBase64Result.getIntValue("rs"));
		base.setMessage(jsonBase64Result.getString("message"));
		base.setErrorMsg(jsonBase64Result.getString("errorMsg"));
		return base;
	}
	
	/***
	 * 客户修改订单状态
	 * @param user
	 * @param orderId
	 * @param oldOrderStatu
	 * @param newOrderStatu
	 * @param isCancel
	 * @param remark
	 * @return
	 * @throws Exception
	 */
	public static Base orderStatuUpdateForCustomer(User user,Long orderId,int oldOrderStatu,int newOrderStatu,int isCancel,String remark) throws Exception{
		// Reports every outcome through the returned Base and never throws on a 500 reply. The
		// caller compares getResult against 1.
		Base base = new Base(0,"","");
		JSONObject jsonBase64Result = null;
		JsonDataApi jsondataapi = JsonDataApi.getInstance();
		jsondataapi.addParam("userId",Base64.encode((user.getUserId()+"").getBytes("GBK")));
		// orderId is a Long joined with an empty string, so a null id becomes the text "null"
		// instead of raising an error.
		jsondataapi.addParam("orderId",Base64.encode((orderId+"").getBytes("GBK")));
		jsondataapi.addParam("oldOrderStatu",Base64.encode((oldOrderStatu+"").getBytes("GBK")));
		jsondataapi.addParam("newOrderStatu",Base64.encode((newOrderStatu+"").getBytes("GBK")));
		jsondataapi.addParam("isCancel",Base64.encode((isCancel+"").getBytes("GBK")));
		// remark is dereferenced by getBytes, so it must not be null; pass an empty string when
		// there is no remark.
		jsondataapi.addParam("remark",Base64.encode(remark.getBytes("GBK")));
		jsonBase64Result = jsondataapi.getBase64ForJsonResult("http://www.shop.example/struts/api" + File.separator + ORDER_STATU_UPDATE_FOR_CUSTOMER,"GBK");
		base.setResult(jsonBase64Result.getIntValue("rs"));
		base.setMessage(jsonBase64Result.getString("message"));
		base.setErrorMsg(jsonBase64Result.getString("errorMsg"));
		return base;
	}
	
	/**
	 * 获取确认订单信息
	 * @param user
	 * @param storeId
	 * @param addressId
	 * @return
	 */
	public static Map<String,Object> getOrderInfos(User user,String storeId,String addressId)throws Exception{
		// The initial result of 1 never survives, because setResult below replaces it with the
		// reply's rs.
		Base base = new Base(1,"","");
		JsonDataApi jsondataapi = JsonDataApi.getInstance();
		JSONObject jsonBase64Result = null;
		
		// userId is converted with toString() here, so it must be non-null; storeId and addressId
		// must also be non-null because getBytes is called on them.
		jsondataapi.addParam("userId",Base64.encode(user.getUserId().toString().getBytes("GBK")));
		jsondataapi.addParam("storeId",Base64.encode(storeId.getBytes("GBK")));
		jsondataapi.addParam("addressId",Base64.encode(addressId.getBytes("GBK")));
		// Posted to the host-level base rather than the legacy API path, matching the .ac action
		// name.
		jsonBase64Result = jsondataapi.postBase64ForJsonResult("http://www.shop.example" + File.separator + ACTION_ORDER_INFOS,"GBK");

		int rs = jsonBase64Result.getIntValue("rs");
		base.setResult(jsonBase64Result.getIntValue("rs"));
		base.setMessage(jsonBase64Result.getString("message"));
		base.setErrorMsg(jsonBase64Result.getString("errorMsg"));
		
		// Created before the rs check, so the map never holds null under addressInfo. When rs is
		// not 1, or the address array is empty, this empty AddressInfo is what the caller gets.
		AddressInfo addressInfo = new AddressInfo();
		if(1 == rs){
			JSONArray addresses = jsonBase64Result.getJSONArray("address"); //地址
			// Each element replaces addressInfo with a fresh object, so after the loop only the
			// last address in the array remains. For example, three addresses leave the third one
			// in the map.
			for(int i=0;i<addresses.size();i++){
				addressInfo = new AddressInfo();
				JSONObject address = (JSONObject)addresses.get(i);
				addressInfo.setAddressId(address.getString("addressId"));
				addressInfo.setOrientateAddress(address.getString("orientateAddress"));
				addressInfo.setDetailAddress(address.getString("detailAddress"));
				addressInfo.setReceiver(address.getString("receiver"));
				addressInfo.setTel(address.getString("tel"));
				addressInfo.setLatitude(address.getString("latitude"));
				addressInfo.setLongitude(address.getString("longitude"));
			}
		}
		// Keys: addressInfo, the three pay flags, defaultPayType, payTypeOnline, invoiceTypeShow
		// and rs. The rs key holds the Base object rather than the raw code.
		Map<String,Object> resultMap = new HashMap<String,Object>();
		resultMap.put("addressInfo", addressInfo); //收货人信息
		//支付方式(现支持支付方式：1.现金支付 2.微信支付 3.支付宝支付)
		resultMap.put("defaultPayType", jsonBase64Result.getInteger("defaultPayType")); 	//默认支付方式:1为现金支付，2为微信支付，3为支付宝支付
		// getInteger keeps a missing flag as null in the map, so readers must handle null before
		// unboxing these values.
		resultMap.put("payTypeCash", jsonBase64Result.getInteger("payTypeCash")); 	//支付方式为现金支付:1为展示，0为不展示
		resultMap.put("payTypeZhiFuBao", jsonBase64Result.getInteger("payTypeZhiFuBao")); //支付方式为支付宝支付:1为展示，0为不展示
		resultMap.put("payTypeWeiXin", jsonBase64Result.getInteger("payTypeWeiXin"));//支付方式为微信支付:1为展示，0为不展示
		// Derived flag that is 1 when either online flag equals 1 and 0 otherwise; cash does not
		// count. Example: payTypeZhiFuBao 0 with payTypeWeiXin 1 gives 1, while both keys absent
		// gives 0 because getIntValue reads them as 0.
		int payTypeOnline = 0;
		if(jsonBase64Result.getIntValue("payTypeZhiFuBao")==1||jsonBase64Result.getIntValue("payTypeWeiXin")==1){
			payTypeOnline = 1;
		}
		resultMap.put("payTypeOnline", payTypeOnline);
		resultMap.put("invoiceTypeShow", jsonBase64Result.getInteger("invoiceTypeShow")); 	//是否支持发票:1为展示，0为不展示
		// Callers read success from the Base under rs; the other entries are filled even when rs
		// is not 1, usually as nulls or an empty address.
		resultMap.put("rs", base);
		return resultMap;
	}
	
	/**下单操作
	 * @param user
	 * @param ids       購物车主键,以逗号分隔
	 * @param drugStoreId   门店ID
	 * @param addressId 
	 * @param orderNote 订单备注
	 * @param senderMoney 配送费优惠(0=如果优惠配送费)
	 * @param orderAmount 订单的总金额(含配送费&减&优惠)
	 * @return
	 * @throws Exception
	 */
	public static Fee orderCreate(User user,String ids,String drugStoreId,String addressId,String orderNote,String senderMoney,String orderAmount) throws Exception{
		// A Fee is returned on every non-throwing path, never null. Its result carries rs, so the
		// caller branches on that value rather than on null.
		Fee fee = new Fee();
		JsonDataApi jsondataapi = JsonDataApi.getInstance();
		JSONObject jsonBase64Result = null;
		
		jsondataapi.addParam("userId",Base64.encode((user.getUserId()+"").getBytes("GBK"))); //用户id
		// Every String argument must be non-null because getBytes is called on each before the
		// request is made.
		jsondataapi.addParam("ids",Base64.encode(ids.getBytes("GBK"))); //购物车ids
		jsondataapi.addParam("drugStoreId",Base64.encode(drugStoreId.getBytes("GBK"))); //门店id
		jsondataapi.addParam("addressId",Base64.encode(addressId.getBytes("GBK"))); //收货地址id
		jsondataapi.addParam("orderNote",Base64.encode(orderNote.getBytes("GBK"))); //订单备注
		jsondataapi.addParam("senderMoney",Base64.encode(senderMoney.getBytes("GBK"))); //0，优惠运费
		jsondataapi.addParam("orderAmount",Base64.encode(orderAmount.getBytes("GBK"))); //商品总金额(含配送费&减&优惠)
		jsonBase64Result = jsondataapi.postBase64ForJsonResult("http://www.shop.example/struts/api" + File.separator + ORDER_CREATE,"GBK");
		// No 500 branch exists here: any rs other than 1, 500 included, only copies the server
		// message into the Fee.
		int rs = jsonBase64Result.getIntValue("rs");
		fee.setResult(rs);
		if(1 == rs){
			// Rounds feeMoney to two decimals before storing it. Locale.US forces '.' as the
			// separator, so Double.parseDouble can read the text back in any device locale.
			// Example: 12.3456 formats to "12.35" and parses to 12.35.
			DecimalFormat df=new DecimalFormat("0.00", new DecimalFormatSymbols(Locale.US));
			// getLongValue gives 0 when orderId is absent, so a success reply without an id leaves
			// orderId at 0.
			fee.setOrderId(jsonBase64Result.getLongValue("orderId"));
			fee.setFeeMoney(Double.parseDouble(df.format(jsonBase64Result.getDoubleValue("feeMoney"))));
		}
		else
		{
			fee.setMessage(jsonBase64Result.getString("message"));
		}
		return fee;
	}
	
	/**获取订单费用
	 * @param user 用户
	 * @param orderId 订单ID
	 * @param userLuckyMoneyId 红包ID
	 * @param bankType 银行类型
	 * @return
	 * @throws Exception
	 */
	public static Fee orderGetFee(User user, String orderId,String userLuckyMoneyId,String bankType) throws Exception {
		// Stays null unless rs is 1. Callers get null for ordinary failures and an exception only
		// for 500.
		Fee fee = null;
		JsonDataApi jsondataapi = JsonDataApi.getInstance();
		JSONObject jsonBase64Result = null;
		
		jsondataapi.addParam("userId",Base64.encode((user.getUserId()+"").getBytes("GBK")));
		jsondataapi.addParam("orderId",Base64.encode(orderId.getBytes("GBK")));
		// userLuckyMoneyId and bankType are always sent, so callers must pass non-null strings
		// even when there is no value to choose.
		jsondataapi.addParam("userLuckyMoneyId",Base64.encode(userLuckyMoneyId.getBytes("GBK")));
		jsondataapi.addParam("bankType",Base64.encode(bankType.getBytes("GBK")));
		jsonBase64Result = jsondataapi.postBase64ForJsonResult("http://www.shop.example/struts/api" + File.separator + ORDER_GET_FEE,"GBK");
		
		int rs = jsonBase64Result.getIntValue("rs");
		if(500 == rs){
			throw new Exception("server Excepiton");
		}else if(1 == rs){
			// Uses the same two-decimal, US-separator rounding as orderCreate. feeId and orderId,
			// read with getLongValue, default to 0 when absent.
			DecimalFormat df=new DecimalFormat("0.00", new DecimalFormatSymbols(Locale.US));
			fee = new Fee();
			fee.setFeeId(jsonBase64Result.getLongValue("feeId"));
			fee.setOrderId(jsonBase64Result.getLongValue("orderId"));
			fee.setFeeMoney(Double.parseDouble(df.format(jsonBase64Result.getDoubleValue("feeMoney"))));
		}
		return fee;
	}

	/**删除订单
	 * @param user
	 * @param orderId
	 * @return
	 * @throws Exception
	 */
	public static boolean orderRemove(User user, Long orderId)
			throws Exception {
		// Identifies the user by loginName and loginPwd rather than userId, as orderScoreChange,
		// userOrderStateChange, orderClientInfo and orderOperate also do. Both getters must return
		// non-null values.
		boolean success = true;
		JsonDataApi jsondataapi = JsonDataApi.getInstance();
		JSONObject jsonBase64Result = null;
		
		jsondataapi.addParam("user.loginName",Base64.encode(user.getLoginName().getBytes("GBK")));
		jsondataapi.addParam("user.loginPwd",Base64.encode(user.getLoginPwd().getBytes("GBK")));
		jsondataapi.addParam("orderId",Base64.encode(orderId.toString().getBytes("GBK")));
		jsonBase64Result = jsondataapi.postBase64ForJsonResult("http://www.shop.example/struts/api" + File.separator + ORDER_REMOVE,"GBK");
		
		// Maps rs to a boolean: 1 gives true, 500 throws, and anything else gives false. The
		// initial true therefore never reaches the return unchanged by the reply.
		int rs = jsonBase64Result.getIntValue("rs");
		if(500 == rs){
			throw new Exception("server Excepiton");
		}else if(1 == rs){
			success = true;
		}else
			success = false;
		return success;
	}
	/**订单评分
	 * @param user
	 * @param orderId
	 * @param score
	 * @param content
	 * @return
	 * @throws Exception
	 */
	public static boolean orderScoreChange(User user, Long orderId,String score,String content) throws Exception {
		boolean success = true;
		JsonDataApi jsondataapi = JsonDataApi.getInstance();
		JSONObject jsonBase64Result = null;
		
		jsondataapi.addParam("user.loginName",Base64.encode(user.getLoginName().getBytes("GBK")));
		jsondataapi.addParam("user.loginPwd",Base64.encode(user.getLoginPwd().getBytes("GBK")));
		jsondataapi.addParam("orderId",Base64.encode(orderId.toString().getBytes("GBK")));
		// score and content are plain strings sent as given, with no range check here. Both must
		// be non-null because getBytes is called on them.
		jsondataapi.addParam("score",Base64.encode(score.getBytes("GBK")));
		jsondataapi.addParam("content",Base64.encode(content.getBytes("GBK")));
		
		jsonBase64Result = jsondataapi.postBase64ForJsonResult("http://www.shop.example/struts/api" + File.separator + ORDER_GRADE,"GBK");
		
		// Same rs convention as orderRemove: true for 1, an exception for 500, and false for every
		// other code.
		int rs = jsonBase64Result.getIntValue("rs");
		if(500 == rs){
			throw new Exception("server Excepiton");
		}else if(1 == rs){
			success = true;
		}else
			success = false;
		return success;
	}
	/**修改订单状态
	 * @param operateType
	 * @param user
	 * @param orderId
	 * @param orderState
	 * @return
	 * @throws Exception
	 */
	public static boolean userOrderStateChange(int operateType, User user,Long orderId,int orderState) throws Exception{
		boolean success = true;
		JsonDataApi jsondataapi = JsonDataApi.getInstance();
		JSONObject jsonBase64Result = null;
		// Integer.valueOf(...).toString() yields the decimal text, so operateType 3 is sent as the
		// Base64 form of the GBK bytes of "3".
		jsondataapi.addParam("operateType",Base64.encode(Integer.valueOf(operateType).toString().getBytes("GBK")));
		jsondataapi.addParam("user.loginName",Base64.encode(user.getLoginName().getBytes("GBK")));
		jsondataapi.addParam("user.loginPwd",Base64.encode(user.getLoginPwd().getBytes("GBK")));
		jsondataapi.addParam("orderId",Base64.encode(orderId.toString().getBytes("GBK")));
		// The orderState argument travels under the key "state", not "orderState".
		jsondataapi.addParam("state",Base64.encode(Integer.valueOf(orderState).toString().getBytes("GBK")));
		
		jsonBase64Result = jsondataapi.postBase64ForJsonResult("http://www.shop.example/struts/api" + File.separator + ORDER_MODIFYSTATE,"GBK");
		
		int rs = jsonBase64Result.getIntValue("rs");
		if(500 == rs){
			throw new Exception("server Excepiton");
		}else if(1 == rs){
			success = true;
		}else
			success = false;
		return success;
	}
	
	
	/**获取订单列表
	 * @param drugStore
	 * @param user
	 * @param currentPage
	 * @param pageSize
	 * @param orderType
	 * @return
	 * @throws Exception
	 */
	public static Boolean OrderList(DrugStores drugStore,User user,int currentPage,int pageSize, int orderType) throws Exception{
		
		// Returns true only when rs is 1. The parsed orders go into drugStore, which acts as both
		// the request source for orderId and the output holder for the orders and total.
		logger.i("uyao", "orderType:"+orderType);
		JsonDataApi jsondataapi = JsonDataApi.getInstance();
		JSONObject jsonBase64Result = null;
		List<Drug> drugList = null;
		
		jsondataapi.addParam("userId",Base64.encode((user.getUserId()+"").getBytes("GBK")));
		jsondataapi.addParam("orderType",Base64.encode(Integer.valueOf(orderType).toString().getBytes("GBK")));
		// pageSize and currentPage are sent as plain decimal text without Base64, unlike
		// OrderList_New, which encodes both.
		jsondataapi.addParam("pageSize",String.valueOf(pageSize));
		jsondataapi.addParam("currentPage",String.valueOf(currentPage));
		// orderId is added only when drugStore holds a non-empty one; otherwise the parameter is
		// omitted from the request.
		if(drugStore.getOrderId() != null && !drugStore.getOrderId().equals(""))
		{
			jsondataapi.addParam("orderId",Base64.encode(drugStore.getOrderId().getBytes("GBK")));
		}
			
		jsonBase64Result = jsondataapi.getBase64ForJsonResult("http://www.shop.example/struts/api" + File.separator + ORDER_GET_ORDER_LIST,"GBK");
		int rs = jsonBase64Result.getIntValue("rs");
		// Built before the check, but stored into drugStore only when rs is 1 and the orders array
		// exists. On any other outcome drugStore keeps its previous orders and total.
		List<DrugStoreOrder> drugStoreOrderList = new ArrayList<DrugStoreOrder>();
		if(1 == rs){
			DrugStoreOrder mDrugStoreOrder;
			
			JSONArray jsonArr = jsonBase64Result.getJSONArray("orders");
			// A missing orders array leaves drugStore untouched even though rs is 1 and true is
			// still returned.
			if(jsonArr != null)
			{
				JSONObject jsonObj;
				JSONObject jsonObject2;
				JSONArray jsonArr2;
				Drug mDrug;
				
				for(int i=0;i < jsonArr.size();i++){
					jsonObj = (JSONObject)jsonArr.get(i);
					mDrugStoreOrder = new DrugStoreOrder();
					// getLong keeps a missing orderId as null. The state and money fields are
					// copied as strings without any parsing or rounding.
					mDrugStoreOrder.setOrderId(jsonObj.getLong("orderId"));
					mDrugStoreOrder.setOrderNo(jsonObj.getString("orderNo"));
					mDrugStoreOrder.setOrderState(jsonObj.getString("state"));
					mDrugStoreOrder.setPayState(jsonObj.getString("payState"));
					mDrugStoreOrder.setConfirmMoney(jsonObj.getString("confirmMoney"));
					mDrugStoreOrder.setSureMoney(jsonObj.getString("sureMoney"));
					mDrugStoreOrder.setSenderMoney(jsonObj.getString("senderMoney"));
					mDrugStoreOrder.setPayMoney(jsonObj.getString("payMoney"));
					mDrugStoreOrder.setFavMoney(jsonObj.getString("favMoney"));
					
					mDrugStoreOrder.setCreateDate(jsonObj.getString("createDate"));
					// The store name is taken from the "drugStore" key of each order object, not
					// from a key named drugStoreName.
					mDrugStoreOrder.setDrugStoreName(jsonObj.getString("drugStore"));
					mDrugStoreOrder.setDrugStoreId(jsonObj.getString("drugStoreId"));
					mDrugStoreOrder.setAddressId(jsonObj.getString("addressId"));
					mDrugStoreOrder.setAddress(jsonObj.getString("address"));
					mDrugStoreOrder.setMobile(jsonObj.getString("mobile"));
					mDrugStoreOrder.setUserName(jsonObj.getString("userName"));	
					mDrugStoreOrder.setOrderNote(jsonObj.getString("orderNote"));
					mDrugStoreOrder.setStatusName(jsonObj.getString("statusName"));
					mDrugStoreOrder.setSenderId(jsonObj.getString("senderId"));
					mDrugStoreOrder.setSenderName(jsonObj.getString("senderName"));
					mDrugStoreOrder.setSenderMobile(jsonObj.getString("senderMobile"));
					mDrugStoreOrder.setBarCodeFile(jsonObj.getString("barCodeFile"));
					mDrugStoreOrder.setReturnMoney(jsonObj.getString("returnMoney"));
					
					jsonArr2 = jsonObj.getJSONArray("drugs");
					// A fresh list per order, so each DrugStoreOrder owns its own drugs. The drugs
					// array must be present because its size is read directly.
					drugList = new ArrayList<Drug>();
					for(int j=0;j<jsonArr2.size();j++){
						jsonObject2 = (JSONObject)jsonArr2.get(j);
						mDrug = new Drug();
						mDrug.setOrderItemId(jsonObject2.getLong("orderItemId"));
						mDrug.setDrugId(jsonObject2.getLong("drugId"));
						mDrug.setDrugName(jsonObject2.getString("drugName"));
						// Read with getIntValue here, so a missing cnt becomes 0; OrderList_New
						// reads the same key as a double instead.
						mDrug.setCnt(jsonObject2.getIntValue("cnt"));
						mDrug.setSalePrice(jsonObject2.getString("price"));
						mDrug.setDrugImg(jsonObject2.getString("drugImage"));
						mDrug.setMoney(jsonObject2.getString("money"));
						mDrug.setIsMHJ(jsonObject2.getIntValue("isMHJ"));
						mDrug.setIsRX(jsonObject2.getIntValue("isRX"));
						drugList.add(mDrug);
					}
					mDrugStoreOrder.setDrugList(drugList);
					drugStoreOrderList.add(mDrugStoreOrder);
				}
				// Read with getInteger, so a missing totalCnt passes null to setTotalCnt.
				drugStore.setTotalCnt(jsonBase64Result.getInteger("totalCnt"));
				drugStore.setDrugStoreOrder(drugStoreOrderList);
			}

		}else if(500 == rs){
			throw new Exception("server Excepiton");
		}
		return (1 == rs)? true:false;
	}
	
	/**获取订单详情
	 * @param user
	 * @param orderId
	 * @return
	 * @throws Exception
	 */
	public static Order orderClientInfo(User user,Long orderId) throws Exception{
		// Returns null for any rs other than 1 or 500; 500 throws.
		Order order = null;
		JsonDataApi jsondataapi = JsonDataApi.getInstance();
		JSONObject jsonBase64Result = null;
		
		jsondataapi.addParam("user.loginName",Base64.encode(user.getLoginName().getBytes("GBK")));
		jsondataapi.addParam("user.loginPwd",Base64.encode(user.getLoginPwd().getBytes("GBK")));
		jsondataapi.addParam("orderId",Base64.encode(orderId.toString().getBytes("GBK")));
		
		jsonBase64Result = jsondataapi.postBase64ForJsonResult("http://www.shop.example/struts/api" + File.separator + ACTION_ORDER_CLIENTINFO,"GBK");
		
		int rs = jsonBase64Result.getIntValue("rs");
		if(1 == rs){
			// The detail object is nested under "order", and its drugs array must be present
			// because its size is read without a null check.
			JSONObject orderJsonObj = jsonBase64Result.getJSONObject("order");
			order = new Order();
			order.setOrderId(orderJsonObj.getLong("orderId"));
			order.setOrderNo(orderJsonObj.getString("orderNo"));
			order.setOrderState(orderJsonObj.getIntValue("state"));
			// Attaches a DrugStores that holds only the id and name. The same drugStoreId is also
			// stored on the order as storeId.
			DrugStores drugStores = new DrugStores();
			drugStores.setStoresId(orderJsonObj.getLong("drugStoreId"));
			drugStores.setStoreName(orderJsonObj.getString("drugStoreName"));
			order.setDrugStores(drugStores);
			order.setStoreId(orderJsonObj.getLong("drugStoreId"));
			
			JSONArray drugsJONArr = orderJsonObj.getJSONArray("drugs");
			JSONObject jsonObj;
			Drug drug;
			List<Drug> drugList = new ArrayList<Drug>();
			for(int i=0;i<drugsJONArr.size();i++){
				jsonObj = (JSONObject)drugsJONArr.get(i);
				drug = new Drug();
				drug.setDrugId(jsonObj.getLong("drugId"));
				drug.setDrugName(jsonObj.getString("drugName"));
				// An empty or missing cnt string becomes 0 through StringUtil.isEmpty before
				// getIntValue is tried. For example, "" gives 0 and "3" gives 3.
				drug.setCnt(StringUtil.isEmpty(jsonObj.getString("cnt"))?0:jsonObj.getIntValue("cnt"));
				drug.setSalePrice(jsonObj.getString("price"));
				drug.setDrugImg(jsonObj.getString("drugImg"));
				// cfType must be present in every drug object, since the Integer read here is
				// turned into a string with toString().
				drug.setCfType(jsonObj.getInteger("cfType").toString());
				drugList.add(drug);
			}
			// filesInfo is optional. When it is absent, setFileInfoList is not called at all; when
			// it is present but lacks a files array, a null list is passed.
			JSONObject filesInfoJsonObj = orderJsonObj.getJSONObject("filesInfo");
			if(filesInfoJsonObj != null){
				List<FileInfo> fileInfoList = null;
				FileInfo fleInfo;
				String url = filesInfoJsonObj.getString("URL");
				JSONArray filesJsonArr = filesInfoJsonObj.getJSONArray("files");
				if(filesJsonArr != null){
					fileInfoList = new ArrayList<FileInfo>();
					for (int i=0;i<filesJsonArr.size();i++) {
						jsonObj = filesJsonArr.getJSONObject(i);
						fleInfo = new FileInfo();
						fleInfo.setFileId(jsonObj.getLong("file_id"));
						// Each file URL is the URL prefix followed by file_name, so prefix "img/"
						// with "a.jpg" gives "img/a.jpg". String.valueOf turns a missing prefix
						// into the text "null" ahead of the name.
						fleInfo.setFileUrl(new StringBuilder(String.valueOf(url)).append(jsonObj.getString("file_name")).toString());
						fileInfoList.add(fleInfo);
					}
				}
				order.setFileInfoList(fileInfoList);
			}
			order.setDrugList(drugList);
			order.setAddressId(orderJsonObj.getString("addressId"));
			order.setAddress(orderJsonObj.getString("address"));
			order.setTel(orderJsonObj.getString("tel"));
			order.setReceiver(orderJsonObj.getString("receiver"));
			order.setRemark(orderJsonObj.getString("remark"));
			// takeWay is read with getIntValue, so it is 0 when the key is absent.
			order.setTakeWay(orderJsonObj.getIntValue("takeWay"));
		}else if(500 == rs){
			throw new Exception("server Excepiton");
		}
		return order;
	}
	
	/**订单操作(新增或修改订单，可上传文件)
	 * @param user
	 * @param order
	 * @return
	 * @throws Exception
	 */
	public static Order orderOperate(User user,Order order) throws Exception{
		// Sends the order's fields plus any attached files in one request, then writes the reply's
		// orderId and isGen back into the same Order object.
		JsonDataApi jsondataapi = JsonDataApi.getInstance();
		JSONObject jsonBase64Result = null;
		
		jsondataapi.addParam("user.loginName",Base64.encode(user.getLoginName().getBytes("GBK")));
		jsondataapi.addParam("user.loginPwd",Base64.encode(user.getLoginPwd().getBytes("GBK")));
		// addressId is optional and is omitted when null.
		if(order.getAddressId() != null)
			jsondataapi.addParam("addressId",Base64.encode(order.getAddressId().getBytes("GBK")));
		// orderDrugStr, storeId and remark have no null check: each is dereferenced, so a null one
		// throws before any request is sent.
		jsondataapi.addParam("orderDrugStr",Base64.encode(order.getOrderDrugStr().getBytes("GBK")));
		logger.i("uyao",  "orderDrugStr" + order.getOrderDrugStr());
		jsondataapi.addParam("storeId",Base64.encode(order.getStoreId().toString().getBytes("GBK")));
		jsondataapi.addParam("remark",Base64.encode(order.getRemark().getBytes("GBK")));
		jsondataapi.addParam("takeWay",Base64.encode(String.valueOf(order.getTakeWay()).getBytes("GBK")));
		jsondataapi.addParam("state",Base64.encode(String.valueOf(order.getOrderState()).getBytes("GBK")));
		// orderId is sent only when it is set and non-zero, so an Order whose id is null or 0 goes
		// out without that parameter.
		if(order.getOrderId() != null && order.getOrderId()!=0){
			jsondataapi.addParam("orderId",Base64.encode(order.getOrderId().toString().getBytes("GBK")));
		}
		// delFilesId is sent only when non-empty according to StringUtil.isEmpty.
		if(!StringUtil.isEmpty(order.getDelFilesId())){
			jsondataapi.addParam("delFilesId",Base64.encode(order.getDelFilesId().getBytes("GBK")));
		}
		// Each element of getFiles must be a File, given the cast. Every file is added under the
		// same "files" key, one addParam per file, and the request then goes through
		// postFileBase64ForJsonResult instead of postBase64ForJsonResult.
		if(order.getFiles() != null){
			for (int i=0;i<order.getFiles().size();i++) {
				jsondataapi.addParam("files", (File) order.getFiles().get(i));	
			}
		}
		jsonBase64Result = jsondataapi.postFileBase64ForJsonResult("http://www.shop.example/struts/api" + File.separator + ACTION_ORDER_OPERATE,"GBK");
		int rs = jsonBase64Result.getIntValue("rs");
		// The passed Order is mutated and returned. For any rs other than 1 or 500 it comes back
		// exactly as it was sent.
		if(1 == rs){
			order.setOrderId(jsonBase64Result.getLong("orderId"));
			order.setIsGen(jsonBase64Result.getIntValue("isGen"));
		}else if(500 == rs){
			throw new Exception("server Excepiton");
		}
		return order;
	}
	
	/**获取支付宝、微信支付方式的控制信息
	 * @return
	 */
	public static Base controlPayType() throws Exception{
		// Starts at result 0 with a failure message literal; both are then overwritten from the
		// reply. No request parameters are added before the post.
		Base result = new Base(0,"失败","");
		JsonDataApi jsondataapi = JsonDataApi.getInstance();
		JSONObject jsonBase64Result = null;
		
		jsonBase64Result = jsondataapi.postBase64ForJsonResult("http://www.shop.example" + File.separator + ORDER_CONTROL_PAY_TYPE,"GBK");
		int rs = jsonBase64Result.getIntValue("rs");
		result.setResult(rs);
		result.setMessage(jsonBase64Result.getString("message"));
		if(1 == rs){
			// Both flags are kept as strings, ZhiFuBao in info_out_1 and WeiXin in info_out_2, so
			// callers must read them by slot.
			result.setInfo_out_1(jsonBase64Result.getString("payTypeZhiFuBao"));  //支付宝支付方式
			result.setInfo_out_2(jsonBase64Result.getString("payTypeWeiXin"));  //微信支付方式
		}
		return result;
	}
	
	/**下单操作(新版接口)
	 * @param user
	 * @param ids       購物车主键,以逗号分隔
	 * @param storeId   门店ID
	 * @param address 地址信息
	 * @param orderNote 订单备注
	 * @param senderMoney 配送费优惠(0=如果优惠配送费)
	 * @param orderAmount 订单的总金额(含配送费&减&优惠)
	 * @param payType  付款方式(1:现金2：微信；3：支付宝)
	 * @return
	 * @throws Exception
	 */
	public static Fee orderCreate_New(User user,String ids,String storeId,AddressInfo address,String orderNote,String senderMoney,String orderAmount,String payType) throws Exception{
		Fee fee = new Fee();
		JsonDataApi jsondataapi = JsonDataApi.getInstance();
		JSONObject jsonBase64Result = null;
		
		jsondataapi.addParam("userId",Base64.encode((user.getUserId()+"").getBytes("GBK"))); //用户id
		jsondataapi.addParam("ids",Base64.encode(ids.getBytes("GBK"))); //购物车ids
		jsondataapi.addParam("storeId",Base64.encode(storeId.getBytes("GBK"))); //门店id
		// address must carry non-null id, longitude and latitude strings, since getBytes is called
		// on all three.
		jsondataapi.addParam("addressId",Base64.encode(address.getAddressId().getBytes("GBK"))); //收货地址id
		jsondataapi.addParam("addressLongitude",Base64.encode(address.getLongitude().getBytes("GBK"))); //地址经度
		jsondataapi.addParam("addressLatitude",Base64.encode(address.getLatitude().getBytes("GBK"))); //地址纬度
		jsondataapi.addParam("orderNote",Base64.encode(orderNote.getBytes("GBK"))); //订单备注
		jsondataapi.addParam("senderMoney",Base64.encode(senderMoney.getBytes("GBK"))); //0，优惠运费
		jsondataapi.addParam("orderAmount",Base64.encode(orderAmount.getBytes("GBK"))); //商品总金额(含配送费&减&优惠)
		jsondataapi.addParam("payType",Base64.encode(payType.getBytes("GBK"))); //付款方式
		// invoiceType and invoice are always sent as the Base64 form of an empty string, whatever
		// the caller wants.
		jsondataapi.addParam("invoiceType",Base64.encode("".getBytes("GBK"))); //发票类型
		jsondataapi.addParam("invoice",Base64.encode("".getBytes("GBK"))); //发票内容
		jsonBase64Result = jsondataapi.postBase64ForJsonResult("http://www.shop.example" + File.separator + ORDER_CREATE_NEW,"GBK");
		// Handles rs like orderCreate: 1 fills orderId and the rounded feeMoney, and any other
		// code, 500 included, only copies the message.
		int rs = jsonBase64Result.getIntValue("rs");
		fee.setResult(rs);
		if(1 == rs){
			DecimalFormat df=new DecimalFormat("0.00", new DecimalFormatSymbols(Locale.US));
			fee.setOrderId(jsonBase64Result.getLongValue("orderId"));
			fee.setFeeMoney(Double.parseDouble(df.format(jsonBase64Result.getDoubleValue("feeMoney"))));
		}
		else
		{
			fee.setMessage(jsonBase64Result.getString("message"));
		}
		return fee;
	}
	
	/**获取订单列表(新版接口)
	 * @param drugStore
	 * @param user
	 * @param currentPage
	 * @param pageSize
	 * @param orderType
	 * @return
	 * @throws Exception
	 */
	public static Base OrderList_New(DrugStores drugStore,User user,int currentPage,int pageSize, int orderType) throws Exception{
		
		logger.i("uyao", "orderType:"+orderType);
		// Unlike OrderList, returns a Base carrying rs, message and errorMsg. The parsed orders
		// still go into drugStore, and only 500 throws.
		Base result = new Base(1,"","");
		JsonDataApi jsondataapi = JsonDataApi.getInstance();
		JSONObject jsonBase64Result = null;
		List<Drug> drugList = null;
		
		jsondataapi.addParam("userId",Base64.encode((user.getUserId()+"").getBytes("GBK")));
		jsondataapi.addParam("orderType",Base64.encode(Integer.valueOf(orderType).toString().getBytes("GBK")));
		// Here pageSize and currentPage are Base64-encoded like the other parameters.
		jsondataapi.addParam("pageSize",Base64.encode(String.valueOf(pageSize).getBytes("GBK")));
		jsondataapi.addParam("currentPage",Base64.encode(String.valueOf(currentPage).getBytes("GBK")));
		if(drugStore.getOrderId() != null && !drugStore.getOrderId().equals(""))
		{
			jsondataapi.addParam("orderId",Base64.encode(drugStore.getOrderId().getBytes("GBK")));
		}
			
		jsonBase64Result = jsondataapi.getBase64ForJsonResult("http://www.shop.example" + File.separator + ORDER_GET_ORDER_LIST_NEW,"GBK");
		int rs = jsonBase64Result.getIntValue("rs");
		result.setResult(jsonBase64Result.getIntValue("rs"));
		result.setMessage(jsonBase64Result.getString("message"));
		result.setErrorMsg(jsonBase64Result.getString("errorMsg"));
		
		List<DrugStoreOrder> drugStoreOrderList = new ArrayList<DrugStoreOrder>();
		if(1 == rs){
			
			DrugStoreOrder mDrugStoreOrder;
			
			JSONArray jsonArr = jsonBase64Result.getJSONArray("orders");
			if(jsonArr != null)
			{
				JSONObject jsonObj;
				JSONObject jsonObject2;
				JSONArray jsonArr2;
				Drug mDrug;
				
				for(int i=0;i < jsonArr.size();i++){
					jsonObj = (JSONObject)jsonArr.get(i);
					mDrugStoreOrder = new DrugStoreOrder();
					mDrugStoreOrder.setOrderId(jsonObj.getLong("orderId"));
					mDrugStoreOrder.setOrderNo(jsonObj.getString("orderNo"));
					mDrugStoreOrder.setOrderState(jsonObj.getString("state"));
					mDrugStoreOrder.setPayState(jsonObj.getString("payState"));
					mDrugStoreOrder.setConfirmMoney(jsonObj.getString("confirmMoney"));  //确认金额,即订单总金额
					mDrugStoreOrder.setSureMoney(jsonObj.getString("sureMoney")); //实收金额(不含运费)
					mDrugStoreOrder.setSenderMoney(jsonObj.getString("senderMoney")); //配送费
					mDrugStoreOrder.setPayMoney(jsonObj.getString("payMoney")); //付款金额
					mDrugStoreOrder.setFavMoney(jsonObj.getString("favMoney")); //优惠金额
					
					mDrugStoreOrder.setCreateDate(jsonObj.getString("createDate"));
					mDrugStoreOrder.setDrugStoreName(jsonObj.getString("drugStore"));
					mDrugStoreOrder.setDrugStoreId(jsonObj.getString("drugStoreId"));
					mDrugStoreOrder.setAddressId(jsonObj.getString("addressId"));
					mDrugStoreOrder.setAddress(jsonObj.getString("address"));
					mDrugStoreOrder.setMobile(jsonObj.getString("mobile"));
					mDrugStoreOrder.setUserName(jsonObj.getString("userName"));	
					mDrugStoreOrder.setOrderNote(jsonObj.getString("orderNote"));
					mDrugStoreOrder.setStatusName(jsonObj.getString("statusName"));
					mDrugStoreOrder.setSenderId(jsonObj.getString("senderId"));
					mDrugStoreOrder.setSenderName(jsonObj.getString("senderName"));
					mDrugStoreOrder.setSenderMobile(jsonObj.getString("senderMobile"));
					mDrugStoreOrder.setBarCodeFile(jsonObj.getString("barCodeFile"));  //二维码
					mDrugStoreOrder.setReturnMoney(jsonObj.getString("returnMoney")); //退款金额
					
					mDrugStoreOrder.setStatusRemark(jsonObj.getString("statusRemark")); //订单状态说明
					mDrugStoreOrder.setPayType(jsonObj.getString("payType")); //付款方式（1、现金支付，2、微信支付，3、支付宝支付）
					// Active items come first with status 0, then returned items from drugsReturn
					// with status 1, all in one list per order. Both arrays must be present
					// because their sizes are read directly.
					jsonArr2 = jsonObj.getJSONArray("drugs");
					drugList = new ArrayList<Drug>();
					for(int j=0;j<jsonArr2.size();j++){
						jsonObject2 = (JSONObject)jsonArr2.get(j);
						mDrug = new Drug();
						mDrug.setOrderItemId(jsonObject2.getLong("orderItemId"));
						mDrug.setDrugId(jsonObject2.getLong("drugId"));
						mDrug.setDrugName(jsonObject2.getString("drugName"));
						// cnt is parsed as a double and truncated toward zero, so 2.0 gives 2 and
						// 1.5 gives 1.
						mDrug.setCnt((new Double(jsonObject2.getDouble("cnt"))).intValue());
						mDrug.setSalePrice(jsonObject2.getString("price"));
						mDrug.setDrugImg(jsonObject2.getString("drugImage"));
						mDrug.setMoney(jsonObject2.getString("money"));
						mDrug.setIsMHJ(jsonObject2.getIntValue("isMHJ"));
						mDrug.setIsRX(jsonObject2.getIntValue("isRX"));
						mDrug.setStatus(0);
						drugList.add(mDrug);
					}
					JSONArray jsonArr3 = jsonObj.getJSONArray("drugsReturn"); //退货药品
					for(int j=0;j<jsonArr3.size();j++){
						jsonObject2 = (JSONObject)jsonArr3.get(j);
						mDrug = new Drug();
						mDrug.setOrderItemId(jsonObject2.getLong("orderItemId"));
						mDrug.setDrugId(jsonObject2.getLong("drugId"));
						// Returned items carry a fixed prefix before the drug name, so they stand
						// apart from the active items in the same list.
						mDrug.setDrugName("[退货]" + jsonObject2.getString("drugName"));
						mDrug.setCnt((new Double(jsonObject2.getDouble("cnt"))).intValue());
						mDrug.setSalePrice(jsonObject2.getString("price"));
						mDrug.setDrugImg(jsonObject2.getString("drugImage"));
						mDrug.setMoney(jsonObject2.getString("money"));
						mDrug.setIsMHJ(jsonObject2.getIntValue("isMHJ"));
						mDrug.setIsRX(jsonObject2.getIntValue("isRX"));
						mDrug.setStatus(1); //退货
						drugList.add(mDrug);
					}
					mDrugStoreOrder.setDrugList(drugList);
					drugStoreOrderList.add(mDrugStoreOrder);
				}
				// The total and the list are set only on this path, so a failed or empty reply
				// leaves the earlier values in drugStore.
				drugStore.setTotalCnt(jsonBase64Result.getInteger("totalCnt"));
				drugStore.setDrugStoreOrder(drugStoreOrderList);
			}

		}else if(500 == rs){
			throw new Exception("server Excepiton");
		}
		// The Base comes back for every rs except 500, so callers check getResult instead of
		// relying on an exception.
		return result;
	}
	
	/**获取订单费用(新版接口)
	 * @param user 用户
	 * @param orderId 订单ID
	 * @param userLuckyMoneyId 红包ID
	 * @param bankType 银行类型
	 * @return
	 * @throws Exception
	 */
	public static Fee orderGetFee_New(User user, String orderId,String userLuckyMoneyId,String bankType) throws Exception {
		// Same flow and rounding as orderGetFee, but posted to the host-level api_order_getFee.ac
		// action: null for ordinary failures, an exception for 500.
		Fee fee = null;
		JsonDataApi jsondataapi = JsonDataApi.getInstance();
		JSONObject jsonBase64Result = null;
		
		jsondataapi.addParam("userId",Base64.encode((user.getUserId()+"").getBytes("GBK")));
		jsondataapi.addParam("orderId",Base64.encode(orderId.getBytes("GBK")));
		jsondataapi.addParam("userLuckyMoneyId",Base64.encode(userLuckyMoneyId.getBytes("GBK")));
		jsondataapi.addParam("bankType",Base64.encode(bankType.getBytes("GBK")));
		jsonBase64Result = jsondataapi.postBase64ForJsonResult("http://www.shop.example" + File.separator + ORDER_GET_FEE_NEW,"GBK");
		
		int rs = jsonBase64Result.getIntValue("rs");
		if(500 == rs){
			throw new Exception("server Excepiton");
		}else if(1 == rs){
			DecimalFormat df=new DecimalFormat("0.00", new DecimalFormatSymbols(Locale.US));
			fee = new Fee();
			fee.setFeeId(jsonBase64Result.getLongValue("feeId"));
			fee.setOrderId(jsonBase64Result.getLongValue("orderId"));
			fee.setFeeMoney(Double.parseDouble(df.format(jsonBase64Result.getDoubleValue("feeMoney"))));
		}
		return fee;
	}
	
	/***
	 * 客户修改订单状态(新版接口)
	 * @param user
	 * @param orderId
	 * @param oldOrderStatu
	 * @param newOrderStatu
	 * @param isCancel
	 * @param remark
	 * @return
	 * @throws Exception
	 */
	public static Base orderStatuUpdateForCustomer_New(User user,Long orderId,int oldOrderStatu,int newOrderStatu,int isCancel,String remark) throws Exception{
		// Like orderStatuUpdateForCustomer, never throws on a 500 reply and reports rs through the
		// Base.
		Base base = new Base(0,"","");
		JSONObject jsonBase64Result = null;
		JsonDataApi jsondataapi = JsonDataApi.getInstance();
		jsondataapi.addParam("userId",Base64.encode((user.getUserId()+"").getBytes("GBK")));
		jsondataapi.addParam("orderId",Base64.encode((orderId+"").getBytes("GBK")));
		jsondataapi.addParam("oldOrderStatu",Base64.encode((oldOrderStatu+"").getBytes("GBK")));
		jsondataapi.addParam("newOrderStatu",Base64.encode((newOrderStatu+"").getBytes("GBK")));
		jsondataapi.addParam("isCancel",Base64.encode((isCancel+"").getBytes("GBK")));
		jsondataapi.addParam("remark",Base64.encode(remark.getBytes("GBK")));
		jsonBase64Result = jsondataapi.getBase64ForJsonResult("http://www.shop.example" + File.separator + ORDER_STATU_UPDATE_FOR_CUSTOMER_NEW,"GBK");
		base.setResult(jsonBase64Result.getIntValue("rs"));
		base.setMessage(jsonBase64Result.getString("message"));
		base.setErrorMsg(jsonBase64Result.getString("errorMsg"));
		// The reply's statusName and statusRemark go into info_out_1 and info_out_2, so callers
		// read them from those slots after a successful update.
		base.setInfo_out_1(jsonBase64Result.getString("statusName"));
		base.setInfo_out_2(jsonBase64Result.getString("statusRemark"));
		return base;
	}
	
	/**
	 * 获取订单评价
	 * @param user
	 * @param orderId
	 * @return
	 * @throws Exception
	 */
	public static OrderInfoEvaluation getOrderEvaluation_New(User user,String orderId)throws Exception{
		// Same contract as getOrderEvaluation: null for any rs other than 1, an exception for 500,
		// and the level set only when it is non-empty.
		JSONObject jsonBase64Result = null;
		JsonDataApi jsondataapi = JsonDataApi.getInstance();
		OrderInfoEvaluation orderInfoEvaluation = null;
		jsondataapi.addParam("userId",Base64.encode((user.getUserId()+"").getBytes("GBK")));
		jsondataapi.addParam("orderId",Base64.encode(orderId.getBytes("GBK")));
		jsonBase64Result = jsondataapi.getBase64ForJsonResult("http://www.shop.example" + File.separator + ORDER_GETORDEREVALUATION_NEW,"GBK");
		int rs = jsonBase64Result.getIntValue("rs");
		if(500 == rs){
			throw new Exception("server Excepiton");
		}else if(1 == rs){
			orderInfoEvaluation = new OrderInfoEvaluation();
			orderInfoEvaluation.setOrderId(orderId);
			if(jsonBase64Result.getString("evalLevel")!=null&&!jsonBase64Result.getString("evalLevel").equals("")){
				orderInfoEvaluation.setEvalLevel(jsonBase64Result.getIntValue("evalLevel"));
			}
			orderInfoEvaluation.setEvalContent(jsonBase64Result.getString("evalContent"));
			orderInfoEvaluation.setAvgEvalLevel(jsonBase64Result.getString("avgEvalLevel"));
		}
		return orderInfoEvaluation;
	}
	
	/**
	 * 添加或修改订单评价
	 * @param user
	 * @param evaluation
	 * @return
	 * @throws Exception
	 */
	public static Base addOrUpdateOrderEvaluation_New(User user,OrderInfoEvaluation evaluation)throws Exception{
		Base base = new Base(0,"","");
		JsonDataApi jsondataapi = JsonDataApi.getInstance();
		JSONObject jsonBase64Result = null;
		jsondataapi.addParam("userId",Base64.encode((user.getUserId()+"").getBytes("GBK")));
		jsondataapi.addParam("orderId",Base64.encode(evaluation.getOrderId().getBytes("GBK")));
		jsondataapi.addParam("evalLevel",Base64.encode((evaluation.getEvalLevel()+"").getBytes("GBK")));
		// Unlike addOrUpdateOrderEvaluation, evalContent is Base64-encoded here, with null
		// replaced by the encoded empty string.
		jsondataapi.addParam("evalContent", Base64.encode((evaluation.getEvalContent()==null)?"".getBytes("GBK"):evaluation.getEvalContent().getBytes("GBK")));
		jsonBase64Result = jsondataapi.getBase64ForJsonResult("http://www.shop.example" + File.separator + ORDER_ADDORUPDATEORDEREVALUATION_NEW,"GBK");
		// As in the legacy variant, no exception is raised: rs, message and errorMsg are copied
		// into the Base for the caller to check.
		base.setResult(jsonBase64Result.getIntValue("rs"));
		base.setMessage(jsonBase64Result.getString("message"));
		base.setErrorMsg(jsonBase64Result.getString("errorMsg"));
		return base;
	}
}
