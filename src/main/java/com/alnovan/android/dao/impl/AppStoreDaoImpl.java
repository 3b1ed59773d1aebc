/*
 * Reads and writes key/value rows of APP_T_APPSTORE through the database operator from
 * BaseDaoImpl, using the context stored by the constructor. insert adds one row per call, and
 * getList reads every row into AppStoreInfo objects in cursor order.
 */
package com.alnovan.android.dao.impl;

import android.content.Context;
import android.database.Cursor;

import com.alnovan.android.common.DBException;
import com.alnovan.android.dao.AppStoreDao;
import com.alnovan.android.domain.AppStoreInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 客户端事务性信息（键值）表APP_T_APPSTORE的操作，值作为SQL参数传入
 */
public class AppStoreDaoImpl extends BaseDaoImpl implements AppStoreDao {

	public AppStoreDaoImpl(Context context) {
		// Stored in the inherited field, which each getDBOperater call reads.
		this.context = context;
	}

	@Override
	public void insert(AppStoreInfo appStore) throws DBException {
		// Key and value are bound as ? parameters, so quotes inside them need no escaping.
		getDBOperater(context).execQuery(
				"INSERT INTO APP_T_APPSTORE(STORE_KEY,STORE_VALUE) VALUES(?,?)",
				new String[] { appStore.getKey(), appStore.getValue() });
	}

	@Override
	public List<AppStoreInfo> getList() throws DBException {
		List<AppStoreInfo> list = new ArrayList<AppStoreInfo>();
		Cursor cursor = getDBOperater(context).openQuery(
				"select STORE_KEY,STORE_VALUE from APP_T_APPSTORE", null);
		// On an empty table, moveToFirst leaves the cursor after the last row, so the loop never
		// runs and an empty list is returned.
		cursor.moveToFirst();
		while (!cursor.isAfterLast()) {
			list.add(new AppStoreInfo(cursor.getString(0), cursor.getString(1)));
			cursor.moveToNext();
		}
		cursor.close();
		return list;
	}
}
