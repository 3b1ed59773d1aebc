/*
 * Generic result envelope. result carries the status code and message and errorMsg carry text.
 * object holds an untyped payload that callers must cast, and the two Integer counters plus the
 * two extra strings carry paging and side data.
 */
package com.alnovan.android.domain;

import java.io.Serializable;

/**
 * 接口返回结果的基础实体
 * 
 */
public class Base implements Serializable {

	/**
	 * Pinned to 1, so the serial version does not change when the class is recompiled.
	 */
	private static final long serialVersionUID = 1L;
	private int result; // 返回结果：1为成功
	private String message; // 提示信息
	private String errorMsg; // 错误信息
	/**
	 * Declared as Object, so any payload fits. Serializing a Base only succeeds if the payload
	 * itself is Serializable, otherwise NotSerializableException is thrown.
	 */
	private Object object; // 返回的数据对象
	/**
	 * Integer wrappers, so an unsupplied count is null, unlike the primitive result, which
	 * defaults to 0.
	 */
	private Integer totalCnt; // 总条数
	private Integer totalPage; // 总页数
	private String info_out_1; // 附加返回信息1
	private String info_out_2; // 附加返回信息2

	public Base() {
	}

	/**
	 * Fills only the status and the two texts; the payload, counters and extra info stay null.
	 */
	public Base(int result, String message, String errorMsg) {
		this.result = result;
		this.message = message;
		this.errorMsg = errorMsg;
	}

	public int getResult() {
		return result;
	}

	public void setResult(int result) {
		this.result = result;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public String getErrorMsg() {
		return errorMsg;
	}

	public void setErrorMsg(String errorMsg) {
		this.errorMsg = errorMsg;
	}

	public Object getObject() {
		return object;
	}

	public void setObject(Object object) {
		this.object = object;
	}

	public Integer getTotalCnt() {
		return totalCnt;
	}

	public void setTotalCnt(Integer totalCnt) {
		this.totalCnt = totalCnt;
	}

	public Integer getTotalPage() {
		return totalPage;
	}

	public void setTotalPage(Integer totalPage) {
		this.totalPage = totalPage;
	}

	public String getInfo_out_1() {
		return info_out_1;
	}

	public void setInfo_out_1(String info_out_1) {
		this.info_out_1 = info_out_1;
	}

	public String getInfo_out_2() {
		return info_out_2;
	}

	public void setInfo_out_2(String info_out_2) {
		this.info_out_2 = info_out_2;
	}

}
