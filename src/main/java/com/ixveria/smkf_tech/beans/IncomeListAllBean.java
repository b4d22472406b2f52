/*
 * Serializable triple of an income amount, its time and a rank, with plain getters and setters;
 * unset fields read as 0.
 */
package com.ixveria.smkf_tech.beans;

import java.io.Serializable;

public class IncomeListAllBean implements Serializable{
	private double IncomeMoney;
	private long IncomeTime;
	private int IncomeRank;
	public double getIncomeMoney() {
		return IncomeMoney;
	}
	public void setIncomeMoney(double incomeMoney) {
		IncomeMoney = incomeMoney;
	}
	public long getIncomeTime() {
		return IncomeTime;
	}
	public void setIncomeTime(long incomeTime) {
		IncomeTime = incomeTime;
	}
	public int getIncomeRank() {
		return IncomeRank;
	}
	public void setIncomeRank(int incomeRank) {
		IncomeRank = incomeRank;
	}
}
