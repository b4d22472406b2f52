package com.ixveria.smkf_tech.beans;

import java.io.Serializable;

/**
 * Status codes step by 5 from 0 to 85; an unset Status reads as 0, the pending-payment code.
 */
public class OrderAddImBean implements Serializable{
	//订单ID
	public int OrderId;
	// 订单号	
	public String OrderNo;
	// 项目	
	public String Target;
	// 距离费用	
	public double MileCost;
	// 时长	
	public int TimeInt;
	// 项目金额	
	public int ServicePrice;
	// 实收金额	
	public double TrueAmt;
	// 数量	
	public int Num;
	// 配图	
	public String ServicePhotoPath;
	// 订单状态		
	/* 待支付 = 0  */
	/* 未付款 = 5  */
	/* 待接单 = 10 */
	/* 已拒绝 = 15 */
	/* 已接单 = 20 */
	/* 已到达 = 25 */
	/* 已报价 = 30 */
	/* 已开工 = 35 */
	/* 已完环 = 40 */
	/* 已复环= 45 */
	/* 待验收 = 50 */
	/* 已验收 = 55 */
	/* 已过期 = 60 */
	/* 售后中 = 65 */
	/* 终止单 = 70 */
	/* 已支付 = 75 */
	/* 已评价 = 80 */
	/* 用户取消订单 = 85 */
	public int Status;
	// 技师Id
	public int TechId;
	
}
