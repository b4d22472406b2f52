package com.ixveria.smkf_tech.beans;

import java.io.Serializable;

public class LiveRadioPeopBean implements Serializable{
	public int PeopRangeId;// int	用户范围的id	
	/**
	 * Kept as text, so a range like 101-1000 is not parsed here.
	 */
	public String PeopRangeNum;// String	如：101-1000人的需求人数
}
