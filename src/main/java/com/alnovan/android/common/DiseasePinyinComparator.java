/*
 * Orders DiseaseInfo objects by the pinyin of their disease names, compared with String.compareTo;
 * any other object type throws ClassCastException.
 */
package com.alnovan.android.common;

import com.alnovan.android.domain.DiseaseInfo;

import java.util.Comparator;

/**
 * 
 * 疾病名称拼音排序
 * 
 */
public class DiseasePinyinComparator implements Comparator
{

	@Override
    public int compare(Object o1, Object o2)
    {
		
            String py1 =  PingYinUtil.getPingYin(((DiseaseInfo) o1).getDiseasesName());
            String py2 =  PingYinUtil.getPingYin(((DiseaseInfo) o2).getDiseasesName());
            return py1.compareTo(py2);
    }
	
}
