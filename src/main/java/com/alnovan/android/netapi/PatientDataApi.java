/*
 * Calls the remote patient endpoints to list a user's patients, remove one and fetch one patient's
 * details, mapping each JSON reply into Patient objects. Every method adds GBK, Base64-encoded
 * credentials and ids to the instance from JsonDataApi.getInstance, posts, and branches on the
 * integer rs field. An rs of 1 is success and 500 throws an Exception, while any other code yields
 * an empty list, false or null. Optional numeric fields are checked with StringUtil.isEmpty before
 * conversion, so blank values become 0 or null instead of being parsed.
 */
package com.alnovan.android.netapi;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alnovan.android.common.Base64;
import com.alnovan.android.common.StringUtil;
import com.alnovan.android.domain.Patient;
import com.alnovan.android.domain.User;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * <b>function:</b>患者接口
 */
public class PatientDataApi {

	/**患者列表接口名*/
	private static final String PATIENT_LIST = "patient_list.do";
	/**删除患者接口名*/
	private static final String ACTION_NAME_REMOVE = "patient_remove.do";
	/**患者详情接口名*/
	private static final String ACTION_PATIENT_INFO = "patient_info.do";

	/**
	 * <b>function:查询患者列表</b>
	 * 
	 * @param user
	 *            用户实例
	 * @return 患者列表
	 * @throws Exception
	 */
	public static List<Patient> patientList(User user) throws Exception {
		// 取得单例
		JsonDataApi api = JsonDataApi.getInstance();
		// 添加参数
		api.addParam("user.loginName", Base64.encode(user.getLoginName().getBytes("GBK")));
		api.addParam("user.loginPwd", Base64.encode(user.getLoginPwd().getBytes("GBK")));
		// 取得json
		JSONObject jsonResult = api.postBase64ForJsonResult("http://www.drugstore.example/struts/api" + File.separator + PatientDataApi.PATIENT_LIST, "GBK");
		// 解析json
		int rs = jsonResult.getIntValue("rs");
		// The list is created before the branch, so every non-throwing path returns a non-null
		// list, which is empty when rs is not 1 or when the Patients array is missing or empty.
		List<Patient> patientList = new ArrayList<Patient>();
		if (1 == rs) {// 成功
			// 下属性record
			JSONArray patientArray = jsonResult.getJSONArray("Patients");
			if (null != patientArray && patientArray.size() != 0) {
				for (int i = 0; i < patientArray.size(); i++) {
					Patient patient = new Patient();
					// 一条记录
					JSONObject jsonObj = patientArray.getJSONObject(i);
					// 患者ID
					patient.setPatientId(jsonObj.getLong("patientId"));
					// 患者头像url
					patient.setHeadUrl(jsonObj.getString("headUrl"));
					// 昵称
					patient.setNickname(jsonObj.getString("nickname"));
					// isOwner falls back to 0 when its text is empty; otherwise fastjson converts
					// it, so "1" becomes 1.
					patient.setIsOwner(StringUtil.isEmpty(jsonObj.getString("isOwner")) ? 0 : jsonObj.getIntValue("isOwner"));
					patientList.add(patient);
				}
			}
		} else if (500 == rs) {// 服务器异常
			throw new Exception("server Excepiton");
		} else {
			return patientList;
		}
		return patientList;
	}

	/**
	 * <b>function:移除患者</b>
	 * 
	 * @param patient
	 *            患者实例
	 * @return 成功true ，失败false
	 * @throws Exception
	 */
	public static boolean patientRemove(Patient patient) throws Exception {
		boolean success = true;
		// 取得单例
		JsonDataApi api = JsonDataApi.getInstance();
		// 添加参数
		api.addParam("user.loginName", Base64.encode(patient.getUser().getLoginName().getBytes("GBK")));
		// Credentials come from the User attached to the patient, so patient.getUser() must be set
		// along with the patient id before calling.
		api.addParam("user.loginPwd", Base64.encode(patient.getUser().getLoginPwd().getBytes("GBK")));
		api.addParam("patientId", Base64.encode(patient.getPatientId().toString().getBytes("GBK")));
		// 取得json
		JSONObject jsonResult = api.postBase64ForJsonResult("http://www.drugstore.example/struts/api" + File.separator + PatientDataApi.ACTION_NAME_REMOVE, "GBK");
		// 解析json
		int rs = jsonResult.getIntValue("rs");
		// A missing rs reads as 0 and is reported as false rather than thrown.
		if (500 == rs) {// 服务器错误
			throw new Exception("server Excepiton");
		} else if (1 == rs) {// 成功
			success = true;
		} else {
			success = false;
		}
		return success;
	}

	/**
	 * <b>function:获取患者详情</b>
	 * @param patientId 患者ID
	 * @param user 用户实例
	 * @return Patient实例
	 * @throws Exception
	 */
	public static Patient patientInfo(String patientId, User user) throws Exception {
		// This stays null unless rs is 1, so a failure with any code other than 500 returns null
		// instead of throwing.
		Patient patient = null;
		// 取得单例
		JsonDataApi api = JsonDataApi.getInstance();
		// 添加参数
		api.addParam("user.loginName", Base64.encode(user.getLoginName().getBytes("GBK")));
		api.addParam("user.loginPwd", Base64.encode(user.getLoginPwd().getBytes("GBK")));
		api.addParam("patientId", Base64.encode(patientId.getBytes("GBK")));
		JSONObject jsonResult = api.postBase64ForJsonResult("http://www.drugstore.example/struts/api" + File.separator + PatientDataApi.ACTION_PATIENT_INFO, "GBK");
		int rs = jsonResult.getIntValue("rs");
		if (1 == rs) {
			patient = new Patient();
			JSONObject jsonObj = jsonResult.getJSONObject("patientInfo");
			patient.setHeadUrl(jsonObj.getString("headUrl"));
			patient.setPatientName(jsonObj.getString("patientName"));
			patient.setNickname(jsonObj.getString("nickname"));
			// age, sex, telNum and qqNum are stored as Long and left null when their text is
			// empty, so an age of "35" becomes 35L. wxNum is kept as a string.
			patient.setAge(StringUtil.isEmpty(jsonObj.getString("age")) ? null : jsonObj.getLong("age"));
			patient.setSex(StringUtil.isEmpty(jsonObj.getString("sex")) ? null : jsonObj.getLong("sex"));
			patient.setTelNum(StringUtil.isEmpty(jsonObj.getString("telNum")) ? null : jsonObj.getLong("telNum"));
			patient.setWxNum(jsonObj.getString("wxNum"));
			patient.setQqNum(StringUtil.isEmpty(jsonObj.getString("qqNum")) ? null : jsonObj.getLong("qqNum"));
		} else if (500 == rs) {
			throw new Exception("server Excepiton");
		}
		return patient;
	}
}
