package com.alnovan.android.dao;

import com.alnovan.android.common.DBException;
import com.alnovan.android.domain.User;

/**
 * 此类主要负责对用户信息数据库表的操作
 */
public interface UserDao {
	
	/**
	 * 查询用户是否存在
	 * @param loginName 用户名称
	 * @return
	 * @throws DBException
	 */
	public User queryExistsByLoginName(String loginName) throws DBException;
	
	
	/**
	 * 在用户表插入信息
	 * @param user 用户信息
	 * @return 插入成功的userId
	 * @throws DBException
	 */
	public long insertUser(User user) throws DBException;
	
	

}
