/*
 * Turns a cart response JSON into one wrapper object whose shoppingCartList holds item rows, each
 * store's first item preceded by a store header row, and then works on that list. After toList,
 * getRightShopcartList marks rows whose store is not among the location's stores as invalid and
 * unchecked, and filterStoreShopcartList drops header rows that no item follows. getCheckdMoney,
 * getRealNum and getRealDrugNum total the item rows and skip headers, which carry isStore 1 while
 * items carry 0. These list methods need a parse whose rs was 1, since only then is
 * shoppingCartList set.
 */
package com.alnovan.android.domain;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alnovan.android.common.CommonUtil;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * One class serves both as the response wrapper, holding shoppingCartList and the totals, and as
 * each row in that list, where isStore tells a store header (1) from an item (0).
 */
public class ShoppingCart extends Base {
	private static final long serialVersionUID = 1L;
	/** 
	* @Fields field:field: 主键
	*/ 
	private String id;
	/** 
	* @Fields field:field: 用户编号
	*/ 
	private String userId;
	/** 
	* @Fields field:field: 连锁药店编号
	*/ 
	private String drugStoreId;
	/** 
	* @Fields field:field: 药品编号
	*/ 
	private String drugId;
	/** 
	* @Fields field:field: 售价
	*/ 
	private Double salePrice;
	/** 
	* @Fields field:field: 数量
	*/ 
	private Long amount;
	/** 
	* @Fields field:field: 金额
	*/ 
	private Double money;
	/** 
	* @Fields field:field: 药品名称
	*/ 
	private String drugName;
	/** 
	* @Fields field:field: 药品图片
	*/ 
	private String drugImage;
	/**
	 * Set from the response by toList and overwritten by getCheckdMoney.
	 */
	private Double totalMoney;
	/**
	 * Set from the response by toList; getRealNum and getRealDrugNum both overwrite it, so it
	 * holds whichever ran last.
	 */
	private Integer totalNum;
	/** 
	* @Fields field:field: 购物车集合
	*/ 
	private List<ShoppingCart> shoppingCartList;
	/** 
	* @Fields field:field: 购物车用户输入的实际数量
	*/ 
	private Long amountForInput;
	/** 
	* @Fields field:field: 是否选中
	*/ 
	private boolean isCheck;
	/** 
	* @Fields field:field: 是否处方药
	*/ 
	private Integer isRX;
	private Integer isMHJ;
	/** 
	* @Fields field:field: 限购数量
	*/ 
	private Integer limitNum;
	private Integer dayBuyNum;
	/** 
	* @Fields field:field: 连锁门店名称
	*/  
	private String drugStoreName;
	/** 
	* @Fields field:field: 连锁门店标识=1标识，0标识商品
	*/ 
	private Integer isStore;
	/** 
	* @Fields field:field: 1=门店有货
	*/ 
	private Integer isValid;
	private String salePriceOld;
	
	private String promoId;
	
	private String promoType;
	
	private String promoRemark;
	
	/**
	 * Sums money of checked item rows and rounds to two decimals by formatting and parsing back;
	 * Locale.US keeps the decimal separator a dot so parseDouble can read it. Example: checked
	 * rows of 12.5 and 3.333 give 15.833, formatted as "15.83", stored in totalMoney and returned.
	 */
	public  Double getCheckdMoney() {
		DecimalFormat df = new DecimalFormat("0.00", new DecimalFormatSymbols(Locale.US));
		Double m = 0.0;
		for (ShoppingCart item : shoppingCartList) {
			if(item.getIsCheck() && item.getIsStore() != 1){
				m += item.getMoney();
			}
		}
		this.totalMoney =  Double.parseDouble(df.format(m));
		return this.totalMoney;
	}
	
	public String getSalePriceOld() {
		return salePriceOld;
	}
	public void setSalePriceOld(String salePriceOld) {
		this.salePriceOld = salePriceOld;
	}
	
	
	public String getPromoId() {
		return promoId;
	}
	public void setPromoId(String promoId) {
		this.promoId = promoId;
	}
	public String getPromoType() {
		return promoType;
	}
	public void setPromoType(String promoType) {
		this.promoType = promoType;
	}
	public String getPromoRemark() {
		return promoRemark;
	}
	public void setPromoRemark(String promoRemark) {
		this.promoRemark = promoRemark;
	}
	/** 
	* @Title: getRealNum
	* @Description: 统计门店= 0的商品条目数
	 */
	public  Integer getRealNum() {
		// Counts item rows only: two stores with one item each make four rows, and this returns 2,
		// which also replaces totalNum.
		int i =0;
		for (ShoppingCart item : shoppingCartList) {
			if(item.getIsStore() != 1){
				i++;
			}
		}
		this.totalNum = i;
		return this.totalNum;
	}	
	
	/** 
	* @Title: getRealDrugNum
	* @Description: 统计门店 = 0的商品数量合计
	 */
	public  Integer getRealDrugNum() {
		// Adds up amount over item rows, so amounts 2 and 3 give 5; the long amounts are added
		// into an int and the sum replaces totalNum.
		int i =0;
		for (ShoppingCart item : shoppingCartList) {
			if(item.getIsStore() != 1){
				i += item.amount;
			}
		}
		this.totalNum = i;
		return this.totalNum;
	}	
	
	/**
	 * Only when rs is 1 are the totals read and the row list built, so for any other rs
	 * shoppingCartList stays unset. Any exception while parsing is replaced by a new Exception
	 * with a fixed message, and the original cause is not passed on.
	 */
	public static ShoppingCart toList(JSONObject obj) throws Exception{
		ShoppingCart myBean = new ShoppingCart();
    	try {
    		myBean.setResult(obj.getIntValue("rs"));
    		myBean.setMessage(obj.getString("message"));
    		myBean.setErrorMsg(obj.getString("errorMsg"));
    		if(myBean.getResult() == 1){
        	    myBean.setTotalMoney(obj.getDouble("totalMoney"));
        	    myBean.setTotalNum(obj.getInteger("totalNum"));
        	    JSONArray jsonArr = obj.getJSONArray("list");
            	ShoppingCart cart;
            	if(jsonArr!=null){
            		List<ShoppingCart> list = new ArrayList<ShoppingCart>() ;			
    				for(int i=0;i<jsonArr.size();i++){
    					cart = new ShoppingCart();
    					JSONObject oj = (JSONObject) jsonArr.get(i);	
    					cart.setId(oj.getString("id"));
    					cart.setDrugStoreId(oj.getString("drugStoreId"));
    					cart.setDrugStoreName(oj.getString("drugStoreName"));
    					cart.setDrugId(oj.getString("drugId"));
    					cart.setDrugName(oj.getString("drugName"));	
    					// amount is read twice, as the cart quantity and as the starting
    					// amountForInput, so both begin equal.
    					cart.setAmount(Long.valueOf(CommonUtil.getInt(oj.getString("amount"))));	
    					cart.setAmountForInput(Long.valueOf(CommonUtil.getInt(oj.getString("amount"))));	
    					cart.setDrugImage(oj.getString("drugImage"));					
    					cart.setIsRX(oj.getIntValue("isRX"));	
    					cart.setIsMHJ(oj.getIntValue("isMHJ"));	
    					cart.setLimitNum(oj.getIntValue("limitNum"));	
    					cart.setDayBuyNum(CommonUtil.getInt(oj.getString("dayBuyNum")));	
    					cart.setSalePrice(oj.getDouble("salePrice"));	
    					cart.setSalePriceOld(oj.getString("salePriceOld"));
    					cart.setMoney(oj.getDouble("money"));	
    					cart.setPromoId(oj.getString("promoId"));
    					cart.setPromoType(oj.getString("promoType"));
    					cart.setPromoRemark(oj.getString("promoRemark"));
    					// isCheck arrives as a number; only the value 1 makes the row checked.
    					cart.setIsCheck(oj.getDouble("isCheck")==1);	
    					// Every parsed row is an item; header rows are added below.
    					cart.setIsStore(0);
    					cart.setIsValid(CommonUtil.getInt(oj.getString("isValid")));
    					list.add(cart);	
    				}
    				// 每个连锁店首次出现时，在其商品前插入一条门店标题项
    				List<ShoppingCart> listNew = new ArrayList<ShoppingCart>();
    				// Maps a store id to its header so a header is added only the first time a
    				// store id appears. Items are not regrouped: for stores A, B, A the rows
    				// become header A, item, header B, item, item, with the second A item under
    				// header B.
    				Map<String,ShoppingCart> listStore = new HashMap<String, ShoppingCart>();
					if(list != null && list.size() > 0){
						for (ShoppingCart item : list) {
							if(listStore.size() == 0 || listStore.get(item.getDrugStoreId()) == null){
								ShoppingCart store = new ShoppingCart(); 
								store.setIsStore(1);
								store.setIsCheck(true);
								// The header takes isValid from its store's first item and starts
								// checked.
								store.setIsValid(item.getIsValid());
								store.setDrugStoreId(item.getDrugStoreId());
								store.setDrugStoreName(item.getDrugStoreName());
								listStore.put(store.getDrugStoreId(), store);
								listNew.add(store);
							}
							listNew.add(item);
						}
					}
    				myBean.setShoppingCartList(listNew);
            	}
    		}    		
    	} catch (Exception e) {
    		throw new Exception("server Excepiton");
    	}
    	return myBean;
	}

	/**
	 * Builds a string of quoted ids each followed by a comma, such as 'A','B', and searches for
	 * the quoted id plus comma, so id A is not found inside AB. Rows whose store is absent,
	 * headers included, become invalid and unchecked; with no stores in locData every row does.
	 * Rows that are found keep their values.
	 */
	public  void getRightShopcartList(LocationDataVO locData){
		String storeIdStr = "";		
		for (DrugStores store: locData.getMyDrugStoresList() ) {
			storeIdStr += "'"+store.getStoresId()+"',";
		}
		// 此处的获取是去除购物车商品对应的连锁店不在缓存中连锁店之内
		for (ShoppingCart shoppingCart : shoppingCartList) {
			if(storeIdStr.equals("") || storeIdStr.indexOf("'"+shoppingCart.getDrugStoreId()+"',") == -1){
				shoppingCart.setIsValid(0);
				shoppingCart.setIsCheck(false);
			}
		}
	}
	/** 
	* @Title: filterStoreShopcartList
	* @Description: 过滤连锁店下无商品的连锁店名称
	 */
	public  void filterStoreShopcartList(){
		// 删除连锁店下无药品的连锁店名称
		int j = 0;
		// A header is removed when it is the last row or the next row has another store id. j
		// counts removals, so i-j is the position in the shrinking list while i runs over the
		// original length. Example: header A, header B, item of B: i=0 removes header A, j=1; i=1
		// reads index 0, header B, whose next row shares its id, so it stays.
		int lengthList = this.shoppingCartList.size();
		for(int i=0;i<lengthList;i++){
			ShoppingCart currentItem = this.shoppingCartList.get(i-j);
			if(currentItem.getIsStore().intValue() == 1){
				if(i == lengthList -1){
					this.shoppingCartList.remove(i-j);
					j++;
				} else if(i < lengthList -1 && !currentItem.getDrugStoreId().equals(this.shoppingCartList.get(i-j+1).getDrugStoreId())) {
					this.shoppingCartList.remove(i-j);
					j++;
				}
			}
		}
	}
	
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getUserId() {
		return userId;
	}
	public void setUserId(String userId) {
		this.userId = userId;
	}
	public String getDrugStoreId() {
		return drugStoreId;
	}
	public void setDrugStoreId(String drugStoreId) {
		this.drugStoreId = drugStoreId;
	}
	public String getDrugId() {
		return drugId;
	}
	public void setDrugId(String drugId) {
		this.drugId = drugId;
	}
	public Double getSalePrice() {
		return salePrice;
	}
	public void setSalePrice(Double salePrice) {
		this.salePrice = salePrice;
	}
	public Long getAmount() {
		return amount;
	}
	public void setAmount(Long amount) {
		this.amount = amount;
	}
	public Double getMoney() {
		return money;
	}
	public void setMoney(Double money) {
		this.money = money;
	}
	public String getDrugName() {
		return drugName;
	}
	public void setDrugName(String drugName) {
		this.drugName = drugName;
	}
	public String getDrugImage() {
		return drugImage;
	}
	public void setDrugImage(String drugImage) {
		this.drugImage = drugImage;
	}

	public Double getTotalMoney() {
		return totalMoney;
	}

	public void setTotalMoney(Double totalMoney) {
		this.totalMoney = totalMoney;
	}

	public Integer getTotalNum() {
		return totalNum;
	}

	public void setTotalNum(Integer totalNum) {
		this.totalNum = totalNum;
	}

	public List<ShoppingCart> getShoppingCartList() {
		return shoppingCartList;
	}

	public void setShoppingCartList(List<ShoppingCart> shoppingCartList) {
		this.shoppingCartList = shoppingCartList;
	}

	public Long getAmountForInput() {
		return amountForInput;
	}

	public void setAmountForInput(Long amountForInput) {
		this.amountForInput = amountForInput;
	}

	public boolean getIsCheck() {
		return isCheck;
	}

	public void setIsCheck(boolean isCheck) {
		this.isCheck = isCheck;
	}

	public Integer getIsRX() {
		return isRX;
	}

	public void setIsRX(Integer isRX) {
		this.isRX = isRX;
	}

	public Integer getIsMHJ() {
		return isMHJ;
	}

	public void setIsMHJ(Integer isMHJ) {
		this.isMHJ = isMHJ;
	}

	public Integer getLimitNum() {
		return limitNum;
	}

	public void setLimitNum(Integer limitNum) {
		this.limitNum = limitNum;
	}

	public Integer getDayBuyNum() {
		return dayBuyNum;
	}

	public void setDayBuyNum(Integer dayBuyNum) {
		this.dayBuyNum = dayBuyNum;
	}

	public String getDrugStoreName() {
		return drugStoreName;
	}

	public void setDrugStoreName(String drugStoreName) {
		this.drugStoreName = drugStoreName;
	}

	public Integer getIsStore() {
		return isStore;
	}

	public void setIsStore(Integer isStore) {
		this.isStore = isStore;
	}

	public Integer getIsValid() {
		return isValid;
	}

	public void setIsValid(Integer isValid) {
		this.isValid = isValid;
	}

}
