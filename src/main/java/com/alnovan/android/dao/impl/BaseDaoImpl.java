/*
 * Base class for the DAO implementations. It keeps the Context that subclasses set and lazily
 * obtains a DBOperater for the file named by AppConfig.getDBFilePath.
 */
package com.alnovan.android.dao.impl;

import android.content.Context;

import com.alnovan.android.common.DBOperater;
import com.alnovan.android.conf.AppConfig;

public class BaseDaoImpl {
	
	protected Context context;
	
	private  DBOperater dbOperater;
	
	public DBOperater getDBOperater(Context context) {
		if(dbOperater==null) {
		 dbOperater = DBOperater.getInstance(context, AppConfig.getDBFilePath());
		}
		return dbOperater;
	}

}
