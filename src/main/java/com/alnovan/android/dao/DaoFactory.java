/*
 * Hands out one shared instance of each DAO implementation. Each getter builds its object on the
 * first call and caches it in a static field, so every later caller gets the same object.
 */
package com.alnovan.android.dao;

import android.content.Context;

import com.alnovan.android.dao.impl.AddressInfoDaoImpl;
import com.alnovan.android.dao.impl.AppStoreDaoImpl;
import com.alnovan.android.dao.impl.DiseasesDaoImpl;
import com.alnovan.android.dao.impl.PatientDaoImpl;
import com.alnovan.android.dao.impl.RemindDaoImpl;
import com.alnovan.android.dao.impl.UserDaoImpl;

public class DaoFactory {

	/**
	 * Each field stays null until its getter is first called, and nothing here resets it.
	 */
	private static AppStoreDao appStoreDao;	
	private static UserDao userDao;
	private static PatientDao patientDao;
	private static RemindDao remindDao;
	private static DiseasesDao diseasesDao;
	private static AddressInfoDao addressInfoDao;
	
	/**
	 * Only the context given on the first call is kept, since later calls return the cached object
	 * and never look at their argument.
	 */
	public static AppStoreDao getAppStoreDao(Context context) {
		if (appStoreDao == null) {
			appStoreDao = new AppStoreDaoImpl(context);
		}
		return appStoreDao;
	}
	
	public static UserDao getUserDao(Context context) {
		if(userDao==null) {
			userDao = new UserDaoImpl(context);
		}
		return userDao;
	}
	
	public static PatientDao getPatientDao(Context context) {
		if(patientDao==null) {
			patientDao = new PatientDaoImpl(context);
		}
		return patientDao;
	}
	
	public static RemindDao getRemindDao(Context context) {
		if(remindDao == null) {
			remindDao = new RemindDaoImpl();
		}
		return remindDao;
	}
	
	public static DiseasesDao getDiseasesDao(Context context) {
		if(diseasesDao==null) {
			diseasesDao = new DiseasesDaoImpl(context);
		}
		return diseasesDao;
	}
	
	public static AddressInfoDao getAddressInfoDao(Context context) {
		if(addressInfoDao==null) {
			addressInfoDao = new AddressInfoDaoImpl(context);
		}
		return addressInfoDao;
	}
}
