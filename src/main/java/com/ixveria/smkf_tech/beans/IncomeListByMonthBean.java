/*
 * Serializable row pairing an order's id and amount with the income credited from it, the customer
 * name, the income time and an evaluation text. OrderMoney and IncomeMoney are independent fields;
 * nothing here derives one from the other.
 */
package com.ixveria.smkf_tech.beans;

import java.io.Serializable;

public class IncomeListByMonthBean implements Serializable{
	private int OrderId ;
	private double OrderMoney;
	private double IncomeMoney;//收入金额
	private String CustomerName ;
	/**
	 * IncomeTime is a primitive long, so an unset value reads 0, not null.
	 */
	private long IncomeTime ;
	private String Eval;
	public int getOrderId() {
		return OrderId;
	}
	public void setOrderId(int orderId) {
		OrderId = orderId;
	}
	public double getOrderMoney() {
		return OrderMoney;
	}
	public void setOrderMoney(double orderMoney) {
		OrderMoney = orderMoney;
	}
	public double getIncomeMoney() {
		return IncomeMoney;
	}
	public void setIncomeMoney(double incomeMoney) {
		IncomeMoney = incomeMoney;
	}
	public String getCustomerName() {
		return CustomerName;
	}
	public void setCustomerName(String customerName) {
		CustomerName = customerName;
	}
	public long getIncomeTime() {
		return IncomeTime;
	}
	public void setIncomeTime(long incomeTime) {
		IncomeTime = incomeTime;
	}
	public String getEval() {
		return Eval;
	}
	public void setEval(String eval) {
		Eval = eval;
	}
}
