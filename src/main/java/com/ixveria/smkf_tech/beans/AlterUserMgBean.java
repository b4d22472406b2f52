/*
 * Holds one doctor's profile as a mutable, Serializable value object: identity and photo,
 * department and hospital, a three-level region (province, city, area) with ids and names, map
 * coordinates, post and title, experience, skills, certificate and ID card images, review status,
 * ranking data, order count, evaluations and services. Most fields are public and can be read or
 * written directly as well as through the matching getter and setter. The private ones are
 * reachable only through their accessors. Every accessor only returns or replaces the field it
 * names, with no check or conversion.
 */
package com.ixveria.smkf_tech.beans;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class AlterUserMgBean implements Serializable {

	/**
	 * Public like most fields here, so a direct assignment and setId have the same effect, and
	 * nothing keeps the two paths apart.
	 */
	public int Id;//医生id
	public String PhotoPath;//头像
	/**
	 * Private, unlike the fields around it, so DoctName, DepId and DepName can only be read and
	 * written through their accessors.
	 */
	private String DoctName;//名字
	private int DepId;//科室id
	private String DepName;//医生科室
	public int Sex;//0：女  1：男
	public long Birthday;//出生日期
	public int ProvId;//省份id
	public String ProvName;//省份
	/**
	 * CityId and AreaId are the second and third levels under ProvId. Each id travels with its
	 * matching name field, and no code here checks that an id and its name agree.
	 */
	public int CityId;//下级id
	public String CityName;//下级
	public int AreaId;//下下级id
	public String AreaName;//下下级
	public String Position;//医院地址
	/**
	 * Latitude and Longitude are plain doubles that read 0.0 until set.
	 */
	public double Latitude;//纬度
	public double Longitude;//经度
	public String ServArea;//服务区域
	public String PostList;//岗位
	public String Exp;//医生工作经历
	/**
	 * Starts as an empty list, so getCertificatePath does not return null on a fresh bean. Only
	 * setCertificatePath can replace it, including with null.
	 */
	public List<CertificatePathBean> CertificatePath = new ArrayList<CertificatePathBean>();//医生资格证书地址
	private String Skill;//技能：包括主攻方向，所获荣誉
	public String IdcFront;//身份证正面图
	public String IdcFrontPath;//身份证正面图地址
	public String IdcBack;//身份证反面图
	public String IdcBackPath;//身份证反面图地址
	public String FullName;//真实姓名
	private String HospName;//医院名字
	private String Telephone;//电话
	public int PostId;//岗位id
	public String PostName;//岗位名称
	private int PostCd;//职称
	private int HospId;//医院id
	/**
	 * Starts at 0, the not-applied state. setCheckStatus accepts any int, so values outside 0 to 3
	 * are stored unchanged.
	 */
	public int CheckStatus = 0;//职位认证状态：0未申请  1待审核  2审核通过  3审核失败
	public int Grade;

	private String DepNameOne;
	/**
	 * DepIdOne starts at 0 and DepNameOne at null until set. They are stored beside DepId and
	 * DepName without any link to them.
	 */
	private int DepIdOne = 0;

	public int getCheckStatus() {
		return CheckStatus;
	}

	public void setCheckStatus(int checkStatus) {
		CheckStatus = checkStatus;
	}

	public String getDoctName() {
		return DoctName;
	}

	public void setDoctName(String doctName) {
		DoctName = doctName;
	}

	public int getPostCd() {
		return PostCd;
	}

	public void setPostCd(int postCd) {
		PostCd = postCd;
	}

	public int getHospId() {
		return HospId;
	}

	public void setHospId(int hospId) {
		HospId = hospId;
	}

	public int getDepId() {
		return DepId;
	}

	public void setDepId(int depId) {
		DepId = depId;
	}

	public String getHospName() {
		return HospName;
	}

	public void setHospName(String hospName) {
		HospName = hospName;
	}

	public String getDepName() {
		return DepName;
	}

	public void setDepName(String depName) {
		DepName = depName;
	}

	public String getTelephone() {
		return Telephone;
	}

	public void setTelephone(String telephone) {
		Telephone = telephone;
	}

	public String getSkill() {
		return Skill;
	}

	public void setSkill(String skill) {
		Skill = skill;
	}

	public String getIdcBackPath() {
		return IdcBackPath;
	}

	public void setIdcBackPath(String idcBackPath) {
		IdcBackPath = idcBackPath;
	}

	public String getIdcFrontPath() {
		return IdcFrontPath;
	}

	public void setIdcFrontPath(String idcFrontPath) {
		IdcFrontPath = idcFrontPath;
	}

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

	public String getFullName() {
		return FullName;
	}

	public void setFullName(String fullName) {
		FullName = fullName;
	}

	public int getSex() {
		return Sex;
	}

	public void setSex(int sex) {
		Sex = sex;
	}

	public long getBirthday() {
		return Birthday;
	}

	public void setBirthday(long birthday) {
		Birthday = birthday;
	}

	public int getProvId() {
		return ProvId;
	}

	public void setProvId(int provId) {
		ProvId = provId;
	}

	public String getProvName() {
		return ProvName;
	}

	public void setProvName(String provName) {
		ProvName = provName;
	}

	public int getCityId() {
		return CityId;
	}

	public void setCityId(int cityId) {
		CityId = cityId;
	}

	public String getCityName() {
		return CityName;
	}

	public void setCityName(String cityName) {
		CityName = cityName;
	}

	public int getAreaId() {
		return AreaId;
	}

	public void setAreaId(int areaId) {
		AreaId = areaId;
	}

	public String getAreaName() {
		return AreaName;
	}

	public void setAreaName(String areaName) {
		AreaName = areaName;
	}

	public String getPosition() {
		return Position;
	}

	public void setPosition(String position) {
		Position = position;
	}

	public double getLatitude() {
		return Latitude;
	}

	public void setLatitude(double latitude) {
		Latitude = latitude;
	}

	public double getLongitude() {
		return Longitude;
	}

	public void setLongitude(double longitude) {
		Longitude = longitude;
	}

	public String getServArea() {
		return ServArea;
	}

	public void setServArea(String servArea) {
		ServArea = servArea;
	}

	public String getPostList() {
		return PostList;
	}

	public void setPostList(String postList) {
		PostList = postList;
	}

	public String getExp() {
		return Exp;
	}

	public void setExp(String exp) {
		Exp = exp;
	}

	/**
	 * Returns the held list itself, so adding or removing items through the result changes this
	 * bean.
	 */
	public List<CertificatePathBean> getCertificatePath() {
		return CertificatePath;
	}

	/**
	 * Keeps the caller's list reference instead of copying it, so later changes made by the caller
	 * show up here.
	 */
	public void setCertificatePath(List<CertificatePathBean> certificatePath) {
		CertificatePath = certificatePath;
	}

	public int getPostId() {
		return PostId;
	}

	public void setPostId(int postId) {
		PostId = postId;
	}

	public String getPostName() {
		return PostName;
	}

	public void setPostName(String postName) {
		PostName = postName;
	}

	public String getIdcBack() {
		return IdcBack;
	}

	public void setIdcBack(String idcBack) {
		IdcBack = idcBack;
	}

	public String getIdcFront() {
		return IdcFront;
	}

	public void setIdcFront(String idcFront) {
		IdcFront = idcFront;
	}

	/**
	 * By its comment IsOnTheList is a 0 or 1 flag, but it is stored as a plain int.
	 * OnTheListRanking and OrderNum likewise take any int.
	 */
	public int IsOnTheList;//是否上榜，0：否，1：是
	public int OnTheListRanking;//上榜番号
	public int OrderNum;//接单量
	private String RejReqson;//驳回理由

	public int getIsOnTheList() {
		return IsOnTheList;
	}

	public void setIsOnTheList(int isOnTheList) {
		IsOnTheList = isOnTheList;
	}

	public int getOnTheListRanking() {
		return OnTheListRanking;
	}

	public void setOnTheListRanking(int onTheListRanking) {
		OnTheListRanking = onTheListRanking;
	}

	public int getOrderNum() {
		return OrderNum;
	}

	public void setOrderNum(int orderNum) {
		OrderNum = orderNum;
	}

	public String getRejReqson() {
		return RejReqson;
	}

	public void setRejReqson(String rejReqson) {
		RejReqson = rejReqson;
	}

	/**
	 * Both lists start empty, like CertificatePath, and their setters store the given reference as
	 * is.
	 */
	public List<Evaluate> mEvaluate = new ArrayList<Evaluate>();
	public List<Project> ServiceList = new ArrayList<Project>();

	public List<Evaluate> getmEvaluate() {
		return mEvaluate;
	}

	public void setmEvaluate(List<Evaluate> mEvaluate) {
		this.mEvaluate = mEvaluate;
	}

	public List<Project> getServiceList() {
		return ServiceList;
	}

	public void setServiceList(List<Project> serviceList) {
		ServiceList = serviceList;
	}

	public int getGrade() {
		return Grade;
	}

	public void setGrade(int grade) {
		Grade = grade;
	}

	public int getDepIdOne() {
		return DepIdOne;
	}

	public void setDepIdOne(int depIdOne) {
		DepIdOne = depIdOne;
	}

	public String getDepNameOne() {
		return DepNameOne;
	}

	public void setDepNameOne(String depNameOne) {
		DepNameOne = depNameOne;
	}
}
