package com.alnovan.android.dao;

import com.alnovan.android.common.DBException;
import com.alnovan.android.domain.AppStoreInfo;

import java.util.List;

/**
 * 此类主要负责对客户端事务性信息数据库表的操作
 */
public interface AppStoreDao {
   
	
	/**
	 * 保存客户端的事务性信息
	 * @param appStore
	 * @throws DBException
	 */
	public void insert(AppStoreInfo appStore) throws DBException;
	
	/**
	 * 取得所有客户端的事务性信息
	 * @return
	 * @throws DBException
	 */
	public List<AppStoreInfo> getList() throws DBException;
	

}
