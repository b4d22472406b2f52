/*
 * Serializable entry in a user's list of registered courses: course id, cover, title, type code,
 * times, attendance count, fee and speaker details, plus registration status, attendance, payment
 * and booking flags and a group-chat name. Getters and setters only copy values, so no transition
 * rule for Status, PayStatus or AutoCancFlag is enforced here.
 */
package com.ixveria.smkf_tech.beans;

import java.io.Serializable;

public class MyRegistrationCourseListBean implements Serializable{
	private int Id;
	private String CoverPath;
	private String Title;
	private int BrocCd;
	/**
	 * IncomeNo is a String, so it can be null or empty whatever OrderId holds.
	 */
	private String IncomeNo;
	/**
	 * BeiginTime, EndTime and CloseTime are separate longs; nothing here orders them or derives
	 * one from another, and unset ones read 0.
	 */
	private long BeiginTime;
	private long EndTime;
	private long CloseTime;
	private int JoinNum;
	private int FeeFlag;//是否收费 1：收费 0：免费
	/**
	 * CourPrice is set independently of FeeFlag; nothing here ties a free flag to a zero price.
	 */
	private double CourPrice;
	private String SpeakName;
	private String SpeakPath;//讲课老师头像图片路径
	private String PostName;//职位
	private String DepName;//科室
	/**
	 * Six status codes are listed, but the int setter accepts any value without checking the
	 * range.
	 */
	private int Status;//1报名申请 2报名成功  3拒绝报名  	4开始上课	5结束上课 6课程取消
	private int IsSignUp;// 是否出席 1：出席 0：缺席
	/**
	 * With OrderId 0 for a free course, PayStatus still holds whatever was set, since nothing here
	 * links the two fields.
	 */
	private int OrderId;//支付课程的Id 若为0则是免费课程
	private int PayStatus;// 支付状态 1未支付 2已支付
	private int AutoCancFlag;//1可正常预约  2不可正常预约
	private String VoipGroupName;//	直播添加到的群聊名称
	
	
	
	public int getBrocCd() {
		return BrocCd;
	}
	public void setBrocCd(int brocCd) {
		BrocCd = brocCd;
	}
	public String getVoipGroupName() {
		return VoipGroupName;
	}
	public void setVoipGroupName(String voipGroupName) {
		VoipGroupName = voipGroupName;
	}
	public int getIsSignUp() {
		return IsSignUp;
	}
	public void setIsSignUp(int isSignUp) {
		IsSignUp = isSignUp;
	}
	public int getAutoCancFlag() {
		return AutoCancFlag;
	}
	public void setAutoCancFlag(int autoCancFlag) {
		AutoCancFlag = autoCancFlag;
	}
	public int getOrderId() {
		return OrderId;
	}
	public void setOrderId(int orderId) {
		OrderId = orderId;
	}
	public int getPayStatus() {
		return PayStatus;
	}
	public void setPayStatus(int payStatus) {
		PayStatus = payStatus;
	}
	public int getId() {
		return Id;
	}
	public void setId(int id) {
		Id = id;
	}
	public String getCoverPath() {
		return CoverPath;
	}
	public void setCoverPath(String coverPath) {
		CoverPath = coverPath;
	}
	public String getTitle() {
		return Title;
	}
	public void setTitle(String title) {
		Title = title;
	}
	public String getIncomeNo() {
		return IncomeNo;
	}
	public void setIncomeNo(String incomeNo) {
		IncomeNo = incomeNo;
	}
	public long getBeiginTime() {
		return BeiginTime;
	}
	public void setBeiginTime(long beiginTime) {
		BeiginTime = beiginTime;
	}
	public long getEndTime() {
		return EndTime;
	}
	public void setEndTime(long endTime) {
		EndTime = endTime;
	}
	public long getCloseTime() {
		return CloseTime;
	}
	public void setCloseTime(long closeTime) {
		CloseTime = closeTime;
	}
	public int getJoinNum() {
		return JoinNum;
	}
	public void setJoinNum(int joinNum) {
		JoinNum = joinNum;
	}
	public int getFeeFlag() {
		return FeeFlag;
	}
	public void setFeeFlag(int feeFlag) {
		FeeFlag = feeFlag;
	}
	public double getCourPrice() {
		return CourPrice;
	}
	public void setCourPrice(double courPrice) {
		CourPrice = courPrice;
	}
	public String getSpeakName() {
		return SpeakName;
	}
	public void setSpeakName(String speakName) {
		SpeakName = speakName;
	}
	public String getSpeakPath() {
		return SpeakPath;
	}
	public void setSpeakPath(String speakPath) {
		SpeakPath = speakPath;
	}
	public String getPostName() {
		return PostName;
	}
	public void setPostName(String postName) {
		PostName = postName;
	}
	public String getDepName() {
		return DepName;
	}
	public void setDepName(String depName) {
		DepName = depName;
	}
	public int getStatus() {
		return Status;
	}
	public void setStatus(int status) {
		Status = status;
	}
}
