/*
 * Wraps the health-record endpoints of a remote JSON service as static calls that each build a
 * request, send it and map the JSON reply onto domain objects. Every method follows the same path:
 * it takes the instance from JsonDataApi.getInstance(), adds the user's login name and password
 * plus its own parameters, then posts (or, for the record detail, gets) to the base URL joined
 * with one of the action names below. Text values are turned into GBK bytes and Base64-encoded
 * before being added, and replies are decoded as GBK. The integer "rs" in each reply decides the
 * outcome: 1 means success, and several methods treat 500 as a server failure and throw.
 */
package com.alnovan.android.netapi;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alnovan.android.common.Base64;
import com.alnovan.android.common.StringUtil;
import com.alnovan.android.domain.CheckItem;
import com.alnovan.android.domain.Depart;
import com.alnovan.android.domain.Drug;
import com.alnovan.android.domain.EachInfo;
import com.alnovan.android.domain.Hbjl;
import com.alnovan.android.domain.MedicalReport;
import com.alnovan.android.domain.ReportFile;
import com.alnovan.android.domain.Symptom;
import com.alnovan.android.domain.Tjbg;
import com.alnovan.android.domain.User;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 健康管家相关接口
 */
public class HealthDataApi extends JsonDataApi {

	/**
	 * Each constant holds only an endpoint's file name; the methods append it to the same base
	 * URL, so the host lives in the URL strings inside the methods, not here.
	 */
	private static final String ACTION_NAME_HEALTH_MEDICALUPLOAD = "health_medicalUpload.do";// 上传复诊诊断单
	private static final String ACTION_NAME_HEALTH_DIAGNOSISRECORDQUERY = "health_diagnosisRecordQuery.do";// 查询健康档案记录
	private static final String ACTION_NAME_HEALTH_DOCTORSUGGESTION = "health_doctorSuggestion.do";// 查看医生和建议
	private static final String ACTION_NAME_HEALTH_MEDICALCONTRAST = "health_medicalcontrast.do";// 历次就诊对比
	private static final String ACTION_NAME_HEALTH_DIAGNOSISRECORDINFO = "health_diagnosisRecordInfo.do";// 查询就诊记录详情
	private static final String ACTION_NAME_HEALTH_DRUGCOMMENTS = "health_drugComments.do";// 选择药品并评论接口
	private static final String ACTION_NAME_HEALTH_DRUGCOMMENTSQUERY = "health_drugCommentsQuery.do";// 实现查看评论内容
	private static final String ACTION_NAME_HEALTH_REMOVEHBJL = "health_removeHbjl.do";// 历史就诊记录的删除
	private static final String ACTION_NAME_HEALTH_MEDICALVIEW = "health_medicalView.do";// 复诊记录的展示
	private static final String ACTION_NAME_HEALTH_REMOVE = "health_remove.do";// 实现复诊记录的删除
	
	/**
	 * 上传复诊诊断单
	 * 
	 * @param user
	 * @param medicalFles
	 * @param patientId
	 * @param visDate
	 * @return
	 */
	@SuppressWarnings({ "rawtypes", "unchecked" })
	public static Map medicalUpload(User user, List<File> medicalFles, String patientId, String visDate) throws Exception {
		// The map always holds both "rs" and "medicalReport" whatever the server answers, so
		// callers must check "rs" rather than test the report for null.
		Map<String, Object> resultMap = new HashMap<String, Object>();

		JsonDataApi api = JsonDataApi.getInstance();
		// All parameters are added to this instance before the post call on the same instance, so
		// any new parameter must be added above it.
		api.addParam("user.loginName", Base64.encode(user.getLoginName().getBytes("GBK")));
		api.addParam("user.loginPwd", Base64.encode(user.getLoginPwd().getBytes("GBK")));
		api.addParam("patientId", Base64.encode(patientId.getBytes("GBK")));
		api.addParam("visDate", Base64.encode(visDate.getBytes("GBK")));

		// 添加多个文件
		for (int i = 0; i < medicalFles.size(); i++) {
			api.addParam("medicalFles", medicalFles.get(i));
		}
		JSONObject jsonResult = api.postFileBase64ForJsonResult("http://www.api.example/struts/api" + File.separator + ACTION_NAME_HEALTH_MEDICALUPLOAD,
				"GBK");

		// getIntValue yields 0 when "rs" is absent, so a reply without it reads as a failure
		// instead of throwing.
		int rs = jsonResult.getIntValue("rs");
		JSONObject medicalReportJsonObj = jsonResult.getJSONObject("medicalReport");

		// An empty MedicalReport is stored when the reply has no "medicalReport" object, so the
		// map never carries null under that key.
		MedicalReport medicalReport = new MedicalReport();
		if (medicalReportJsonObj != null) {
			medicalReport.setMedicalReportId(medicalReportJsonObj.getLong("medicalReportId"));
			medicalReport.setUrl(medicalReportJsonObj.getString("url"));
			JSONArray fileNamesArr = medicalReportJsonObj.getJSONArray("file_names");

			// Names are taken from objects of the form {"file_name": ...} inside the array; an
			// absent array still leaves an empty list rather than null.
			List<String> file_names = new ArrayList<String>();
			if (fileNamesArr != null) {
				for (int j = 0; j < fileNamesArr.size(); j++) {
					JSONObject file_nameObj = fileNamesArr.getJSONObject(j);
					String file_name = file_nameObj.getString("file_name");
					file_names.add(file_name);
				}
			}
			medicalReport.setFileNames(file_names);
		}
		resultMap.put("medicalReport", medicalReport);
		resultMap.put("rs", rs);

		return resultMap;
	}

	/**
	 * 获取健康档案
	 * 
	 * @param pageSize
	 *            :页面容量
	 * @param currentPage
	 *            :当前页数
	 * @param patientId
	 *            :用户Id
	 * @return Map:健康档案组 map的key组:hbjlList ：对象健康档案组
	 *              totalCnt:健康档案个数,用于判断是否有下一页
	 * */
	public static java.util.Map<String, Object> diagnosisRecordQuery(User user, Long patientId, int pageSize, int currentPage) throws Exception {

		List<Hbjl> hbjlList = new ArrayList<Hbjl>();
		java.util.Map<String, Object> map = new HashMap<String, Object>();

		JsonDataApi api = JsonDataApi.getInstance();
		api.addParam("user.loginName", Base64.encode(user.getLoginName().getBytes("GBK")));
		api.addParam("user.loginPwd", Base64.encode(user.getLoginPwd().getBytes("GBK")));
		api.addParam("patientId", Base64.encode(patientId.toString().getBytes("GBK")));
		// pageSize and currentPage are sent as plain decimal strings, for example "10" and "2",
		// unlike the Base64-encoded fields above.
		api.addParam("pageSize", String.valueOf(pageSize));
		api.addParam("currentPage", String.valueOf(currentPage));

		JSONObject jsonResult = api.postBase64ForJsonResult("http://www.api.example/struts/api" + File.separator + ACTION_NAME_HEALTH_DIAGNOSISRECORDQUERY,
				"GBK");

		int rs = jsonResult.getIntValue("rs");
		JSONArray jsonArr = jsonResult.getJSONArray("hbjls");

		// Records are parsed only when rs is 1 and the "hbjls" array exists; otherwise the list
		// stays empty.
		if (1 == rs && jsonArr != null) {
			for (int i = 0; i < jsonArr.size(); i++) {
				JSONObject jsonObj = jsonArr.getJSONObject(i);

				Hbjl hbjl = new Hbjl();
				hbjl.setHbjlId(jsonObj.getLong("hbjlId"));
				hbjl.setHbDateStr(jsonObj.getString("hbDate"));
				hbjl.setDiseaseName(jsonObj.getString("diseaseName"));
				hbjl.setSymptomNames(jsonObj.getString("symptomNames"));
				hbjl.setDrugUseNames(jsonObj.getString("drugUseNames"));
				hbjl.setRemindId(jsonObj.getLong("remindId"));
				hbjl.setState(jsonObj.getIntValue("state"));

				hbjlList.add(hbjl);
			}
		}

		map.put("hbjlList", hbjlList);
		// totalCnt is read even when the query failed and defaults to 0, so a failed query looks
		// the same as an empty archive with no further pages.
		map.put("totalCnt", jsonResult.getIntValue("totalCnt"));

		return map;
	}
	
	/**
	 * 查看医生建议接口
	 * 
	 * @param user
	 * @param tjbgId
	 * @return
	 * @throws Exception
	 */
	public static Tjbg doctorSuggestion(User user, Long tjbgId) throws Exception{
	
		JsonDataApi api = JsonDataApi.getInstance();
		
		api.addParam("user.loginName", Base64.encode(user.getLoginName().getBytes("GBK")));
		api.addParam("user.loginPwd", Base64.encode(user.getLoginPwd().getBytes("GBK")));
		api.addParam("tjbgId", Base64.encode(tjbgId.toString().getBytes("GBK")));
		
		JSONObject jsonResult = api.postBase64ForJsonResult("http://www.api.example/struts/api" + File.separator + ACTION_NAME_HEALTH_DOCTORSUGGESTION,
				"GBK");
		
		int rs = jsonResult.getIntValue("rs");
		String suggestion = jsonResult.getString("suggestion");
		
		// A Tjbg is always returned; for any rs other than 1 its suggestion is left unset, so
		// callers cannot tell a failure from a missing suggestion.
		Tjbg tjbgObj = new Tjbg();
		if (1 == rs) {
			tjbgObj.setDoctorSuggested(suggestion);			
		}
		
		return tjbgObj;
	}
	
	/**
	 * 历次就诊对比接口
	 * 
	 * @param user
	 * @param patientId:用户Id
	 * @return
	 * @throws Exception
	 */
	public static List<Depart> medicalcontrast(User user, Long patientId) throws Exception{
		
		List<Depart> departList = new ArrayList<Depart>();
		
		JsonDataApi api = JsonDataApi.getInstance();
		
		api.addParam("user.loginName", Base64.encode(user.getLoginName().getBytes("GBK")));
		api.addParam("user.loginPwd", Base64.encode(user.getLoginPwd().getBytes("GBK")));
		api.addParam("patientId", Base64.encode(patientId.toString().getBytes("GBK")));
		
		JSONObject jsonResult = api.postBase64ForJsonResult("http://www.api.example/struts/api" + File.separator + ACTION_NAME_HEALTH_MEDICALCONTRAST,
				"GBK");
		
		int rs = jsonResult.getIntValue("rs");
		JSONArray departsJsonArr = jsonResult.getJSONArray("departs");
		
		// Departments are built only when rs is 1 and "departs" exists; otherwise an empty list is
		// returned without throwing.
		if (1 == rs && departsJsonArr != null) {
			for (int i = 0; i < departsJsonArr.size(); i++) {
				JSONObject jsonObj = departsJsonArr.getJSONObject(i);
				Depart depart = new Depart();
				// departName and checkItems are read from the department object before jsonObj is
				// reassigned to check items and then to their entries, so moving these reads below
				// the inner loops would read the wrong object.
				depart.setDepartName(jsonObj.getString("departName"));
				
				JSONArray checkItemsJsonArr = jsonObj.getJSONArray("checkItems");
				
				// The result nests three levels: each Depart holds CheckItems and each CheckItem
				// holds EachInfo key/value pairs; one department with two check items of three
				// entries each yields six EachInfo objects.
				List<CheckItem> checkItemList = new  ArrayList<CheckItem>();
				for(int j=0; j < checkItemsJsonArr.size(); j++){
					jsonObj = checkItemsJsonArr.getJSONObject(j);
					
					System.out.println("checkItemName:"+jsonObj.getString("checkItemName"));
					
					CheckItem checkItem = new CheckItem(); 
					checkItem.setCheckItemName(jsonObj.getString("checkItemName"));
					checkItem.setRefValue(jsonObj.getString("refValue"));
						
					
					// jsonObj points to the current check item here, and its "eachInfos" array
					// must be taken before the innermost loop reassigns jsonObj to each entry.
					JSONArray eachInfosJsonArr = jsonObj.getJSONArray("eachInfos");
					
					List<EachInfo> eachInfoList = new ArrayList<EachInfo>();
					
					for(int k=0; k < eachInfosJsonArr.size(); k++){
						jsonObj = eachInfosJsonArr.getJSONObject(k);
						
						EachInfo eachInfo = new EachInfo();
						eachInfo.setInfoKey(jsonObj.getString("infoKey"));
						eachInfo.setInfoVal(jsonObj.getString("infoVal"));
						
						eachInfoList.add(eachInfo);
					}
					checkItem.setEachInfoList(eachInfoList);
					
					checkItemList.add(checkItem);
				}
				depart.setCheckItemList(checkItemList);
				departList.add(depart);
			}
			
		}
		
		return departList;
	}

	/**
	 * 查看就诊记录详情, 服务端返回失败时抛出异常
	 * 
	 * @param user
	 * @param hbjlId
	 * @return hbjl:查看就诊记录详情 hbjl的字段有:hbjlId:就诊记录ID hbDateStr:就诊时间
	 *         diseaseId:疾病ID diseaseName:疾病名称 symptomIds:疾病症状ID
	 *         symptomNames:疾病症状名称 hospitalName:就诊医院 drugStoreName:开药药店
	 *         remarkInfosCnt:点评个数 drugList:药品集合 reportFile:报告文件
	 * */
	@SuppressWarnings({ "unused" })
	public static Hbjl diagnosisRecordInfo(User user, Long hbjlId) throws Exception {
		// Unlike the list queries, this method throws when rs is not 1 or "hbjlInfo" is missing,
		// instead of returning an empty object.
		Hbjl hbjl = new Hbjl();
		JsonDataApi api = JsonDataApi.getInstance();
		api.addParam("user.loginName", Base64.encode(user.getLoginName().getBytes("GBK")));
		api.addParam("user.loginPwd", Base64.encode(user.getLoginPwd().getBytes("GBK")));
		api.addParam("hbjlId", Base64.encode(hbjlId.toString().getBytes("GBK")));

		// This is the only call in the class that uses the GET variant rather than a post.
		JSONObject jsonResult = api.getBase64ForJsonResult("http://www.api.example/struts/api" + File.separator + ACTION_NAME_HEALTH_DIAGNOSISRECORDINFO,
				"GBK");

		int rs = jsonResult.getIntValue("rs");
		JSONObject hbjlInfoJsonObj = jsonResult.getJSONObject("hbjlInfo");

		if (1 == rs && hbjlInfoJsonObj != null) {
			hbjl.setHbjlId(hbjlInfoJsonObj.getLong("hbjlsId"));
			hbjl.setHbDateStr(hbjlInfoJsonObj.getString("hbDate"));

			// diseaseId is set only when the reply holds a non-empty string for it; getLongValue
			// then converts it, so an empty or absent id leaves the record's disease id unset.
			if(!StringUtil.isEmpty(hbjlInfoJsonObj.getString("diseaseId")))
				hbjl.setDiseaseId(hbjlInfoJsonObj.getLongValue("diseaseId"));
			
			hbjl.setDiseaseName(hbjlInfoJsonObj.getString("diseaseName"));
			hbjl.setSymptomNames(hbjlInfoJsonObj.getString("symptomNames"));
			hbjl.setSymptomIds(hbjlInfoJsonObj.getString("symptomIds"));
			hbjl.setHospitalName(hbjlInfoJsonObj.getString("hospitalName"));

			hbjl.setDrugStoreName(hbjlInfoJsonObj.getString("drugStoreName"));
			// remarkInfosCnt is kept as the raw string from the reply, not converted to a number.
			hbjl.setRemarkInfosCnt(hbjlInfoJsonObj.getString("remarkInfosCnt"));
			List<Drug> drugList = new ArrayList<Drug>();

			JSONArray drugUsesJsonArr = hbjlInfoJsonObj.getJSONArray("drugUses");
			// A missing "drugUses" array leaves drugList empty; it is still attached below, so
			// callers get an empty list, not null.
			if (drugUsesJsonArr != null) {
				for (int i = 0; i < drugUsesJsonArr.size(); i++) {
					JSONObject drugUsesJsonObj = drugUsesJsonArr.getJSONObject(i);

					Drug drug = new Drug();
					drug.setDrugId(drugUsesJsonObj.getLong("drugId"));
					drug.setDrugName(drugUsesJsonObj.getString("drugName"));
					drug.setDrugImg(drugUsesJsonObj.getString("drugImg"));
					// The reply's "drugPrice" value is stored as the sale price, and isComment
					// becomes 0 when the reply omits it.
					drug.setSalePrice(drugUsesJsonObj.getString("drugPrice"));
					drug.setDrugStore(drugUsesJsonObj.getString("drugStore"));
					drug.setIsComment(drugUsesJsonObj.getIntValue("isComment"));
					drugList.add(drug);
				}
			}
			
			// The report file is attached only when "reportFileInfo" exists; its URL is read from
			// the upper-case key "URL".
			JSONObject reportFileInfoJsonObj = hbjlInfoJsonObj.getJSONObject("reportFileInfo");
			if(reportFileInfoJsonObj != null){
				ReportFile reportFile = new ReportFile();
				reportFile.setUrl(reportFileInfoJsonObj.getString("URL"));
				
				JSONArray reportFilesJsonArr = reportFileInfoJsonObj.getJSONArray("reportFiles");
				if(reportFilesJsonArr != null){
					List<String> reportFiles = new ArrayList<String>();
					List<Long> reportFileIds = new ArrayList<Long>();
					
					// reportFiles and reportFileIds are filled in step, so index i in both lists
					// refers to the same file; a missing file_id becomes 0 through getLongValue.
					for(int i=0; i < reportFilesJsonArr.size(); i++){
						JSONObject jsonObj = reportFilesJsonArr.getJSONObject(i);
						
						reportFiles.add(jsonObj.getString("file_name"));
						reportFileIds.add(jsonObj.getLongValue("file_id"));
					}
					reportFile.setReportFiles(reportFiles);
					reportFile.setReportFileIds(reportFileIds);
				}
				hbjl.setReportFile(reportFile);
			}
			
			hbjl.setDrugList(drugList);
		} else {
			throw new Exception("server Exception");
		}

		return hbjl;
	}

	/**
	 * 选择药品并评论
	 * 
	 * @param hbjlId
	 * @param user
	 * @param drugId
	 * @param effectScore
	 * @param sideEffectScore
	 * @param priceScore
	 * @param symptomScore
	 * @param commentContent
	 * @return boolean:true:操作成功
	 * 
	 * */
	public static boolean drugComments(Long hbjlId, User user, Long drugId, Float effectScore, Float sideEffectScore, Float priceScore,
			String symptomScore, String commentContent) throws Exception {
		boolean flag = true;
		JsonDataApi api = JsonDataApi.getInstance();
		api.addParam("user.loginName", Base64.encode(user.getLoginName().getBytes("GBK")));
		api.addParam("user.loginPwd", Base64.encode(user.getLoginPwd().getBytes("GBK")));
		api.addParam("hbjlId", Base64.encode(hbjlId.toString().getBytes("GBK")));
		api.addParam("drugId", Base64.encode(drugId.toString().getBytes("GBK")));
		// Scores are sent in their Float.toString form before encoding, so 4.5f travels as "4.5"
		// and 3f as "3.0".
		api.addParam("effectScore", Base64.encode(effectScore.toString().getBytes("GBK")));
		api.addParam("sideEffectScore", Base64.encode(sideEffectScore.toString().getBytes("GBK")));
		api.addParam("priceScore", Base64.encode(priceScore.toString().getBytes("GBK")));
		// symptomScore is already a String and is passed through as given, so its format is set by
		// the caller.
		api.addParam("symptomScore", Base64.encode(symptomScore.toString().getBytes("GBK")));
		api.addParam("commentContent", Base64.encode(commentContent.toString().getBytes("GBK")));
		JSONObject jsonResult = api.postBase64ForJsonResult("http://www.api.example/struts/api" + File.separator + ACTION_NAME_HEALTH_DRUGCOMMENTS, "GBK");
		int rs = jsonResult.getIntValue("rs");
		// A 500 reply raises an exception, rs 1 returns true, and any other value, including a
		// missing rs read as 0, returns false.
		if (500 == rs) {
			throw new Exception("server Excepiton");
		}
		if (1 == rs) {
			flag = true;
		} else {
			flag = false;
		}
		return flag;
	}

	/**
	 * 查看药品评论内容
	 * 
	 * @param user
	 * @param hbjlId
	 * @param drugId
	 * @return
	 * @throws Exception
	 */
	public static Map<String, Object> drugCommentsQuery(User user, String hbjlId, String drugId) throws Exception {
		// The map stays empty unless rs is 1 and an "opinion" object is present; only then does it
		// contain "rs", so that key's presence marks success.
		Map<String, Object> resultMap = new HashMap<String, Object>();

		JsonDataApi api = JsonDataApi.getInstance();
		api.addParam("user.loginName", Base64.encode(user.getLoginName().getBytes("GBK")));
		api.addParam("user.loginPwd", Base64.encode(user.getLoginPwd().getBytes("GBK")));
		api.addParam("hbjlId", Base64.encode(hbjlId.getBytes("GBK")));
		api.addParam("drugId", Base64.encode(drugId.getBytes("GBK")));

		JSONObject jsonResult = api.postBase64ForJsonResult("http://www.api.example/struts/api" + File.separator + ACTION_NAME_HEALTH_DRUGCOMMENTSQUERY,
				"GBK");

		int rs = jsonResult.getIntValue("rs");
		// A 500 reply throws before the opinion is read, while other failures fall through to the
		// empty map.
		if (500 == rs) {
			throw new Exception("server Excepiton");
		}

		JSONObject opinionJsonObj = jsonResult.getJSONObject("opinion");

		if (1 == rs && opinionJsonObj != null) {
			JSONArray symptomJsonArr = opinionJsonObj.getJSONArray("symptomNames");

			if (symptomJsonArr != null) {
				// Symptoms are keyed by symptomId, so a repeated id keeps only the last entry;
				// with ids 3, 7, 3 the map holds two symptoms and id 3 carries the third entry's
				// score.
				Map<Long, Symptom> symptomMap = new HashMap<Long, Symptom>();
				for (int i = 0; i < symptomJsonArr.size(); i++) {
					Symptom symptom = new Symptom();
					JSONObject jsonObj = symptomJsonArr.getJSONObject(i);
					symptom.setSymptomId(jsonObj.getLong("symptomId"));
					symptom.setSymptomName(jsonObj.getString("symptomName"));
					symptom.setScore(jsonObj.getFloat("score"));
					symptomMap.put(symptom.getSymptomId(), symptom);
				}
				// "symptomMap" is put only when the reply holds the array, so callers must allow
				// for it being absent even on success.
				resultMap.put("symptomMap", symptomMap);
			}

			// The scores are stored as Float objects and are null when the opinion lacks them.
			resultMap.put("effectScore", (opinionJsonObj.getFloat("effectScore")));
			resultMap.put("sideEffectScore", opinionJsonObj.getFloat("sideEffectScore"));
			resultMap.put("priceScore", opinionJsonObj.getFloat("priceScore"));
			resultMap.put("commentContent", opinionJsonObj.getString("commentContent"));
			resultMap.put("rs", rs);
		}

		return resultMap;
	}
	
	/**
	 * 健康档案的删除
	 * 
	 * @param hbjlId
	 * @param user
	 * @return
	 * @throws Exception
	 */
	public static boolean removeHbjl(Long hbjlId, User user) throws Exception {
		JsonDataApi api = JsonDataApi.getInstance();
		boolean isDelete = false;
		
		api.addParam("user.loginName", Base64.encode(user.getLoginName().getBytes("GBK")));
		api.addParam("user.loginPwd", Base64.encode(user.getLoginPwd().getBytes("GBK")));
		api.addParam("hbjlId", Base64.encode(hbjlId.toString().getBytes("GBK")));

		JSONObject jsonResult = api.postBase64ForJsonResult("http://www.api.example/struts/api" + File.separator + ACTION_NAME_HEALTH_REMOVEHBJL, "GBK");
		int rs = jsonResult.getInteger("rs");

		// Only rs 1 counts as deleted; any other value, 500 included, returns false here without
		// throwing, unlike healthRemove.
		if (1 == rs) {
			isDelete = true;
		}

		return isDelete;
	}
	
	/*
	 * 复诊记录的展示
	 * */
	public static List<MedicalReport> medicalView(User user, Long patientId) throws Exception{
		List<MedicalReport> medicalReportList = new ArrayList<MedicalReport>();
		JsonDataApi api = JsonDataApi.getInstance();
		
		api.addParam("user.loginName", Base64.encode(user.getLoginName().getBytes("GBK")));
		api.addParam("user.loginPwd", Base64.encode(user.getLoginPwd().getBytes("GBK")));
		api.addParam("patientId", Base64.encode(patientId.toString().getBytes("GBK")));
		
		JSONObject jsonResult = api.postBase64ForJsonResult("http://www.api.example/struts/api" + File.separator + ACTION_NAME_HEALTH_MEDICALVIEW, "GBK");
		int rs = jsonResult.getIntValue("rs");
		JSONArray medicalReportsArr = jsonResult.getJSONArray("medicalReports");
		
		// A missing "medicalReports" array with rs 1 also ends in an empty list rather than an
		// exception.
		if(1 == rs && medicalReportsArr != null){
			for(int i=0; i<medicalReportsArr.size(); i++){
				// The file-name list is created inside the loop, so each report gets its own list
				// and names never carry over from one report to the next.
				List<String> file_names = new ArrayList<String>();
				JSONObject jsonObj = medicalReportsArr.getJSONObject(i);
				
				MedicalReport medicalReport = new MedicalReport();
				medicalReport.setMedicalReportId(jsonObj.getLong("medicalReportId"));
				medicalReport.setUrl(jsonObj.getString("url"));
				JSONArray fileNamesArr = jsonObj.getJSONArray("file_names");
				if(fileNamesArr != null){
					
					for(int j = 0; j < fileNamesArr.size(); j++){
						JSONObject file_nameObj = fileNamesArr.getJSONObject(j);
						String file_name = file_nameObj.getString("file_name");
						
						file_names.add(file_name);
					}
				}
				medicalReport.setFileNames(file_names);
				
				medicalReportList.add(medicalReport);
			}
		}else if(500 == rs){
			throw new Exception("server Excepiton");
		}
		
		return medicalReportList;
	}
	
	/*
	 * 实现复诊记录的删除
	 * */
	public static boolean healthRemove(User user, Long medicalReportId) throws Exception{
		boolean flag = true;
		
		JsonDataApi api = JsonDataApi.getInstance();
		
		api.addParam("user.loginName", Base64.encode(user.getLoginName().getBytes("GBK")));
		api.addParam("user.loginPwd", Base64.encode(user.getLoginPwd().getBytes("GBK")));
		api.addParam("medicalReportId", Base64.encode(medicalReportId.toString().getBytes("GBK")));
		
		JSONObject jsonResult = api.postBase64ForJsonResult("http://www.api.example/struts/api" + File.separator + ACTION_NAME_HEALTH_REMOVE, "GBK");
		int rs = jsonResult.getIntValue("rs");
		
		// Same three-way mapping as drugComments: rs 1 gives true, 500 throws, and anything else,
		// a missing rs read as 0 among them, gives false.
		if(1 == rs){
			flag = true;
		}else if(500 == rs){
			throw new Exception("server Excepiton");
		}else{
			flag = false;
		}
		
		return flag;
	}
}
