/*
 * Describes a coupon held by a user: its IDs, name, amount, minimum spend, validity dates, use and
 * validity flags, the order it went to, its rules, and an isChecked selection flag. Every field
 * except isChecked starts as null, and amounts and dates are plain strings that callers must
 * parse.
 */
package com.alnovan.android.domain;

import java.io.Serializable;

/**
 * 用户红包（优惠券）实体
 * 
 */
public class UserLuckyMoney implements Serializable {

	private static final long serialVersionUID = 1L;
	private Long id; // Id
	private String luckyMoneyId; // 红包Id
	private String name; // 红包名称
	/**
	 * Amount and threshold are text, and comparing them as strings puts "10" before "9", so
	 * convert them to numbers before comparing.
	 */
	private String money; // 红包金额
	private String luckAmount; // 满多少金额可用
	private String startDate; // 有效期开始
	private String endDate; // 有效期结束
	private String isUse; // 是否已使用
	private String isValid; // 是否可用：是："1"，否："0"
	private String orderId; // 使用的订单Id
	private String ruleNote; // 规则说明
	private String useRule; // 使用规则
	/**
	 * Starts at 0 rather than null, so a new coupon reads as unchecked; this flag is an Integer
	 * 1/0, while isValid uses the strings "1"/"0".
	 */
	private Integer isChecked = 0; // 是否选中：是：1，否：0

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public String getLuckyMoneyId() {
		return luckyMoneyId;
	}

	public void setLuckyMoneyId(String luckyMoneyId) {
		this.luckyMoneyId = luckyMoneyId;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getMoney() {
		return money;
	}

	public void setMoney(String money) {
		this.money = money;
	}

	public String getLuckAmount() {
		return luckAmount;
	}

	public void setLuckAmount(String luckAmount) {
		this.luckAmount = luckAmount;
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

	public String getIsUse() {
		return isUse;
	}

	public void setIsUse(String isUse) {
		this.isUse = isUse;
	}

	public String getIsValid() {
		return isValid;
	}

	public void setIsValid(String isValid) {
		this.isValid = isValid;
	}

	public String getOrderId() {
		return orderId;
	}

	public void setOrderId(String orderId) {
		this.orderId = orderId;
	}

	public String getRuleNote() {
		return ruleNote;
	}

	public void setRuleNote(String ruleNote) {
		this.ruleNote = ruleNote;
	}

	public String getUseRule() {
		return useRule;
	}

	public void setUseRule(String useRule) {
		this.useRule = useRule;
	}

	public Integer getIsChecked() {
		return isChecked;
	}

	public void setIsChecked(Integer isChecked) {
		this.isChecked = isChecked;
	}

}
