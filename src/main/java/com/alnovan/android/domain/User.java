/*
 * Carries one user's account data as a Serializable bean: login credentials, verification code,
 * real-name status, contact handles and patient list. Every field is a reference type, so any
 * unset value reads back as null, and nothing here validates or converts the text values.
 */
package com.alnovan.android.domain;

import java.io.Serializable;
import java.util.List;

/**
 * 用户实体
 * 
 */
public class User implements Serializable {

	private static final long serialVersionUID = 1L;
	/**
	 * Boxed Long, so a user that has not been given an ID reads back null rather than 0.
	 */
	private Long userId; // 用户Id
	private String loginName; // 登录名（手机号）
	private String loginPwd; // 登录密码
	private String validateNumber; // 短信验证码
	private String idcardUrl; // 身份证图片地址
	private String isRealNameCheck; // 是否已实名认证：是："1"，否："0"
	private String msg; // 登录/注册返回的提示信息
	/**
	 * Age is stored as text; callers must parse it before comparing or computing with it.
	 */
	private String age; // 年龄
	private String mobile; // 手机号
	private String qq; // QQ号
	private String weixin; // 微信号
	private String laiwang; // 来往号
	/**
	 * The setter keeps the caller's list object itself, so later changes to that list are seen
	 * through getPatientList.
	 */
	private List<Patient> patientList; // 病人列表

	public Long getUserId() {
		return userId;
	}

	public void setUserId(Long userId) {
		this.userId = userId;
	}

	public String getLoginName() {
		return loginName;
	}

	public void setLoginName(String loginName) {
		this.loginName = loginName;
	}

	public String getLoginPwd() {
		return loginPwd;
	}

	public void setLoginPwd(String loginPwd) {
		this.loginPwd = loginPwd;
	}

	public String getValidateNumber() {
		return validateNumber;
	}

	public void setValidateNumber(String validateNumber) {
		this.validateNumber = validateNumber;
	}

	public String getIdcardUrl() {
		return idcardUrl;
	}

	public void setIdcardUrl(String idcardUrl) {
		this.idcardUrl = idcardUrl;
	}

	public String getIsRealNameCheck() {
		return isRealNameCheck;
	}

	public void setIsRealNameCheck(String isRealNameCheck) {
		this.isRealNameCheck = isRealNameCheck;
	}

	public String getMsg() {
		return msg;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}

	public String getAge() {
		return age;
	}

	public void setAge(String age) {
		this.age = age;
	}

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public String getQq() {
		return qq;
	}

	public void setQq(String qq) {
		this.qq = qq;
	}

	public String getWeixin() {
		return weixin;
	}

	public void setWeixin(String weixin) {
		this.weixin = weixin;
	}

	public String getLaiwang() {
		return laiwang;
	}

	public void setLaiwang(String laiwang) {
		this.laiwang = laiwang;
	}

	public List<Patient> getPatientList() {
		return patientList;
	}

	public void setPatientList(List<Patient> patientList) {
		this.patientList = patientList;
	}

}
