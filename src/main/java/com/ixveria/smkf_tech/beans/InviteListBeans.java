/*
 * Serializable invite record with object code, name, amount and invite time. ObjAmt and InvTime
 * are boxed Double and Long, so they stay null until set and unboxing them then throws
 * NullPointerException.
 */
package com.ixveria.smkf_tech.beans;

import java.io.Serializable;

public class InviteListBeans implements Serializable{
	private String ObjCd;
	private String ObjName;
	private Double ObjAmt;
	private Long InvTime;
	public String getObjCd() {
		return ObjCd;
	}
	public void setObjCd(String objCd) {
		ObjCd = objCd;
	}
	public String getObjName() {
		return ObjName;
	}
	public void setObjName(String objName) {
		ObjName = objName;
	}
	public Double getObjAmt() {
		return ObjAmt;
	}
	public void setObjAmt(Double objAmt) {
		ObjAmt = objAmt;
	}
	public Long getInvTime() {
		return InvTime;
	}
	public void setInvTime(Long invTime) {
		InvTime = invTime;
	}
}
