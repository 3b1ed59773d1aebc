/*
 * Holds one doctor-suggestion text with a getter and setter.
 */
package com.alnovan.android.domain;

public class Tjbg {
	
	private String doctorSuggested;

	public String getDoctorSuggested() {
		return doctorSuggested;
	}

	public void setDoctorSuggested(String doctorSuggested) {
		this.doctorSuggested = doctorSuggested;
	}
}
