/*
 * Stores and lists disease entries in APP_T_DISEASES. insertDiseaseInfo turns each DiseaseInfo
 * into an escaped INSERT statement and hands the whole list to insertDiseaseInfoBySqlArr, which
 * runs it as one batch. queryAllDiseases reads every row back into DiseaseInfo objects by column
 * position.
 */
package com.alnovan.android.dao.impl;

import android.content.Context;
import android.database.Cursor;

import com.alnovan.android.common.DBException;
import com.alnovan.android.dao.DiseasesDao;
import com.alnovan.android.domain.DiseaseInfo;

import java.util.ArrayList;
import java.util.List;

public class DiseasesDaoImpl extends BaseDaoImpl implements DiseasesDao {
	
	public DiseasesDaoImpl(Context context) {
		this.context = context;
	}

	@Override
	public boolean insertDiseaseInfo(List<DiseaseInfo> diseaseInfoList)
			throws DBException {
		try {
			List<String> sqlList = new ArrayList<String>();
			for (int i = 0; i < diseaseInfoList.size(); i++) {
				sqlList.add(getInsertObjSql(diseaseInfoList.get(i)));
			}
			//执行批处理
			insertDiseaseInfoBySqlArr(sqlList);
			return true;
		} catch (Exception e) {
			throw new DBException(e);
		}
	}
	
	@Override
	public boolean insertDiseaseInfoBySqlArr(List<String> sqlList) throws DBException {
		// The statements are run as given, with no escaping added here, so callers of this method
		// must pass finished SQL.
		try {
			getDBOperater(context).execBatchQuery(sqlList);
			return true;
		} catch (Exception e) {
			throw new DBException(e);
		}
	}

	// 获取插入疾病表的SQL语句
	private String getInsertObjSql(DiseaseInfo diseaseInfo) {
		StringBuffer sb = new StringBuffer();
		//DISEASE_ID,DISEASE_NAME
		sb.append("INSERT INTO APP_T_DISEASES(DISEASE_ID,DISEASE_NAME) VALUES('");
		sb.append(escapeQuotes(diseaseInfo.getDiseasesId())).append("','");
		sb.append(escapeQuotes(diseaseInfo.getDiseasesName())).append("'");						
		sb.append(")");		
		return sb.toString();
	}

	private static String escapeQuotes(Object value) {
		// Doubles single quotes, so a name like Crohn's becomes Crohn''s; a null becomes the text
		// null.
		return String.valueOf(value).replace("'", "''");
	}

	@Override
	public List<DiseaseInfo> queryAllDiseases() throws DBException {
		try {
			List<DiseaseInfo> diseaseInfoList = new ArrayList<DiseaseInfo>();
			StringBuffer sb = new StringBuffer();
			// The star select relies on the table's column order, with the id at index 0 and the
			// name at index 1.
			sb.append("select * from APP_T_DISEASES");
			Cursor cursor = getDBOperater(context).openQuery(sb.toString(), null);
			try {
			cursor.moveToFirst();
			while(!cursor.isAfterLast()) {
				DiseaseInfo diseaseInfo = new DiseaseInfo();
				diseaseInfo.setDiseasesId(cursor.getString(0));
				diseaseInfo.setDiseasesName(cursor.getString(1));
				diseaseInfoList.add(diseaseInfo);
				cursor.moveToNext();
			}
			return diseaseInfoList;
			} finally {
				// Runs even on the early return inside the try, so the cursor is closed both after
				// a normal read and after a failure.
				cursor.close();
			}
		} catch (Exception e) {
			throw new DBException(e);
		}
	}

}
