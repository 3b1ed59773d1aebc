/*
 * Wraps four remote calls for medication reminders: add, list, delete and update. Each method adds
 * request parameters to the object from JsonDataApi.getInstance(), encoding every value as GBK
 * bytes and then Base64. It then posts or gets to the base address joined with an action name and
 * reads the JSON reply through fastjson. The reply's rs code decides the outcome: 1 is success,
 * 500 raises an Exception, and any other value is handed back to the caller rather than thrown.
 * Parameters must be added before the post or get call that sends them.
 */
package com.alnovan.android.netapi;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alnovan.android.common.Base64;
import com.alnovan.android.domain.Base;
import com.alnovan.android.domain.Remind;
import com.alnovan.android.domain.RemindDetail;
import com.alnovan.android.domain.User;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class UseRemindDataApi extends JsonDataApi {

	/**
	 * Action names, each appended to the base address after File.separator to form an endpoint
	 * URL.
	 */
	private static String ACTION_NAME_QUERY_ADD_REMIND = "api_remind_addDrugRemind.ac";
    private static final String ACTION_NAME_QUERY_REMIND = "api_remind_getDrugRemindList.ac";
	private static final String REMOVE_USEREMIND = "api_remind_delDrugRemind.ac";
	private static final String ACTION_NAME_UPDATEREMIND = "api_remind_updateDrugRemind.ac";
    
     /**
      * Creates a reminder under the user's login name and password, and sends alarmTimeStr as
      * given. Every string read here must be non-null, since getBytes is called on each. Returns a
      * Base whose result is rs and whose info_out_1 holds the drugRemindId string from the reply.
      */
     public static Base AddUseRemind(User user, Remind drugRemind, String alarmTimeStr) throws Exception{
         Base result = new Base(1,"","");
         JSONObject jsonResult;
         JsonDataApi api = JsonDataApi.getInstance();
         
         api.addParam("loginName", Base64.encode(user.getLoginName().toString().getBytes("GBK")));
         api.addParam("loginPwd", Base64.encode(user.getLoginPwd().getBytes("GBK")));
         
         api.addParam("drugName", Base64.encode(drugRemind.getDrugName().getBytes("GBK")));
         api.addParam("remark", Base64.encode(drugRemind.getRemark().getBytes("GBK")));
         api.addParam("everyDosage", Base64.encode(drugRemind.getEveryDosage().getBytes("GBK")));
         api.addParam("Unit", Base64.encode(drugRemind.getUnit().getBytes("GBK")));
         api.addParam("alarmTimeStr", Base64.encode(alarmTimeStr.getBytes("GBK")));
         
         //调用统一url地址发送数据
         jsonResult = api.postBase64ForJsonResult("http://www.remind-service.example" + File.separator + ACTION_NAME_QUERY_ADD_REMIND,"GBK");
         // getIntValue yields 0 when rs is absent, so such a reply comes back as result 0 instead
         // of being thrown.
         int rs = jsonResult.getIntValue("rs");
         result.setResult(jsonResult.getIntValue("rs"));
         result.setMessage(jsonResult.getString("message"));
         result.setErrorMsg(jsonResult.getString("errorMsg"));
         result.setInfo_out_1(jsonResult.getString("drugRemindId"));
         // The Base is filled before this check, but on 500 it is dropped and the caller sees only
         // the exception.
         if(500 == rs){
             throw new Exception("server Excepiton");
         }
         
         return result;
     }
    /**
     * 查询用药提醒
     * @param user:用户信息
     * @param drugRemindId:用药提醒编号，为空时查询全部
     */
    public static Map<String,Object> queryUseRemind(User user ,String drugRemindId)  throws Exception{
        // Unlike the other calls, this one names the user by userId alone and sends a GET instead
        // of a POST.
        JSONObject jsonResult;
        Base result = new Base(1,"","");
        
        JsonDataApi api = JsonDataApi.getInstance();
        api.addParam("userId", Base64.encode(user.getUserId().toString().getBytes("GBK")));
        // A null drugRemindId throws NullPointerException here. An empty string leaves out the
        // filter, so all reminders are requested.
        if(!drugRemindId.equals("")){
        	api.addParam("drugRemindId", Base64.encode(drugRemindId.getBytes("GBK")));
        }
        
        //调用统一url地址发送数据
        jsonResult = api.getBase64ForJsonResult("http://www.remind-service.example" + File.separator + ACTION_NAME_QUERY_REMIND,"GBK");
        int rs= jsonResult.getIntValue("rs");
        
        result.setResult(jsonResult.getIntValue("rs"));
        result.setMessage(jsonResult.getString("message"));
        result.setErrorMsg(jsonResult.getString("errorMsg"));
        // The list stays empty unless rs is 1, so any other code below 500 or above it still
        // yields an empty remindList.
        List<Remind> remindList = new ArrayList<Remind>();
        
       
        if(rs == 1){
            // When rs is 1, drugReminds is read without a null check, and each element is cast to
            // JSONObject below.
            JSONArray jsonArr = jsonResult.getJSONArray("drugReminds");
             
            for (int i = 0; i < jsonArr.size(); i++) {
                JSONObject jsonObj = (JSONObject) jsonArr.get(i);
                Remind remind = new Remind();
                
                remind.setDrugRemindId(jsonObj.getLong("drugRemindId"));
                remind.setCreateDate(jsonObj.getString("createDate"));
                remind.setDrugName(jsonObj.getString("drugName"));
                remind.setRemark(jsonObj.getString("remark"));
                remind.setStatus(jsonObj.getIntValue("status"));
                remind.setEveryDosage(jsonObj.getString("everyDosage"));
                remind.setUnit(jsonObj.getString("unit"));
                // Every parsed reminder starts unchecked; this flag is set locally and is not read
                // from the reply.
                remind.setIsCheck(false);
                // 每个提醒使用自己的提醒时间列表
                List<RemindDetail> remindDetailList = new ArrayList<RemindDetail>();
                JSONArray jsonArr2 = jsonObj.getJSONArray("drugRemindDetails");
                // A missing drugRemindDetails array leaves an empty detail list on the reminder
                // rather than null.
                if(jsonArr2 != null){
	                for(int j=0;j<jsonArr2.size();j++){
	                	JSONObject jsonObject2 = (JSONObject) jsonArr2.get(j);
	                	RemindDetail remindDetail = new RemindDetail();
	                	
	                	remindDetail.setRemindDetailId(jsonObject2.getLong("drugRemindDetailId"));
	                	remindDetail.setRemindTime(jsonObject2.getString("alarmTime"));
	                	
	                	remindDetailList.add(remindDetail);
	                }
                }
                remind.setRemindDetailList(remindDetailList);
                remindList.add(remind);
            }
        }else if(500 == rs){
            throw new Exception("server Excepiton");
        }
        // The map carries remindList, totalCnt (0 when the reply lacks it) and rs, which holds the
        // Base with the code and messages.
        Map<String,Object> map = new HashMap<String, Object>();
        map.put("remindList", remindList);
        map.put("totalCnt", jsonResult.getIntValue("totalCnt"));
        map.put("rs", result);
        return map;
    }

    
    /**
		 * 删除用药提醒
		 * @param user  用户信息
		 * @param useRemindIds  用药提醒的id
		 */
		public static Boolean removeUseRemind(User user, String useRemindIds) throws Exception{
	        // useRemindIds is encoded and sent as one string, so any list format inside it is up
	        // to the caller.
	        JsonDataApi api = JsonDataApi.getInstance();
	        
	        api.addParam("loginName", Base64.encode(user.getLoginName().getBytes("GBK")));
	        api.addParam("loginPwd", Base64.encode(user.getLoginPwd().getBytes("GBK")));
	        api.addParam("drugRemindIds", Base64.encode(useRemindIds.getBytes("GBK")));
	        
	        //调用统一url地址发送数据
	        JSONObject jsonRoot = api.postBase64ForJsonResult("http://www.remind-service.example" + File.separator + REMOVE_USEREMIND,"GBK");
	        
	        int rs = jsonRoot.getIntValue("rs");
	        if(500 == rs){
	        	throw new Exception("server Excepiton");
	        }
	        // Returns true only for rs 1. Any other code below 500 or above it, including a
	        // missing rs read as 0, gives false.
	        return 1 == rs ? true : false;
	    }
		
		
		/**
		 * Follows the same flow as AddUseRemind but also sends drugRemindId and status.
		 * getDrugRemindId() must be non-null for toString to work. info_out_2 returns the status
		 * string from the reply.
		 */
		public static Base UpdateUseRemind(User user, Remind drugRemind, String alarmTimeStr) throws Exception{
			Base result = new Base(1,"","");
	         JSONObject jsonResult;
	         JsonDataApi api = JsonDataApi.getInstance();
	         
	         api.addParam("loginName", Base64.encode(user.getLoginName().getBytes("GBK")));
	         api.addParam("loginPwd", Base64.encode(user.getLoginPwd().getBytes("GBK")));
	         api.addParam("drugRemindId", Base64.encode(drugRemind.getDrugRemindId().toString().getBytes("GBK")));
	         api.addParam("drugName", Base64.encode(drugRemind.getDrugName().getBytes("GBK")));
	         api.addParam("remark", Base64.encode(drugRemind.getRemark().getBytes("GBK")));
	         api.addParam("everyDosage", Base64.encode(drugRemind.getEveryDosage().getBytes("GBK")));
	         api.addParam("Unit", Base64.encode(drugRemind.getUnit().getBytes("GBK")));
	         api.addParam("alarmTimeStr", Base64.encode(alarmTimeStr.getBytes("GBK")));
	         // status is sent as decimal text, so 2 becomes "2" before GBK and Base64 encoding.
	         api.addParam("status", Base64.encode(String.valueOf(drugRemind.getStatus()).getBytes("GBK")));
	         
	         //调用统一url地址发送数据
	         jsonResult = api.postBase64ForJsonResult("http://www.remind-service.example" + File.separator + ACTION_NAME_UPDATEREMIND,"GBK");
	         int rs = jsonResult.getIntValue("rs");
	         result.setResult(jsonResult.getIntValue("rs"));
	         result.setMessage(jsonResult.getString("message"));
	         result.setErrorMsg(jsonResult.getString("errorMsg"));
	         result.setInfo_out_1(jsonResult.getString("drugRemindId"));
	         result.setInfo_out_2(jsonResult.getString("status"));
	         // As in the add call, 500 throws after the Base is filled, so its message fields
	         // never reach the caller.
	         if(500 == rs){
	             throw new Exception("server Excepiton");
	         }
	         
	         return result;
		}
}
