/*
 * Stores, fetches and deletes medication reminders in APP_T_REMIND. getInsertObjSql builds the
 * escaped INSERT used both by the single insert, which returns the new key from execInsertQuery,
 * and by the list insert, which runs all statements as one batch. getRemind rebuilds a Remind,
 * including a Patient that holds only the nickname, from column positions.
 */
package com.alnovan.android.dao.impl;

import android.database.Cursor;

import com.alnovan.android.common.DBException;
import com.alnovan.android.common.LogFactory;
import com.alnovan.android.dao.RemindDao;
import com.alnovan.android.domain.Patient;
import com.alnovan.android.domain.Remind;

import java.util.ArrayList;
import java.util.List;

public class RemindDaoImpl extends BaseDaoImpl implements RemindDao {
    LogFactory logger = LogFactory.getLogger(RemindDaoImpl.class);
	
	@Override
	public long insertRemind(Remind remind) throws DBException {
		// Passes the table name with the SQL so the operator can report the key of the inserted
		// row, which is returned to the caller.
		long id = getDBOperater(context).execInsertQuery(getInsertObjSql(remind), "APP_T_REMIND");
		return id;
	}

	@Override
	public boolean insertRemind(List<Remind> remindList) throws DBException {
		try {
			List<String> sqlList = new ArrayList<String>();
			for (int i = 0; i < remindList.size(); i++) {
				sqlList.add(getInsertObjSql(remindList.get(i)));
			}
			//执行批处理
			getDBOperater(context).execBatchQuery(sqlList);
			return true;
		} catch (Exception e) {
			throw new DBException(e);
		}
	}
	
	/**
	 * Needs a non-null patient on the Remind, because the nickname is read from it. In the batch
	 * path a null patient becomes a DBException.
	 */
	public String getInsertObjSql(Remind remind) {
		StringBuffer sb = new StringBuffer();
		sb.append("INSERT INTO APP_T_REMIND(REMIND_ID,SETTIME,NICKNAME,MSG,STATUS,USER_ID) VALUES(");
		sb.append("'").append(escapeQuotes(remind.getDrugRemindId())).append("',");
		sb.append("'").append(escapeQuotes(remind.getSetTime())).append("',");
		sb.append("'").append(escapeQuotes(remind.getPatient().getNickname())).append("',");
		sb.append("'").append(escapeQuotes(remind.getDetailStr())).append("',");
		sb.append("'").append(escapeQuotes(remind.getStatus())).append("',");
		sb.append("'").append(escapeQuotes(remind.getUserId())).append("'");
		sb.append(")");
		return sb.toString();
	}

	private static String escapeQuotes(Object value) {
		// Doubles single quotes inside each value, so a message like don't forget becomes don''t
		// forget; a null becomes the text null.
		return String.valueOf(value).replace("'", "''");
	}

	@Override
	public Remind getRemind(Long remindId) throws DBException {
		StringBuffer sb = new StringBuffer();
		// The id is appended without quotes. A null id gives the condition = null, which matches
		// no row, so the result is null.
		sb.append("select * from APP_T_REMIND where REMIND_ID = ").append(remindId);
		logger.d("uyao", "queryPatientByLoginName:" + sb.toString());
		Cursor cursor = getDBOperater(context).openQuery(sb.toString(), null);
		Remind remind = null;
		cursor.moveToFirst();
		// Every matching row is read, but each one replaces the previous object, so the last row
		// wins and no match leaves null.
		while(!cursor.isAfterLast()) {
			remind = new Remind();
			Patient patient = new Patient();
			// Positions follow the table's column order, so index 2 fills the patient nickname and
			// index 3 the message text.
			remind.setDrugRemindId(cursor.getLong(0));
			remind.setSetTime(cursor.getString(1));
			patient.setNickname(cursor.getString(2));
			remind.setPatient(patient);
			remind.setDetailStr(cursor.getString(3));
			remind.setStatus(cursor.getInt(4));
			remind.setUserId(cursor.getLong(5));
			cursor.moveToNext();
		}
		cursor.close();
		return remind;
	}

	@Override
	public boolean deleteRemind(Long remindId) throws DBException {
		StringBuffer sb = new StringBuffer();
		// The id is compared as a number, and true is returned whenever execQuery does not throw,
		// even if no row matched.
		sb.append("delete from APP_T_REMIND where REMIND_ID=").append(remindId);		
		getDBOperater(context).execQuery(sb.toString());
		return true;
	}
}
