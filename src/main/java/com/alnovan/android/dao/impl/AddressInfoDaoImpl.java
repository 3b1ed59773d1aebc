/*
 * Reads and writes delivery-address rows in APP_T_ADDRESS by building SQL text and passing it to
 * the DBOperater supplied by BaseDaoImpl. Insert and update statements come from shared builders
 * that quote each value through escapeQuotes. The batch insert reuses the single-row builder, and
 * the two queries map cursor columns to AddressInfo by position, so the SELECT column lists and
 * the getString indices must stay in step.
 */
package com.alnovan.android.dao.impl;

import android.content.Context;
import android.database.Cursor;

import com.alnovan.android.common.DBException;
import com.alnovan.android.common.LogFactory;
import com.alnovan.android.dao.AddressInfoDao;
import com.alnovan.android.domain.AddressInfo;

import java.util.ArrayList;
import java.util.List;

public class AddressInfoDaoImpl extends BaseDaoImpl implements AddressInfoDao {
    LogFactory logger = LogFactory.getLogger(AddressInfoDaoImpl.class);

	/**
	 * Stores the context in the field inherited from BaseDaoImpl; getDBOperater uses it later to
	 * open the database lazily.
	 */
	public AddressInfoDaoImpl(Context context) {
		this.context = context;
	}
	
	@Override
	public boolean insertAddressInfo(AddressInfo addressInfo, long userId) throws DBException {
		// Returns true whenever execQuery returns without throwing; the result carries no row
		// count.
		getDBOperater(context).execQuery(getInsertObjSql(addressInfo, userId));
		return true;
	}
	
	private String getInsertObjSql(AddressInfo addressInfo, long userId) {
		StringBuffer sb = new StringBuffer();
		// The column list fixes the order in which the values below must be appended, with USER_ID
		// last.
		sb.append("INSERT INTO APP_T_ADDRESS(ADDRESS_ID,ADDRESS_MARK,ADDRESS,RECEIVER,TEL,ISDEFAULT,LONGITUDE,LATITUDE,USER_ID) VALUES(");
		// Every value is wrapped in single quotes after escapeQuotes doubles any quote inside it,
		// so text such as O'Hara is written as 'O''Hara'.
		sb.append("'").append(escapeQuotes(addressInfo.getAddressId())).append("',");
		sb.append("'").append(escapeQuotes(addressInfo.getAddressMark())).append("',");
		sb.append("'").append(escapeQuotes(addressInfo.getAddress())).append("',");
		sb.append("'").append(escapeQuotes(addressInfo.getReceiver())).append("',");
		sb.append("'").append(escapeQuotes(addressInfo.getTel())).append("',");
		sb.append("'").append(escapeQuotes(addressInfo.getIsDefault())).append("',");
		sb.append("'").append(escapeQuotes(addressInfo.getLongitude())).append("',");
		sb.append("'").append(escapeQuotes(addressInfo.getLatitude())).append("',");
		//USER_ID
		sb.append("'").append(userId).append("'");		
		sb.append(")");		
		return sb.toString();
	}

	private static String escapeQuotes(Object value) {
		// String.valueOf turns a null field into the four-letter text null, so a missing value is
		// stored as that text rather than as SQL NULL.
		return String.valueOf(value).replace("'", "''");
	}
	

	/**
	 * 新增地址信息列表
	 * @param  addressInfoList 地址信息列表
	 * @throws DBException
	 */
	public boolean insertAddress(List<AddressInfo> addressInfoList,long userId) throws DBException{
		try {
			List<String> sqlList = new ArrayList<String>();
			// All statements are built before any of them runs. A null element therefore throws
			// here, before the batch starts.
			for (int i = 0; i < addressInfoList.size(); i++) {
				sqlList.add(getInsertObjSql(addressInfoList.get(i), userId));
			}
			//执行批处理，一次性插入数据
			getDBOperater(context).execBatchQuery(sqlList);
		} catch (Exception e) {
			// Any exception, including runtime ones from building the SQL, reaches the caller as a
			// DBException.
			throw new DBException(e);
		}
		return true;
	}

	@Override
	public boolean deleteAddressByUserId(long userId) throws DBException {
		StringBuffer sb = new StringBuffer();
		// The long id is appended without quotes and compared as a number.
		sb.append("delete from APP_T_ADDRESS where USER_ID=").append(userId);		
		getDBOperater(context).execQuery(sb.toString());
		return true;
	}
	
	@Override
	public boolean deleteAddressByAddressId(long addressId) throws DBException {
		StringBuffer sb = new StringBuffer();
		sb.append("delete from APP_T_ADDRESS where ADDRESS_ID=").append(addressId);		
		getDBOperater(context).execQuery(sb.toString());
		return true;
	}

	@Override
	public List<AddressInfo> queryAddressByUserId(String userId) throws DBException {
		List<AddressInfo> addressInfoList = new ArrayList<AddressInfo>();
		StringBuffer sb = new StringBuffer();
		// The userId string is appended without quotes, so it is compared as a number against
		// USER_ID.
		sb.append("select address_id,address_mark,address,receiver,tel,isdefault,longitude,latitude,user_id from APP_T_ADDRESS WHERE USER_ID=").append(userId);
		logger.d("uyao", "queryPatientByLoginName:" + sb.toString());
		Cursor cursor = getDBOperater(context).openQuery(sb.toString(), null);
		try {
		// On an empty result moveToFirst leaves the cursor after the last row, so the loop is
		// skipped and an empty list is returned.
		cursor.moveToFirst();
		while(!cursor.isAfterLast()) {
			AddressInfo addressInfo = new AddressInfo();
			addressInfo.setAddressId(cursor.getString(0));
			addressInfo.setAddressMark(cursor.getString(1));
			addressInfo.setAddress(cursor.getString(2));
			addressInfo.setReceiver(cursor.getString(3));
			addressInfo.setTel(cursor.getString(4));
			addressInfo.setIsDefault(cursor.getString(5));
			// Indices follow the SELECT order, where column 6 is longitude and column 7 is
			// latitude; only the setter calls are written in the other order.
			addressInfo.setLatitude(cursor.getString(7));
			addressInfo.setLongitude(cursor.getString(6));
			addressInfo.setUserId(cursor.getString(8));
			// isCheck is not a table column, so every loaded address starts unchecked.
			addressInfo.setIsCheck(false);
			addressInfoList.add(addressInfo);
			cursor.moveToNext();
		}
		} finally {
			// The cursor is closed even if reading a row throws.
			cursor.close();
		}
		return addressInfoList;
	}

	@Override
	public boolean updateAddressInfo(AddressInfo addressInfo) throws DBException {
		getDBOperater(context).execQuery(getUpdateSql(addressInfo));
		return true;
	}
	
	private String getUpdateSql(AddressInfo addressInfo) {
		StringBuffer sb = new StringBuffer();
		sb.append("UPDATE APP_T_ADDRESS SET ");
		// The SET list rewrites ADDRESS_ID with the same id used in the WHERE clause and leaves
		// USER_ID unchanged.
		sb.append("ADDRESS_ID = ").append("'").append(escapeQuotes(addressInfo.getAddressId())).append("',");
		sb.append("ADDRESS_MARK = ").append("'").append(escapeQuotes(addressInfo.getAddressMark())).append("',");
		sb.append("ADDRESS = ").append("'").append(escapeQuotes(addressInfo.getAddress())).append("',");
		sb.append("RECEIVER = ").append("'").append(escapeQuotes(addressInfo.getReceiver())).append("',");
		sb.append("TEL = ").append("'").append(escapeQuotes(addressInfo.getTel())).append("',");
		sb.append("ISDEFAULT = ").append("'").append(escapeQuotes(addressInfo.getIsDefault())).append("',");
		sb.append("LONGITUDE = ").append("'").append(escapeQuotes(addressInfo.getLongitude())).append("',");
		sb.append("LATITUDE = ").append("'").append(escapeQuotes(addressInfo.getLatitude())).append("'");
		// The row is matched by the object's own address id, so that id must already be set.
		sb.append("WHERE ADDRESS_ID = ").append("'").append(escapeQuotes(addressInfo.getAddressId())).append("'");
		return sb.toString();
	}

	@Override
	public AddressInfo queryDefaultAddressByUserId(String userId) throws DBException {
		StringBuffer sb = new StringBuffer();
		// Only rows whose ISDEFAULT holds the text 1 match.
		sb.append("select address_id,address_mark,address,receiver,tel,isdefault,longitude,latitude,user_id from APP_T_ADDRESS WHERE USER_ID =").append(userId).append(" and ISDEFAULT = '1'");
		Cursor cursor =  getDBOperater(context).openQuery(sb.toString(), null);
		AddressInfo addressInfo = null;
		// A null cursor or zero rows gives a null result. If several rows are marked default, only
		// the first one is read.
		if(cursor!=null&&cursor.getCount()>0) {
			cursor.moveToFirst();
			addressInfo = new AddressInfo();
			addressInfo.setAddressId(cursor.getString(0));
			addressInfo.setAddressMark(cursor.getString(1));
			addressInfo.setAddress(cursor.getString(2));
			addressInfo.setReceiver(cursor.getString(3));
			addressInfo.setTel(cursor.getString(4));
			addressInfo.setIsDefault(cursor.getString(5));
			addressInfo.setLatitude(cursor.getString(7));
			addressInfo.setLongitude(cursor.getString(6));
			addressInfo.setUserId(cursor.getString(8));
		}
		if(cursor!=null) {
			cursor.close();
		}
		return addressInfo;
	}
}
