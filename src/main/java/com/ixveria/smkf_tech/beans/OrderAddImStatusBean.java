package com.ixveria.smkf_tech.beans;

import java.io.Serializable;

/**
 * id holds one of the order status codes listed; name is its label, unchecked against id.
 */
public class OrderAddImStatusBean implements Serializable{
	// 订单状态值		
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
	public int id;
	// 订单状态名	
	public String name;
}
