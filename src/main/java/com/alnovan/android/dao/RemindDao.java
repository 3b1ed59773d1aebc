package com.alnovan.android.dao;

import com.alnovan.android.common.DBException;
import com.alnovan.android.domain.Remind;

import java.util.List;

/**
 * Only the single-reminder insert returns the new row key; the list form returns just true.
 * getRemind returns null when no row matches.
 */
public interface RemindDao {

	//提醒的数据库操作接口
	
	/**
	 * 保存提醒信息列表
	 * @param remindList
	 * @return
	 * @throws DBException
	 */
	public boolean insertRemind(List<Remind> remindList) throws DBException;
	
	/**
	 * 新增提醒
	 * @param remind 提醒实体
	 * @throws DBException
	 * @return 新插入提醒的主键
	 */
	public long insertRemind(Remind remind) throws DBException;
	
	/**
	 * 获取提醒
	 * @param remindId 提醒实体ID
	 * @throws DBException
	 */
	public Remind getRemind(Long remindId) throws DBException ;
	
	/**
	 * 删除提醒
	 */
	public boolean deleteRemind(Long remindId) throws DBException ;
}
