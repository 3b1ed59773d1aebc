/*
 * Wraps the app's drug, medication-reminder, health-record and price-inquiry server calls as
 * static methods that each build one request and turn the JSON reply into domain objects or maps.
 * Each method gets a JsonDataApi through getInstance(), adds named parameters (mostly text turned
 * into bytes and Base64-encoded), sends them to a path made of File.separator plus an action name,
 * sometimes prefixed by an AppConstant base address, and reads an integer status. Most methods
 * parse the reply only when the status is 1 and throw a generic Exception when it is 500.
 * removeRemind calls queryRemindOjbByRemindId before its own request, so it hands back the
 * reminder as it was before removal. The class keeps no mutable state: every field is a private
 * static final action name.
 */
package com.alnovan.android.netapi;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alnovan.android.common.AppConstant;
import com.alnovan.android.common.Base64;
import com.alnovan.android.common.StringUtil;
import com.alnovan.android.domain.Base;
import com.alnovan.android.domain.DefaultParameters;
import com.alnovan.android.domain.Drug;
import com.alnovan.android.domain.DrugStores;
import com.alnovan.android.domain.Patient;
import com.alnovan.android.domain.Remind;
import com.alnovan.android.domain.RemindDetail;
import com.alnovan.android.domain.ReplyForAskOfDrugPrice;
import com.alnovan.android.domain.SeachType;
import com.alnovan.android.domain.User;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 药品相关的接口
 *
 */
public class DrugDataApi extends JsonDataApi {

    /**
     * 获取药品列表
     */
    private static final String ACTION_NAME_DRUG_GETDRUGLIST = "drug_getDrugList.do";
    /**
     * Action for getDrugList_New. It is sent under AppConstant.uyaoWebSite_new, while the older
     * list action in getDrugList uses only File.separator with no base address.
     */
    private static final String ACTION_NAME_DRUG_GETDRUGLIST_NEW = "api_product_getProductList.ac";
    /**
     * 获取药品分类列表
     */
    private static final String ACTION_NAME_GET_DRUGCATEGORY = "api_product_getProductTypeList.ac";
    /**
     * 获取热门搜索词条
     */
    private static final String ACTION_NAME_GET_HOT_SEARCH_WORD_LIST = "api_product_getHotSearchWordList.ac";
    /**
     * 扫描二维码
     */
    private static final String ACTION_NAME_SCAN = "druguse_scan.do";

    /**
     * 留言列表
     */
    private static final String ASKBUY_REPLYLIST = "askBuy_replyList.do";
    /**
     * 用药提醒
     */
    private static final String ACTION_NAME_DRUGUSE_ADD = "druguse_add.do";
    /**
     * 用药提醒
     */
    private static final String ACTION_NAME_DRUGUSE_MODIFY = "druguse_modify.do";

    /**
     * 查询用药提醒
     */
    private static final String ACTION_NAME_QUERY_REMIND = "druguse_queryRemind.do";
    /**
     * 查询用药提醒
     */
    private static final String ACTION_NAME_QUERY_REMIND_NEW = "queryDrugRemind.do";

    /**
     * 删除用药提醒
     */
    private static final String ACTION_NAME_REMOVEREMIND = "druguse_removeRemind.do";
    /**
     * 查询
     */
    private static final String ACTION_NAME_QUERYDEFAULTPARAMSET = "druguse_queryDefaultParamSet.do";
    /**
     * 默认参数设置
     */
    private static final String ACTION_NAME_DEFAULTPARAMSET = "druguse_defaultParamSet.do";

    /**
     * 搜索药品
     */
    private static final String ACTION_NAME_DRUG_SEARCH = "drug_search.do";
    /**
     * 获取药品
     */
    private static final String ACTION_NAME_GET_DRUG_INFO = "drug_info.do";

    /**
     * Action for treatmentAdd, which sends it with the GET variant getBase64ForJsonResult rather
     * than a post.
     */
    private static final String ACTION_NAME_TREATMENT_ADD = "treatment_add.do";
    /**
     * Action for healthRecordUpload. It goes through postFileBase64ForJsonResult because report
     * files are attached as parameters.
     */
    private static final String ACTION_NAME_HEALTH_RECORDUPLOAD = "health_recordUpload.do";

    //询问药品价格
    private static final String ACTION_NAME_DRUG_ASKPRICE = "";

    /**
     * Action for drugTempAdd, posted with the file-capable call under AppConstant.uyaoWebSite so
     * an optional drug photo can travel with the name.
     */
    private static final String ACTION_NAME_DRUG_TEMPADD = "drug_tempAdd.do";
    /**
     * Action for getDrugCommons, posted under AppConstant.uyaoWebSite with the GBK charset name.
     */
    private static final String ACTION_NAME_DRUG_COMMONS = "drug_commons.do";
    /**
     * Action for healthRecordModify, which sends new report files and the ids of files to delete
     * in one file-capable request.
     */
    private static final String ACTION_NAME_HEALTH_RECORDMODIFY = "health_recordModify.do";

    /**
     * <li>说明：获取药品列表
     *
     * @param user       用户信息
     * @param drugSearch 药品搜索条件
     * @param pageSize   每页显示记录数
     * @param currentPage 当前显示页数
     * @return Map<String, Object>
     * @throws Exception
     */
    public static Map<String, Object> getDrugList(User user, Drug drugSearch, int pageSize, int currentPage) throws Exception {
        // The list starts empty and is filled only on the success branch, so the returned map
        // always holds a list, possibly empty, under drugList.
        List<Drug> drugList = new ArrayList<Drug>();
        JsonDataApi api = JsonDataApi.getInstance();
        // - 设置/添加 请求参数名称和值
        api.addParam("userId", Base64.encode((user.getUserId() + "").getBytes("")));
        // Each optional filter is sent only when its value is neither null nor empty. For example,
        // a Drug whose drugName is "" and whose typeId is "12" sends typeId but no drugName.
        if (drugSearch.getDrugName() != null && !drugSearch.getDrugName().equals("")) {
            api.addParam("drugName", Base64.encode(drugSearch.getDrugName().getBytes("")));
        }
        if (drugSearch.getTypeId() != null && !drugSearch.getTypeId().equals("")) {
            api.addParam("typeId", Base64.encode(drugSearch.getTypeId().getBytes("")));
        }
        if (drugSearch.getPromoType() != null && !drugSearch.getPromoType().equals("")) {
            api.addParam("promoType", Base64.encode(drugSearch.getPromoType().getBytes("")));
        }
        if (drugSearch.getDrugStoresIds() != null && !drugSearch.getDrugStoresIds().equals("")) {
            api.addParam("drugStoreIdStr", Base64.encode(drugSearch.getDrugStoresIds().getBytes("")));
        }
        // Unlike the Base64-encoded fields above, the paging values go out as plain decimal text.
        // A pageSize of 20 is sent as the characters "20".
        api.addParam("pageSize", String.valueOf(pageSize));
        api.addParam("currentPage", String.valueOf(currentPage));
        // - 请求数据
        JSONObject jsonResult = api.postBase64ForJsonResult(File.separator + DrugDataApi.ACTION_NAME_DRUG_GETDRUGLIST, "");
        int rs = jsonResult.getIntValue("");
        // Only a status of 1 parses the drugs array, and 500 throws. Any other status returns an
        // empty drugList together with whatever totalCnt the reply carries.
        if (1 == rs) {
            JSONArray jsonArr = jsonResult.getJSONArray("drugs");
            // A reply without a drugs array leaves the list empty instead of failing.
            if (jsonArr != null) {
                for (int i = 0; i < jsonArr.size(); i++) {
                    // Each array element is cast to JSONObject, so an element that is not an
                    // object throws ClassCastException and aborts the whole list.
                    JSONObject jsonObj = (JSONObject) jsonArr.get(i);
                    Drug drug = new Drug();
                    // fastjson's getLong returns null when the field is absent, so drugId can be
                    // null. getString likewise yields null for missing text fields.
                    drug.setDrugId(jsonObj.getLong("drugId"));
                    drug.setDrugName(jsonObj.getString("drugName"));
                    drug.setDrugStoreId(jsonObj.getString("drugStoreId"));
                    drug.setDrugStoreName(jsonObj.getString("drugStoreName"));
                    drug.setDrugImg(jsonObj.getString("drugImage"));
                    drug.setSalePrice(jsonObj.getString("salePrice"));
                    drug.setIsRX(jsonObj.getIntValue(""));
                    drug.setIsMHJ(jsonObj.getIntValue(""));
                    drug.setLimitNum(jsonObj.getIntValue("limitNum"));
                    drug.setDrugRemark(jsonObj.getString("drugRemark"));
                    drugList.add(drug);
                }
            }
        } else if (500 == rs) {
            throw new Exception("server Excepiton");
        }

        // totalCnt is stored as the reply's string, or null if the field is missing. Callers must
        // parse it themselves.
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("drugList", drugList);
        map.put("totalCnt", jsonResult.getString("totalCnt"));
        return map;
    }


    /**
     * <li>说明：获取药品列表
     *
     * @param user       用户信息
     * @param seachType 药品搜索分类
     * @param storesId 药店ID
     * @param pageSize   每页显示记录数
     * @param currentPage 当前显示页数
     * @return Map<String, Object>,用Lis携带数据
     * @throws Exception
     */
    public static Map<String, Object> getDrugList_New(User user, SeachType seachType,String storesId, int pageSize, int currentPage) throws Exception {
        // The Base starts with result 1 and empty texts. It is then overwritten with the reply's
        // rs, message and errorMsg, so callers see the server's own values.
        Base result = new Base(1, "", "");
        List<Drug> drugList = new ArrayList<Drug>();
        JsonDataApi api = JsonDataApi.getInstance();
        // - 设置/添加 请求参数名称和值
        api.addParam("userId", Base64.encode((user.getUserId() + "").getBytes("GBK")));
        // The three SeachType criteria are optional. Each one is sent only when it is non-null and
        // non-empty, so a search by category alone sends typeCode and neither searchTitle nor
        // actionType.
        if (seachType.getSearchTitle() != null && !seachType.getSearchTitle().equals("")) {//标题搜索
            api.addParam("searchTitle", Base64.encode(seachType.getSearchTitle().getBytes("GBK")));
        }
        if (seachType.getTypeCode() != null && !seachType.getTypeCode().equals("")) {//分类搜索
            api.addParam("typeCode", Base64.encode(seachType.getTypeCode().getBytes("GBK")));
        }
        if (seachType.getActionType() != null && !seachType.getActionType().equals("")) {//进入搜索界原因
            api.addParam("actionType", Base64.encode(seachType.getActionType().getBytes("GBK")));
        }
        // storesId is checked only for emptiness, so callers must pass a non-null string. An empty
        // string means no store filter.
        if (!storesId.equals("")) {//药店ID
            api.addParam("drugStoreIdStr", Base64.encode(storesId.getBytes("GBK")));
        }
        // In this method the paging numbers are also Base64 of their GBK text, unlike getDrugList,
        // which sends them plain.
        api.addParam("pageSize", Base64.encode(String.valueOf(pageSize).getBytes("GBK")));
        api.addParam("currentPage", Base64.encode(String.valueOf(currentPage).getBytes("GBK")));
        // - 请求数据
        JSONObject jsonResult = api.postBase64ForJsonResult(AppConstant.uyaoWebSite_new + File.separator + DrugDataApi.ACTION_NAME_DRUG_GETDRUGLIST_NEW, "GBK");
        int rs = jsonResult.getIntValue("rs");
        // The status, message and errorMsg are copied even when the status is not 1, so a caller
        // can show the server's explanation next to an empty list.
        result.setResult(jsonResult.getIntValue("rs"));
        result.setMessage(jsonResult.getString("message"));
        result.setErrorMsg(jsonResult.getString("errorMsg"));
        // On status 1 each entry of drugs becomes a Drug. This version also reads the old price,
        // type code and promotion fields that getDrugList ignores.
        if (1 == rs) {
            JSONArray jsonArr = jsonResult.getJSONArray("drugs");
            if (jsonArr != null) {
                for (int i = 0; i < jsonArr.size(); i++) {
                    JSONObject jsonObj = (JSONObject) jsonArr.get(i);
                    Drug drug = new Drug();
                    drug.setDrugId(jsonObj.getLong("drugId"));//商品ID
                    drug.setDrugName(jsonObj.getString("drugName"));//g商品名称
                    drug.setIsRX(jsonObj.getIntValue("isRX"));//处方药
                    drug.setIsMHJ(jsonObj.getIntValue("isMHJ"));
                    drug.setLimitNum(jsonObj.getIntValue("limitNum"));//限购数量
                    drug.setDrugImg(jsonObj.getString("drugImage"));//商品图片
                    drug.setDrugStoreId(jsonObj.getString("drugStoreId"));//购买门店ID
                    drug.setDrugStoreName(jsonObj.getString("drugStoreName"));//购买门店名称
                    drug.setDrugRemark(jsonObj.getString("drugRemark"));//商品说明
                    drug.setSalePrice(jsonObj.getString("salePrice"));//商品售价
                    drug.setSalePriceOld(jsonObj.getString("salePriceOld"));//商品原价
                    drug.setTypeCode(jsonObj.getString("typeCode"));
                    drug.setPromoId(jsonObj.getString("promoId"));
                    drug.setPromoType(jsonObj.getString("promoType"));

                    drugList.add(drug);
                }
            }
        } else if (500 == rs) {
            throw new Exception("server Excepiton");
        }

        // The map carries the drug list, totalCnt as a string and the Base status object under rs.
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("drugList", drugList);
        map.put("totalCnt", jsonResult.getString("totalCnt"));
        map.put("rs", result);
        return map;
    }

    /*
     * 获取询问药品列表
     */
    public static Boolean ReplyForAskingPriceList(Drug drug, User user, int currentPage, int pageSize) throws Exception {
        // - 获取Api实例
        JsonDataApi api = JsonDataApi.getInstance();
        // - 设置/添加 请求参数名称和值
        api.addParam("user.loginName", Base64.encode(user.getLoginName().getBytes("GBK")));
        // Credentials are sent as Base64 of their GBK bytes. A null login name or password throws
        // before any request is made.
        api.addParam("user.loginPwd", Base64.encode(user.getLoginPwd().getBytes("GBK")));
        // Paging values are sent as plain decimal text here.
        api.addParam("pageSize", String.valueOf(pageSize));
        api.addParam("currentPage", String.valueOf(currentPage));
        // - 请求数据
        JSONObject jsonResult = api.postBase64ForJsonResult(AppConstant.uyaoWebSite + File.separator + DrugDataApi.ASKBUY_REPLYLIST, "GBK");
        int rs = jsonResult.getIntValue("rs");
        // Results are not returned directly. They are written onto the caller's drug argument, and
        // the method returns only whether the status was 1.
        List<ReplyForAskOfDrugPrice> ReplyForAskOfDrugPriceList = new ArrayList<ReplyForAskOfDrugPrice>();
        if (1 == rs) {

            // Each reply entry supplies a drug summary and a creation date, plus a nested array of
            // stores with their quoted prices.
            JSONArray jsonArr = jsonResult.getJSONArray("replyList");
            if (jsonArr != null) {
                for (int i = 0; i < jsonArr.size(); i++) {
                    JSONObject jsonObj = (JSONObject) jsonArr.get(i);
                    ReplyForAskOfDrugPrice mReplyOfPrice = new ReplyForAskOfDrugPrice();
                    Drug mDrug = new Drug();
                    mDrug.setDrugId(jsonObj.getLong("drugId"));//商品id
                    mDrug.setDrugName(jsonObj.getString("drugName"));//商品名称
                    mDrug.setDrugImg(jsonObj.getString("drugImg"));//商品图片
                    mDrug.setProducer(jsonObj.getString("producer"));//生产厂家
                    mDrug.setEffect(jsonObj.getString("effect"));//用法用量
                    mReplyOfPrice.setDrug(mDrug);
                    mReplyOfPrice.setCreateDate(jsonObj.getString("createDate"));//创建时间

                    // The nested drugStores array is read without a null check, so every reply
                    // entry needs one. An entry without it makes size() throw a
                    // NullPointerException.
                    JSONArray jsonArr2 = jsonObj.getJSONArray("drugStores");
                    List<DrugStores> drugStoresList = new ArrayList<DrugStores>();
                    for (int j = 0; j < jsonArr2.size(); j++) {
                        JSONObject jsonObject2 = (JSONObject) jsonArr2.get(j);
                        DrugStores mDrugStores = new DrugStores();
                        mDrugStores.setStoresId(jsonObject2.getLong("storeId"));
                        mDrugStores.setStoreName(jsonObject2.getString("drugStoreName"));
                        mDrugStores.setPrice(jsonObject2.getString("price"));
                        drugStoresList.add(mDrugStores);
                    }
                    mReplyOfPrice.setDrugStores(drugStoresList);
                    ReplyForAskOfDrugPriceList.add(mReplyOfPrice);
                }
                // totalCnt and the reply list are set on the caller's drug only when replyList is
                // present. Otherwise the drug keeps its previous values even though the method
                // returns true.
                drug.setTotalCnt(jsonResult.getInteger("totalCnt"));
                drug.setReplyForAskOfDrugPrices(ReplyForAskOfDrugPriceList);
            }
        } else if (500 == rs) {
            throw new Exception("server Excepiton");
        }

        // True only for status 1. Status 500 has already thrown, and any other status returns
        // false without touching the drug.
        return (1 == rs ? true : false);
    }

    /**
     * <li>说明：查询扫描二维码功能
     *
     * @param qrCode 二维码请求路径
     * @param user   用户
     * @return Drug 药品信息
     * @throws Exception
     */
    public static Drug drugScanQuery(String qrCode, User user) throws Exception {
        JsonDataApi api = JsonDataApi.getInstance();

        // - 设置/添加 请求参数名称和值
        api.addParam("user.loginName", Base64.encode(user.getLoginName().getBytes("GBK")));
        api.addParam("user.loginPwd", Base64.encode(user.getLoginPwd().getBytes("GBK")));
        // The scanned code text is sent as Base64 of its GBK bytes, the same way as the
        // credentials.
        api.addParam("qrCode", Base64.encode(qrCode.getBytes("GBK")));

        JSONObject jsonResult = api.postBase64ForJsonResult(AppConstant.uyaoWebSite + File.separator + DrugDataApi.ACTION_NAME_SCAN, "GBK");
        int rs = jsonResult.getIntValue("rs");

        // The drug object is parsed before the status is looked at. A reply without a drug object
        // fails here with a NullPointerException before the 500 check is reached.
        JSONObject drugJsonObject = (JSONObject) jsonResult.get("drug");
        Drug drugObj = new Drug();
        drugObj.setDrugId(drugJsonObject.getLong("drugId"));
        drugObj.setDrugName(drugJsonObject.getString("drugName"));
        drugObj.setProducer(drugJsonObject.getString("producer"));
        drugObj.setGenericName(drugJsonObject.getString("genericName"));

        // Only 500 is treated as an error. Any other status returns the Drug built from the
        // reply's drug fields.
        if (500 == rs) {
            throw new Exception("server Excepiton");
        }

        return drugObj;
    }

    /**
     * 查询用药提醒
     *
     * @param user
     * @param patientMap
     * @param pageSize
     * @param currentPage
     * @return
     */
    public static Map<String, Object> queryRemind(User user, Map<Long, Patient> patientMap, int pageSize, int currentPage) throws Exception {
        // The reminders are paged, and each one is joined with locally known patient data from
        // patientMap.
        List<Remind> remindList = new ArrayList<Remind>();
        JsonDataApi api = JsonDataApi.getInstance();
        api.addParam("user.loginName", Base64.encode(user.getLoginName().getBytes("")));
        api.addParam("user.loginPwd", Base64.encode(user.getLoginPwd().getBytes("")));
        api.addParam("pageSize", String.valueOf(pageSize));
        api.addParam("currentPage", String.valueOf(currentPage));
        // This request uses the GET variant. queryRemindOjbByRemindId sends the same action by
        // post with a remindId instead of paging values.
        JSONObject jsonResult = api.getBase64ForJsonResult(File.separator + DrugDataApi.ACTION_NAME_QUERY_REMIND, "");
        int rs = jsonResult.getIntValue("");
        if (rs == 1) {
            // On status 1 the reminds array is used without a null check, so a success reply must
            // include it.
            JSONArray jsonArr = jsonResult.getJSONArray("reminds");
            for (int i = 0; i < jsonArr.size(); i++) {
                JSONObject jsonObj = (JSONObject) jsonArr.get(i);
                Remind remind = new Remind();
                remind.setDrugRemindId(jsonObj.getLong("remindId"));
                remind.setSetTime(jsonObj.getString("setTime"));
                remind.setStatus(jsonObj.getIntValue("status"));
                remind.setStartDate(jsonObj.getString("startDate"));
                remind.setEndDate(jsonObj.getString("endDate"));
                remind.setIsDiagnosis(jsonObj.getIntValue("isDiagnosis"));
                remind.setEveryCnt(jsonObj.getString("everyCnt"));
                remind.setRepeatDays(jsonObj.getString("repeatDays"));
                // The id is 0 when StringUtil.isEmpty reports the field's text empty. Only
                // otherwise is its long value read, so a blank value never reaches getLongValue.
                long hbjlId = StringUtil.isEmpty(jsonObj.getString("")) ? 0 : jsonObj.getLongValue("");
                remind.setHbjlId(hbjlId);

                Patient patient = new Patient();
                patient.setNickname(jsonObj.getString("nickname"));
                // getLong gives null for a missing patientId. HashMap.get(null) then returns null,
                // so that patient simply gets no head image.
                patient.setPatientId(jsonObj.getLong("patientId"));
                // The head image URL does not come from the server. It is copied from the caller's
                // patientMap entry with the same id, and patients not in the map are left without
                // one.
                if(patientMap.get(patient.getPatientId()) != null){
                    patient.setHeadUrl((patientMap.get(patient.getPatientId())).getHeadUrl());
                }
                remind.setPatient(patient);
                remindList.add(remind);
            }
        } else if (500 == rs) {
            throw new Exception("server Excepiton");
        }

        Map<String, Object> map = new HashMap<String, Object>();
        map.put("remindList", remindList);
        // totalCnt is read as an int here, and getIntValue yields 0 when it is absent, unlike the
        // string form used by the drug lists.
        map.put("totalCnt", jsonResult.getIntValue("totalCnt"));
        return map;
    }


    /**
     * 根据提醒ID查询用药提醒对象
     *
     * @param user
     * @param remindId
     * @return
     */
    public static Remind queryRemindOjbByRemindId(User user, Long remindId) throws Exception {
        JsonDataApi api = JsonDataApi.getInstance();
        // The Remind is created before the request, so a status other than 1 or 500, or a reply
        // without remind, returns an empty Remind rather than null.
        Remind remind = new Remind();
        api.addParam("user.loginName", Base64.encode(user.getLoginName().getBytes("")));
        api.addParam("user.loginPwd", Base64.encode(user.getLoginPwd().getBytes("")));
        api.addParam("remindId", Base64.encode(remindId.toString().getBytes("")));
        // Same action as queryRemind, but posted with a single remindId, and the reply is read as
        // one remind object with drugs and per-time details.
        JSONObject jsonResult = api.postBase64ForJsonResult(File.separator + DrugDataApi.ACTION_NAME_QUERY_REMIND, "");
        int rs = jsonResult.getIntValue("");
        if (1 == rs) {
            JSONObject remindJsonObj = jsonResult.getJSONObject("remind");
            if (remindJsonObj != null) {
                remind.setDrugRemindId(remindJsonObj.getLong("remindId"));
                remind.setPhoneNum(remindJsonObj.getString("phoneNum"));
                remind.setRepeatDays(remindJsonObj.getString("repeatDays"));
                JSONArray drugsJsonArr = remindJsonObj.getJSONArray("drugs");
                List<Drug> drugList = new ArrayList<Drug>();
                // The drugs array is optional. Without it the reminder gets an empty drug list.
                if (drugsJsonArr != null) {
                    for (int i = 0; i < drugsJsonArr.size(); i++) {
                        JSONObject jsonObj = (JSONObject) drugsJsonArr.get(i);
                        Drug drug = new Drug();
                        drug.setDrugId(jsonObj.getLong("drugId"));
                        drug.setDrugName(jsonObj.getString("drugName"));
                        drug.setDrugImg(jsonObj.getString("drugImg"));
                        drugList.add(drug);
                    }
                }
                remind.setDrugList(drugList);

                // remindDetails is read without a null check, so a remind object in the reply must
                // carry that array.
                JSONArray remindDetailsJsonArr = remindJsonObj.getJSONArray("remindDetails");
                List<RemindDetail> remindDetailList = new ArrayList<RemindDetail>();
                for (int i = 0; i < remindDetailsJsonArr.size(); i++) {
                    JSONObject jsonObj = (JSONObject) remindDetailsJsonArr.get(i);
                    RemindDetail remindDetail = new RemindDetail();
                    remindDetail.setRemindTime(jsonObj.getString("remindTime"));
                    remindDetail.setDrugsStr(jsonObj.getString("drugsStr"));
                    remindDetailList.add(remindDetail);
                }
                remind.setRemindDetailList(remindDetailList);

            }

        }
        // This check comes after the success branch. A 500 reply skips parsing and then throws
        // here.
        if (500 == rs) {
            throw new Exception("server Excepiton");
        }
        return remind;
    }

    /**
     * 删除用药提醒
     *
     * @param remindId
     * @param user
     * @return
     */
    public static Remind removeRemind(Long remindId, User user) throws Exception {
        // These parameters identify the reminder for the removal request sent below.
        JsonDataApi api = JsonDataApi.getInstance();
        api.addParam("user.loginName", Base64.encode(user.getLoginName().getBytes("")));
        api.addParam("user.loginPwd", Base64.encode(user.getLoginPwd().getBytes("")));
        api.addParam("remindId", Base64.encode(remindId.toString().getBytes("")));

        // The reminder is fetched before it is removed, so the caller receives its drugs and
        // details even though it no longer exists on the server afterwards.
        Remind remind = DrugDataApi.queryRemindOjbByRemindId(user, remindId);

        JSONObject jsonResult = api.postBase64ForJsonResult(File.separator + DrugDataApi.ACTION_NAME_REMOVEREMIND, "");
        int rs = jsonResult.getIntValue("");
        // Any status other than 1, including 500, makes the method return null. This method never
        // throws for a server status.
        if (1 != rs) {
            remind = null;
        }
        return remind;
    }


    /**
     * 查询默认参数配置
     *
     * @param patientId patientId患者ID
     * @param user
     * @return
     */
    public static DefaultParameters queryDefaultParamSet(Long patientId, User user) throws Exception {

        JsonDataApi api = JsonDataApi.getInstance();

        // Stays null unless the status is 1 and the reply has a defaultParam object, so callers
        // must handle a null result.
        DefaultParameters defaultParameters = null;
        api.addParam("user.loginName", Base64.encode(user.getLoginName().getBytes("GBK")));
        api.addParam("user.loginPwd", Base64.encode(user.getLoginPwd().getBytes("GBK")));
        api.addParam("patientId", Base64.encode(patientId.toString().getBytes("GBK")));

        // Posted under AppConstant.uyaoWebSite with GBK-encoded, Base64 parameters.
        JSONObject jsonResult = api.postBase64ForJsonResult(AppConstant.uyaoWebSite + File.separator + DrugDataApi.ACTION_NAME_QUERYDEFAULTPARAMSET, "GBK");
        int rs = jsonResult.getIntValue("rs");
        if (1 == rs) {
            JSONObject jsonObj = jsonResult.getJSONObject("defaultParam");
            if (jsonObj != null) {
                defaultParameters = new DefaultParameters();
                // The meal times, interval and reminder method are copied as strings exactly as
                // the server sends them.
                defaultParameters.setFirstDinnerTime(jsonObj.getString("firstDinnerTime"));
                defaultParameters.setSecDinnerTime(jsonObj.getString("secDinnerTime"));
                defaultParameters.setThirdDinnerTime(jsonObj.getString("thirdDinnerTime"));
                defaultParameters.setInterval(jsonObj.getString("interval"));
                defaultParameters.setRemindWay(jsonObj.getString("remindWay"));
                defaultParameters.setRemindWayVal(jsonObj.getString("remindWayVal"));
            }
        } else if (500 == rs) {
            throw new Exception("server Excepiton");
        }

        return defaultParameters;
    }


    /**
     * 默认参数设置
     */
    public static boolean defaultParamSet(Long patientId, User user, DefaultParameters defaultParameters) throws Exception {

        JsonDataApi api = JsonDataApi.getInstance();

        api.addParam("user.loginName", Base64.encode(user.getLoginName().getBytes("GBK")));
        api.addParam("user.loginPwd", Base64.encode(user.getLoginPwd().getBytes("GBK")));
        api.addParam("patientId", Base64.encode(patientId.toString().getBytes("GBK")));

        // Each of these five getters must return non-null, because getBytes is called on the value
        // directly.
        api.addParam("firstDinnerTime", Base64.encode(defaultParameters.getFirstDinnerTime().getBytes("GBK")));
        api.addParam("secDinnerTime", Base64.encode(defaultParameters.getSecDinnerTime().getBytes("GBK")));
        api.addParam("thirdDinnerTime", Base64.encode(defaultParameters.getThirdDinnerTime().getBytes("GBK")));
        api.addParam("remindWay", Base64.encode(defaultParameters.getRemindWay().getBytes("GBK")));
        api.addParam("remindWayVal", Base64.encode(defaultParameters.getRemindWayVal().getBytes("GBK")));


        // This setting request goes out with the GET variant, although the matching query above is
        // posted.
        JSONObject jsonResult = api.getBase64ForJsonResult(AppConstant.uyaoWebSite + File.separator + DrugDataApi.ACTION_NAME_DEFAULTPARAMSET, "GBK");
        int rs = jsonResult.getIntValue("rs");
        if (500 == rs) {
            throw new Exception("server Excepiton");
        }
        // True only for status 1. Status 500 throws, and every other status returns false.
        return (1 == rs ? true : false);
    }


    /**
     * <li>说明：保存用药提醒
     *
     * @param patientId      患者ID
     * @param remindId       是否为更新提醒, 0:否， 大于0表示是
     * @param user
     * @param remindTimeStr  提醒时间
     * @param repeatDays     观察天数或疗程   1,5,10
     * @param phoneNum       手机号码  多个逗号隔开
     * @param drugIds        药品ID    多个逗号隔开
     * @return Map<String, Object> 保存结果
     * @throws Exception
     */
    public static Map<String, Object> drugUseSaveOrUpdate(Long patientId, Long remindId, User user, String remindTimeStr, String repeatDays,
                                                          String phoneNum, String drugIds) throws Exception {

        JsonDataApi api = JsonDataApi.getInstance();

        // Stays null for a new reminder. Only the modify branch fills it from the reply.
        Remind remind = null;
        // - 设置/添加 请求参数名称和值
        api.addParam("user.loginName", Base64.encode(user.getLoginName().getBytes("")));
        api.addParam("user.loginPwd", Base64.encode(user.getLoginPwd().getBytes("")));
        api.addParam("patientId", Base64.encode(patientId.toString().getBytes("")));
        api.addParam("remindTimeStr", Base64.encode(remindTimeStr.getBytes("")));
        // String.valueOf on a String returns it unchanged, but for a null repeatDays it returns
        // the text "null". So this field, unlike the others, does not throw on null.
        api.addParam("repeatDays", Base64.encode(String.valueOf(repeatDays).getBytes("")));
        api.addParam("phoneNum", Base64.encode(phoneNum.getBytes("")));
        api.addParam("drugIds", Base64.encode(drugIds.getBytes("")));

        JSONObject jsonResult = null;
        // Comparing with 0 unboxes remindId, so a null remindId throws NullPointerException. 0
        // selects the add action, and any other value selects modify.
        if (0 == remindId) {
            jsonResult = api.postBase64ForJsonResult(File.separator + DrugDataApi.ACTION_NAME_DRUGUSE_ADD, "");
        } else {
            // remindId is sent only with the modify request. The add request leaves the id to the
            // server.
            api.addParam("remindId", Base64.encode(remindId.toString().getBytes("")));
            jsonResult = api.postBase64ForJsonResult(File.separator + DrugDataApi.ACTION_NAME_DRUGUSE_MODIFY, "");
            // The modify reply is expected to contain a remind object, which is parsed before the
            // status is checked. A reply without it fails here with a NullPointerException.
            JSONObject remindJsonObj = jsonResult.getJSONObject("remind");
            remind = new Remind();
            remind.setDrugRemindId(remindJsonObj.getLong("remindId"));
            remind.setStatus(remindJsonObj.getIntValue("status"));
            remind.setSetTime(remindJsonObj.getString("setTime"));
            remind.setStartDate(remindJsonObj.getString("startDate"));
            remind.setEndDate(remindJsonObj.getString("endDate"));
        }

        Map<String, Object> resultMap = new HashMap<String, Object>();
        // The status is read for both branches after the request, and only 500 throws. Callers
        // judge other outcomes from the status stored in the map.
        int rs = jsonResult.getIntValue("");

        if (500 == rs) {
            throw new Exception("server Excepiton");
        }
        // The server's remindId wins when present, otherwise the caller's id is kept. An add reply
        // carrying remindId 57 yields 57, while a modify reply without the field yields the id
        // passed in.
        resultMap.put("remindId", null != jsonResult.getLong("remindId") ? jsonResult.getLong("remindId") : remindId);
        resultMap.put("", rs);
        // remind is null after an add and holds the server's updated fields after a modify.
        resultMap.put("remind", remind);
        return resultMap;
    }

    /**
     * <li>说明：搜索药品
     *
     * @param user          用户信息
     * @param keyword       搜索关键字
     * @param operateType   操作类型
     * @param pageSize      最大搜索个数
     * @param currentPage 页码
     * @return Map<String, Object> 药品列表
     * @throws Exception
     */
    public static Map<String, Object> drugSearch(User user, String keyword, String operateType, int pageSize, int currentPage) throws Exception {
        List<Drug> drugList = new ArrayList<Drug>();

        JsonDataApi api = JsonDataApi.getInstance();

        // - 设置/添加 请求参数名称和值
        api.addParam("user.loginName", Base64.encode(user.getLoginName().getBytes("")));
        api.addParam("user.loginPwd", Base64.encode(user.getLoginPwd().getBytes("")));
        // keyword and operateType must be non-null strings, since their bytes are taken directly.
        api.addParam("keyWord", Base64.encode(keyword.getBytes("")));
        api.addParam("operateType", Base64.encode(operateType.getBytes("")));
        api.addParam("pageSize", String.valueOf(pageSize));
        api.addParam("currentPage", String.valueOf(currentPage));
        // Status 1 parses the drugs array into Drug objects holding id, names and producer. 500
        // throws, and any other status returns an empty list.
        JSONObject jsonResult = api.postBase64ForJsonResult(File.separator + DrugDataApi.ACTION_NAME_DRUG_SEARCH, "");
        int rs = jsonResult.getIntValue("");
        if (1 == rs) {
            JSONArray jsonArr = jsonResult.getJSONArray("drugs");
            if (jsonArr != null) {
                for (int i = 0; i < jsonArr.size(); i++) {
                    JSONObject jsonObj = (JSONObject) jsonArr.get(i);
                    Drug drug = new Drug();
                    drug.setDrugId(jsonObj.getLong("drugId"));
                    drug.setDrugName(jsonObj.getString("drugName"));
                    drug.setGenericName(jsonObj.getString("genericName"));
                    drug.setProducer(jsonObj.getString("producer"));

                    drugList.add(drug);
                }
            }
        } else if (500 == rs) {
            throw new Exception("server Excepiton");
        }

        Map<String, Object> map = new HashMap<String, Object>();
        map.put("drugList", drugList);
        // totalCnt is passed through as the reply's string, or null when it is missing.
        map.put("totalCnt", jsonResult.getString("totalCnt"));
        return map;
    }

    /**
     * <li>说明：药物-外部详细界面数据
     *
     * @param user       用户信息
     * @param keyword    搜索关键字
     * @param pageSize   每页显示的数据数
     * @param currentPage 当前第几页
     * @return Map<String, Object> 药品列表
     * @throws Exception
     */
    public static Map<String, Object> drugInfoSearch(User user, String keyword, int pageSize, int currentPage) throws Exception {

        // This search sends no credentials and reuses the drug_search action, but each result also
        // carries image, effect, specifications, price and store prices.
        Map<String, Object> resultMap = new HashMap<String, Object>();
        List<Drug> drugList = new ArrayList<Drug>();

        JsonDataApi api = JsonDataApi.getInstance();
        // - 设置/添加 请求参数名称
        api.addParam("keyWord", Base64.encode(keyword.getBytes("")));
        api.addParam("operateType", Base64.encode("".getBytes("")));
        api.addParam("pageSize", String.valueOf(pageSize));
        api.addParam("currentPage", String.valueOf(currentPage));
        // - 请求数据
        JSONObject jsonResult = api.postBase64ForJsonResult(File.separator + DrugDataApi.ACTION_NAME_DRUG_SEARCH, "");
        int rs = jsonResult.getIntValue("");
        if (1 == rs) {
            JSONArray jsonArr = jsonResult.getJSONArray("drugs");
            if (jsonArr != null) {
                for (int i = 0; i < jsonArr.size(); i++) {
                    JSONObject jsonObj = (JSONObject) jsonArr.get(i);
                    Drug drug = new Drug();
                    drug.setDrugId(jsonObj.getLong("drugId"));
                    drug.setDrugName(jsonObj.getString("drugName"));
                    drug.setGenericName(jsonObj.getString("genericName"));
                    drug.setDrugImg(jsonObj.getString("drugImg"));//图片
                    drug.setEffect(jsonObj.getString("effect"));//用法用量
                    drug.setProducer(jsonObj.getString("producer"));
                    drug.setSpecifications(jsonObj.getString("specifications"));
                    // The reply's drugPrice field is stored as the Drug's sale price.
                    drug.setSalePrice(jsonObj.getString("drugPrice"));

                    List<DrugStores> drugStoresList = new ArrayList<DrugStores>();
                    JSONArray jsonDrugStoreArr = jsonObj.getJSONArray("druStores");

                    // A drug without a store array keeps an empty store list instead of failing.
                    if (jsonDrugStoreArr != null) {
                        for (int j = 0; j < jsonDrugStoreArr.size(); j++) {
                            JSONObject jsonDrugStoreObj = (JSONObject) jsonDrugStoreArr.get(j);
                            DrugStores drugStores = new DrugStores();
                            drugStores.setStoreName(jsonDrugStoreObj.getString("drugStoreName"));
                            drugStores.setPrice(jsonDrugStoreObj.getString("price"));
                            drugStoresList.add(drugStores);
                        }
                    }
                    drug.setDrugStoresList(drugStoresList);
                    drugList.add(drug);
                }
            }
        } else if (500 == rs) {
            throw new Exception("server Excepiton");
        }

        resultMap.put("drugList", drugList);
        // Here totalCnt is read as an int, so a missing value becomes 0.
        resultMap.put("totalCnt", jsonResult.getIntValue("totalCnt"));
        return resultMap;
    }

    /**
     * <li>说明：获取药品详情
     *
     * @param user     用户信息
     * @param drugId
     * @param lng
     * @param lat
     * @return Drug 药品信息
     * @throws Exception
     */
    public static Drug getDrugInfoById(User user, String drugId, double lng, double lat) throws Exception {
        JsonDataApi api = JsonDataApi.getInstance();
        // - 设置/添加 请求参数名称和值
        api.addParam("user.loginName", Base64.encode(user.getLoginName().getBytes("")));
        api.addParam("user.loginPwd", Base64.encode(user.getLoginPwd().getBytes("")));
        api.addParam("drugId", Base64.encode(drugId.getBytes("")));
        // The coordinates are sent as Base64 of String.valueOf(double). For example, 116.4 is sent
        // as the text "116.4".
        api.addParam("longitude", Base64.encode(String.valueOf(lng).getBytes("")));
        api.addParam("latitude", Base64.encode(String.valueOf(lat).getBytes("")));

        JSONObject jsonResult = api.postBase64ForJsonResult(File.separator + DrugDataApi.ACTION_NAME_GET_DRUG_INFO, "");

        int rs = jsonResult.getIntValue("");
        // Stays null unless the status is 1. Callers get null for any status other than 1 and 500.
        Drug drug = null;
        if (1 == rs) {
            // On status 1 the drug object must be present, because its fields are read without a
            // null check.
            JSONObject jsonObj = jsonResult.getJSONObject("drug");
            drug = new Drug();
            List<DrugStores> drugStoresList = new ArrayList<DrugStores>();
            drug.setDrugId(jsonObj.getLong("drugId"));
            drug.setDrugName(jsonObj.getString("drugName"));
            drug.setDrugImg(jsonObj.getString("drugImg"));
            drug.setSpecifications(jsonObj.getString("specifications"));
            drug.setSalePrice(jsonObj.getString("drugPrice"));
            // The numeric cfType is looked up in AppConstant.CfType.map and converted with
            // toString, so every code the server sends must have an entry there.
            drug.setCfType(AppConstant.CfType.map.get(jsonObj.getIntValue("cfType")).toString());
            // The reply's isCollect flag becomes the Drug's favorite flag.
            drug.setIsFavorite(jsonObj.getIntValue("isCollect"));

            JSONArray jsonDrugStoreArr = jsonObj.getJSONArray("drugStores");
            if (jsonDrugStoreArr != null) {
                for (int j = 0; j < jsonDrugStoreArr.size(); j++) {
                    JSONObject jsonDrugStoreObj = (JSONObject) jsonDrugStoreArr.get(j);
                    DrugStores drugStores = new DrugStores();
                    drugStores.setStoresId(jsonDrugStoreObj.getLong("storeId"));
                    drugStores.setStoreName(jsonDrugStoreObj.getString("drugStoreName"));
                    // The store price is set only when StringUtil.isEmpty says it has text, so an
                    // empty price leaves DrugStores' own default.
                    if (!StringUtil.isEmpty(jsonDrugStoreObj.getString("price"))) {
                        drugStores.setPrice(jsonDrugStoreObj.getString("price"));
                    }
                    drugStores.setAddr(jsonDrugStoreObj.getString("addr"));
                    drugStores.setLng(jsonDrugStoreObj.getDouble("longitude"));
                    drugStores.setLat(jsonDrugStoreObj.getDouble("latitude"));
                    drugStores.setTel(jsonDrugStoreObj.getString(""));
                    drugStores.setIsCol(jsonDrugStoreObj.getIntValue("isCol"));
                    drugStores.setOrderDrugCnt(jsonDrugStoreObj.getIntValue("orderDrugCnt"));
                    drugStores.setCommonsCnt(jsonDrugStoreObj.getIntValue("commonsCnt"));
                    drugStoresList.add(drugStores);
                }
            }
            // The store list is attached even when the reply had no stores, so callers always get
            // a non-null list on success.
            drug.setDrugStoresList(drugStoresList);
        } else if (500 == rs) {
            throw new Exception("server Excepiton");
        }
        return drug;
    }

    public static long treatmentAdd(User user, Long diseaseId, String symptomIds, Long patientId, Long RemindId, String hospitalName,
                                    String drugStoreName) throws Exception {
        JsonDataApi api = JsonDataApi.getInstance();
        // - 设置/添加 请求参数名称和值
        api.addParam("user.loginName", Base64.encode(user.getLoginName().getBytes("")));
        api.addParam("user.loginPwd", Base64.encode(user.getLoginPwd().getBytes("")));
        // The disease and symptom ids are sent together and only when symptomIds is non-empty. In
        // that case diseaseId must be non-null.
        if (!StringUtil.isEmpty(symptomIds)) {
            api.addParam("diseaseId", Base64.encode(diseaseId.toString().getBytes("")));
            api.addParam("symptomIds", Base64.encode(symptomIds.getBytes("")));
        }

        api.addParam("patientId", Base64.encode(patientId.toString().getBytes("")));
        // patientId, RemindId, hospitalName and drugStoreName must all be non-null, because each
        // is turned into bytes without a check.
        api.addParam("RemindId", Base64.encode(RemindId.toString().getBytes("")));
        api.addParam("hospitalName", Base64.encode(hospitalName.getBytes("")));
        api.addParam("drugStoreName", Base64.encode(drugStoreName.getBytes("")));

        // Sent with the GET variant, unlike the upload and modify calls, which use the
        // file-capable post.
        JSONObject jsonResult = api.getBase64ForJsonResult(File.separator + DrugDataApi.ACTION_NAME_TREATMENT_ADD, "");
        int rs = jsonResult.getIntValue("");
        // The id is read before the status check. getLongValue returns 0 when the field is
        // missing, so non-500 failures typically return 0.
        long hbjlId = jsonResult.getLongValue("");
        if (rs == 500) {
            throw new Exception("server Excepiton");
        }
        return hbjlId;
    }


    /**
     * <li>说明：健康监护上传报告，询价
     *
     * @param user       用户信息
     * @param patientId
     * @param hbDate     检测日期
     * @param diseaseId
     * @param symptomIds
     * @param reportFiles
     * @param lng
     * @param lat
     * @return boolean 是否成功
     * @throws Exception
     */
    public static boolean healthRecordUpload(User user, Long patientId, String hbDate, Long diseaseId, String symptomIds,
                                             List<File> reportFiles, double lng, double lat) throws Exception {
        JsonDataApi api = JsonDataApi.getInstance();
        // - 设置/添加 请求参数名称和值
        api.addParam("user.loginName", Base64.encode(user.getLoginName().getBytes("")));
        api.addParam("user.loginPwd", Base64.encode(user.getLoginPwd().getBytes("")));
        api.addParam("patientId", Base64.encode(patientId.toString().getBytes("")));
        api.addParam("hbDate", Base64.encode(hbDate.getBytes("")));
        // diseaseId and symptomIds are optional as a pair, controlled by whether symptomIds has
        // text, the same rule as treatmentAdd.
        if (!StringUtil.isEmpty(symptomIds)) {
            api.addParam("diseaseId", Base64.encode(diseaseId.toString().getBytes("")));
            api.addParam("symptomIds", Base64.encode(symptomIds.getBytes("")));
        }
        api.addParam("longitude", Base64.encode(String.valueOf(lng).getBytes("")));
        api.addParam("latitude", Base64.encode(String.valueOf(lat).getBytes("")));
        // Every file is added under the same parameter name reportFiles. An empty list adds none,
        // and a null list throws.
        for (int i = 0; i < reportFiles.size(); i++) {
            api.addParam("reportFiles", reportFiles.get(i));
        }
        // The file-capable post is needed because File values were added as parameters.
        JSONObject jsonResult = api.postFileBase64ForJsonResult(File.separator + DrugDataApi.ACTION_NAME_HEALTH_RECORDUPLOAD, "");
        int rs = jsonResult.getIntValue("");
        if (500 == rs) {
            throw new Exception("server Excepiton");
        }
        // True only for status 1. 500 throws, and any other status returns false.
        return (1 == rs ? true : false);
    }


    /**
     * <li>说明：询价
     *
     * @param user        用户信息
     * @param drugId      药品ID
     * @param lng         经度
     * @param lat         纬度
     * @param drugStoresId 询价门店ID
     * @return int 门店数
     * @throws Exception
     */
    public static int drugAskPrice(User user, String drugId, double lng, double lat,
                                   Long drugStoresId) throws Exception {
        JsonDataApi api = JsonDataApi.getInstance();
        // - 设置/添加 请求参数名称和值
        api.addParam("user.loginName", Base64.encode(user.getLoginName().getBytes("")));
        api.addParam("user.loginPwd", Base64.encode(user.getLoginPwd().getBytes("")));
        api.addParam("drugId", Base64.encode(drugId.toString().getBytes("")));
        api.addParam("longitude", Base64.encode(String.valueOf(lng).getBytes("")));
        api.addParam("latitude", Base64.encode(String.valueOf(lat).getBytes("")));
        // The store id is optional. Passing null asks without naming a store.
        if (drugStoresId != null) {
            api.addParam("storeId", Base64.encode(String.valueOf(drugStoresId).getBytes("")));
        }
        JSONObject jsonResult = api.postBase64ForJsonResult(File.separator + DrugDataApi.ACTION_NAME_DRUG_ASKPRICE, "");
        int rs = jsonResult.getIntValue("");
        // The store count is read before the status check, and getIntValue yields 0 when absent.
        int storeCnt = jsonResult.getIntValue("storeCnt");
        if (500 == rs) {
            throw new Exception("server Excepiton");
        }
        // The method returns the store count, not the status. Any status other than 500 returns
        // storeCnt as sent, or 0 if missing.
        return storeCnt;
    }


    /**
     * 上传临时药品
     *
     * @param user
     * @param drugName
     * @param file
     * @return
     */
    public static Drug drugTempAdd(User user, String drugName, File file) throws Exception {
        JsonDataApi api = JsonDataApi.getInstance();
        // - 设置/添加 请求参数名称和值
        api.addParam("user.loginName", Base64.encode(user.getLoginName().getBytes("GBK")));
        api.addParam("user.loginPwd", Base64.encode(user.getLoginPwd().getBytes("GBK")));
        api.addParam("drugName", Base64.encode(drugName.toString().getBytes("GBK")));
        // The photo is attached only when the File is non-null and exists on disk, so a name-only
        // request is also possible.
        if (file != null && file.exists()) {
            api.addParam("drugFile", file);
        }
        // Sent through the file-capable post under AppConstant.uyaoWebSite with the GBK charset
        // name, because a File may be among the parameters.
        JSONObject jsonResult = api.postFileBase64ForJsonResult(AppConstant.uyaoWebSite + File.separator + DrugDataApi.ACTION_NAME_DRUG_TEMPADD, "GBK");
        int rs = jsonResult.getIntValue("rs");
        JSONObject drugJsonObj = jsonResult.getJSONObject("drug");
        // A fresh Drug is returned for any non-500 status. It holds the server's id and name only
        // when the status was 1, and the drug object must exist in that case.
        Drug drug = new Drug();
        if (1 == rs) {
            drug.setDrugId(drugJsonObj.getLong("drugId"));
            drug.setDrugName(drugJsonObj.getString("drugName"));
        } else if (500 == rs) {
            throw new Exception("server Excepiton");
        }
        return drug;
    }


    /**
     * <li>说明：获取药品评论列表
     *
     * @param user       用户信息
     * @param drugId     药品ID
     * @param pageSize   每页显示记录数
     * @param currentPage 当前显示页数
     * @return Map<String, Object>
     * @throws Exception
     */
    public static Map<String, Object> getDrugCommons(User user, Long drugId, int pageSize, int currentPage) throws Exception {
        // Comments are returned as generic maps with commentId, commentContent and loginName, not
        // as domain objects.
        List<Map<String, Object>> listItems = new ArrayList<Map<String, Object>>();
        JsonDataApi api = JsonDataApi.getInstance();
        // - 设置/添加 请求参数名称和值
        api.addParam("user.loginName", Base64.encode(user.getLoginName().getBytes("GBK")));
        api.addParam("user.loginPwd", Base64.encode(user.getLoginPwd().getBytes("GBK")));
        // drugId must be non-null. The paging values that follow are sent as plain text.
        api.addParam("drugId", Base64.encode(drugId.toString().getBytes("GBK")));
        api.addParam("pageSize", String.valueOf(pageSize));
        api.addParam("currentPage", String.valueOf(currentPage));
        // - 请求数据

        JSONObject jsonResult = api.postBase64ForJsonResult(AppConstant.uyaoWebSite + File.separator + DrugDataApi.ACTION_NAME_DRUG_COMMONS, "GBK");
        int rs = jsonResult.getIntValue("rs");
        if (1 == rs) {

            JSONArray commonsArr = jsonResult.getJSONArray("commons");

            if (commonsArr != null) {
                for (int i = 0; i < commonsArr.size(); i++) {
                    JSONObject jsonObj = (JSONObject) commonsArr.get(i);
                    Map<String, Object> listItem = new HashMap<String, Object>();
                    // getLongValue turns a missing commentId into 0 rather than null.
                    listItem.put("commentId", jsonObj.getLongValue("commentId"));
                    listItem.put("commentContent", jsonObj.getString("commentContent"));
                    listItem.put("loginName", jsonObj.getString("loginName"));

                    listItems.add(listItem);
                }
            }
        } else if (500 == rs) {
            throw new Exception("server Excepiton");
        }

        Map<String, Object> map = new HashMap<String, Object>();
        map.put("listItems", listItems);
        // The map carries the comment maps under listItems and totalCnt as the reply's string.
        map.put("totalCnt", jsonResult.getString("totalCnt"));
        return map;
    }


    /********
     * <p>
     * 健康监护修改
     */
    public static boolean healthRecordModify(User user, Long hbjlId, String hbDate, Long diseaseId, String symptomIds,
                                             List<File> reportFiles, String delFilesId) throws Exception {
        JsonDataApi api = JsonDataApi.getInstance();
        // - 设置/添加 请求参数名称和值
        api.addParam("user.loginName", Base64.encode(user.getLoginName().getBytes("")));
        api.addParam("user.loginPwd", Base64.encode(user.getLoginPwd().getBytes("")));
        api.addParam("", Base64.encode(hbjlId.toString().getBytes("")));
        api.addParam("hbDate", Base64.encode(hbDate.getBytes("")));
        // As in healthRecordUpload, diseaseId and symptomIds are sent only when symptomIds has
        // text.
        if (!StringUtil.isEmpty(symptomIds)) {
            api.addParam("diseaseId", Base64.encode(diseaseId.toString().getBytes("")));
            api.addParam("symptomIds", Base64.encode(symptomIds.getBytes("")));
        }
        // New report files are all added under reportFiles. A null list throws.
        for (int i = 0; i < reportFiles.size(); i++) {
            api.addParam("reportFiles", reportFiles.get(i));
        }
        if (!StringUtil.isEmpty(delFilesId)) {
            // The last character is dropped before encoding, so the string is expected to end with
            // a separator. For example, "3,7," is sent as "3,7", and a one-character value sends
            // an empty string.
            api.addParam("delFilesId", Base64.encode(delFilesId.substring(0, delFilesId.length() - 1).getBytes("")));
        }

        // Uses the file-capable post because new report files may be attached.
        JSONObject jsonResult = api.postFileBase64ForJsonResult(File.separator + DrugDataApi.ACTION_NAME_HEALTH_RECORDMODIFY, "");
        int rs = jsonResult.getIntValue("");
        if (500 == rs) {
            throw new Exception("server Excepiton");
        }

        // True only for status 1. Status 500 has already thrown.
        return (1 == rs ? true : false);
    }


    /**
     * <li>说明：查询用药提醒(新接口)
     *
     * @param user
     * @return Map
     */
    public static Map<String, Object> queryRemind_New(User user,String drugRemindId) throws Exception {
        List<Remind> remindList = new ArrayList<Remind>();

        // A status object preset to 1 and then overwritten from the reply. It is returned in the
        // map so callers can read the server's message and errorMsg.
        Base result = new Base(1, "", "");
        JsonDataApi api = JsonDataApi.getInstance();
        api.addParam("user.loginName", Base64.encode(user.getLoginName().getBytes("")));
        api.addParam("user.loginPwd", Base64.encode(user.getLoginPwd().getBytes("")));
        // Without a drugRemindId every reminder is requested, and with one the server is asked for
        // that reminder only.
        if (drugRemindId != null && !drugRemindId.equals("")) {
            api.addParam("drugRemindId", Base64.encode(drugRemindId.getBytes("")));
        }
        // The newer reminder query is sent with the GET variant and no paging parameters.
        JSONObject jsonResult = api.getBase64ForJsonResult(File.separator + DrugDataApi.ACTION_NAME_QUERY_REMIND_NEW, "");
        int rs = jsonResult.getIntValue("");
        result.setResult(jsonResult.getIntValue(""));
        result.setMessage(jsonResult.getString("message"));
        result.setErrorMsg(jsonResult.getString("errorMsg"));
        if (rs == 1) {
            // On status 1 the reminds array must be present, because it is iterated without a null
            // check.
            JSONArray jsonArr = jsonResult.getJSONArray("reminds");
            for (int i = 0; i < jsonArr.size(); i++) {
                JSONObject jsonObj = (JSONObject) jsonArr.get(i);

                Remind remind = new Remind();
                remind.setDrugRemindId(jsonObj.getLong("drugRemindId"));//药品提醒ID
                remind.setCreateDate(jsonObj.getString("createDate"));//创建时间
                remind.setDrugName(jsonObj.getString("drugName"));//药品名称
                remind.setRemark(jsonObj.getString("remark"));//商品说明
                remind.setStatus(jsonObj.getIntValue("status"));//状态
                remind.setEveryDosage(jsonObj.getString("everyDosage"));//每次剂量
                remind.setUnit(jsonObj.getString("unit"));//单位

                // Each reminder must carry a remindDetails array. Each detail's alarmTime is
                // stored as its remind time.
                JSONArray remindDetailsJsonArr = jsonObj.getJSONArray("remindDetails");

                List<RemindDetail> remindDetailList = new ArrayList<RemindDetail>();
                for (int j = 0; j < remindDetailsJsonArr.size(); j++) {
                    JSONObject jsonObj1 = (JSONObject) remindDetailsJsonArr.get(j);
                    RemindDetail remindDetail = new RemindDetail();
                    remindDetail.setRemindDetailId(jsonObj1.getLong("remindDetailId"));//用药提醒详细ID
                    remindDetail.setRemindTime(jsonObj1.getString("alarmTime"));//提醒时间

                    remindDetailList.add(remindDetail);
                }
                remind.setRemindDetailList(remindDetailList);

                remindList.add(remind);
            }
        } else if (500 == rs) {
            throw new Exception("server Excepiton");
        }

        // The map holds the reminders, totalCnt as an int (0 if missing) and the Base status
        // object.
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("remindList", remindList);
        map.put("totalCnt", jsonResult.getIntValue("totalCnt"));
        map.put("", result);
        return map;
    }

    /**
     * <li>说明：获取药品分类列表
     *
     * @param storeId
     * @return Map<String, Object>
     * @throws Exception
     */
    public static Map<String, Object> getDrugCategory(String storeId) throws Exception {
        Base result = new Base(1, "", "");
        List<SeachType> typeList = new ArrayList<SeachType>();
        List<SeachType> typeListNoImg= new ArrayList<SeachType>();
        JsonDataApi api = JsonDataApi.getInstance();
        // storeId must be non-null. Categories are requested for that store under the new base
        // address.
        api.addParam("storeId", Base64.encode(storeId.getBytes("GBK")));
        JSONObject jsonResult = api.postBase64ForJsonResult(AppConstant.uyaoWebSite_new + File.separator + DrugDataApi.ACTION_NAME_GET_DRUGCATEGORY, "GBK");
        int rs = jsonResult.getIntValue("rs");
        // The status, message and errorMsg are copied into the Base whatever the outcome, so
        // callers can report failures.
        result.setResult(jsonResult.getIntValue("rs"));
        result.setMessage(jsonResult.getString("message"));
        result.setErrorMsg(jsonResult.getString("errorMsg"));
        if (1 == rs) {
            // Categories arrive in two arrays, one with header images and one without. Both are
            // parsed the same way into separate lists, and a missing array leaves its list empty.
            JSONArray jsonArr = jsonResult.getJSONArray("typeList");//有头图的列表
            if (jsonArr != null) {
                for (int i = 0; i < jsonArr.size(); i++) {
                    JSONObject jsonObj = (JSONObject) jsonArr.get(i);
                    SeachType type = new SeachType();
                    type.setTypeCode(jsonObj.getString("typeCode"));
                    type.setTypeName(jsonObj.getString("typeName"));
                    type.setContext(jsonObj.getString("context"));
                    type.setShowImg(jsonObj.getString("showImg"));

                    typeList.add(type);
                }
            }
            JSONArray jsonArr_1 = jsonResult.getJSONArray("typeListNoImg");//无头图的列表
            if (jsonArr_1 != null) {
                for (int i = 0; i < jsonArr_1.size(); i++) {
                    JSONObject jsonObj = (JSONObject) jsonArr_1.get(i);
                    SeachType type = new SeachType();
                    type.setTypeCode(jsonObj.getString("typeCode"));
                    type.setTypeName(jsonObj.getString("typeName"));
                    type.setContext(jsonObj.getString("context"));
                    type.setShowImg(jsonObj.getString("showImg"));

                    typeListNoImg.add(type);
                }
            }
        } else if (500 == rs) {
            throw new Exception("server Excepiton");
        }

        // Both category lists are always present in the map, even when empty, together with
        // totalCnt as a string and the Base status under rs.
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("typeList", typeList);
        map.put("typeListNoImg",typeListNoImg);
        map.put("totalCnt", jsonResult.getString("totalCnt"));
        map.put("rs", result);
        return map;
    }

    /**
     * <li>说明：获取热门搜索词条
     *
     * @return List<SeachType>
     * @throws Exception
     */
    public static List<SeachType> getHotSearchWordList() throws Exception {
        List<SeachType> typeList = new ArrayList<SeachType>();
        JsonDataApi api = JsonDataApi.getInstance();
        // No parameters are added. The request is a bare post to the hot-word action under the new
        // base address.
        JSONObject jsonResult = api.postBase64ForJsonResult(AppConstant.uyaoWebSite_new + File.separator + DrugDataApi.ACTION_NAME_GET_HOT_SEARCH_WORD_LIST, "GBK");
        // No status other than 1 is treated specially here. Even 500 just returns an empty list
        // instead of throwing.
        int rs = jsonResult.getIntValue("rs");

        if (1 == rs) {
            JSONArray jsonArr = jsonResult.getJSONArray("wordList");
            if (jsonArr != null) {
                for (int i = 0; i < jsonArr.size(); i++) {
                    JSONObject jsonObj = (JSONObject) jsonArr.get(i);
                    SeachType type = new SeachType();
                    // Each hot word is stored in the SeachType's context field, and its other
                    // fields stay unset.
                    type.setContext(jsonObj.getString("word"));
                    typeList.add(type);
                }
            }
        }
        return typeList;
    }

}
