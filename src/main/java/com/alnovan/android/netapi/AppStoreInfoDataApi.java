/*
 * Sends the current version code to the version-check endpoint and copies the reply into an
 * AppStoreInfo, which stays empty unless rs is 1.
 */
package com.alnovan.android.netapi;

import com.alibaba.fastjson.JSONObject;
import com.alnovan.android.common.AppConstant;
import com.alnovan.android.common.Base64;
import com.alnovan.android.domain.AppStoreInfo;

import java.io.File;

public class AppStoreInfoDataApi extends JsonDataApi {
    private static final String ACTION_NAME = "api_user_checkVersionUpdate.ac";
    /**
     * 检查版本
     * @param ver String
     * @return AppStoreInfo
     * @throws Exception
     */
    public static AppStoreInfo getAppStoreInfo(String ver)throws Exception{
        JsonDataApi api =JsonDataApi.getInstance();
        api.addParam("versonCode",Base64.encode(ver.getBytes("GBK")));
        api.addParam("appType",Base64.encode("".getBytes("GBK")));

        JSONObject jsonResult  = api.postBase64ForJsonResult(AppConstant.uyaoWebSite_new + File.separator +ACTION_NAME, "GBK");
        int rs = jsonResult.getIntValue("rs");
        // The object is created before the rs check, so callers always receive an instance and
        // must check its fields.
        AppStoreInfo appStoreInfo = new AppStoreInfo();
        if(1==rs){
            String verCode = jsonResult.getString("verCode");
            // Keeps the part up to the first dot and drops every later dot. For example, "1.2.3"
            // becomes "1." plus "23", giving "1.23". verCode must contain a dot, or substring(-1)
            // throws.
            StringBuffer verCodeSb = new StringBuffer(verCode.substring(0,verCode.indexOf(".")+1));
            verCodeSb.append(verCode.substring(verCode.indexOf(".")).replace(".",""));

            appStoreInfo.setVerCode(verCodeSb.toString());
            appStoreInfo.setVerFilePah(jsonResult.getString("verFilePath"));
            appStoreInfo.setChangeInfo(jsonResult.getString("changeInfo"));
            appStoreInfo.setMust(jsonResult.getString("must"));

        }
        return appStoreInfo;
    }


}
