/*
 * Serializable ranking card for one person: full name, photo path, post name, and three pairs of a
 * rank with its figure for orders, praise and income. Each rank is stored beside its figure;
 * nothing here computes a rank from the counts.
 */
package com.ixveria.smkf_tech.beans;

import java.io.Serializable;

public class MyRankingBean implements Serializable{
	private String FullName;
	private String PhotoPath;
	private String PostName;
	/**
	 * Rank fields are plain ints with no range check, so an unset rank reads 0.
	 */
	private int OrderRanking;//接单排名
	private int AnOrder;//工单量
	private int PraiseRanking;//好评排名
	private int AnPraise;//好评数
	private int IncomeRanking;//收入排名
	/**
	 * AnIncome is an int, so it holds whole units only, unlike the double amounts used in the
	 * income beans.
	 */
	private int AnIncome;//收入
	public String getFullName() {
		return FullName;
	}
	public void setFullName(String fullName) {
		FullName = fullName;
	}
	public String getPhotoPath() {
		return PhotoPath;
	}
	public void setPhotoPath(String photoPath) {
		PhotoPath = photoPath;
	}
	public String getPostName() {
		return PostName;
	}
	public void setPostName(String postName) {
		PostName = postName;
	}
	public int getOrderRanking() {
		return OrderRanking;
	}
	public void setOrderRanking(int orderRanking) {
		OrderRanking = orderRanking;
	}
	public int getAnOrder() {
		return AnOrder;
	}
	public void setAnOrder(int anOrder) {
		AnOrder = anOrder;
	}
	public int getPraiseRanking() {
		return PraiseRanking;
	}
	public void setPraiseRanking(int praiseRanking) {
		PraiseRanking = praiseRanking;
	}
	public int getAnPraise() {
		return AnPraise;
	}
	public void setAnPraise(int anPraise) {
		AnPraise = anPraise;
	}
	public int getIncomeRanking() {
		return IncomeRanking;
	}
	public void setIncomeRanking(int incomeRanking) {
		IncomeRanking = incomeRanking;
	}
	public int getAnIncome() {
		return AnIncome;
	}
	public void setAnIncome(int anIncome) {
		AnIncome = anIncome;
	}
}
