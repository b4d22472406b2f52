/*
 * Holds one doctor's public profile: id, photo, name, sex, experience, skill, department and post,
 * and hospital id, name and address. It adds a favourite flag, an object id and an online status.
 * Unlike AlterUserMgBean it has no region, certificate or review data. Its accessors only read or
 * write fields.
 */
package com.ixveria.smkf_tech.beans;

import java.io.Serializable;

public class DoctorBean implements Serializable{
	public int Id;
	public String PhotoPath;
	public String DoctName;
	/**
	 * Uses the same 0 and 1 coding as AlterUserMgBean.Sex, and setSex stores any int.
	 */
	public int Sex;//1:男  0：女
	public String Exp;
	public String Skill;
	public String DepName;
	/**
	 * IsCollection stays an int, and setIsCollection stores values other than 0 or 1 unchanged.
	 */
	public int IsCollection;//是否收藏，1：收藏，0：未收藏
	public String PostName;//职位
	public int DepId;//科室id
	public int HospId;//医院id
	public String HospName;//医院名字
	public String HospAddress;//医院地址

	/**
	 * ObjId and OnlineStatus are private, unlike the other fields, so they are reachable only
	 * through their accessors. OnlineStatus reads 0 until set, and its comment names only 1 as
	 * online.
	 */
	private int ObjId;//对象id
	private int OnlineStatus;//在线状态 1：在线
	public int getId() {
		return Id;
	}

	public void setId(int id) {
		Id = id;
	}

	public String getPhotoPath() {
		return PhotoPath;
	}

	public void setPhotoPath(String photoPath) {
		PhotoPath = photoPath;
	}

	public String getDoctName() {
		return DoctName;
	}

	public void setDoctName(String doctName) {
		DoctName = doctName;
	}

	public int getSex() {
		return Sex;
	}

	public void setSex(int sex) {
		Sex = sex;
	}

	public String getExp() {
		return Exp;
	}

	public void setExp(String exp) {
		Exp = exp;
	}

	public String getSkill() {
		return Skill;
	}

	public void setSkill(String skill) {
		Skill = skill;
	}

	public String getDepName() {
		return DepName;
	}

	public void setDepName(String depName) {
		DepName = depName;
	}

	public int getIsCollection() {
		return IsCollection;
	}

	public void setIsCollection(int isCollection) {
		IsCollection = isCollection;
	}

	public String getPostName() {
		return PostName;
	}

	public void setPostName(String postName) {
		PostName = postName;
	}

	public int getDepId() {
		return DepId;
	}

	public void setDepId(int depId) {
		DepId = depId;
	}

	public int getHospId() {
		return HospId;
	}

	public void setHospId(int hospId) {
		HospId = hospId;
	}

	public String getHospName() {
		return HospName;
	}

	public void setHospName(String hospName) {
		HospName = hospName;
	}

	public String getHospAddress() {
		return HospAddress;
	}

	public void setHospAddress(String hospAddress) {
		HospAddress = hospAddress;
	}

	public int getObjId() {
		return ObjId;
	}

	public void setObjId(int objId) {
		ObjId = objId;
	}

	public int getOnlineStatus() {
		return OnlineStatus;
	}

	public void setOnlineStatus(int onlineStatus) {
		OnlineStatus = onlineStatus;
	}
}
