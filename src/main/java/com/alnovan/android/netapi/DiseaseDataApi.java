/*
 * Wraps the app's disease and drug HTTP queries as static calls: each method adds Base64-encoded
 * parameters (login credentials, ids, keywords) to the JsonDataApi instance, posts them to one
 * action path, and maps the JSON reply into Drug, DiseaseInfo, DiseaseType or Symptom beans. Every
 * method reads a numeric result code first. A code of 1 means the payload is parsed, 500 raises a
 * generic Exception, and any other code falls through to an empty or default return value. Six of
 * the methods share the disease_query action and differ only in the parameters they send and the
 * arrays they read back. Each method adds all of its parameters before it calls the post method.
 */
package com.alnovan.android.netapi;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alnovan.android.common.AppConstant;
import com.alnovan.android.common.Base64;
import com.alnovan.android.domain.Base;
import com.alnovan.android.domain.DiseaseInfo;
import com.alnovan.android.domain.DiseaseType;
import com.alnovan.android.domain.Drug;
import com.alnovan.android.domain.Symptom;
import com.alnovan.android.domain.User;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Holds no instance state, only action-name constants; every method is static and builds its own
 * request from scratch.
 */
public class DiseaseDataApi {
	/**
	 * Action names are joined to a base address with File.separator before posting;
	 * ACTION_DISEASE_QUERY serves six of the methods below.
	 */
	private static final String ACTION_DISEASE_QUERY = "disease_query.do";//获取疾病
	private static final String DISEASE_QUERYDRUG = "disease_queryDrug.do";//获取疾病下的药物列表
	private static final String ACTION_DISEASE_QUERYSYMPTOM = "disease_querySymptom.do";
	private static final String ACTION_QUERY_DRUGINFO = "disease_queryDrugInfo.do";
	private static final String ACTION_NAME_DISEASE_QUERYDRUGINST="disease_queryDrugInst.do";//获取药物说明
	
	//根据疾病名称和症状id
	private static final String DISEASE_QUERYBYSYMPTOMIDS="disease_queryBySymptomIds.do";
	/**
	 * Used only by queryDrugInfo_New, which posts to AppConstant.uyaoWebSite_new and reads its
	 * status from the "rs" key, unlike the other actions.
	 */
	private static final String ACTION_QUERY_DRUGINFO_NEW = "api_product_getProductDetail.ac";
	
	/**
	 * 获取药物说明
	 * @param drugId
	 * @param user
	 * @return
	 * @throws Exception
	 */
	public static Drug queryDrugInst(Long drugId,User user) throws Exception{
		// Same request pattern as the rest of the class: get the JsonDataApi instance, add encoded
		// parameters, then post.
		JsonDataApi api = JsonDataApi.getInstance();
		
		// Login name and password travel as Base64 text like every other string parameter; they
		// are encoded, not hashed.
		api.addParam("user.loginName", Base64.encode(
				user.getLoginName().getBytes("")));
		api.addParam("user.loginPwd", Base64.encode(
				user.getLoginPwd().getBytes("")));
		api.addParam("drugId",  Base64.encode(
				drugId.toString().getBytes("")));
		JSONObject jsonResult = api.postBase64ForJsonResult(""
				+ File.separator + ACTION_NAME_DISEASE_QUERYDRUGINST, "");
		
			int rs = jsonResult.getIntValue("");
			Drug mDrug = null;
			// Only code 1 creates a Drug, so callers must handle null for every other code except
			// 500, which throws.
			if (1 == rs) {
				// Copies just the name and instruction text; all other Drug fields keep their
				// defaults.
				JSONObject drugObject = jsonResult.getJSONObject("drug");
				mDrug = new Drug();
				mDrug.setDrugName(drugObject.getString("drugName"));//药物名称
				mDrug.setDrugInstruct(drugObject.getString("drugInstruct"));//说明
			} else if (500 == rs) {
				throw new Exception("server Excepiton");
			} 
		
			return mDrug;
	}
	/*-----------------------------疾病症状查询------------------------------*/
	/**
	 * 根据疾病id和症状id查询药物
	 * 
	 * @param keyWord
	 * @param symptomIds
	 *            ： 症状Id
	 * @param diseaseId
	 * @param currentPage
	 * @param pageSize
	 * @return
	 * @throws Exception
	 */
	public static Map<String, Object> diseaseQueryBySymptomIds(String keyWord,
			String symptomIds, String diseaseId,int currentPage,int pageSize)
			throws Exception {
		Map<String, Object> resultMap = new HashMap<String, Object>();
		JsonDataApi api = JsonDataApi.getInstance();

		// Ids are Base64-encoded, but paging values go as plain decimal strings, e.g. page 2 with
		// size 10 sends "2" and "10".
		api.addParam("diseaseId",
				Base64.encode( diseaseId.getBytes("")));
		api.addParam("symptomIds",
				Base64.encode(symptomIds.getBytes("")));
		api.addParam("pageSize", String.valueOf(pageSize));
		api.addParam("currentPage", String.valueOf(currentPage));
		
		JSONObject jsonResult = api.postBase64ForJsonResult(""
				+ File.separator + DISEASE_QUERYBYSYMPTOMIDS, "");
		
		int rs = jsonResult.getIntValue("");
		// For codes other than 1 and 500 the map is returned empty, so lookups of "diseaseInfo" or
		// "totalCnt" give null.
		if (1 == rs) {
			DiseaseInfo diseaseInfo = new DiseaseInfo();
			JSONArray jsonArr = jsonResult.getJSONArray("drugs");

			List<Drug> drugList = new ArrayList<Drug>();
			// A missing "drugs" array yields an empty list inside the DiseaseInfo instead of an
			// error.
			if (jsonArr != null) {
				for (int i = 0; i < jsonArr.size(); i++) {
					JSONObject jsonObj = (JSONObject) jsonArr.get(i);

					// 生成beanBO
					Drug drug = new Drug();

					// drugId arrives as a string and is parsed here; a missing or non-numeric
					// value throws NumberFormatException and aborts the whole call.
					drug.setDrugId(Long.parseLong(jsonObj.getString("drugId")));//药物ID
					drug.setDrugName(jsonObj.getString("drugName"));			//药物名称
					drug.setDrugImg(jsonObj.getString("drugImg"));				//图片路径
					// The numeric cfType (0 when absent, since getIntValue is used) is looked up
					// in AppConstant.CfType.map and its label stored; the lookup must find an
					// entry because toString is called on the result directly.
					drug.setCfType(AppConstant.CfType.map.get( jsonObj.getIntValue("cfType")).toString());//处方类型
					drug.setSalePrice(jsonObj.getString("drugPrice"));			//销售价

					drugList.add(drug);
				}
			}
			diseaseInfo.setDrugList(drugList);
			resultMap.put("diseaseInfo", diseaseInfo);
			// totalCnt is the server's total match count for paging, 0 if the key is absent.
			resultMap.put("totalCnt", jsonResult.getIntValue("totalCnt"));
		} else if (500 == rs) {
			throw new Exception("server Excepiton");
		}

		return resultMap;

	}
	
	/*-----------------------------1疾病症状查询------------------------------*/
	/**
	 * 获取全部疾病和用户疾病，本地已有疾病列表时直接使用本地列表
	 * 
	 * @param user
	 * @param localDiseaseList
	 * @return
	 * @throws Exception
	 */
	public static HashMap<String, Object> getAllDisease(User user,List<DiseaseInfo> localDiseaseList)
			throws Exception {
		JsonDataApi api = JsonDataApi.getInstance();
		api.addParam("operateType", Base64.encode(
				"".getBytes("")));
		api.addParam("user.loginName", Base64.encode(
				user.getLoginName().getBytes("")));
		api.addParam("user.loginPwd", Base64.encode(
				user.getLoginPwd().getBytes("")));
		JSONObject jsonResult = api.postBase64ForJsonResult(""
				+ File.separator + ACTION_DISEASE_QUERY, "");
		HashMap<String, Object> diseaseInfoMap = new HashMap<String, Object>();
		List<DiseaseInfo> diseaseInfoList = new ArrayList<DiseaseInfo>();
		int rs = jsonResult.getIntValue("");
		if (1 == rs) {
			JSONArray jsonArr = jsonResult.getJSONArray("diseases");
			// A non-empty local list wins: it is stored under "diseases" as is and the server's
			// "diseases" array is not read; only a null or empty local list triggers parsing,
			// which then expects that array to be present.
			if (localDiseaseList==null||localDiseaseList.size()==0) {
				for (int i = 0; i < jsonArr.size(); i++) {
					JSONObject jsonObj = (JSONObject) jsonArr.get(i);
					DiseaseInfo diseaseInfo = new DiseaseInfo();
					diseaseInfo.setDiseasesId(jsonObj.getString("diseaseId"));
					diseaseInfo
							.setDiseasesName(jsonObj.getString("diseaseName"));
					diseaseInfoList.add(diseaseInfo);
				}
				diseaseInfoMap.put("diseases", diseaseInfoList);
			}else{
				diseaseInfoMap.put("diseases", localDiseaseList);
			}
			
			
			// User diseases are parsed on both branches. The list must be replaced first because
			// the old one may already be stored under "diseases"; reusing it would append user
			// diseases into the full list.
			jsonArr = jsonResult.getJSONArray("userDiseases");
			diseaseInfoList = new ArrayList<DiseaseInfo>();
			for (int i = 0; i < jsonArr.size(); i++) {
				JSONObject jsonObj = (JSONObject) jsonArr.get(i);
				DiseaseInfo diseaseInfo = new DiseaseInfo();
				diseaseInfo.setDiseasesId(jsonObj.getString("diseaseId"));
				diseaseInfo.setDiseasesName(jsonObj.getString("diseaseName"));
				diseaseInfoList.add(diseaseInfo);
			}

			diseaseInfoMap.put("userDiseases", diseaseInfoList);

			return diseaseInfoMap;

		} else if (500 == rs) {
			throw new Exception("server Excepiton");
		}
		// Reached only for codes other than 1 and 500, returning an empty map.
		return diseaseInfoMap;
	}


	/**
	 * 根据关键字查询查询疾病名称按大类分类
	 * 
	 * @param keyWord
	 * @param user
	 * @return
	 * @throws Exception
	 */
	public static List<DiseaseType> getDiseaseTypeByKeyWord(String keyWord,
			User user)
			throws Exception {
		// Sends a keyword and reads only type ids and names; nested diseases per type are read by
		// getDiseaseDetailInfo instead.
		JsonDataApi api = JsonDataApi.getInstance();
		api.addParam("operateType", Base64.encode(
				"".getBytes("")));
		api.addParam("keyWord", Base64.encode(keyWord.getBytes("")));
		api.addParam("user.loginName",   Base64.encode(
				user.getLoginName().getBytes("")));
		api.addParam("user.loginPwd",  Base64.encode(
				user.getLoginPwd().getBytes("")));
		JSONObject jsonResult = api.postBase64ForJsonResult(""
				+ File.separator + ACTION_DISEASE_QUERY, "");
		List<DiseaseType> diseaseTypeList = new ArrayList<DiseaseType>();
		int rs = jsonResult.getIntValue("");
		if (1 == rs) {
			// The loop has no null check, so a success reply must include "diseaseTypes".
			JSONArray jsonArr = jsonResult.getJSONArray("diseaseTypes");
			for (int i = 0; i < jsonArr.size(); i++) {
				JSONObject jsonObj = (JSONObject) jsonArr.get(i);
				DiseaseType diseaseType = new DiseaseType();
				diseaseType.setDiseaseTypeId(jsonObj.getString("diseaseTypeId"));
				diseaseType.setDiseaseTypeName(jsonObj
						.getString("diseaseTypeName"));

				diseaseTypeList.add(diseaseType);
			}

		} else if (500 == rs) {
			throw new Exception("server Excepiton");
		}
		return diseaseTypeList;
	}
	
	/**
	 * 查询常见疾病
	 * 
	 * @param user
	 * @return
	 * @throws Exception
	 */
	public static Map<String, Object> getCommonDisease(User user)
			throws Exception {
		// Sends no keyword and no paging, so the server's default disease list comes back.
		Map<String, Object> resultMap = new HashMap<String, Object>();
		JsonDataApi api = JsonDataApi.getInstance();
		api.addParam("operateType", Base64.encode(
				"".getBytes("")));
		api.addParam("user.loginName",  Base64.encode(
				user.getLoginName().getBytes("")));
		api.addParam("user.loginPwd",  Base64.encode(
				user.getLoginPwd().getBytes("")));
		JSONObject jsonResult = api.postBase64ForJsonResult(""
				+ File.separator + ACTION_DISEASE_QUERY, "");
		List<DiseaseInfo> diseaseInfoList = new ArrayList<DiseaseInfo>();
		int rs = jsonResult.getIntValue("");
		if (1 == rs) {
			JSONArray jsonArr = jsonResult.getJSONArray("diseases");
			// A missing "diseases" array leaves the list empty rather than failing.
			if (jsonArr != null) {
				for (int i = 0; i < jsonArr.size(); i++) {
					JSONObject jsonObj = (JSONObject) jsonArr.get(i);
					DiseaseInfo diseaseInfo = new DiseaseInfo();
					diseaseInfo.setDiseasesId(jsonObj.getString("diseaseId"));
					diseaseInfo
							.setDiseasesName(jsonObj.getString("diseaseName"));
					diseaseInfoList.add(diseaseInfo);
				}
			}
		} else if (500 == rs) {
			throw new Exception("server Excepiton");
		}
		// The list is stored even on codes other than 1, so "diseaseInfoList" is always present,
		// possibly empty.
		resultMap.put("diseaseInfoList", diseaseInfoList);
		return resultMap;
	}
	
	
	/**
	 * 根据疾病名称查询
	 * 
	 * @param user
	 * @param keyWord
	 * @param pageSize
	 * @param currentPage
	 * @return
	 * @throws Exception
	 */
	public static Map<String, Object> getDiseaseByDiseaseName(User user,
			String keyWord, int pageSize, int currentPage) throws Exception {
		// Note the parameter order pageSize then currentPage; request and parsing match
		// getDiseaseInfo.
		Map<String, Object> resultMap = new HashMap<String, Object>();
		JsonDataApi api = JsonDataApi.getInstance();
		api.addParam("operateType", Base64.encode(
				"".getBytes("")));
		api.addParam("user.loginName", Base64.encode(
				user.getLoginName().getBytes("")));
		api.addParam("user.loginPwd",  Base64.encode(
				user.getLoginPwd().getBytes("")));
		api.addParam("keyWord",  Base64.encode(
				keyWord.getBytes("")));
		api.addParam("pageSize", String.valueOf(pageSize));
		api.addParam("currentPage", String.valueOf(currentPage));

		JSONObject jsonResult = api.postBase64ForJsonResult(""
				+ File.separator + ACTION_DISEASE_QUERY, "");
		List<DiseaseInfo> diseaseInfoList = new ArrayList<DiseaseInfo>();
		int rs = jsonResult.getIntValue("");
		if (1 == rs) {
			JSONArray jsonArr = jsonResult.getJSONArray("diseases");
			if (jsonArr != null) {
				for (int i = 0; i < jsonArr.size(); i++) {
					JSONObject jsonObj = (JSONObject) jsonArr.get(i);
					DiseaseInfo diseaseInfo = new DiseaseInfo();
					diseaseInfo.setDiseasesId(jsonObj.getString("diseaseId"));
					diseaseInfo
							.setDiseasesName(jsonObj.getString("diseaseName"));
					diseaseInfoList.add(diseaseInfo);
				}
			}
		} else if (500 == rs) {
			throw new Exception("server Excepiton");
		}
		resultMap.put("diseaseInfoList", diseaseInfoList);
		// totalCnt is stored regardless of the result code, defaulting to 0 when absent.
		resultMap.put("totalCnt", jsonResult.getIntValue("totalCnt"));
		return resultMap;
	}

	/**
	 * 根据关键字查询疾病大类及其下的疾病
	 * 
	 * @param user
	 * @param keyWord
	 * @return
	 * @throws Exception
	 */
	@Deprecated
	public static List<DiseaseType> getDiseaseDetailInfo(User user,
			String keyWord) throws Exception {
		// Builds a two-level result: each DiseaseType carries its own list of DiseaseInfo entries.
		JsonDataApi api = JsonDataApi.getInstance();
		api.addParam("operateType", Base64.encode(
				"".getBytes("")));
		api.addParam("user.loginName", Base64.encode(
				user.getLoginName().getBytes("")));
		api.addParam("user.loginPwd",  Base64.encode(
				user.getLoginPwd().getBytes("")));
		api.addParam("keyWord", Base64.encode(
				keyWord.getBytes("")));
		JSONObject jsonResult = api.postBase64ForJsonResult(""
				+ File.separator + ACTION_DISEASE_QUERY, "");
		List<DiseaseType> diseaseTypeList = new ArrayList<DiseaseType>();
		int rs = jsonResult.getIntValue("");
		if (1 == rs) {
			JSONArray jsonArr = jsonResult.getJSONArray("diseaseTypes");
			for (int i = 0; i < jsonArr.size(); i++) {
				JSONObject diseaseTypeJsonObj = (JSONObject) jsonArr.get(i);
				DiseaseType diseaseType = new DiseaseType();
				// 解析疾病大类的基本数据
				diseaseType.setDiseaseTypeId(diseaseTypeJsonObj
						.getString("diseaseTypeId"));
				diseaseType.setDiseaseTypeName(diseaseTypeJsonObj
						.getString("diseaseTypeName"));
				// 解析疾病数据
				JSONArray diseasesJsonArr = diseaseTypeJsonObj.getJSONArray("diseases");
				List<DiseaseInfo> diseaseInfoList = new ArrayList<DiseaseInfo>();
				for (int j = 0; j < diseasesJsonArr.size(); j++) {
					DiseaseInfo diseaseInfo = new DiseaseInfo();
					JSONObject diseaseInfoJsonObj = (JSONObject) diseasesJsonArr
							.get(j);
					
					diseaseInfo.setDiseasesId(diseaseInfoJsonObj
							.getString("diseaseId"));
					diseaseInfo.setDiseasesName(diseaseInfoJsonObj
							.getString("diseaseName"));

					diseaseInfoList.add(diseaseInfo);
				}
				// 疾病详细信息列表
				diseaseType.setDiseaseInfoList(diseaseInfoList);
				diseaseTypeList.add(diseaseType);
			}

		} else if (500 == rs) {
			throw new Exception("server Excepiton");
		}
		return diseaseTypeList;
	}

	
	
	/**
	 * 根据关键字查询查询疾病
	 * 
	 * @param user
	 * @param keyWord
	 * @param pageSize
	 * @param currentPage
	 * @return
	 * @throws Exception
	 */
	public static Map<String, Object> getDiseaseInfo(User user, String keyWord,
			int pageSize, int currentPage) throws Exception {
		// Sends the same parameters to the same action as getDiseaseByDiseaseName and parses the
		// reply identically.
		Map<String, Object> resultMap = new HashMap<String, Object>();
		JsonDataApi api = JsonDataApi.getInstance();
		api.addParam("operateType", Base64.encode(
				"".getBytes("")));
		api.addParam("user.loginName", Base64.encode(
				user.getLoginName().getBytes("")));
		api.addParam("user.loginPwd", Base64.encode(
				user.getLoginPwd().getBytes("")));
		api.addParam("keyWord",  Base64.encode(
				keyWord.getBytes("")));
		api.addParam("pageSize", String.valueOf(pageSize));
		api.addParam("currentPage", String.valueOf(currentPage));

		JSONObject jsonResult = api.postBase64ForJsonResult(""
				+ File.separator + ACTION_DISEASE_QUERY, "");
		List<DiseaseInfo> diseaseInfoList = new ArrayList<DiseaseInfo>();
		int rs = jsonResult.getIntValue("");
		if (1 == rs) {
			JSONArray jsonArr = jsonResult.getJSONArray("diseases");
			if (jsonArr != null) {
				for (int i = 0; i < jsonArr.size(); i++) {
					JSONObject jsonObj = (JSONObject) jsonArr.get(i);
					DiseaseInfo diseaseInfo = new DiseaseInfo();
					diseaseInfo.setDiseasesId(jsonObj.getString("diseaseId"));
					diseaseInfo
							.setDiseasesName(jsonObj.getString("diseaseName"));
					diseaseInfoList.add(diseaseInfo);
				}
			}
		} else if (500 == rs) {
			throw new Exception("server Excepiton");
		}
		resultMap.put("diseaseInfoList", diseaseInfoList);
		resultMap.put("totalCnt", jsonResult.getIntValue("totalCnt"));
		return resultMap;
	}

	/*-----------------------------3疾病药品查询------------------------------*/
	/**
	 * 根据疾病查询疾病相关药品
	 * 
	 * @param diseaseId
	 * @param keyWord
	 * @param user
	 * @param pageSize
	 * @param currentPage
	 * @return
	 * @throws Exception
	 */
	public static Map<String, Object> queryDrug(final String diseaseId, String keyWord,
			User user, int pageSize, int currentPage)
					throws Exception {
		// Returns a map with "diseaseInfo" (disease details plus its drug list) and "totalCnt" on
		// code 1, or an empty map for other non-500 codes.
		Map<String, Object> resultMap = new HashMap<String, Object>();
		JsonDataApi api = JsonDataApi.getInstance();
		api.addParam("diseaseId", Base64.encode(
				diseaseId.getBytes("")));
		api.addParam("keyWord", Base64.encode(keyWord.getBytes("")));
		api.addParam("user.loginName", Base64.encode(
				user.getLoginName().getBytes("")));
		api.addParam("user.loginPwd", Base64.encode(
				user.getLoginPwd().getBytes("")));
		api.addParam("pageSize", String.valueOf(pageSize));
		api.addParam("currentPage", String.valueOf(currentPage));
		JSONObject jsonResult = api.postBase64ForJsonResult(""
				+ File.separator + DISEASE_QUERYDRUG, "");
		int rs = jsonResult.getIntValue("");
		if (1 == rs) {
			DiseaseInfo diseaseInfo = new DiseaseInfo();
			//得到疾病的基本信息
			JSONObject jsonObj = (JSONObject) jsonResult.get("disease");
			diseaseInfo.setDiseasesName(jsonObj.getString("diseaseName"));
			diseaseInfo.setDescription(jsonObj.getString("description"));
			diseaseInfo.setDiseaseSymptom(jsonObj.getString("diseaseSymptom"));
			// symptomIds is kept as the raw string the server sends.
			diseaseInfo.setDiseaseSymptomId(jsonObj.getString("symptomIds"));
			diseaseInfo.setDiseaseSymptom(jsonObj.getString("diseaseSymptom"));
			
			JSONArray jsonArr = jsonResult.getJSONArray("drugs");
			List<Drug> drugList = new ArrayList<Drug>();
			if (jsonArr != null) {
				for (int i = 0; i < jsonArr.size(); i++) {
					JSONObject jsonObj1 = (JSONObject) jsonArr.get(i);

					// 生成beanBO
					Drug drug = new Drug();

					drug.setDrugId(Long.parseLong(jsonObj1.getString("drugId")));//药物ID
					drug.setDrugName(jsonObj1.getString("drugName"));			//药物名称
					drug.setDrugImg(jsonObj1.getString("drugImg"));				//图片路径
					// getInteger returns an Integer, null when absent, rather than the 0 that
					// getIntValue gives in diseaseQueryBySymptomIds.
					drug.setCfType(AppConstant.CfType.map.get( jsonObj1.getInteger("cfType")).toString());//处方类型
					drug.setSalePrice(jsonObj1.getString("drugPrice"));			//销售价
					// Unlike diseaseQueryBySymptomIds, each drug here also carries
					// casePersonCntValue.
					drug.setCasePersonCntValue(jsonObj1
							.getString("casePersonCntValue"));
					drugList.add(drug);
				}
			}
			diseaseInfo.setDrugList(drugList);
			
			resultMap.put("diseaseInfo", diseaseInfo);
			resultMap.put("totalCnt", jsonResult.getIntValue("totalCnt"));
		} else if (500 == rs) {
			throw new Exception("server Excepiton");
		} 
		return resultMap;
	}
	
	
	
	
	/*-----------------------------2疾病症状查询------------------------------*/
		/**
		 * 根据疾病的id查询疾病的症状
		 * 
		 * @param user
		 * @param diseaseId
		 *            ： 疾病id
		 * @return
		 * @throws Exception
		 */
		public static List<Symptom> querySymptomById(User user,
				Long diseaseId) throws Exception {
			JsonDataApi api = JsonDataApi.getInstance();
			api.addParam("user.loginName", Base64.encode(
					user.getLoginName().getBytes("")));
			api.addParam("user.loginPwd", Base64.encode(
					user.getLoginPwd().getBytes("")));
			api.addParam("diseaseId", Base64.encode(
					diseaseId.toString().getBytes("")));
			JSONObject jsonResult = api.postBase64ForJsonResult(""
					+ File.separator + ACTION_DISEASE_QUERYSYMPTOM, "");
			List<Symptom> symptomList = new ArrayList<Symptom>();
			// The array is read before the code is checked; it is only used when the code is 1.
			JSONArray jsonArr = jsonResult.getJSONArray("symptoms");
			int rs = jsonResult.getIntValue("");
			if (1 == rs) {
				if (jsonArr != null) {
					for (int i = 0; i < jsonArr.size(); i++) {
						JSONObject jsonObj = (JSONObject) jsonArr.get(i);
						Symptom symptom = new Symptom();
						// symptomId is read as a Long, unlike the string ids used for diseases.
						symptom.setSymptomId(jsonObj.getLong("symptomId"));
						symptom.setSymptomName(jsonObj.getString("symptomName"));
						symptomList.add(symptom);
					}
					// On code 1 with a missing array, control falls to the final return and gives
					// the empty list.
					return symptomList;
				}
			} else if (500 == rs) {
				throw new Exception("server Excepiton");
			}
			return symptomList;
		}
		
		
		/*-----------------------------4疾病查药------------------------------*/
		/**
		 * 查询某个药物的详细信息
		 * 
		 * @param drugId
		 *            : 药物的id
		 * @param user
		 * @return
		 * @throws Exception
		 */
		public static Drug queryDrugInfo(Long drugId,User user) throws Exception {
			// The Drug is created up front, so codes other than 1 and 500 return a blank Drug
			// rather than null, unlike queryDrugInst.
			Drug drug = new Drug();
			JsonDataApi api = JsonDataApi.getInstance();
			api.addParam("drugId",Base64.encode(
					drugId.toString().getBytes("")));
			api.addParam("user.loginName", Base64.encode(
					user.getLoginName().getBytes("")));
			api.addParam("user.loginPwd", Base64.encode(
					user.getLoginPwd().getBytes("")));
			JSONObject jsonResult = api.postBase64ForJsonResult(""
					+ File.separator + ACTION_QUERY_DRUGINFO, "");
			int rs = jsonResult.getIntValue("");

			if (1 == rs) {
				JSONObject jsonObj = (JSONObject) jsonResult.get("drug");

				// On success the fields come from the nested "drug" object, which must be present.
				drug.setDrugId(jsonObj.getLong("drugId"));					//药品id
				drug.setDrugName(jsonObj.getString("drugName"));			//药品名称	
				drug.setDrugImg(jsonObj.getString("drugImg"));				//图片路径
				drug.setDrugStoreId(jsonObj.getString("drugStoreId"));		//药店ID
				drug.setDrugStoreName(jsonObj.getString("drugStoreName"));	//药店名称
				drug.setCfType(AppConstant.CfType.map.get( jsonObj.getInteger("cfType")).toString());
				drug.setSalePrice(jsonObj.getString("drugPrice"));			//药品销售价
				
				drug.setProducer(jsonObj.getString("producer"));			//厂家
				
				// caseCnt and effect fall back to "-" when absent, so a display always has a value
				// to show.
				drug.setCaseCnt(jsonObj.getString("caseCnt") == null ? "-"
						: jsonObj.getString("caseCnt")
								+ "");
				drug.setEffect(jsonObj.getString("effect") == null ? "-"
						: jsonObj.getString("effect"));
				drug.setIsFavorite(jsonObj.getIntValue("isCollect"));			//是否被收藏
				drug.setDrugRemark(jsonObj.getString("drugRemark"));			//提示信息
				
				drug.setDrugInstruct(jsonObj.getString("drugInstruct"));
				
				drug.setIsRX(jsonObj.getIntValue(""));
				drug.setIsMHJ(jsonObj.getIntValue(""));
				drug.setLimitNum(jsonObj.getIntValue("limitNum"));
				// 获得药品评分信息
				JSONObject commonsJsonObj = (JSONObject) jsonResult
						.get("commons");
				Map<String, String> map = new HashMap<String, String>();
				map.put("effectScore", commonsJsonObj.getString("effectScore"));
				map.put("sideScore", commonsJsonObj.getString("sideScore"));
				map.put("priceScore", commonsJsonObj.getString("priceScore"));
				drug.setOtherParam(map);	//设置药品评分信息
				drug.setCommonsCnt(jsonResult.getIntValue("commonsCnt"));
			} else if (500 == rs) {
				throw new Exception("server Excepiton");
			}
			return drug;
		}
		
		/*-----------------------------4疾病查药------------------------------*/
		/**
		 * 查询某个药物的详细信息
		 * 
		 * @param drugId
		 *            : 药物的id
		 * @param user
		 * @param storesId
		 *            : 药店id
		 * @return
		 * @throws Exception
		 */
		public static Map<String, Object>
		queryDrugInfo_New(Long drugId,User user,String storesId) throws Exception {
			// Starts as result 1 with blank message and error, then is overwritten below by the
			// reply's own values.
			Base result = null;
			result = new Base(1, "", "");
			Drug drug = new Drug();
			JsonDataApi api = JsonDataApi.getInstance();
			
												//	userId	 (必选)用户ID
												//	storeId	( 必选) 此药品所属药店ID
												//	drugId	 (必选)　药品ID
			api.addParam("drugId",Base64.encode(
					drugId.toString().getBytes("GBK")));
			api.addParam("userId", Base64.encode(
					user.getUserId().toString().getBytes("GBK")));
			api.addParam("storeId", Base64.encode(
					storesId.getBytes("GBK")));
			JSONObject jsonResult = api.postBase64ForJsonResult(AppConstant.uyaoWebSite_new
					+ File.separator + ACTION_QUERY_DRUGINFO_NEW, "GBK");
			// This action reports its status under "rs", not the key used by the older actions.
			int rs = jsonResult.getIntValue("rs");

			// Status, message and error are copied before branching, so the caller sees the
			// server's message even when rs is not 1.
			result.setResult(jsonResult.getIntValue("rs"));
			result.setMessage(jsonResult.getString("message"));
			result.setErrorMsg(jsonResult.getString("errorMsg"));
			if (1 == rs) {
				// Drug fields sit at the top level of this reply rather than under a "drug"
				// object.
				drug.setDrugId(jsonResult.getLong("drugId"));					//药物ID
				drug.setDrugName(jsonResult.getString("drugName"));				//药物名称
				
				drug.setDrugStoreId(jsonResult.getString("drugStoreId"));		//药店id
				drug.setDrugStoreName(jsonResult.getString("drugStoreName"));	//店铺名称
				drug.setStoreAddress(jsonResult.getString("storeAddress"));		//药店地址
				drug.setStoreMobile(jsonResult.getString("storeMobile"));		//药店电话
				
				JSONArray jsonArr = jsonResult.getJSONArray("drugImageList");
				// The image list is set only when the array is present and non-empty; otherwise
				// the Drug keeps its default list value.
				if (jsonArr != null&&jsonArr.size()>0) {
					List<String> drugimgList = new ArrayList<String>();
					for (int i = 0; i < jsonArr.size(); i++) {
						JSONObject jsonObj = (JSONObject) jsonArr.get(i);
						drugimgList.add(jsonObj.getString("drugImage"));	//获得药品的多个照片的路径
					}
					drug.setDrugimgList(drugimgList);
				}

				
				drug.setProducer(jsonResult.getString("producer"));		//厂家

				drug.setIsFavorite(jsonResult.getIntValue("isFavorite"));		//是否被收藏
				
				drug.setIsRX(jsonResult.getIntValue("isRX"));
				drug.setIsMHJ(jsonResult.getIntValue("isMHJ"));
				drug.setLimitNum(jsonResult.getIntValue("limitNum"));

				drug.setDrugRemark(jsonResult.getString("drugRemark"));			//提示信息
				drug.setDrugInstruct(jsonResult.getString("drugInstruct"));		//药物说明
				drug.setSalePrice(jsonResult.getString("salePrice"));			//销售价
				drug.setSalePriceOld(jsonResult.getString("salePriceOld"));		//药品原价
				drug.setTypeCode(jsonResult.getString("typeCode"));
				drug.setPromoId(jsonResult.getString("promoId"));			//该药品促销id
				drug.setPromoType(jsonResult.getString("promoType"));		//该药品类型
				drug.setPromoRemark(jsonResult.getString("promoRemark"));	//该药品促销类型备注
				
				drug.setCartId(jsonResult.getString("cartId"));				//该药品在购物车的id
				drug.setCartAmount(jsonResult.getString("cartAmount"));		//添加到购物车的数量
				drug.setTotalAmount(jsonResult.getIntValue("totalAmount"));	//该药店的购物车一共有多少个药品
				drug.setTotalMoney(jsonResult.getString("totalMoney"));		//该药店购物车的总价格
			} else if (500 == rs) {
				throw new Exception("server Excepiton");
			}
			// Both keys are always present unless 500 threw: "drugInfo" is blank when rs is not 1,
			// and "rs" holds the Base status.
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("drugInfo", drug);
			map.put("rs", result);
			return map;
		}
}
