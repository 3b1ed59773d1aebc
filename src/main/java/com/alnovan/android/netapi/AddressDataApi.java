/*
 * Wraps the address endpoints as static methods that each take a JsonDataApi from getInstance(),
 * add their request parameters, post them with postBase64ForJsonResult and read the returned
 * JSONObject. Parameters must all be added before the post call, because the post is what sends
 * them. Most values are turned into bytes and then Base64 text before being added. There are two
 * endpoint sets: the .do actions under AppConstant.uyaoWebSite, which use user.-prefixed
 * credential keys, and the .ac actions under AppConstant.uyaoWebSite_new, which use plain keys.
 * Results come back as a map, a Boolean or a list of AddressInfo.
 */
package com.alnovan.android.netapi;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alnovan.android.common.AppConstant;
import com.alnovan.android.common.Base64;
import com.alnovan.android.domain.AddressInfo;
import com.alnovan.android.domain.Base;
import com.alnovan.android.domain.User;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 地址列表
 */
public class AddressDataApi extends JsonDataApi{
    /**
     * Action names for the .do endpoints, joined to AppConstant.uyaoWebSite with File.separator.
     */
    private static String ADDRESS_LIST = "address_query.do";
    private static String ADD_ADDRESS = "address_add.do";
    private static String REMOVE_ADDRESS = "address_remove.do";
    private static String MODIFY_ADDRESS ="address_modify.do";
    /**
     * Action names for the .ac endpoints, joined to AppConstant.uyaoWebSite_new in the methods
     * with the _New suffix and in the three-argument list query.
     */
    private static String ADDRESS_LIST_NEW = "api_address_list.ac";
    private static String ADD_ADDRESS_NEW = "api_address_add.ac";
    private static String MODIFY_ADDRESS_NEW = "api_address_modify.ac";
    private static String REMOVE_ADDRESS_NEW = "api_address_remove.ac";




    /**
     * 根据登录帐号获取地址列表
     * @param user User
     * @return Map<String, Object>
     * @throws Exception
     */
    public static Map<String, Object> getAddressList(User user)throws Exception {
        JsonDataApi api = JsonDataApi.getInstance();
        // Credentials are sent as GBK bytes in Base64 under user.-prefixed keys, the form the .do
        // actions take.
        api.addParam("user.loginName", Base64.encode(user.getLoginName().getBytes("GBK")));
        api.addParam("user.loginPwd", Base64.encode(user.getLoginPwd().getBytes("GBK")));

        JSONObject jsonResult = api.postBase64ForJsonResult(AppConstant.uyaoWebSite + File.separator + ADDRESS_LIST, "GBK");
        // fastjson's getIntValue gives 0 when the key is missing, so a reply without rs counts as
        // a failure here.
        int rs = jsonResult.getIntValue("rs");
        //根据是否成功处理地址列表对象
        List<AddressInfo> addressList = null;
        // On any rs other than 1 the list stays null and is still put in the map, so callers must
        // null-check addressList.
        if (1 == rs){
            JSONArray addresses = jsonResult.getJSONArray("addresses");
            addressList  = new ArrayList<AddressInfo>();
            for (int i = 0; i < addresses.size(); i++){
                AddressInfo addressInfo = new AddressInfo();
                // Each array element is cast to JSONObject, so the server must send the addresses
                // as objects, not as plain values.
                JSONObject address = (JSONObject)addresses.get(i);
                addressInfo.setAddressId(address.getString("addressId"));
                addressInfo.setAddressMark(address.getString("addressMark"));
                addressInfo.setAddress(address.getString("address"));
                addressInfo.setReceiver(address.getString("receiver"));
                addressInfo.setTel(address.getString("tel"));
                addressInfo.setIsDefault(address.getString("isDefault"));
                addressInfo.setLatitude(address.getString("latitude"));
                addressInfo.setLongitude(address.getString("longitude"));

                addressList.add(addressInfo);
            }
        }
        // totalCnt is read whatever rs is, so it is 0 when the reply omits it, for example on a
        // failed query.
        int totalCnt = jsonResult.getIntValue("totalCnt");
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("addressList", addressList);
        map.put("totalCnt", totalCnt);
        return map;
    }
    /**
     * 根据登录帐号获取地址列表
     * @param user User
     * @return Map<String, Object>
     * @throws Exception
     */
    public static Map<String, Object> getAddressList(User user,String storeId,String addressId)throws Exception {
        JsonDataApi api = JsonDataApi.getInstance();
        Base result = new Base(1,"","");
        // userId is a number turned into text before encoding. storeId goes through
        // String.valueOf, so a null storeId is sent as the text "null", while a null addressId
        // throws a NullPointerException on getBytes.
        api.addParam("userId", Base64.encode(String.valueOf(user.getUserId()).getBytes("GBK")));
        api.addParam("storeId", Base64.encode(String.valueOf(storeId).getBytes("GBK")));
        api.addParam("addressId", Base64.encode(addressId.getBytes("GBK")));

        JSONObject jsonResult = api.postBase64ForJsonResult(AppConstant.uyaoWebSite_new + File.separator + ADDRESS_LIST_NEW, "GBK");
        int rs = jsonResult.getIntValue("rs");
        // The server's rs, message and errorMsg overwrite the values given to the Base
        // constructor, so callers get the server status under the map key rs.
        result.setResult(jsonResult.getIntValue("rs"));
        result.setMessage(jsonResult.getString("message"));
        result.setErrorMsg(jsonResult.getString("errorMsg"));
        //根据是否成功处理地址列表对象
        List<AddressInfo> addressList = null;
        if (1 == rs){
            JSONArray addresses = jsonResult.getJSONArray("addresses");
            addressList  = new ArrayList<AddressInfo>();
            for (int i = 0; i < addresses.size(); i++){
                AddressInfo addressInfo = new AddressInfo();
                JSONObject address = (JSONObject)addresses.get(i);
                addressInfo.setIsDefault(address.getString("isDefault"));
                addressInfo.setAddressMark(address.getString(""));
                addressInfo.setAddress(address.getString(""));
                addressInfo.setAddressId(address.getString("addressId"));
                // This query fills orientateAddress, detailAddress and canChoose, which the .do
                // list query does not read.
                addressInfo.setOrientateAddress(address.getString("orientateAddress"));
                addressInfo.setDetailAddress(address.getString("detailAddress"));
                addressInfo.setCanChoose(address.getString("canChoose"));
                addressInfo.setReceiver(address.getString("receiver"));
                addressInfo.setTel(address.getString("tel"));
                addressInfo.setLatitude(address.getString("latitude"));
                addressInfo.setLongitude(address.getString("longitude"));
                // Every entry starts unchecked, so any selection state is built up by the caller
                // after the load.
                addressInfo.setIsCheck(false);
                addressList.add(addressInfo);
            }
        }
        int totalCnt = jsonResult.getIntValue("totalCnt");
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("addressList", addressList);
        map.put("totalCnt", totalCnt);
        // Unlike the one-argument overload, the map also carries the Base status, so callers can
        // show message or errorMsg when addressList is null.
        map.put("rs",result);
        return map;
    }
    /**
     * 删除地址
     * @param user User
     *  @param addressId String
     * @return Boolean
     * @throws Exception
     */
    public static Boolean removeAddress(User user,String addressId)throws Exception{
        JsonDataApi api = JsonDataApi.getInstance();
        api.addParam("user.loginName", Base64.encode(user.getLoginName().getBytes("")));
        api.addParam("user.loginPwd", Base64.encode(user.getLoginPwd().getBytes("")));
        api.addParam("addressId",Base64.encode(addressId.getBytes("")));
        JSONObject jsonResult = api.postBase64ForJsonResult("" + File.separator + REMOVE_ADDRESS, "");
        int rs = jsonResult.getIntValue("");
        // A 500 code becomes an exception; otherwise only 1 returns true, and any other code
        // returns false.
        if(500 == rs){
            throw  new Exception("server Excepiton");
        }
        return (1==rs)?true:false;
    }

    /**
     * 删除地址
     * @param user User
     *  @param addressIds String
     * @return Boolean
     * @throws Exception
     */
    public static Boolean removeAddress_New(User user,String addressIds)throws Exception{
        JsonDataApi api = JsonDataApi.getInstance();
        api.addParam("loginName", Base64.encode(user.getLoginName().getBytes("GBK")));
        api.addParam("loginPwd", Base64.encode(user.getLoginPwd().getBytes("GBK")));
        // All the ids go as one Base64-encoded string under the key ids. Their separator format is
        // whatever the caller passes.
        api.addParam("ids",Base64.encode(addressIds.getBytes("GBK")));
        JSONObject jsonResult = api.postBase64ForJsonResult(AppConstant.uyaoWebSite_new + File.separator + REMOVE_ADDRESS_NEW, "GBK");
        int rs = jsonResult.getIntValue("rs");
        // The same mapping as the other remove method: 500 throws, 1 gives true, and any other
        // code gives false.
        if(500 == rs){
            throw  new Exception("server Excepiton");
        }
        return (1==rs)?true:false;
    }

    /**
     * 添加地址
     * @param user User
     * @param addressInfo AddressInfo
     * @return Map<String, Object>
     * @throws Exception
     */
    public static Map<String, Object> addAddress(User user ,AddressInfo addressInfo)throws Exception{
        JsonDataApi api = JsonDataApi.getInstance();
        api.addParam("user.loginName", Base64.encode(user.getLoginName().getBytes("")));
        api.addParam("user.loginPwd", Base64.encode(user.getLoginPwd().getBytes("")));
        // The address text is added as it is, without the Base64 step used for the other fields.
        api.addParam("address",addressInfo.getAddress());
        api.addParam("receiver",Base64.encode(addressInfo.getReceiver().getBytes("")));
        api.addParam("",Base64.encode(addressInfo.getTel().getBytes("")));
        api.addParam("longitude",Base64.encode(addressInfo.getLongitude().getBytes("")));
        api.addParam("latitude",Base64.encode(addressInfo.getLatitude().getBytes("")));
        api.addParam("isDefault",Base64.encode(addressInfo.getIsDefault().getBytes("")));

        JSONObject jsonResult = api.postBase64ForJsonResult("" + File.separator + ADD_ADDRESS, "");
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("",jsonResult.getIntValue(""));
        // The new record's addressId is returned to the caller. getString gives null if the reply
        // lacks it.
        map.put("addressId",jsonResult.getString("addressId"));
        return map;
    }

    /**
     * 添加地址 new  new api
     * @param user User
     * @param addressInfo AddressInfo
     * @return Map<String, Object>
     * @throws Exception
     */
    public static Map<String, Object> addAddress_New(User user ,AddressInfo addressInfo)throws Exception{
        JsonDataApi api = JsonDataApi.getInstance();
        api.addParam("loginName", Base64.encode(user.getLoginName().getBytes("GBK")));
        api.addParam("loginPwd", Base64.encode(user.getLoginPwd().getBytes("GBK")));
        // The location and detail parts of the address are sent as separate fields instead of one
        // address string.
        api.addParam("orientateAddress",Base64.encode(addressInfo.getOrientateAddress().getBytes("GBK")));
        api.addParam("detailAddress",Base64.encode(addressInfo.getDetailAddress().getBytes("GBK")));
        api.addParam("isDefault",Base64.encode(addressInfo.getIsDefault().getBytes("GBK")));
        api.addParam("receiver",Base64.encode(addressInfo.getReceiver().getBytes("GBK")));
        api.addParam("tel",Base64.encode(addressInfo.getTel().getBytes("GBK")));
        api.addParam("longitude",Base64.encode(addressInfo.getLongitude().getBytes("GBK")));
        api.addParam("latitude",Base64.encode(addressInfo.getLatitude().getBytes("GBK")));
        JSONObject jsonResult = api.postBase64ForJsonResult(AppConstant.uyaoWebSite_new + File.separator + ADD_ADDRESS_NEW, "GBK");
        Map<String, Object> map = new HashMap<String, Object>();
        // Only the status goes back, as 0 when absent; the new record's id is not read from this
        // reply.
        map.put("rs",jsonResult.getIntValue("rs"));

        return map;
    }

    /**
     * 修改地址
     * @param user User
     * @param addressInfo AddressInfo
     * @return Boolean
     * @throws Exception
     */
    public static Boolean modifyAddress(User user, AddressInfo addressInfo)throws Exception{
        JsonDataApi api = JsonDataApi.getInstance();
        api.addParam("user.loginName", Base64.encode(user.getLoginName().getBytes("")));
        api.addParam("user.loginPwd",  Base64.encode(user.getLoginPwd().getBytes("")));
        api.addParam("addressId", Base64.encode(addressInfo.getAddressId().getBytes("")));
        // As in addAddress, the address goes unencoded while the other fields are Base64-encoded.
        api.addParam("address",addressInfo.getAddress());
        api.addParam("receiver",Base64.encode(addressInfo.getReceiver().getBytes("")));
        api.addParam("",Base64.encode(addressInfo.getTel().getBytes("")));
        api.addParam("longitude",Base64.encode(addressInfo.getLongitude().getBytes("")));
        api.addParam("latitude",Base64.encode(addressInfo.getLatitude().getBytes("")));
        api.addParam("isDefault",Base64.encode(addressInfo.getIsDefault().getBytes("")));
        JSONObject jsonResult  = api.postBase64ForJsonResult("" + File.separator + MODIFY_ADDRESS, "");
        int rs = jsonResult.getIntValue("");
        // A 500 code becomes an exception; otherwise 1 gives true and any other code gives false.
        if(500 == rs){
            throw  new Exception("server Excepiton");
        }
        return (1==rs)?true:false;
    }


    /**
     * 修改地址 new api
     * @param user User
     * @param addressInfo AddressInfo
     * @return Boolean
     * @throws Exception
     */
    public static Boolean modifyAddress_New(User user, AddressInfo addressInfo)throws Exception{
        JsonDataApi api = JsonDataApi.getInstance();
        api.addParam("loginName", Base64.encode(user.getLoginName().getBytes("GBK")));
        api.addParam("loginPwd",  Base64.encode(user.getLoginPwd().getBytes("GBK")));
        api.addParam("orientateAddress",Base64.encode(addressInfo.getOrientateAddress().getBytes("GBK")));
        api.addParam("detailAddress",Base64.encode(addressInfo.getDetailAddress().getBytes("GBK")));
        api.addParam("isDefault",Base64.encode(addressInfo.getIsDefault().getBytes("GBK")));
        api.addParam("receiver",Base64.encode(addressInfo.getReceiver().getBytes("GBK")));
        api.addParam("tel",Base64.encode(addressInfo.getTel().getBytes("GBK")));
        api.addParam("longitude",Base64.encode(addressInfo.getLongitude().getBytes("GBK")));
        api.addParam("latitude",Base64.encode(addressInfo.getLatitude().getBytes("GBK")));
        // addressId picks the record to update, so it must be non-null, or getBytes throws before
        // any request is sent.
        api.addParam("addressId", Base64.encode(addressInfo.getAddressId().getBytes("GBK")));
        JSONObject jsonResult  = api.postBase64ForJsonResult(AppConstant.uyaoWebSite_new + File.separator + MODIFY_ADDRESS_NEW, "GBK");
        int rs = jsonResult.getIntValue("rs");
        // The same status mapping as the other modify and remove methods.
        if(500 == rs){
            throw  new Exception("server Excepiton");
        }
        return (1==rs)?true:false;
    }
}
