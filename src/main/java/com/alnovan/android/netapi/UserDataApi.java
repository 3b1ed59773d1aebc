/*
 * Wraps the server's user endpoints: coupon lists, ID card photo upload, an order's location
 * track, points, login, SMS verification codes, registration, password reset and adding or editing
 * a patient. Each static method gets a JsonDataApi from getInstance, adds its parameters (text
 * Base64-encoded from charset bytes, plus an optional file), and then posts to a URL made of a
 * base address, File.separator and an action name. It then reads an integer result code from the
 * returned JSON. In most methods a code of 500 becomes a thrown Exception, and a code of 1
 * triggers parsing into domain objects or writing fields back onto the User, map or order that was
 * passed in.
 */
package com.alnovan.android.netapi;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alnovan.android.common.AppConstant;
import com.alnovan.android.common.Base64;
import com.alnovan.android.common.LogFactory;
import com.alnovan.android.domain.Base;
import com.alnovan.android.domain.DrugStoreOrder;
import com.alnovan.android.domain.GpsDataInfo;
import com.alnovan.android.domain.Patient;
import com.alnovan.android.domain.User;
import com.alnovan.android.domain.UserLuckyMoney;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** 
 * 用户数据操作API 
 * 此类作用：登录->注册->实名认证->添加，编辑就诊人
 */
public class UserDataApi extends JsonDataApi {

    /**
     * Shared static logger; only uploadSubmit and editSubmit write to it.
     */
    static LogFactory logger = LogFactory.getLogger(UserDataApi.class);

    /**
     * Action names ending in ".do"; each is joined to a base address with File.separator to form
     * the request URL.
     */
    private static final String ACTION_NAME_LOGIN = "user_login.do"; // 用户登录
    private static final String ACTION_NAME_REGISTER = "user_register.do"; // 用户注册
    private static final String ACTION_NAME_RESETPwd = "user_updateUserPwd.do"; // 重设密码
    private static final String ACTION_NAME_UPLOAD_IDCARD_URL = "user_uploadIdcardUrl.do"; // 上传身份证照片


    /**
     * Action names ending in ".ac"; the methods that use them always prefix
     * AppConstant.uyaoWebSite_new and encode text as GBK.
     */
    private static final String ACTION_NAME_LOGIN_NEW = "api_user_login.ac"; // 用户登录
    private static final String ACTION_NAME_REGISTER_New = "api_user_register.ac"; // 用户注册
    private static final String ACTION_NAME_RESETPwd_NEW = "api_user_updateUserPwd.ac"; // 重设密码
    private static final String ACTION_NAME_UPLOAD_IDCARD_URL_NEW = "api_user_uploadIdcardUrl.ac"; // 上传身份证照片

    private static final String ACTION_NAME_GET_VALIDATE_NUMBER = "user_getValidateNumber.do"; // 获取验证码
    private static final String ACTION_NAME_GET_VALIDATE_NUMBER_NEW = "api_user_getValidateNumber.ac";

    /**
     * Shared by both getUserLocationList overloads.
     */
    private static final String ACTION_NAME_GET_USER_LOCATION_LIST = "api_user_getUserLocationList.ac"; // 用户位置列表
    private static final String ACTION_NAME_GET_LUCKY_MONEY = "user_getLuckyMoney.do"; //用户红包列表
    private static final String ACTION_NAME_GET_LUCKY_MONEY_NEW = "api_user_getLuckMoney.ac"; //用户红包列表

    private static final String USER_INTEGRAL = "user_integral.do"; // 积分

    // 添加就诊人 和 编辑就诊人
    private static final String PATIENT_ADD = "patient_add.do"; // 添加就诊人
    private static final String ACTION_PATIENT_EDIT = "patient_edit.do"; // 编辑就诊人

    // 用户注册
    private static final String USER_REGISTER_ACTION_NAME = "/struts/api/User_register.do";

    /**
     * 获取用户拥有的优惠卷列表
     * @param user
     * @param actId
     * @param feeMoney
     * @return
     * @throws Exception
     */
    public static List<UserLuckyMoney> getLuckyMoneyList(User user,String actId,String feeMoney) throws Exception {

        // Stays null unless the code is 1 and "lmList" is present, so callers must treat null as
        // "no data" and an empty list as "array present but empty".
        List< UserLuckyMoney> list = null;
        JsonDataApi api = JsonDataApi.getInstance();
        api.addParam("userId", Base64.encode(("" + user.getUserId()).getBytes("")));
        api.addParam("", Base64.encode(actId.getBytes("")));
        api.addParam("feeMoney", Base64.encode(feeMoney.getBytes("")));

        String url = "" + File.separator
                + ACTION_NAME_GET_LUCKY_MONEY;
        JSONObject jsonResult = api.postBase64ForJsonResult(url, "");
        int rs = jsonResult.getIntValue("");
        // A 500 code throws; any code other than 500 or 1 falls through and returns null.
        if (500 == rs) {
            throw new Exception("server Excepiton");
        } else if (1 == rs) {
            JSONArray jsonArr = (JSONArray) jsonResult.getJSONArray("lmList");
            if (jsonArr != null) {
                list = new ArrayList<UserLuckyMoney>();
                JSONObject jsonItem;
                // Each array element is cast to JSONObject, so a non-object element would raise
                // ClassCastException and abort the whole list.
                for (int i = 0; i < jsonArr.size(); i++) {
                    jsonItem = (JSONObject) jsonArr.get(i);
                    UserLuckyMoney data = new UserLuckyMoney();
                    data.setId(jsonItem.getLong(""));
                    data.setLuckyMoneyId(jsonItem.getString("luckyMoneyId"));
                    data.setStartDate(jsonItem.getString("startDate"));
                    data.setEndDate(jsonItem.getString("endDate"));
                    data.setIsUse(jsonItem.getString("isUse"));
                    data.setOrderId(jsonItem.getString("orderId"));
                    data.setName(jsonItem.getString("name"));
                    data.setMoney(jsonItem.getString("money"));
                    data.setRuleNote(jsonItem.getString("ruleNote"));
                    data.setUseRule(jsonItem.getString("useRule"));

                    list.add(data);
                }
                return list;
            }
        }

        return list;
    }

    /**
     * Returns a map rather than a list so the caller gets both the parsed coupons and the server's
     * code and messages. The type argument is sent via toString, so it must be non-null.
     */
    public static Map<String,Object> getLuckyMoneyList_New(User user,String actId,String feeMoney,Integer type) throws Exception {
        // The initial code of 1 is always overwritten from the response before the map is built.
        Base result = new Base(1, "", "");
        List< UserLuckyMoney> list = null;
        JsonDataApi api = JsonDataApi.getInstance();
        api.addParam("userId", Base64.encode(("" + user.getUserId()).getBytes("GBK")));
        api.addParam("actId", Base64.encode(actId.getBytes("GBK")));
        api.addParam("feeMoney", Base64.encode(feeMoney.getBytes("GBK")));
        // Every parameter is turned into GBK bytes and then Base64, matching the "GBK" charset
        // passed to the post call below.
        api.addParam("type", Base64.encode(type.toString().getBytes("GBK")));

        String url = AppConstant.uyaoWebSite_new + File.separator
                + ACTION_NAME_GET_LUCKY_MONEY_NEW;

        JSONObject jsonResult = api.postBase64ForJsonResult(url, "GBK");

        int rs = jsonResult.getIntValue("rs");
        result.setResult(jsonResult.getIntValue("rs"));
        result.setMessage(jsonResult.getString("message"));
        result.setErrorMsg(jsonResult.getString("errorMsg"));
        // The Base is already filled when a 500 code throws, but it is lost because no map is
        // returned.
        if (500 == rs) {
            throw new Exception("server Excepiton");
        } else if (1 == rs) {
            JSONArray jsonArr = (JSONArray) jsonResult.getJSONArray("lmList");
            if (jsonArr != null) {
                list = new ArrayList<UserLuckyMoney>();
                JSONObject jsonItem;
                for (int i = 0; i < jsonArr.size(); i++) {
                    jsonItem = (JSONObject) jsonArr.get(i);
                    UserLuckyMoney data = new UserLuckyMoney();
                    data.setId(jsonItem.getLong("id"));
                    data.setLuckyMoneyId(jsonItem.getString("luckyMoneyId"));
                    data.setStartDate(jsonItem.getString("startDate"));
                    data.setEndDate(jsonItem.getString("endDate"));
                    data.setIsUse(jsonItem.getString("isUse"));
                    data.setOrderId(jsonItem.getString("orderId"));
                    data.setName(jsonItem.getString("name"));
                    data.setMoney(jsonItem.getString("money"));
                    data.setRuleNote(jsonItem.getString("ruleNote"));
                    data.setUseRule(jsonItem.getString("useRule"));
                    // Reads luckAmount and isValid on top of the fields that getLuckyMoneyList
                    // copies.
                    data.setLuckAmount(jsonItem.getString("luckAmount"));
                    data.setIsValid(jsonItem.getString("isValid"));

                    list.add(data);
                }
            }
        }

        // Key "luckMoneyList" holds the list (null unless the code is 1 and lmList is present);
        // key "rs" holds the Base object, not the bare integer code.
        Map<String,Object> map = new HashMap<>();
        map.put("luckMoneyList",list);
        map.put("rs",result);
        return map;
    }
    /**
     * 上传身份证照片
     * @param user
     * @param idcardFile
     * @return
     */
    public static Base uploadIdcardUrl(User user, File idcardFile) throws Exception {
        // Starts as code 0 with a failure message, so the caller sees a failure if the response
        // supplies nothing else.
        Base result = new Base(0, "上传图片失败", "");

        JsonDataApi api = JsonDataApi.getInstance();
        api.addParam("userId", Base64.encode(("" + user.getUserId()).getBytes("")));
        // The file is attached only when it is non-null and exists on disk; otherwise the request
        // is sent with just the user id.
        if (idcardFile != null && idcardFile.exists()) {
            api.addParam("idcardFile", idcardFile);
        }
        String url = "" + File.separator
                + ACTION_NAME_UPLOAD_IDCARD_URL;
        // The file-capable post is used because the request may carry the photo.
        JSONObject jsonResult = api.postFileBase64ForJsonResult(url, "");
        int rs = jsonResult.getIntValue("");
        result.setResult(rs);
        result.setMessage(jsonResult.getString("message"));
        return result;
    }

    /**
     * Unlike uploadIdcardUrl, a success code also copies userId, idcardUrl and isRealNameCheck
     * from the response back onto the passed user.
     */
    public static Base uploadIdcardUrl_New(User user, File idcardFile) throws Exception {
        Base result = new Base(0, "上传图片失败", "");

        JsonDataApi api = JsonDataApi.getInstance();
        api.addParam("userId", Base64.encode(("" + user.getUserId()).getBytes("GBK")));
        if (idcardFile != null && idcardFile.exists()) {
            api.addParam("idcardFile", idcardFile);
        }
        String url = AppConstant.uyaoWebSite_new + File.separator
                + ACTION_NAME_UPLOAD_IDCARD_URL_NEW;
        JSONObject jsonResult = api.postFileBase64ForJsonResult(url, "GBK");
        int rs = jsonResult.getIntValue("rs");
        result.setResult(rs);
        result.setMessage(jsonResult.getString("message"));

        if (1 == rs) {
            user.setUserId(jsonResult.getLongValue("userId"));
            user.setIdcardUrl(jsonResult.getString("idcardUrl"));
            user.setIsRealNameCheck(jsonResult.getString("isRealNameCheck"));
            // The server's password is used only when the local one is null or empty, so a
            // password already held on the user is kept.
            if (user.getLoginPwd() == null || user.getLoginPwd().equals("")) {
                user.setLoginPwd(jsonResult.getString("loginPwd"));
            }
        } else if (500 == rs) {
            throw new Exception("server Excepiton");
        } else if (rs == 3) {
            user.setMsg("短信验证码不正确");
        } else if (rs == 4) {
            user.setMsg("短信验证码不存在或已过10分钟有效期");
        }

        // The returned Base holds the raw server code, so callers can also tell the 3 and 4 cases
        // apart here.
        return result;
    }

    /**
     * 获取用户地理位置与评论
     * @return
     * @throws Exception
     */
    public static List<GpsDataInfo> getUserLocationList(HashMap<String, Object> orderMap)
            throws Exception {

        // Uses orderMap both ways: "orderId" is read from it, and on success "avgEvalLevel" is
        // written back into it.
        List<GpsDataInfo> list = null;
        JsonDataApi api = JsonDataApi.getInstance();
        // String concatenation turns a missing "orderId" key into the text "null" rather than
        // failing.
        api.addParam("orderId", Base64.encode(("" + orderMap.get("orderId")).getBytes("")));

        String url = "" + File.separator
                + ACTION_NAME_GET_USER_LOCATION_LIST;
        JSONObject jsonResult = api.postBase64ForJsonResult(url, "");
        int rs = jsonResult.getIntValue("");
        // Throws on 500; any other code other than 1 returns null and leaves orderMap unchanged.
        if (500 == rs) {
            throw new Exception("server Excepiton");
        } else if (1 == rs) {
            orderMap.put("avgEvalLevel", jsonResult.getString("avgEvalLevel"));
            JSONArray jsonArr = (JSONArray) jsonResult.getJSONArray("locationList");
            if (jsonArr != null) {
                list = new ArrayList<GpsDataInfo>();
                JSONObject jsonItem;
                for (int i = 0; i < jsonArr.size(); i++) {
                    jsonItem = (JSONObject) jsonArr.get(i);
                    GpsDataInfo data = new GpsDataInfo();
                    data.setLongitude(jsonItem.getDouble("longitude"));
                    data.setLatitude(jsonItem.getDouble("latitude"));

                    list.add(data);
                }
                return list;
            }
        }

        return list;
    }

    /**
     * 获取用户地理位置与评论
     * @return
     * @throws Exception
     */
    public static Base getUserLocationList(DrugStoreOrder drugStoreOrder) throws Exception {
        // Unlike the map overload, this one never throws on a 500 code; the code and message
        // always go into the returned Base, and the points come back through its object field.
        Base result = new Base(0, "", "");
        List<GpsDataInfo> list = null;
        JsonDataApi api = JsonDataApi.getInstance();
        api.addParam("orderId", Base64.encode(("" + drugStoreOrder.getOrderId()).getBytes("GBK")));

        String url = AppConstant.uyaoWebSite_new + File.separator
                + ACTION_NAME_GET_USER_LOCATION_LIST;
        JSONObject jsonResult = api.postBase64ForJsonResult(url, "GBK");
        int rs = jsonResult.getIntValue("rs");
        result.setResult(rs);
        result.setMessage(jsonResult.getString("message"));
        if (1 == rs) {
            // The average rating is stored on the order itself rather than in the returned Base.
            drugStoreOrder.setAvgEvalLevel(jsonResult.getString("avgEvalLevel"));
            JSONArray jsonArr = (JSONArray) jsonResult.getJSONArray("locationList");
            if (jsonArr != null) {
                list = new ArrayList<GpsDataInfo>();
                JSONObject jsonItem;
                for (int i = 0; i < jsonArr.size(); i++) {
                    jsonItem = (JSONObject) jsonArr.get(i);
                    GpsDataInfo data = new GpsDataInfo();
                    data.setLongitude(jsonItem.getDouble("longitude"));
                    data.setLatitude(jsonItem.getDouble("latitude"));

                    list.add(data);
                }
            }
        }
        // Set even on failure, so the object is null unless the code is 1 and "locationList" is
        // present.
        result.setObject(list);

        return result;
    }

    /**
     * 获取积分
     * @return
     * @throws Exception
     */
    public static boolean userIntegral(User user) throws Exception {
        // On success, the points value "validIntegral" is carried in a single Patient placed in
        // the user's patient list.
        boolean success = false;
        JsonDataApi api = JsonDataApi.getInstance();
        api.addParam("user.loginName", Base64.encode(user.getLoginName().getBytes("")));
        api.addParam("user.loginPwd", Base64.encode(user.getLoginPwd().getBytes("")));
        String url = "" + File.separator
                + USER_INTEGRAL;
        JSONObject jsonResult = api.postBase64ForJsonResult(url, "");
        int rs = jsonResult.getIntValue("");
        // This list replaces the user's patient list in every outcome except the 500 throw. A
        // failure therefore leaves the user with an empty list.
        List<Patient> patentList = new ArrayList<Patient>();
        if (1 == rs) {
            success = true;
            Patient patent = new Patient();
            patent.setIntegral(jsonResult.getString("validIntegral"));
            patentList.add(patent);
        } else if (500 == rs) {
            throw new Exception("server Excepiton");
        }
        user.setPatientList(patentList);
        return success;
    }
    /**
     * 用户登录
     * @return
     * @throws Exception
     */
    public static boolean userLogin(User user,String registrationID) throws Exception {

        Base result = new Base(1, "", "");

        JsonDataApi api = JsonDataApi.getInstance();
        api.addParam("loginName", Base64.encode(user.getLoginName().getBytes("GBK")));
        // A null password or verification code is sent as an encoded empty string instead of
        // causing a NullPointerException.
        api.addParam("loginPwd", Base64.encode((user.getLoginPwd() == null ? "" : user.getLoginPwd()).getBytes("GBK")));
        api.addParam("validateNumber", Base64.encode((user.getValidateNumber() == null ? "" : user.getValidateNumber()).getBytes("GBK")));
        // registrationID is encoded directly, so it must be non-null.
        api.addParam("registrationId", Base64.encode(registrationID.getBytes("GBK")));
        api.addParam("registerType", Base64.encode(("").getBytes("GBK")));

        String url = AppConstant.uyaoWebSite_new + File.separator
                + ACTION_NAME_LOGIN_NEW;
        JSONObject jsonResult = api.postBase64ForJsonResult(url, "GBK");

        // The code and messages are collected here, but the caller learns the outcome only through
        // the boolean and the fields set on user.
        result.setResult(jsonResult.getIntValue("rs"));
        result.setMessage(jsonResult.getString("message"));
        result.setErrorMsg(jsonResult.getString("errorMsg"));

        int rs = jsonResult.getIntValue("rs");
        List<Patient> patientList = new ArrayList<Patient>();

        if (1 == rs) {
            user.setUserId(jsonResult.getLongValue("userId"));
            user.setIdcardUrl(jsonResult.getString("idcardUrl"));
            user.setIsRealNameCheck(jsonResult.getString("isRealNameCheck"));

            if (user.getLoginPwd() == null || user.getLoginPwd().equals("")) {
                user.setLoginPwd(jsonResult.getString("loginPwd"));
            }
            // Runs after userId and the other fields are copied onto user, so the follow-up
            // patient request sees the updated user; its failure propagates as an exception out of
            // the login.
            patientList.addAll(PatientDataApi.patientList(user));
        } else if (500 == rs) {
            throw new Exception("server Excepiton");
        } else if (rs == 3) {
            // Codes 3 and 4 return false but leave an explanatory message on the user for display.
            user.setMsg("短信验证码不正确");
        } else if (rs == 4) {
            user.setMsg("短信验证码不存在或已过10分钟有效期");
        }
        // Assigned in every outcome except a 500 throw, so a failed login clears any patients
        // previously held on the user.
        user.setPatientList(patientList);

        return 1 == rs;
    }

    /**
     * Requests an SMS verification code for the mobile and type. Only the server's message text is
     * returned: no code check, no throw on 500, so callers can tell the outcome only from the
     * text.
     */
    public static String getValidateNumber(String mobile, String type) throws Exception {

        JsonDataApi api = JsonDataApi.getInstance();
        api.addParam("mobile", Base64.encode(mobile.getBytes("GBK")));
        api.addParam("type", Base64.encode(type.getBytes("GBK")));

        String url = AppConstant.uyaoWebSite_new + File.separator
                + ACTION_NAME_GET_VALIDATE_NUMBER_NEW;
        JSONObject jsonResult = api.postBase64ForJsonResult(url, "GBK");

        String message = jsonResult.getString("message");

        return message;
    }

    /**
     * Sends login name, verification code and password taken from the user, so each must be
     * non-null. It returns a Base with the server's code and messages and throws only on 500.
     */
    public static Base userRegister(User user, double lng, double lat) throws Exception {

        Base result = new Base(1, "", "");

        JsonDataApi api = JsonDataApi.getInstance();
        api.addParam("loginName", Base64.encode(user.getLoginName().getBytes("GBK")));
        api.addParam("validateNumber", Base64.encode(user.getValidateNumber().getBytes("GBK")));
        api.addParam("loginPwd", Base64.encode(user.getLoginPwd().getBytes("GBK")));
        api.addParam("registerType", Base64.encode(("").getBytes("GBK")));

        String url = AppConstant.uyaoWebSite_new + File.separator
                + ACTION_NAME_REGISTER_New;

        JSONObject jsonResult = api.postBase64ForJsonResult(url, "GBK");

        result.setResult(jsonResult.getIntValue("rs"));
        result.setMessage(jsonResult.getString("message"));
        result.setErrorMsg(jsonResult.getString("errorMsg"));

        if (500 == result.getResult()) {
            throw new Exception("server Excepiton");
        }

        return result;
    }

    /**
     * Sends login name, verification code and the new password from the user, so each must be
     * non-null. The raw result code is returned for the caller to interpret; only 500 throws.
     */
    public static int userReset(User user, double lng, double lat) throws Exception {

        JsonDataApi api = JsonDataApi.getInstance();
        api.addParam("loginName", Base64.encode(user.getLoginName().getBytes("GBK")));
        api.addParam("validateNumber", Base64.encode(user.getValidateNumber().getBytes("GBK")));
        api.addParam("loginPwd", Base64.encode(user.getLoginPwd().getBytes("GBK")));

        String url = AppConstant.uyaoWebSite_new + File.separator
                + ACTION_NAME_RESETPwd_NEW;
        JSONObject jsonResult = api.postBase64ForJsonResult(url, "GBK");
        int rs = jsonResult.getIntValue("rs");
        if (500 == rs) {
            throw new Exception("server Excepiton");
        }

        return rs;
    }

    /**
     * 用户注册
     * @return
     * @throws Exception
     */
    public static boolean userRegedit(User user) throws Exception {

        // Sends age, mobile, qq, weixin and laiwang from the user, each of which must be non-null.
        // It returns true only for code 1 and throws on 500.
        boolean success = false;
        JsonDataApi api = JsonDataApi.getInstance();
        api.addParam("user.age", Base64.encode(user.getAge().getBytes("")));
        api.addParam("user.mobile", Base64.encode(user.getMobile().getBytes("")));
        api.addParam("user.qq", Base64.encode(user.getQq().getBytes("")));
        api.addParam("user.weixin", Base64.encode(user.getWeixin().getBytes("")));
        api.addParam("user.laiwang", Base64.encode(user.getLaiwang().getBytes("")));

        String url = "" + File.separator
                + USER_REGISTER_ACTION_NAME;

        JSONObject jsonResult = api.postBase64ForJsonResult(url, "");
        int rs = jsonResult.getIntValue("");
        if (500 == rs) {
            throw new Exception("server Excepiton");
        } else if (1 == rs)
            success = true;

        return success;
    }

    /**
     * 用户 添加就诊人
     * @return
     * @throws Exception
     */
    public static Patient uploadSubmit(Patient patient, User historyUser, File headImg)
            throws Exception {
        // Each optional patient field is sent Base64-encoded when set, or as a plain unencoded
        // empty string when null, so the parameter is always present.
        JsonDataApi api = JsonDataApi.getInstance();
        if (patient.getPatientName() != null) {
            api.addParam("patient.patientName",
                    Base64.encode(patient.getPatientName().getBytes("")));
        } else {
            api.addParam("patient.patientName", "");
        }
        if (patient.getNickname() != null) {
            api.addParam("patient.nickname",
                    Base64.encode(patient.getNickname().getBytes("")));
        } else {
            api.addParam("patient.nickname", "");
        }
        if (patient.getAge() != null) {
            api.addParam("age",
                    Base64.encode(patient.getAge().toString().getBytes("")));
        } else {
            api.addParam("age", "");
        }
        if (patient.getSex() != null) {
            api.addParam("",
                    Base64.encode(patient.getSex().toString().getBytes("")));
        } else {
            api.addParam("", "");
        }
        if (patient.getTelNum() != null) {
            api.addParam("patient.TelNum",
                    Base64.encode(patient.getTelNum().toString().getBytes("")));
        } else {
            api.addParam("patient.TelNum", "");
        }
        // The head image is attached only when it exists on disk; otherwise the patient is
        // submitted without a picture.
        if (headImg != null && headImg.exists()) {
            api.addParam("headImg", headImg);
        }

        // The stored login name and password of historyUser go with the request, so both must be
        // non-null.
        api.addParam("user.loginName",
                Base64.encode(historyUser.getLoginName().getBytes("")));
        api.addParam("user.loginPwd",
                Base64.encode(historyUser.getLoginPwd().getBytes("")));

        String url = "" + File.separator
                + PATIENT_ADD;

        JSONObject jsonResult = api.postFileBase64ForJsonResult(url, "");

        System.out.println("uploadSubmit+++++++++++"+jsonResult);
        int rs = jsonResult.getIntValue("");
        // Stays null unless the code is 1, so callers get null for every failure code other than
        // 500.
        Patient NewUser = null;
        if (1 == rs) {

            // The new Patient takes only nickname, headUrl and patientId from the "patientInfo"
            // object; the other submitted fields are not read back.
            JSONObject jsonObject = jsonResult.getJSONObject("patientInfo");
            NewUser = new Patient();
            NewUser.setNickname(jsonObject.getString("nickname"));
            NewUser.setHeadUrl(jsonObject.getString("headUrl"));
            NewUser.setPatientId(jsonObject.getLong("patientId"));
            // isOwner is set to 1 locally; it is not read from the response.
            NewUser.setIsOwner(1);

        } else if (500 == rs) {

            // The 500 case is logged before throwing, so it leaves a trace even if the caller
            // swallows the exception.
            logger.i("","server Exception");
            throw new Exception("server Excepiton");
        }
        return NewUser;
    }

    /**
     * 用户 编辑就诊人
     * @return
     * @throws Exception
     */
    public static Patient editSubmit(Patient patient, User historyUser, File headImg)
            throws Exception {
        // Follows the same parameter pattern as uploadSubmit and also sends wxNum, qqNum and
        // patientId. A null value becomes an empty string rather than being skipped.
        JsonDataApi api = JsonDataApi.getInstance();

        if (patient.getPatientName() != null) {
            api.addParam("patient.patientName",
                    Base64.encode(patient.getPatientName().getBytes("")));
        } else {
            api.addParam("patient.patientName", "");
        }
        if (patient.getNickname() != null) {
            api.addParam("patient.nickname",
                    Base64.encode(patient.getNickname().getBytes("")));
        } else {
            api.addParam("patient.nickname", "");
        }
        if (patient.getAge() != null) {
            api.addParam("age",
                    Base64.encode(patient.getAge().toString().getBytes("")));
        } else {
            api.addParam("age", "");
        }
        if (patient.getSex() != null) {
            api.addParam("",
                    Base64.encode(patient.getSex().toString().getBytes("")));
        } else {
            api.addParam("", "");
        }
        if (patient.getTelNum() != null) {
            api.addParam("patient.TelNum",
                    Base64.encode(patient.getTelNum().toString().getBytes("")));
        } else {
            api.addParam("patient.TelNum", "");
        }
        if (patient.getWxNum() != null) {
            api.addParam("patient.wxNum",
                    Base64.encode(patient.getWxNum().getBytes("")));
        } else {
            api.addParam("patient.wxNum", "");
        }
        if (patient.getQqNum() != null) {
            api.addParam("patient.qqNum",
                    Base64.encode(patient.getQqNum().toString().getBytes("")));
        } else {
            api.addParam("patient.qqNum", "");
        }

        if (patient.getPatientId() != null) {

            api.addParam("patientId",
                    Base64.encode(patient.getPatientId().toString().getBytes("")));
        } else {
            api.addParam("patientId", "");
        }

        // Logs the file reference before the existence check, so a missing file is still recorded.
        logger.d("","headImgheadImg:" + headImg);
        if (headImg != null && headImg.exists()) {
            logger.d("","headImgheadImg:" + headImg);
            api.addParam("headImg", headImg);
        }

        api.addParam("user.loginName",
                Base64.encode(historyUser.getLoginName().getBytes("")));
        api.addParam("user.loginPwd",
                Base64.encode(historyUser.getLoginPwd().getBytes("")));

        String url = "" + File.separator
                + ACTION_PATIENT_EDIT;
        JSONObject jsonResult = api.postFileBase64ForJsonResult(url, "");
        int rs = jsonResult.getIntValue("");
        // Stays null for any code other than 1 or 500. Unlike uploadSubmit, the returned Patient
        // does not get isOwner set.
        Patient NewUser = null;
        if (1 == rs) {

            JSONObject jsonObject = jsonResult.getJSONObject("patientInfo");
            NewUser = new Patient();
            NewUser.setNickname(jsonObject.getString("nickname"));
            NewUser.setHeadUrl(jsonObject.getString("headUrl"));
            NewUser.setPatientId(jsonObject.getLong("patientId"));

        } else if (500 == rs) {
            throw new Exception("server Excepiton");
        }
        return NewUser;
    }


}
