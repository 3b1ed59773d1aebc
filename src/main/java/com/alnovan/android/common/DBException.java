/*
 * Checked exception for data-layer failures. The Exception-taking constructor copies only the
 * message and drops the cause, unlike the two-argument constructor.
 */
package com.alnovan.android.common;

/**    
 * 
 *【描述】 数据异常
 */
public class DBException extends Exception {

	private static final long serialVersionUID = -8084564202522488076L;

	public DBException() {
		super();
	}

	public DBException(String message) {
		super(message);
	}

	public DBException(final Exception excep) {
		super(excep.getMessage());
	}

	public DBException(String msg, Throwable cause) {
		super(msg, cause);
	}

}
