/*
 * Holds app-wide settings in memory. getInstance returns one lazily created AppConfig, and
 * initStore loads every key/value row from the AppStoreDao into a map. getStoreValue and setStore
 * then read and change that map without writing anything back. getDBFilePath builds the SQLite
 * file location that BaseDaoImpl opens.
 */
package com.alnovan.android.conf;

import android.content.Context;

import com.alnovan.android.common.DBException;
import com.alnovan.android.common.FileUtil;
import com.alnovan.android.dao.AppStoreDao;
import com.alnovan.android.dao.DaoFactory;
import com.alnovan.android.domain.AppStoreInfo;

import java.io.File;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 应用程序 全局参数配置类
 */
public class AppConfig {

    //用户验证码是否正确的标识
    public static final String PHONE_AUTHENTICATION = "PHONE_AUTHENTICATION";
	
	private static AppConfig appConfig;
	
    private AppStoreDao appStoreDao;
    /**
     * Static and shared by every caller. It stays null until initStore runs, so getStoreValue and
     * setStore need initStore to be called first.
     */
    private static Map  stores;
	
	public synchronized static AppConfig getInstance(){
		
		if(appConfig==null){
			appConfig = new AppConfig();			
		}
		return appConfig;
	}
	
	/**
	 * 私有构造函数
	 */
	private AppConfig(){
		
	}
	
	/**
	 * 初始化所有全局变量配置
	 * @param context
	 */
	public void initStore(Context context){
		
	    appStoreDao = DaoFactory.getAppStoreDao(context);
	      
        // A fresh map replaces the old one, so calling initStore again drops any values added
        // through setStore. If the query then fails, the map stays empty and lookups return null.
        stores = new HashMap<String,String>();      
        try {
            List<AppStoreInfo> tmpStores = appStoreDao.getList();
            
            if(tmpStores != null){
                Iterator<AppStoreInfo> stroie = tmpStores.iterator();       
                
                while(stroie.hasNext()){
                    AppStoreInfo appStore = stroie.next();
                    stores.put(appStore.getKey(),appStore.getValue());             
                }
            }           
        } catch (DBException e) {
            e.printStackTrace();
        }       
	}
	
	
	/**
	 * 得到SQLite数据库中保存的配置值
	 * @param key
	 * @return
	 */
	public String getStoreValue(String key){
		return (String) stores.get(key);
	}
	
	/**
	 * 设置内存中的配置值
	 * @param key
	 * @param value
	 */
	public void setStore(String key,String value){
		
		new AppStoreInfo(key,value);
		
		//不更新数据库
		
		stores.put(key, value);
	}
	
	/**
	 * 系统的web地址，当前返回空字符串
	 * @return
	 */
	public String getWebSite(){
		return "";
	}
	

	/**
	 * Joins the SD card path, a ssyy folder and the file ssyy.dat. With an SD path of /mnt/sdcard
	 * the result is /mnt/sdcard/ssyy/ssyy.dat.
	 */
	public static String getDBFilePath() {
		StringBuffer sb = new StringBuffer();
		sb.append(FileUtil.getSDPATH()).append(File.separator);
		sb.append("ssyy");
		sb.append(File.separator);   
		sb.append("ssyy").append(".dat");		
		return sb.toString();
	}


}
