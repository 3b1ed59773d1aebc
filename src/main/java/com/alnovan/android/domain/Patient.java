/*
 * Serializable profile of a patient: identity, contact details, profile text, the linked User and
 * a list of advice entries. It has only plain accessors. Some fields, such as alipayAccount and
 * telNum, are declared among the methods rather than at the top, so scan the whole class when
 * adding or changing a field.
 */
package com.alnovan.android.domain;

import java.io.Serializable;
import java.util.List;

/**
 * 病人的实体
 *
 */
public class Patient implements Serializable
{
	/**
	 * 病人id
	 */
	private Long patientId;
	
	private String patientName;

	private String headUrl;
	
	/**
	 * Sex and age are boxed Longs and may be null, unlike isOwner, which defaults to 0.
	 */
	private Long sex;
	
	private Long age;
	
	private String nickname;
	
	private String address;
	
	private Long qqNum;
	
	private String email;
	
	/**
	 * 问的这个问题的建议列表
	 */
	private List<GuestAskForAdvice> adviceList;
	
	private String integral;
	
	private String remark;//个人简介
	
	private String collect;
	
	private String preferential;
	
	/**
	 * Kept as a primitive int, so an unset value reads as 0.
	 */
	private int isOwner;//判断是否当前用户
	
	public String getAlipayAccount() {
		return alipayAccount;
	}

	public void setAlipayAccount(String alipayAccount) {
		this.alipayAccount = alipayAccount;
	}

	/**
	 * Field for getAlipayAccount and setAlipayAccount, declared after them.
	 */
	private String alipayAccount;

	public String getCollect() {
		return collect;
	}

	public void setCollect(String collect) {
		this.collect = collect;
	}

	public String getPreferential() {
		return preferential;
	}

	public void setPreferential(String preferential) {
		this.preferential = preferential;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public String getRemark() {
		return remark;
	}

	public void setIntegral(String integral) {
		this.integral = integral;
	}

	public String getIntegral() {
		return integral;
	}

	public List<GuestAskForAdvice> getAdviceList() {
		return adviceList;
	}

	public void setAdviceList(List<GuestAskForAdvice> adviceList) {
		this.adviceList = adviceList;
	}

	public String getEmail() {
		return email;
	}
	
	public void setEmail(String email) {
		this.email = email;
	}

	public Long getQqNum() {
		return qqNum;
	}

	public void setQqNum(Long qqNum) {
		this.qqNum = qqNum;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public Long getAge() {
		return age;
	}

	public void setAge(Long age) {
		this.age = age;
	}

	public Long getSex() {
		return sex;
	}

	public void setSex(Long sex) {
		this.sex = sex;
	}

	public Long getTelNum() {
		return telNum;
	}

	public void setTelNum(Long telNum) {
		this.telNum = telNum;
	}

	/**
	 * Field for getTelNum and setTelNum, stored as a Long, so any leading zeros in a number are
	 * lost.
	 */
	private Long telNum;
	
	/**
	 * 用户对象
	 */
	private User user;
	
	/**
	 * 微信号
	 */
	private String wxNum;

	public User getUser() {
		return user;
	}

	public void setUser(User user) {
		this.user = user;
	}

	public String getPatientName() {
		return patientName;
	}

	public void setPatientName(String patientName) {
		this.patientName = patientName;
	}

	public Long getPatientId() {
		return patientId;
	}

	public void setPatientId(Long patientId) {
		this.patientId = patientId;
	}

	public String getHeadUrl() {
		return headUrl;
	}

	public void setHeadUrl(String headUrl) {
		this.headUrl = headUrl;
	}

	public String getWxNum() {
		return wxNum;
	}

	public void setWxNum(String wxNum) {
		this.wxNum = wxNum;
	}

	public int getIsOwner() {
		return isOwner;
	}

	public void setIsOwner(int isOwner) {
		this.isOwner = isOwner;
	}
	

	
	
}
