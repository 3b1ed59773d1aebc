/*
 * Picks a user's default delivery address from the DAO's list: the first entry whose isDefault
 * parses to 1, else the first entry, else null when there are none.
 */
package com.alnovan.android.common;

import android.app.Activity;

import com.alnovan.android.dao.AddressInfoDao;
import com.alnovan.android.dao.DaoFactory;
import com.alnovan.android.domain.AddressInfo;
import com.alnovan.android.domain.User;

import java.util.List;

public class DefaultAddressUtil {

	public static AddressInfo getDefualtAddressInfo(Activity activity, User user) {
		List<AddressInfo> mAddressList = null;
		AddressInfo defaultAddressInfo = null;
		// 查询默认收货地址 如果有多个，默认取标注为1的
		AddressInfoDao addressInfoDao = DaoFactory
				.getAddressInfoDao(activity);
		try {
			mAddressList = addressInfoDao
					.queryAddressByUserId("" + user.getUserId());
		} catch (DBException e) {
			// A query failure is printed and treated like an empty list, so the caller gets null.
			e.printStackTrace();
		}
		if (mAddressList != null && mAddressList.size() != 0) {
			for (int i = 0; i < mAddressList.size(); i++) {
				// A null or non-numeric isDefault throws NumberFormatException.
				if (Integer.parseInt(mAddressList.get(i).getIsDefault()) == 1) {
					defaultAddressInfo = mAddressList.get(i);
					break;
				}
			}
			if (defaultAddressInfo == null) {
				defaultAddressInfo = mAddressList.get(0);
			}
			return defaultAddressInfo;
		} else {
			return defaultAddressInfo;
		}

	}
}
