/*
 * Serializable medical file detail: patient identity, sex, birthday, hospital, diagnosis date and
 * symptom text, plus record lists grouped under Long keys. MedicalRecordList is a LinkedHashMap,
 * so iterating it yields groups in the order their keys were first put, not sorted by key.
 * datetime and isToDoctor are separate lists; nothing here keeps them in step with the map's keys.
 */
package com.ixveria.smkf_tech.beans;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

public class MedicalFileDetailBean implements Serializable {
	public int Id;
	public int UserId;
	public String CustName;
	public int Sex;
	/**
	 * Birthday and DiagDate are boxed Long, so they can be null, and unboxing an unset one throws
	 * NullPointerException.
	 */
	public Long Birthday;
	public String HospName;
	public Long DiagDate;
	public String DissSymp;
	public List<Long> datetime = new ArrayList<Long>();
	/**
	 * Putting an existing key again replaces its list but keeps that key's original iteration
	 * position.
	 */
	public LinkedHashMap<Long, List<DetailMedicalRecordListBean>> MedicalRecordList = new LinkedHashMap<Long, List<DetailMedicalRecordListBean>>();
	public List<Integer> isToDoctor = new ArrayList<Integer>();

	public LinkedHashMap<Long, List<DetailMedicalRecordListBean>> getMedicalRecordList() {
		return MedicalRecordList;
	}

	public void setMedicalRecordList(LinkedHashMap<Long, List<DetailMedicalRecordListBean>> medicalRecordList) {
		MedicalRecordList = medicalRecordList;
	}

	public List<Integer> getIsToDoctor() {
		return isToDoctor;
	}

	public void setIsToDoctor(List<Integer> isToDoctor) {
		this.isToDoctor = isToDoctor;
	}

	public List<Long> getDatetime() {
		return datetime;
	}

	public void setDatetime(List<Long> datetime) {
		this.datetime = datetime;
	}

	public int getId() {
		return Id;
	}

	public void setId(int id) {
		this.Id = id;
	}

	public int getUserId() {
		return UserId;
	}

	public void setUserId(int userId) {
		this.UserId = userId;
	}

	public String getCustName() {
		return CustName;
	}

	public void setCustName(String custName) {
		this.CustName = custName;
	}

	public int getSex() {
		return Sex;
	}

	public void setSex(int sex) {
		this.Sex = sex;
	}

	public Long getBirthday() {
		return Birthday;
	}

	public void setBirthday(Long birthday) {
		this.Birthday = birthday;
	}

	public String getHospName() {
		return HospName;
	}

	public void setHospName(String hospName) {
		this.HospName = hospName;
	}

	public Long getDiagDate() {
		return DiagDate;
	}

	public void setDiagDate(Long diagDate) {
		this.DiagDate = diagDate;
	}

	public String getDissSymp() {
		return DissSymp;
	}

	public void setDissSymp(String dissSymp) {
		this.DissSymp = dissSymp;
	}
}
