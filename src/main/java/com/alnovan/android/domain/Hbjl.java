package com.alnovan.android.domain;

import java.io.Serializable;
import java.util.List;

/**
 * 患病记录实体
 * 
 */
public class Hbjl implements Serializable {

	private static final long serialVersionUID = 1508791173958601654L;
	private Long hbjlId; // 患病记录Id
	private Long diseaseId;// 诊断Id
	private String hbDateStr; // 患病记录时间
	private String drugUseNames; // 用药名称
	private String diseaseName; // 疾病名称(诊断结果)
	private String symptomNames; // 症状(问题)名称列表
	private String hospitalName; // 医院名称
	private String remarkInfosCnt; // 备注信息条数
	private String drugStoreName;
	private String symptomIds;
	private int state; // 是否用药完成：是：1，否：0
	private List<Drug> drugList; // 药品列表
	private ReportFile reportFile; // 送检报告
	private Long remindId; // 提醒Id

	/**
	 * @return the hbjlId
	 */
	public Long getHbjlId() {
		return hbjlId;
	}

	/**
	 * @param hbjlId
	 *            the hbjlId to set
	 */
	public void setHbjlId(Long hbjlId) {
		this.hbjlId = hbjlId;
	}

	/**
	 * @return the hbDateStr
	 */
	public String getHbDateStr() {
		return hbDateStr;
	}

	/**
	 * @param hbDate
	 *            the hbDateStr to set
	 */
	public void setHbDateStr(String hbDate) {
		hbDateStr = hbDate;
	}

	/**
	 * @return the diseaseName
	 */
	public String getDiseaseName() {
		return diseaseName;
	}

	/**
	 * @param diseaseName
	 *            the diseaseName to set
	 */
	public void setDiseaseName(String diseaseName) {
		this.diseaseName = diseaseName;
	}

	/**
	 * @return the symptomNames
	 */
	public String getSymptomNames() {
		return symptomNames;
	}

	/**
	 * @param symptomNames
	 *            the symptomNames to set
	 */
	public void setSymptomNames(String symptomNames) {
		this.symptomNames = symptomNames;
	}

	/**
	 * @return the drugUseNames
	 */
	public String getDrugUseNames() {
		return drugUseNames;
	}

	/**
	 * @param drugUseNames
	 *            the drugUseNames to set
	 */
	public void setDrugUseNames(String drugUseNames) {
		this.drugUseNames = drugUseNames;
	}

	/**
	 * @return the hospitalName
	 */
	public String getHospitalName() {
		return hospitalName;
	}

	/**
	 * @param hospitalName
	 *            the hospitalName to set
	 */
	public void setHospitalName(String hospitalName) {
		this.hospitalName = hospitalName;
	}

	/**
	 * @return the drugList
	 */
	public List<Drug> getDrugList() {
		return drugList;
	}

	/**
	 * @param drugList
	 *            the drugList to set
	 */
	public void setDrugList(List<Drug> drugList) {
		this.drugList = drugList;
	}

	/**
	 * @return the remarkInfosCnt
	 */
	public String getRemarkInfosCnt() {
		return remarkInfosCnt;
	}

	/**
	 * @param remarkInfosCnt
	 *            the remarkInfosCnt to set
	 */
	public void setRemarkInfosCnt(String remarkInfosCnt) {
		this.remarkInfosCnt = remarkInfosCnt;
	}

	/**
	 * @return the reportFile
	 */
	public ReportFile getReportFile() {
		return reportFile;
	}

	/**
	 * @param reportFile
	 *            the reportFile to set
	 */
	public void setReportFile(ReportFile reportFile) {
		this.reportFile = reportFile;
	}

	/**
	 * @return the remindId
	 */
	public Long getRemindId() {
		return remindId;
	}

	/**
	 * @param remindId
	 *            the remindId to set
	 */
	public void setRemindId(Long remindId) {
		this.remindId = remindId;
	}

	public String getSymptomIds() {
		return symptomIds;
	}

	public void setSymptomIds(String symptomIds) {
		this.symptomIds = symptomIds;
	}

	public String getDrugStoreName() {
		return drugStoreName;
	}

	public void setDrugStoreName(String drugStoreName) {
		this.drugStoreName = drugStoreName;
	}

	/**
	 * @param state
	 *            the state to set
	 */
	public void setState(int state) {
		this.state = state;
	}

	/**
	 * @return the state
	 */
	public int getState() {
		return state;
	}

	/**
	 * @return the diseaseId
	 */
	public Long getDiseaseId() {
		return diseaseId;
	}

	/**
	 * @param diseaseId
	 *            the diseaseId to set
	 */
	public void setDiseaseId(Long diseaseId) {
		this.diseaseId = diseaseId;
	}
}
