package com.alnovan.android.dao;

import com.alnovan.android.common.DBException;
import com.alnovan.android.domain.Patient;

import java.util.List;
import java.util.Map;

/**
 * Both login-name queries match patients of every user with that exact login name. The map form
 * keys patients by patient ID, so duplicate IDs keep only the last row read.
 */
public interface PatientDao {
    
	/**
	 * 新增病人信息列表
	 * @param  patientList 病人信息列表
	 * @param  userId 用户ID
	 * @throws DBException
	 */
	public boolean insertPatient(List<Patient> patientList,long userId) throws DBException;
	
	/**
	 * 新增病人信息
	 * @param  patient 病人信息
	 * @param userId 用户ID
	 * @throws DBException
	 */
	public boolean insertPatient(Patient patient,long userId) throws DBException;
	
	/**
	 * 根据UserId删除用户档案
	 * @param userId
	 * @return
	 * @throws DBException
	 */
	public boolean deletePatientByUserId(long userId) throws DBException;
	
	/**
	 * 根据病人ID删除用户档案
	 * @param patientId
	 * @return
	 * @throws DBException
	 */
	public boolean deletePatientByPatientId(long patientId) throws DBException;
	
	/**
	 * 根据登录名查询用户档案
	 * @param loginName
	 * @return
	 * @throws DBException
	 */
	public List<Patient> queryPatientByLoginName(String loginName) throws DBException;
	
	/**
	 * 根据登录名查询用户档案
	 * @param loginName
	 * @return
	 * @throws DBException
	 */
	public Map<Long,Patient> queryPatientMapByLoginName(String loginName) throws DBException;

	/**
	 * 更新病人的信息
	 * @param patient
	 * @return
	 * @throws DBException
	 */
	public boolean updatePatient(Patient patient) throws DBException;
}
