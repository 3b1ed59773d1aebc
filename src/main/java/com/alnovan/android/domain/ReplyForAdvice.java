/*
 * Holds a reply to an advice request: the question, cnt, a creation date, the linked seekAdviceId
 * and the list of stores that replied. It is not Serializable, unlike ReplyForAskOfDrugPrice, so
 * it cannot be passed in serialized form as it stands.
 */
package com.alnovan.android.domain;

import java.util.List;

public class ReplyForAdvice
{
	private String cnt;

	private String createDate;

	/**
	 * The list is stored as given by the setter, so later changes to the caller's list show up
	 * here.
	 */
	private List<DrugStores> drugStoresList;

	private String question;

	private Long seekAdviceId;

	public String getCnt()
	{
		return cnt;
	}

	public void setCnt(String cnt)
	{
		this.cnt = cnt;
	}

	public void setCreateDate(String createDate)
	{
		this.createDate = createDate;
	}

	public String getCreateDate()
	{
		return createDate;
	}

	public void setDrugStoresList(List<DrugStores> drugStoresList)
	{
		this.drugStoresList = drugStoresList;
	}

	public List<DrugStores> getDrugStoresList()
	{
		return drugStoresList;
	}

	public void setQuestion(String question)
	{
		this.question = question;
	}

	public String getQuestion()
	{
		return question;
	}

	public void setSeekAdviceId(Long seekAdviceId)
	{
		this.seekAdviceId = seekAdviceId;
	}

	public Long getSeekAdviceId()
	{
		return seekAdviceId;
	}

}
