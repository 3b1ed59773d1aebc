package com.alnovan.android.dao;

import com.alnovan.android.common.DBException;
import com.alnovan.android.domain.DiseaseInfo;

import java.util.List;

/**
 * insertDiseaseInfoBySqlArr executes the given strings as complete SQL statements in one batch, so
 * callers must pass ready-built statements.
 */
public interface DiseasesDao {

	//疾病的数据库操作接口
	
	/**
	 * 保存疾病信息列表
	 * @param diseasesInfoList
	 * @return
	 * @throws DBException
	 */
	public boolean insertDiseaseInfo(List<DiseaseInfo> diseasesInfoList) throws DBException;
	
	/**
	 * 保存疾病信息列表,通过SQL的List
	 * @param sqlList 疾病信息列表
	 * @throws DBException
	 */
	public boolean insertDiseaseInfoBySqlArr(List<String> sqlList) throws DBException;
	
	/**
	 * 查询所有的疾病信息
	 * @param 无参数
	 * @throws DBException
	 */
	public List<DiseaseInfo> queryAllDiseases() throws DBException ;
}
