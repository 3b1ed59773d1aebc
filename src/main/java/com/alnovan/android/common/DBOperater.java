/*
 * Wraps the app's SQLite database. getInstance records the resolved file path and builds the
 * helper. The exec and query methods each open their own writable connection through openDB, use
 * it and close it. The first open runs onCreate, which builds all six tables, or onUpgrade, which
 * adds the address table when moving up from version 1. Failures are rethrown as DBException.
 */
package com.alnovan.android.common;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.io.File;
import java.util.List;

public class DBOperater extends SQLiteOpenHelper {
	LogFactory logger = null;
	private static final int DATABASE_VERSION = 2;
	/**
	 * Static, so the last getInstance call decides which file deleteDB removes for every instance.
	 */
	private static String fileName;

	public DBOperater(Context context, String name, SQLiteDatabase.CursorFactory factory,
			int version) {
		super(context, name, factory, version);
		logger = LogFactory.getLogger(DBOperater.class);

	}

	public DBOperater(Context context, String name) {
		this(context, name, DATABASE_VERSION);
	}

	public DBOperater(Context context, String name, int version) {
		this(context, name, null, version);
	}

	/**
	 * A relative name is resolved under the app's database directory and stored in the static
	 * field, while the helper itself is built with the name exactly as passed; a null name is kept
	 * as null.
	 */
	public static DBOperater getInstance(Context context, String fileName) {
		DBOperater.fileName = (fileName == null || new File(fileName).isAbsolute()) ? fileName
				: context.getDatabasePath(fileName).getPath();
		return new DBOperater(context, fileName);
	}

	public SQLiteDatabase openDB() throws DBException {
		try {
			return this.getWritableDatabase();
		} catch (Exception e) {
			throw new DBException(e);
		}
	}

	public void closeDB(SQLiteDatabase db) throws DBException {
		try {
			db.close();
		} catch (Exception e) {
			throw new DBException(e);
		}
	}

	/**
	 * Returns true when the file is already absent, otherwise the result of File.delete; a null
	 * stored path ends up as DBException.
	 */
	public boolean deleteDB() throws DBException {
		try {

			File file = new File(fileName);
			if (file.exists()) {
				return file.delete();
			}

		} catch (Exception e) {
			throw new DBException(e);
		}
		return true;
	}

	public void execQuery(String sql) throws DBException {
		try {
			SQLiteDatabase db = this.openDB();

			db.execSQL(sql);

			this.closeDB(db);
		} catch (Exception e) {
			throw new DBException(e);
		}
	}

	public long execInsertQuery(String sql, String tableName)
			throws DBException {
		long identityId = 0;
		try {
			SQLiteDatabase db = this.openDB();

			db.execSQL(sql);

			// 通过查询last_insert_rowid()获取刚刚插入的id
			Cursor cursor = db.rawQuery(
					"select last_insert_rowid() from " + tableName, null);
			// The select yields one row per row of tableName, all holding the same id, so only the
			// first is read; an empty table gives no row and the method returns 0.
			if (cursor.moveToFirst()) {
				identityId = cursor.getLong(0);
			}
			cursor.close();

			this.closeDB(db);
		} catch (Exception e) {
			throw new DBException(e);
		}

		return identityId;
	}

	public void execQuery(String sql, String[] args) throws DBException {
		try {
			SQLiteDatabase db = this.openDB();

			db.execSQL(sql, args);

			this.closeDB(db);
		} catch (Exception e) {
			throw new DBException(e);
		}
	}
	
	/**
	 * Runs every statement in one transaction: if any throws, setTransactionSuccessful is skipped
	 * and endTransaction in the finally block rolls all of them back before closing.
	 */
	public void execBatchQuery(List<String> sqlList) throws DBException {
		SQLiteDatabase db = null;
		try {
			db = this.openDB();

			
			db.beginTransaction();  
			for (int i = 0; i < sqlList.size(); i++) {
				db.execSQL( sqlList.get(i));
			}
			db.setTransactionSuccessful();
			
					
		} catch (Exception e) {
			throw new DBException(e);
		}finally{
			if(db != null){
				db.endTransaction();
				this.closeDB(db);
			}
			
		}
	}

	/**
	 * The cursor is moved to its first row before return, and the caller owns it and must close
	 * it.
	 */
	public Cursor openQuery(String sql, String[] args) throws DBException {
		try {
			SQLiteDatabase db = this.openDB();

			Cursor cursor = db.rawQuery(sql, args);
			cursor.moveToFirst();
			this.closeDB(db);

			return cursor;
		} catch (Exception e) {
			throw new DBException(e);
		}
	}

	public boolean isTableExists(String tableName) throws DBException {
		try {
			// sqlite_master also lists indexes and triggers under their table's tbl_name, so any
			// such row counts; only a count above zero matters.
			Cursor cursor = this.openQuery(
					"select * from sqlite_master where tbl_name=?",
					new String[] { tableName });
			int count = cursor.getCount();
			cursor.close();
			return (count > 0 ? true : false);
		} catch (Exception e) {
			throw new DBException(e);
		}
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		logger.d("uyao", "db onCreate...");
		System.out.println("db onCreate...");
		try {
			// Only DBException is caught here; an SQLException from execSQL inside createTable is
			// unchecked and propagates out of onCreate.
			this.initTable(db);
		} catch (DBException e) {
			e.printStackTrace();
		}
		
	}

	/**
	 * Keys for createTable's switch; initTable passes all six in order, and an index with no case
	 * creates nothing.
	 */
	private final int TABLEINDEX_USER = 1;
	private final int TABLEINDEX_PATIENT = 2;
	private final int TABLEINDEX_REMIND = 3;
	private final int TABLEINDEX_DISEASES = 4;
	private final int TABLEINDEX_ADDRESS = 5;//收货地址
	private final int TABLEINDEX_APPSTORE = 6;//客户端事务性信息

	private void initTable(SQLiteDatabase db) throws DBException {
		logger.d("uyao", "createTable...");
		createTable(TABLEINDEX_USER, db);
		createTable(TABLEINDEX_PATIENT, db);
		createTable(TABLEINDEX_REMIND, db);
		createTable(TABLEINDEX_DISEASES, db);
		createTable(TABLEINDEX_ADDRESS, db);
		createTable(TABLEINDEX_APPSTORE, db);

	}

	/**
	 * The statements lack IF NOT EXISTS, so calling this for a table already in the file makes
	 * execSQL throw.
	 */
	private void createTable(int tableIndex, SQLiteDatabase db) {
		StringBuffer sb = null;
		switch (tableIndex) {
		case TABLEINDEX_USER:
			sb = new StringBuffer();
			sb.append("CREATE TABLE APP_T_USER(USER_ID INTEGER PRIMARY KEY,");
			sb.append("LOGIN_NAME TEXT,");
			sb.append("LOGIN_PWD TEXT");
			sb.append(")");

			db.execSQL(sb.toString());

			break;
		case TABLEINDEX_PATIENT:
			// 创建病人表
			sb = new StringBuffer();
			sb.append("CREATE TABLE APP_T_PATIENT(PATIENT_ID INTEGER,");
			sb.append("NICK_NAME TEXT,");
			sb.append("HEAD_URL TEXT,");
			sb.append("USER_ID INTEGER,");
			sb.append("IS_OWNER INTEGER");
			sb.append(")");

			db.execSQL(sb.toString());
			break;
		case TABLEINDEX_REMIND:
			// 创建提醒表
			sb = new StringBuffer();
			sb.append("CREATE TABLE APP_T_REMIND(REMIND_ID INTEGER,");
			sb.append("SETTIME TEXT,");
			sb.append("NICKNAME TEXT,");
			sb.append("MSG TEXT,");
			sb.append("USER_ID INTEGER,");
			sb.append("STATUS TEXT");
			sb.append(")");

			db.execSQL(sb.toString());
			break;
		case TABLEINDEX_DISEASES:
			// 创建疾病表 APP_T_DISEASES
			sb = new StringBuffer();
			sb.append("CREATE TABLE APP_T_DISEASES(DISEASE_ID INTEGER,");
			sb.append("DISEASE_NAME TEXT");
			sb.append(")");

			db.execSQL(sb.toString());
			break;
		case TABLEINDEX_ADDRESS:
			// 创建收货地址表 APP_T_ADDRESS
			sb = new StringBuffer();
			sb.append("CREATE TABLE APP_T_ADDRESS(ADDRESS_ID BIGINT,");
			sb.append("ADDRESS_MARK TEXT,");
			sb.append("ADDRESS TEXT,");
			sb.append("RECEIVER TEXT,");
			sb.append("TEL TEXT,");
			sb.append("ISDEFAULT INT,");
			sb.append("LONGITUDE DOUBLE,");//经度
			sb.append("LATITUDE DOUBLE,");//纬度
			sb.append("USER_ID INTEGER");
			sb.append(")");

			db.execSQL(sb.toString());
			break;
		case TABLEINDEX_APPSTORE:
			// 创建客户端事务性信息表 APP_T_APPSTORE（键值）
			sb = new StringBuffer();
			sb.append("CREATE TABLE APP_T_APPSTORE(STORE_KEY TEXT,");
			sb.append("STORE_VALUE TEXT");
			sb.append(")");

			db.execSQL(sb.toString());
			break;
		default:
			break;
		}
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

		logger.d("uyao", "db onUpgrade...old:" + oldVersion);
		logger.d("uyao", "db onUpgrade...new:" + newVersion);
		// Applies each step from oldVersion up to newVersion; step 1 adds APP_T_ADDRESS, so going
		// from 1 to 2 runs it once, while 2 to 3 runs nothing.
		for (int i = oldVersion; i < newVersion; i++) {
			if (i == 1) {
				this.createTable(TABLEINDEX_ADDRESS, db);
			}
		}

	}
	
}
