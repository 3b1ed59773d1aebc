package com.alnovan.android.dao;

import com.alnovan.android.common.DBException;
import com.alnovan.android.domain.AddressInfo;

import java.util.List;

/**
 * Writes take the user ID as a long. Queries take it as a String, which the implementation places
 * into the SQL unquoted, so it is expected to be a bare number.
 */
public interface AddressInfoDao {
    
	/**
	 * 新增地址信息列表
	 * @param  addressInfoList 地址信息列表
	 * @param  userId 用户ID
	 * @throws DBException
	 */
	public boolean insertAddress(List<AddressInfo> addressInfoList,long userId) throws DBException;
	
	/**
	 * 新增地址信息
	 * @param  addressInfo 地址信息
	 * @param userId 用户ID
	 * @throws DBException
	 */
	public boolean insertAddressInfo(AddressInfo addressInfo,long userId) throws DBException;
	
	/**
	 * 根据用户ID删除地址档案
	 * @param userId
	 * @return
	 * @throws DBException
	 */
	public boolean deleteAddressByUserId(long userId) throws DBException;
	
	/**
	 * 根据地址ID删除地址档案
	 * @param addressId
	 * @return
	 * @throws DBException
	 */
	public boolean deleteAddressByAddressId(long addressId) throws DBException;
	
	/**
	 * 根据UserId查询地址档案
	 * @param userId
	 * @return
	 * @throws DBException
	 */
	public List<AddressInfo> queryAddressByUserId(String userId) throws DBException;
	
	/**
	 * 修改地址档案
	 * @param addressInfo
	 * @return
	 * @throws DBException
	 */
	public boolean updateAddressInfo(AddressInfo addressInfo) throws DBException;
	
	/**
	 * 根据UserId查询默认地址
	 * @param userId
	 * @return
	 * @throws DBException
	 */
	public AddressInfo queryDefaultAddressByUserId(String userId) throws DBException;
}
