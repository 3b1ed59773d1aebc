/*
 * Saves and looks up login records in APP_T_USER. It builds SQL text with each value escaped and
 * single-quoted, then runs it through the helper that getDBOperater returns for the inherited
 * context field, which the constructor sets.
 */
package com.alnovan.android.dao.impl;

import android.content.Context;
import android.database.Cursor;

import com.alnovan.android.common.DBException;
import com.alnovan.android.dao.UserDao;
import com.alnovan.android.domain.User;

public class UserDaoImpl extends BaseDaoImpl implements UserDao {
	public UserDaoImpl(Context context) {
		this.context = context;
	}

	@Override
	public long insertUser(User user) throws DBException {
		StringBuffer insertBuf = new StringBuffer();
		insertBuf.append("INSERT INTO ").append("APP_T_USER(");
		insertBuf.append("LOGIN_NAME,");
		insertBuf.append("LOGIN_PWD");
		insertBuf.append(") VALUES(");
		// The login name is written before the password, matching the column list above.
		insertBuf.append("'").append(escapeSql(user.getLoginName())).append("',");
		insertBuf.append("'").append(escapeSql(user.getLoginPwd())).append("')");
		return getDBOperater(context).execInsertQuery(insertBuf.toString(), "APP_T_USER");
	}

	@Override
	public User queryExistsByLoginName(String loginName) throws DBException {
		User user = null;
		StringBuffer sbQuery = new StringBuffer();
		sbQuery.append("select USER_ID,LOGIN_NAME,LOGIN_PWD from APP_T_USER")
				.append(" where LOGIN_NAME = '").append(escapeSql(loginName))
				.append("'");
		Cursor cur = getDBOperater(context).openQuery(sbQuery.toString(), null);
		// Only the first matching row is read; when nothing matches, the result stays null.
		if (cur.moveToFirst()) {
			user = new User();
			// Indexes 0 to 2 follow the select list order: USER_ID, LOGIN_NAME, LOGIN_PWD.
			user.setUserId(cur.getLong(0));
			user.setLoginName(cur.getString(1));
			user.setLoginPwd(cur.getString(2));
		}
		cur.close();
		return user;
	}

	// Doubles single quotes so the value stays inside its SQL string literal
	private static String escapeSql(String value) {
		// For example, it's becomes it''s.
		return value == null ? null : value.replace("'", "''");
	}
}
