/*
 * Serializable summary of a finished live session: a participant difference, the participant
 * count, a percentage and the total income. Difference is an int while Percent is a double, and
 * nothing here computes either from JoinNum.
 */
package com.ixveria.smkf_tech.beans;

import java.io.Serializable;

public class LiveRadioEndBens implements Serializable{
	private int Difference;// 1 int	参与人数差异	比正常开播情况下的比例
	private int JoinNum;// 2 int	参与人数	
	private double Percent;	// 3 double	比例	
	private double TotalAmt;// 4 double	直播收入	无门票费用则默认为0.00
	
	public int getDifference() {
		return Difference;
	}
	public void setDifference(int difference) {
		Difference = difference;
	}
	public int getJoinNum() {
		return JoinNum;
	}
	public void setJoinNum(int joinNum) {
		JoinNum = joinNum;
	}
	public double getPercent() {
		return Percent;
	}
	public void setPercent(double percent) {
		Percent = percent;
	}
	public double getTotalAmt() {
		return TotalAmt;
	}
	public void setTotalAmt(double totalAmt) {
		TotalAmt = totalAmt;
	}
	
}
