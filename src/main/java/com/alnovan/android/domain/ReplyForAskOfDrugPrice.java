/*
 * Serializable reply to a drug price query, pairing one Drug with the stores that answered and a
 * creation date. Serializing it also needs Drug and DrugStores to be serializable whenever they
 * are set.
 */
package com.alnovan.android.domain;

import java.io.Serializable;
import java.util.List;

public class ReplyForAskOfDrugPrice implements Serializable
{
	private String createDate;

	private Drug drug;

	private List<DrugStores> drugStores;

	public void setDrugStores(List<DrugStores> drugStores)
	{
		this.drugStores = drugStores;
	}

	public List<DrugStores> getDrugStores()
	{
		return drugStores;
	}

	public void setCreateDate(String createDate)
	{
		this.createDate = createDate;
	}

	public String getCreateDate()
	{
		return createDate;
	}

	public void setDrug(Drug drug)
	{
		this.drug = drug;
	}

	public Drug getDrug()
	{
		return drug;
	}

}
