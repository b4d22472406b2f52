/*
 * Holds one medical record entry: the description, audio path and duration, and comma-separated
 * photo, thumbnail and video paths with a video cover image. It also holds urgency and uploader
 * codes, selection flags, an order id and the technician's profile. PhotoBean and VideoBean hold
 * further instances of this same class, so one record can carry child entries for each image and
 * each video that use only the fields they need. Fields are public, and the accessors only copy
 * values.
 */
package com.ixveria.smkf_tech.beans;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class DetailMedicalRecordListBean implements Serializable{
	public int Id;//病历编号
	public String DissDesc;//病历描述
	public String AudioPath;//病历录音地址
	/**
	 * PhotoPath, PhotoCd and VideoPath each pack several items into one comma-separated string,
	 * and splitting or joining them happens outside this class.
	 */
	public String PhotoPath;//病历描述图片，多张图片用逗号分隔
	public String PhotoCd;//多张图片缩略图用逗号分隔
	public String VideoPhotoPath;//视频第一帧图片地址
	public String VideoPath;//病历描述视频，多个视频用逗号分隔
	/**
	 * AdvUpId and DetCd are stored as given, and their setters accept any int, not only the listed
	 * codes.
	 */
	public int AdvUpId;//紧急程度：1：一小时，2：今晚，3：明天，4：后天
	public int DetCd;//是否以客户的名字上传：1：客户，2：医生
	/**
	 * isDEleteOK, isToDoctor and isToDoctorShow carry selection state beside the record data.
	 * isToDoctor starts at 1, so a new entry is selected for the doctor by default, while the
	 * other two start at 0.
	 */
	public int isDEleteOK=0;//用于刷新后不选取保存好的视频文件，0：不删除，1：删除
	/**
	 * Each list starts empty, so every child entry owns its own empty PhotoBean and VideoBean. The
	 * setters replace the list reference without copying it.
	 */
	public List<DetailMedicalRecordListBean> PhotoBean = new ArrayList<DetailMedicalRecordListBean>();    //病例  图片  数据  病例详情  多张
	public List<DetailMedicalRecordListBean> VideoBean = new ArrayList<DetailMedicalRecordListBean>();    //病例  视频  数据  病例详情  图片（某个图片是预览图片） 多张
	public int AudioDura;//病例音频时长
	public int isToDoctor=1;//选中传给医生
	public int isToDoctorShow=0;//选中传给医生
	public int OrderId;//订单id

	/**
	 * The technician block below is independent of the record fields above. Any of its fields left
	 * unset reads 0 or null.
	 */
	public int TechId;//技工id
	/**
	 * TechCd has no comment and no check, and its codes are not defined in this class.
	 */
	public int TechCd;
	public int Sex;//0:女  1,:男
	public String TechName;//技工名字
	public String TechPhoto;//技工头像
	public String TechPost;//技工职位
	public String TechHosp;//技工医院名字
	public String TechDept;//技工科室
	public String ServArea;//服务领域

	public int getTechCd() {
		return TechCd;
	}

	public void setTechCd(int techCd) {
		TechCd = techCd;
	}

	public int getSex() {
		return Sex;
	}

	public void setSex(int sex) {
		Sex = sex;
	}

	public String getServArea() {
		return ServArea;
	}

	public void setServArea(String servArea) {
		ServArea = servArea;
	}

	public int getTechId() {
		return TechId;
	}

	public void setTechId(int techId) {
		TechId = techId;
	}

	public String getTechName() {
		return TechName;
	}

	public void setTechName(String techName) {
		TechName = techName;
	}

	public String getTechPhoto() {
		return TechPhoto;
	}

	public void setTechPhoto(String techPhoto) {
		TechPhoto = techPhoto;
	}

	public String getTechPost() {
		return TechPost;
	}

	public void setTechPost(String techPost) {
		TechPost = techPost;
	}

	public String getTechHosp() {
		return TechHosp;
	}

	public void setTechHosp(String techHosp) {
		TechHosp = techHosp;
	}

	public String getTechDept() {
		return TechDept;
	}

	public void setTechDept(String techDept) {
		TechDept = techDept;
	}

	public int getOrderId() {
		return OrderId;
	}

	public void setOrderId(int orderId) {
		OrderId = orderId;
	}

	public int getIsToDoctorShow() {
		return isToDoctorShow;
	}

	public void setIsToDoctorShow(int isToDoctorShow) {
		this.isToDoctorShow = isToDoctorShow;
	}

	public int getIsToDoctor() {
		return isToDoctor;
	}

	public void setIsToDoctor(int isToDoctor) {
		this.isToDoctor = isToDoctor;
	}

	public int getAudioDura() {
		return AudioDura;
	}

	public void setAudioDura(int audioDura) {
		AudioDura = audioDura;
	}

	public List<DetailMedicalRecordListBean> getVideoBean() {
		return VideoBean;
	}

	public void setVideoBean(List<DetailMedicalRecordListBean> videoBean) {
		VideoBean = videoBean;
	}

	public List<DetailMedicalRecordListBean> getPhotoBean() {
		return PhotoBean;
	}

	public void setPhotoBean(List<DetailMedicalRecordListBean> photoBean) {
		PhotoBean = photoBean;
	}

	public int getIsDEleteOK() {
		return isDEleteOK;
	}

	public void setIsDEleteOK(int isDEleteOK) {
		this.isDEleteOK = isDEleteOK;
	}

	public int getId() {
		return Id;
	}

	public void setId(int id) {
		Id = id;
	}

	public int getAdvUpId() {
		return AdvUpId;
	}

	public void setAdvUpId(int advUpId) {
		AdvUpId = advUpId;
	}

	public String getVideoPhotoPath() {
		return VideoPhotoPath;
	}

	public void setVideoPhotoPath(String videoPhotoPath) {
		VideoPhotoPath = videoPhotoPath;
	}

	public String getVideoPath() {
		return VideoPath;
	}

	public void setVideoPath(String videoPath) {
		VideoPath = videoPath;
	}

	public String getPhotoCd() {
		return PhotoCd;
	}

	public void setPhotoCd(String photoCd) {
		PhotoCd = photoCd;
	}

	public String getPhotoPath() {
		return PhotoPath;
	}

	public void setPhotoPath(String photoPath) {
		PhotoPath = photoPath;
	}

	public String getAudioPath() {
		return AudioPath;
	}

	public void setAudioPath(String audioPath) {
		AudioPath = audioPath;
	}

	public String getDissDesc() {
		return DissDesc;
	}

	public void setDissDesc(String dissDesc) {
		DissDesc = dissDesc;
	}

	public int getDetCd() {
		return DetCd;
	}

	public void setDetCd(int detCd) {
		DetCd = detCd;
	}
}
