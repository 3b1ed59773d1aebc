/*
 * Reads and writes patient rows in APP_T_PATIENT for a user. Inserts and updates are built as SQL
 * text with escapeQuotes and run through the DBOperater from BaseDaoImpl. The two login-name
 * queries find the user's patients through a subquery on APP_T_USER. One returns a list; the other
 * returns a map keyed by patient id.
 */
package com.alnovan.android.dao.impl;

import android.content.Context;
import android.database.Cursor;

import com.alnovan.android.common.DBException;
import com.alnovan.android.common.LogFactory;
import com.alnovan.android.common.StringUtil;
import com.alnovan.android.dao.PatientDao;
import com.alnovan.android.domain.Patient;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PatientDaoImpl extends BaseDaoImpl implements PatientDao {
    LogFactory logger = LogFactory.getLogger(PatientDaoImpl.class);

	public PatientDaoImpl(Context context) {
		this.context = context;
	}
	
	@Override
	public boolean insertPatient(Patient patient, long userId) throws DBException {
		// Single insert runs directly through execQuery and returns true whenever that call does
		// not throw.
		getDBOperater(context).execQuery(getInsertObjSql(patient, userId));
		return true;
	}
	
	private String getInsertObjSql(Patient patient, long userId) {
		StringBuffer sb = new StringBuffer();
		// Values below follow this column order, with the owner userId placed fourth, before
		// IS_OWNER.
		sb.append("INSERT INTO APP_T_PATIENT(PATIENT_ID,NICK_NAME,HEAD_URL,USER_ID,IS_OWNER) VALUES(");
		sb.append("'").append(escapeQuotes(patient.getPatientId())).append("',");
		sb.append("'").append(escapeQuotes(patient.getNickname())).append("',");
		sb.append("'").append(escapeQuotes(patient.getHeadUrl())).append("',");
		sb.append("'").append(userId).append("',");
		sb.append("'").append(escapeQuotes(patient.getIsOwner())).append("'");		
		sb.append(")");		
		return sb.toString();
	}

	private static String escapeQuotes(Object value) {
		// Same quote doubling as the other DAOs: a nickname like Ann's becomes Ann''s, and a null
		// field becomes the text null.
		return String.valueOf(value).replace("'", "''");
	}
	

	@Override
	public boolean updatePatient(Patient patient) throws DBException {
		getDBOperater(context).execQuery(getUpdateObjSql(patient));
		return true;
	}
	
	private String getUpdateObjSql(Patient patient) {
		StringBuffer sb = new StringBuffer();
		sb.append("UPDATE APP_T_PATIENT SET NICK_NAME = ");
		sb.append("'").append(escapeQuotes(patient.getNickname())).append("'");
		// HEAD_URL is updated only when a new URL is given. An empty or missing URL keeps the
		// stored one while the nickname is still replaced.
		if(!StringUtil.isEmpty(patient.getHeadUrl())) {
			sb.append(",HEAD_URL = ").append("'").append(escapeQuotes(patient.getHeadUrl())).append("'");
		}
		// The leading space keeps WHERE separate from the last quoted value.
		sb.append(" WHERE PATIENT_ID =").append("'").append(escapeQuotes(patient.getPatientId())).append("'");
		return sb.toString();
	}

	/**
	 * 新增病人信息列表
	 * @param  patientList 病人信息列表
	 * @throws DBException
	 */
	public boolean insertPatient(List<Patient> patientList,long userId) throws DBException{
		try {
			List<String> sqlList = new ArrayList<String>();
			// Every statement is built before the batch runs, and any failure, including a null
			// element, is rethrown as a DBException.
			for (int i = 0; i < patientList.size(); i++) {
				sqlList.add(getInsertObjSql(patientList.get(i), userId));
			}
			//执行批处理，一次性插入数据
			getDBOperater(context).execBatchQuery(sqlList);
		} catch (Exception e) {
			throw new DBException(e);
		}
		return true;
	}

	@Override
	public boolean deletePatientByUserId(long uesrId) throws DBException {
		StringBuffer sb = new StringBuffer();
		// The id is appended without quotes and compared as a number.
		sb.append("delete from APP_T_PATIENT where USER_ID=").append(uesrId);		
		getDBOperater(context).execQuery(sb.toString());
		return true;
	}
	
	@Override
	public boolean deletePatientByPatientId(long patientId) throws DBException {
		StringBuffer sb = new StringBuffer();
		sb.append("delete from APP_T_PATIENT where PATIENT_ID=").append(patientId);		
		getDBOperater(context).execQuery(sb.toString());
		return true;
	}

	@Override
	public List<Patient> queryPatientByLoginName(String loginName) throws DBException {
		List<Patient> patientList = new ArrayList<Patient>();
		StringBuffer sb = new StringBuffer();
		// 转义单引号，防止登录名破坏SQL语句
		sb.append("select * from APP_T_PATIENT WHERE USER_ID IN (select USER_ID from APP_T_USER where LOGIN_NAME='").append(String.valueOf(loginName).replace("'", "''")).append("'").append(")");
		logger.d("uyao", "queryPatientByLoginName:" + sb.toString());
		Cursor cursor = getDBOperater(context).openQuery(sb.toString(), null);
		try {
		// An empty result skips the loop and returns an empty list.
		cursor.moveToFirst();
		while(!cursor.isAfterLast()) {
			Patient patient = new Patient();
			// Reads by position, so the indices depend on the table's column order. Index 4 is
			// taken as IS_OWNER, and index 3 (the user id) is skipped.
			patient.setPatientId(cursor.getLong(0));
			patient.setNickname(cursor.getString(1));
			patient.setHeadUrl(cursor.getString(2));
			patient.setIsOwner(cursor.getInt(4));
			patientList.add(patient);
			cursor.moveToNext();
		}
		} finally {
			cursor.close();
		}
		return patientList;
	}

	@Override
	public Map<Long, Patient> queryPatientMapByLoginName(String loginName) throws DBException {
		Map<Long, Patient> map = new HashMap<Long, Patient>();
		StringBuffer sb = new StringBuffer();
		// 转义单引号，防止登录名破坏SQL语句
		sb.append("select * from APP_T_PATIENT WHERE USER_ID IN (select USER_ID from APP_T_USER where LOGIN_NAME='").append(String.valueOf(loginName).replace("'", "''")).append("'").append(")");
		logger.d("uyao", "queryPatientByLoginName:" + sb.toString());
		Cursor cursor = getDBOperater(context).openQuery(sb.toString(), null);
		try {
		cursor.moveToFirst();
		while(!cursor.isAfterLast()) {
			Patient patient = new Patient();
			patient.setPatientId(cursor.getLong(0));
			patient.setNickname(cursor.getString(1));
			patient.setHeadUrl(cursor.getString(2));
			// Keyed by patient id, so if two rows share an id the later row replaces the earlier
			// one. isOwner is not read in this variant.
			map.put(patient.getPatientId(), patient);
			cursor.moveToNext();
		}
		} finally {
			cursor.close();
		}
		return map;
	}
}
