/*
 * Holds the app's current location state and cached home-page data in one serializable object,
 * plus helpers that make decisions from those fields. Callers set the public fields directly and
 * use the private lists through accessors. The timestamp doTime drives a 20-second throttle shared
 * by cloudShowAddressStatus and cloudUpdateAddressStatus. The store lists feed
 * getDefaultDrugStores and getDrugStoreIdStr. checkIndexMsgImgList prunes the banner list in place
 * by date. checkIndexDrugCategoryData builds or completes three category entries and pads each one
 * to six drugs using getNullDrug.
 */
package com.alnovan.android.domain;

import java.io.Serializable;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LocationDataVO implements Serializable{
	private static final long serialVersionUID = 1L;	
	//地址
	public String city="杭州";
	public String district="";
	public String address="";
	public double latitude;
	public double longitude;
	public Date doTime;	
	//推荐商家
	public List<DrugStores> myDrugStoresList;//主力
	public List<DrugStores> myDrugStoresListOld;//备用
	public Integer isJustSee = 1;
	public String isJustSeeRemark = "";//文本提示
	public Integer IsFirestLoctoin = 1;//是否为首次locotion
	public String MY_DEAULT_CITY = "杭州";//默认的城市
	public String MY_DEAULT_DISTINCT = "|滨江区|";//默认的区
	public String MY_DEAULT_ADDRESS_REMARK = "";//默认的地址
	//我的地址
	private AddressInfo myAddressInfo;//用于显示地址
	//方向
	public float direction;
	public float accuracy;//判定地址是否准确
	//首页头条-我要买药推荐
	private List<IndexMsg> indexMsgImgList;
	public Date indexMsgImgDoTime = new  Date();
	//首页分类商品
	private List<Map<String, Object>> indexDrugCategoryData;
	public Date indexDrugCategoryDoTime = new  Date();
	//记录查询的storeid集合
	public String indexDrugCategoryStoreIdStr = "";
	//判定分类集合是否为空值
	public boolean isIndexDrugCategoryEmpty = true;
	

	
	/* 引申方法 */
	//是否为适用方地址
	public Boolean isYourArea(){
		// This is a substring test on both sides, so city "杭州" with district "滨江区" gives indexOf 0
		// and 1 and returns true; wrapping the default district in bars keeps each district name a
		// separate piece of that string.
		if(MY_DEAULT_CITY.indexOf(city) > -1 && MY_DEAULT_DISTINCT.indexOf(district) > -1){
			return true ;
		}else{
			return false ;
		}
	}
	//是否已经存在列表中
	public boolean  checkAddInList(AddressInfo myAddressInfo,List<AddressInfo> myAddressList){
		boolean isHasAddress = false;
		// A null or empty list, or a null address, returns false at once without scanning.
		if(myAddressList == null || myAddressList.size() == 0 || myAddressInfo == null){
			return isHasAddress;
		}else{
			for(AddressInfo address: myAddressList){
				 // A candidate with a null addressId can never match, so the loop only compares
				 // when the target has an id.
				 if(myAddressInfo.getAddressId() != null){
					if(address.getAddressId().equals(myAddressInfo.getAddressId())){
						isHasAddress = true;
						break;
					}
				}
			}
		}
		return isHasAddress;
	}
	//获取默认地址
	public AddressInfo getDefaultAddress(List<AddressInfo> myAddressList){
		AddressInfo info = null;
		if(myAddressList == null || myAddressList.size() == 0){
			return null;
		}else{
			for(AddressInfo address: myAddressList){
				// The first entry whose isDefault equals "1" wins; if none does, the first element
				// of the list is returned instead.
				if(address.getIsDefault().equals("1")){
					info = address;
					return info;
				}
			}
			info = myAddressList.get(0);
		}
		return info;
	}
	//复制药店list
	public List<DrugStores> copyDrugStoresList(List<DrugStores> drugStoresList){
		List<DrugStores> mList = null;
		// Null or empty input gives null rather than an empty list, so callers must check for
		// null.
		if(drugStoresList != null && drugStoresList.size() != 0){
			mList = new ArrayList<DrugStores>();
			for (DrugStores drugStores:drugStoresList) {
			    // Each element is cloned, so editing the copy's stores does not touch the
			    // originals.
			    DrugStores driugStoreNew = drugStores.clone();
			    mList.add(driugStoreNew);
			}
		}
		return mList;
	}
	//是否开启地址定位
	public  boolean cloudShowAddressStatus(){
		// 有地址，且地址是否开启字段为开启
		if((isJustSee == 1 || (isJustSeeRemark != null && !isJustSeeRemark.equals("")) ) && (doTime == null || 
				(new Date().getTime() - doTime.getTime() ) / 1000 > 20 )){
			// True only when the flag is 1 or a remark is set, and doTime is null or older than 20
			// seconds; the integer division means 20999 ms gives 20, which fails, while 21000 ms
			// gives 21, which passes.
			return true ;
		}else{
			return false ;
		}
	}
	//是否需要更新地址
	public  boolean cloudUpdateAddressStatus(){
		// 距上次更新已超过20秒
		if((doTime == null || (new Date().getTime() - doTime.getTime() ) / 1000 > 20 )){
			// Same 20-second throttle as cloudShowAddressStatus but without the flag check, so a
			// null doTime always asks for an update.
			return true ;
		}else{
			return false ;
		}
	}
	//获取到默认的药店
	public DrugStores getDefaultDrugStores(){
		//主力list
		if(myDrugStoresList != null && myDrugStoresList.size() > 0){
			// Scans the main list first and returns the first store with a non-empty phone; the
			// backup list is only consulted when no main-list store qualifies, and null means
			// neither list has one.
			for(DrugStores ds : myDrugStoresList){
				if(ds.getTel() != null && !ds.getTel().equals("")){
					return ds;
				}
			}
		}
        //备用list
		if(myDrugStoresListOld != null && myDrugStoresListOld.size() > 0){
			for(DrugStores ds : myDrugStoresListOld){
				if(ds.getTel() != null && !ds.getTel().equals("")){
					return ds;
				}
			}
		}
		return null;
	}
	
	//获取地址详情
	public String getAddressDetailShow(User user){
		String addressShow = "";
		// Without a user the plain address field is returned as-is, with no remark and no fallback
		// prompt.
		if(user == null){
			addressShow = address;
		}else{
			//获取到地址
			if(myAddressInfo != null){
				addressShow = myAddressInfo.getAddress();
				// Receiver and phone are appended only when isJustSee is 0.
				if(isJustSee == 0){
					addressShow += "  "+myAddressInfo.getReceiver()+"  "+myAddressInfo.getTel();
				}
			}else if(address != null && !address.equals("")){
				addressShow = address;
			}		
			//是否显示提示信息
			if(isJustSeeRemark != null && !isJustSeeRemark.equals("")){
				addressShow += "【"+isJustSeeRemark+"】";
			}			
			// Only reached for a logged-in user, so the prompt replaces an address line that is
			// still empty after the steps above.
			if(addressShow.equals("")){
				addressShow = "【请指定送货地址！】";
			}
		}
		return addressShow;
	}
	
	//获取药品StoreId，多个store用“，”隔开
	public String getDrugStoreIdStr(){
		String drugStoreIdStr = "";
		if(myDrugStoresList != null && myDrugStoresList.size() > 0){
			for(int i = 0; i < myDrugStoresList.size(); i++){
				// The first id has no leading comma, so ids 3 and 7 give "3,7"; a null or empty
				// list gives an empty string.
				if(i == 0){
					drugStoreIdStr += myDrugStoresList.get(i).getStoresId();
				}else{
					drugStoreIdStr += ","+ myDrugStoresList.get(i).getStoresId();
				}
			}
		}
		return drugStoreIdStr;
	}	
	//处理排除已经失效的活动数据
	public void checkIndexMsgImgList(){
		// An item whose start or end date fails to parse is kept, and the pass goes on with the
		// next item.
		try{
			DateFormat sdf = new  SimpleDateFormat("yyyy-MM-dd HH:mm:ss"); 
			// Counts removals so far, because each remove shifts later items left by one.
			int removeplus = 0;
			if(indexMsgImgList != null){
				// The size is taken once before the loop; with removeplus the index i-removeplus
				// still points at the item originally at i.
				int count = indexMsgImgList.size();
		        for(int i=0; i < count; i++){
		        	// Example: for [A,B,C] with B expired, i=1 removes index 1 and sets removeplus
		        	// to 1, then i=2 reads index 1, which is now C.
		        	IndexMsg data = indexMsgImgList.get(i-removeplus);
		        	try{
		        	//如果开始日期大于当前日期
		        	if(data.getStartDate() != null && sdf.parse(data.getStartDate()).after(new Date())){
		        		indexMsgImgList.remove(i-removeplus);
		        		removeplus++;
		        	}else 	if(data.getEndDate() != null && sdf.parse(data.getEndDate()).before(new Date())){
		        		//如果结束日期小于现在日期
		        		indexMsgImgList.remove(i-removeplus);
		        		removeplus++;
		        	}
		        	}catch (Exception e) {
		        	}
		        }
			}
		}catch (Exception e) {	
		}
	}
	
	//补全首页分类商品数据
	public void checkIndexDrugCategoryData(){
		//统一list结构
		if(indexDrugCategoryData == null){
			// Builds three entries in a fixed order; the padding loop below reads indexes 0 to 2,
			// so a list set from outside must also have at least three entries.
			indexDrugCategoryData = new ArrayList<Map<String,Object>>();					
			Map<String,Object> resultMap = new HashMap<String,Object> ();				
	    	resultMap.put("drugList", null);
	    	resultMap.put("category_name", "特价促销");
	    	//0-特价促销
	    	this.indexDrugCategoryData.add(resultMap );
	    	Map<String,Object> resultMap1 = new HashMap<String,Object> ();				
	    	resultMap1.put("drugList", null);
	    	resultMap1.put("category_name", "推荐专区");
	    	//1-推荐专区
	    	this.indexDrugCategoryData.add(resultMap1 );
	    	Map<String,Object> resultMap2 = new HashMap<String,Object> ();				
	    	resultMap2.put("drugList", null);
	    	resultMap2.put("category_name", "旅途必备");
	    	//2-旅途必备
	    	this.indexDrugCategoryData.add(resultMap2 );
	    	//初始化为空
	    	isIndexDrugCategoryEmpty = true;
		}
    	//每个分类要保证有六个数据
    	for(int i=0; i < 3 ; i++){
    		//药品列表为空时初始化
    		if(indexDrugCategoryData.get(i).get("drugList") == null ){
    			// A missing drug list is replaced by an empty one so the padding step can fill it.
    			List<Drug> drugListTemp = new ArrayList<Drug>();
    			indexDrugCategoryData.get(i).put("drugList", drugListTemp);
    		}
            List<Drug> drugList = (List<Drug>) indexDrugCategoryData.get(i).get("drugList");
            if(drugList.size() < 6){
            	// The size is captured before adding because the list grows inside the loop; a
            	// list of 4 gets 2 placeholders, and a list of 6 or more is left unchanged.
            	int size = drugList.size();
            	for(int j =0 ; j< (6-size);j++ ){
            		drugList.add(this.getNullDrug());
            	}
            }
    	}    	
	}
	
	/*
	 * 获取默认药品
	 */
	public Drug getNullDrug(){
		// Builds a fresh placeholder each call, so padded lists never share one Drug instance.
		Drug defaultDrug = new Drug();
		defaultDrug.setDrugId(null);
		defaultDrug.setDrugName("暂时没有哦");
		defaultDrug.setDrugStoreId("");
		defaultDrug.setDrugStoreName("暂时没有哦");
		defaultDrug.setDrugImg("");
		defaultDrug.setSalePrice("**.**");
		defaultDrug.setIsRX(0);
		defaultDrug.setIsMHJ(0);
		defaultDrug.setLimitNum(0);
		defaultDrug.setDrugRemark("暂时没有哦");
		return defaultDrug;
		
	}

	public AddressInfo getMyAddressInfo() {
		return myAddressInfo;
	}

	public void setMyAddressInfo(AddressInfo myAddressInfo) {
		this.myAddressInfo = myAddressInfo;
	}


	public List<DrugStores> getMyDrugStoresList() {
		return myDrugStoresList;
	}

	public void setMyDrugStoresList(List<DrugStores> myDrugStoresList) {
		this.myDrugStoresList = myDrugStoresList;
	}

	public List<DrugStores> getMyDrugStoresListOld() {
		return myDrugStoresListOld;
	}

	public void setMyDrugStoresListOld(List<DrugStores> myDrugStoresListOld) {
		this.myDrugStoresListOld = myDrugStoresListOld;
	}

	public List<IndexMsg> getIndexMsgImgList() {
		return indexMsgImgList;
	}

	public void setIndexMsgImgList(List<IndexMsg> indexMsgImgList) {
		this.indexMsgImgList = indexMsgImgList;
	}

	public List<Map<String, Object>> getIndexDrugCategoryData() {
		return indexDrugCategoryData;
	}

	public void setIndexDrugCategoryData(
			List<Map<String, Object>> indexDrugCategoryData) {
		this.indexDrugCategoryData = indexDrugCategoryData;
	}

}
