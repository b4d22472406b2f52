/*
 * Serializable record of one income or fund-flow entry: amount, add time, income number, cash
 * status, source codes, description and a monthly total carried alongside it. Getters and setters
 * only copy values and nothing checks codes or amounts, so an unset entry reads 0 for numbers and
 * null for strings.
 */
package com.ixveria.smkf_tech.beans;

import java.io.Serializable;

public class IncomeDetailListBean implements Serializable{
	private int Id;
	private double Amt;
	private long AddTime;
	private String IncomeNo;
	private int CashStatus;
	/**
	 * SourCd and SourceId are separate fields; setting one leaves the other unchanged.
	 */
	private int SourCd ;
	private String IncomeDesc;
	private int SourceId;//收入来源id
	private int FlowCd;//资金流向 1流入 2流出
	
	/**
	 * Set independently of Amt; nothing here sums entries into this total, so it holds whatever
	 * the caller assigned.
	 */
	private double MonthAmtTotal;//月度收入 

	public double getMonthAmtTotal() {
		return MonthAmtTotal;
	}
	public void setMonthAmtTotal(double monthAmtTotal) {
		MonthAmtTotal = monthAmtTotal;
	}
	public int getId() {
		return Id;
	}
	public void setId(int id) {
		this.Id = id;
	}
	
	public double getAmt() {
		return Amt;
	}
	public void setAmt(double amt) {
		this.Amt = amt;
	}
	public long getAddTime() {
		return AddTime;
	}
	public void setAddTime(long addTime) {
		this.AddTime = addTime;
	}
	public String getIncomeNo() {
		return IncomeNo;
	}
	public void setIncomeNo(String incomeNo) {
		this.IncomeNo = incomeNo;
	}
	public int getCashStatus() {
		return CashStatus;
	}
	public void setCashStatus(int cashStatus) {
		this.CashStatus = cashStatus;
	}
	public int getSourCd() {
		return SourCd;
	}
	public void setSourCd(int sourCd) {
		this.SourCd = sourCd;
	}
	public String getIncomeDesc() {
		return IncomeDesc;
	}
	public void setIncomeDesc(String incomeDesc) {
		this.IncomeDesc = incomeDesc;
	}
	public int getSourceId() {
		return SourceId;
	}
	public void setSourceId(int sourceId) {
		this.SourceId = sourceId;
	}
	public int getFlowCd() {
		return FlowCd;
	}
	public void setFlowCd(int flowCd) {
		this.FlowCd = flowCd;
	}	
}
