/*
 * Carries both sides of one consultation as a Serializable value. It holds the doctor's account,
 * password, token, sid, name and photo, then a C-prefixed set of the same six for the patient.
 * Nickname, phone, remark, birthday and sex follow, then the consult's help flag, description and
 * service time. Every field is private, and every accessor only returns or replaces its field.
 */
package com.ixveria.smkf_tech.beans;

import java.io.Serializable;

public class ConsultBean implements Serializable {

	/**
	 * The doctor's six fields here are mirrored by the six C-prefixed fields below, with the same
	 * order and types, and each has its own accessor pair.
	 */
	private String VoipAccount;//医生融云账号
	/**
	 * VoipPwd, SubToken and their C-prefixed twins are ordinary non-transient fields, so Java
	 * serialization writes them with the rest of the object.
	 */
	private String VoipPwd;//医生融云密码
	private String SubToken;//医生授权
	private String SubAccountSid;//医生云通讯账号
	private String Name;//医生名字
	private String PhotoPath;//头像
	private String CVoipAccount;//病人融云id
	private String CVoipPwd;//病人融云密码
	private String CSubToken;//病人授权
	private String CSubAccountSid;//病人的云通讯账号
	private String CName;//病人名字
	private String CPhotoPath;//病人头像
	private String NickName;
	private String Telephone;
	private String Remark;
	/**
	 * Birthday is held as a long and Sex as an int with no range check; their codes are not
	 * defined in this class.
	 */
	private long Birthday;
	private int Sex;

	/**
	 * PattHelpFlag is a plain int flag and PattDesc is free text. ServTime is a double, so
	 * fractional service times are kept. Each reads 0, null or 0.0 until set.
	 */
	private int PattHelpFlag;
	private String PattDesc;
	private double ServTime;

	public String getVoipAccount() {
		return VoipAccount;
	}

	public void setVoipAccount(String voipAccount) {
		VoipAccount = voipAccount;
	}

	public String getVoipPwd() {
		return VoipPwd;
	}

	public void setVoipPwd(String voipPwd) {
		VoipPwd = voipPwd;
	}

	public String getSubToken() {
		return SubToken;
	}

	public void setSubToken(String subToken) {
		SubToken = subToken;
	}

	public String getSubAccountSid() {
		return SubAccountSid;
	}

	public void setSubAccountSid(String subAccountSid) {
		SubAccountSid = subAccountSid;
	}

	public String getName() {
		return Name;
	}

	public void setName(String name) {
		Name = name;
	}

	public String getPhotoPath() {
		return PhotoPath;
	}

	public void setPhotoPath(String photoPath) {
		PhotoPath = photoPath;
	}

	public String getCVoipAccount() {
		return CVoipAccount;
	}

	/**
	 * These setters name their parameter like the field, so this. is needed. Without it the
	 * parameter would be assigned to itself and the field left unchanged.
	 */
	public void setCVoipAccount(String CVoipAccount) {
		this.CVoipAccount = CVoipAccount;
	}

	public String getCVoipPwd() {
		return CVoipPwd;
	}

	public void setCVoipPwd(String CVoipPwd) {
		this.CVoipPwd = CVoipPwd;
	}

	public String getCSubToken() {
		return CSubToken;
	}

	public void setCSubToken(String CSubToken) {
		this.CSubToken = CSubToken;
	}

	public String getCSubAccountSid() {
		return CSubAccountSid;
	}

	public void setCSubAccountSid(String CSubAccountSid) {
		this.CSubAccountSid = CSubAccountSid;
	}

	public String getCName() {
		return CName;
	}

	public void setCName(String CName) {
		this.CName = CName;
	}

	public String getCPhotoPath() {
		return CPhotoPath;
	}

	public void setCPhotoPath(String CPhotoPath) {
		this.CPhotoPath = CPhotoPath;
	}

	public String getNickName() {
		return NickName;
	}

	public void setNickName(String nickName) {
		NickName = nickName;
	}

	public String getTelephone() {
		return Telephone;
	}

	public void setTelephone(String telephone) {
		Telephone = telephone;
	}

	public String getRemark() {
		return Remark;
	}

	public void setRemark(String remark) {
		Remark = remark;
	}

	public long getBirthday() {
		return Birthday;
	}

	public void setBirthday(long birthday) {
		Birthday = birthday;
	}

	public int getSex() {
		return Sex;
	}

	public void setSex(int sex) {
		Sex = sex;
	}

	public int getPattHelpFlag() {
		return PattHelpFlag;
	}

	public void setPattHelpFlag(int pattHelpFlag) {
		PattHelpFlag = pattHelpFlag;
	}

	public String getPattDesc() {
		return PattDesc;
	}

	public void setPattDesc(String pattDesc) {
		PattDesc = pattDesc;
	}

	public double getServTime() {
		return ServTime;
	}

	public void setServTime(double servTime) {
		ServTime = servTime;
	}
}
