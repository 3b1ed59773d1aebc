package com.alnovan.android.netapi;

import com.alibaba.fastjson.JSONObject;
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
        api.addParam("versonCode",Base64.encode(ver.getBytes("")));
        api.addParam("appType",Base64.encode("".getBytes("")));

        JSONObject jsonResult  = api.postBase64ForJsonResult("" + File.separator +ACTION_NAME, "");
        int rs = jsonResult.getIntValue("");
        AppStoreInfo appStoreInfo = new AppStoreInfo();
        if(1==rs){
            String verCode = jsonResult.getString("");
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
