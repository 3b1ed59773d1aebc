/*
 * Medication reminder tying a user, a Patient and hbjlId to drugs, dosage, a repeat schedule and
 * reminder times. Dose, unit, times per day, repeat days, time and start and end dates are all
 * Strings, so any calculation needs parsing first. remindDetailList holds the individual reminder
 * entries while setTime and detailStr hold single strings, and nothing here keeps them in step.
 * Serializing a Remind also serializes patient, drugList and remindDetailList, so Patient, Drug
 * and RemindDetail must be serializable too.
 */
package com.alnovan.android.domain;

import java.io.Serializable;
import java.util.List;

/**
 * 用药提醒实体
 * 
 */
public class Remind implements Serializable {

	private static final long serialVersionUID = 1L;
	/**
	 * Both ids are Long wrappers and read null until set.
	 */
	private Long drugRemindId; // 提醒Id
	private Long userId; // 用户Id
	private Patient patient; // 病人
	private Long hbjlId; // 患病记录Id
	private String phoneNum; // 手机号
	/**
	 * drugName and drugList are separate fields; setting one leaves the other unchanged.
	 */
	private String drugName; // 药品名称
	private List<Drug> drugList; // 药品列表
	private String everyDosage; // 每次用量
	private String unit; // 单位
	private String everyCnt; // 每天次数
	private String repeatDays; // 重复天数
	private String setTime; // 提醒时间
	private String startDate; // 开始日期
	private String endDate; // 结束日期
	private String createDate; // 创建时间
	private String remark; // 备注
	private String detailStr; // 提醒内容
	/**
	 * An int defaulting to 0, so a freshly constructed Remind reads as off until setStatus(1) is
	 * called.
	 */
	private int status; // 状态：开启：1，关闭：0
	/**
	 * Also an int that defaults to 0 when unset.
	 */
	private int isDiagnosis; // 是否来自诊断
	/**
	 * getRemindDetailList returns this list itself, not a copy.
	 */
	private List<RemindDetail> remindDetailList; // 提醒时间列表
	private boolean isCheck; // 是否选中

	public Long getDrugRemindId() {
		return drugRemindId;
	}

	public void setDrugRemindId(Long drugRemindId) {
		this.drugRemindId = drugRemindId;
	}

	public Long getUserId() {
		return userId;
	}

	public void setUserId(Long userId) {
		this.userId = userId;
	}

	public Patient getPatient() {
		return patient;
	}

	public void setPatient(Patient patient) {
		this.patient = patient;
	}

	public Long getHbjlId() {
		return hbjlId;
	}

	public void setHbjlId(Long hbjlId) {
		this.hbjlId = hbjlId;
	}

	public String getPhoneNum() {
		return phoneNum;
	}

	public void setPhoneNum(String phoneNum) {
		this.phoneNum = phoneNum;
	}

	public String getDrugName() {
		return drugName;
	}

	public void setDrugName(String drugName) {
		this.drugName = drugName;
	}

	public List<Drug> getDrugList() {
		return drugList;
	}

	public void setDrugList(List<Drug> drugList) {
		this.drugList = drugList;
	}

	public String getEveryDosage() {
		return everyDosage;
	}

	public void setEveryDosage(String everyDosage) {
		this.everyDosage = everyDosage;
	}

	public String getUnit() {
		return unit;
	}

	public void setUnit(String unit) {
		this.unit = unit;
	}

	public String getEveryCnt() {
		return everyCnt;
	}

	public void setEveryCnt(String everyCnt) {
		this.everyCnt = everyCnt;
	}

	public String getRepeatDays() {
		return repeatDays;
	}

	public void setRepeatDays(String repeatDays) {
		this.repeatDays = repeatDays;
	}

	public String getSetTime() {
		return setTime;
	}

	public void setSetTime(String setTime) {
		this.setTime = setTime;
	}

	public String getStartDate() {
		return startDate;
	}

	public void setStartDate(String startDate) {
		this.startDate = startDate;
	}

	public String getEndDate() {
		return endDate;
	}

	public void setEndDate(String endDate) {
		this.endDate = endDate;
	}

	public String getCreateDate() {
		return createDate;
	}

	public void setCreateDate(String createDate) {
		this.createDate = createDate;
	}

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public String getDetailStr() {
		return detailStr;
	}

	public void setDetailStr(String detailStr) {
		this.detailStr = detailStr;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public int getIsDiagnosis() {
		return isDiagnosis;
	}

	public void setIsDiagnosis(int isDiagnosis) {
		this.isDiagnosis = isDiagnosis;
	}

	public List<RemindDetail> getRemindDetailList() {
		return remindDetailList;
	}

	public void setRemindDetailList(List<RemindDetail> remindDetailList) {
		this.remindDetailList = remindDetailList;
	}

	/**
	 * The accessors are getIsCheck and setIsCheck, so bean-based mapping sees a property named
	 * isCheck, whereas Drug's flag uses isChecked.
	 */
	public boolean getIsCheck() {
		return isCheck;
	}

	public void setIsCheck(boolean isCheck) {
		this.isCheck = isCheck;
	}

}
