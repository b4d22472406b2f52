/*
 * Serializable container for one piece of doctor advice and its media: a text, a picture
 * reference, a video reference and its cover, plus lists and maps gathering text, picture, video
 * and audio entries. Every collection field starts as an empty instance, so getters return a
 * non-null collection until a setter stores null. Getters hand back the stored collections
 * themselves, so a caller that adds to one changes this bean.
 */
package com.ixveria.smkf_tech.beans;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ItemDoctorAdviceBean implements Serializable {

	public int Id;
	public int AdvCd;
	public String AdvCont;//文字
	public String FilePath;//图片日志ID
	/**
	 * FilePathtime is an int kept beside FilePath; nothing here derives it from FilePath.
	 */
	public int FilePathtime;//排序所用image
	public String VedioId;//视频日志ID
	public String VideoPhotoPath;//视频截图
	public List<Integer> vediolist = new ArrayList<Integer>();
	/**
	 * The two maps have package access, unlike the public fields, so code outside the package
	 * reaches them only through getMapAdvCont and getMapFilePath.
	 */
	HashMap<Integer, String> mapAdvCont = new HashMap<Integer, String>();// 文字列表
	HashMap<Integer, String> mapFilePath = new HashMap<Integer, String>();// 图片日志列表
	/**
	 * VedioIdList and VedioPathList hold the same element type but are separate lists; filling one
	 * leaves the other unchanged.
	 */
	public List<VedioPathBean> VedioIdList = new ArrayList<VedioPathBean>();//视频日志列表 Id pokey
	public List<AudioPathBean> AudioPathList = new ArrayList<AudioPathBean>();//音频日志列表 Id pokey
	public List<VedioPathBean> VedioPathList = new ArrayList<VedioPathBean>();//全部视频List pokey
	/**
	 * poId and PhotoPath are separate lists; nothing here keeps their sizes or indexes aligned.
	 */
	public ArrayList<Integer> poId=new ArrayList<Integer>();//图片 poKey
	public ArrayList<String> PhotoPath=new ArrayList<String>();//图片 地址
	public ArrayList<String> VideoName=new ArrayList<String>();//视频 地址

	public List<VedioPathBean> getVedioPathList() {
		return VedioPathList;
	}
	public void setVedioPathList(List<VedioPathBean> vedioPathList) {
		VedioPathList = vedioPathList;
	}
	public List<AudioPathBean> getAudioPathList() {
		return AudioPathList;
	}
	public void setAudioPathList(List<AudioPathBean> audioPathList) {
		AudioPathList = audioPathList;
	}
	public List<VedioPathBean> getVedioIdList() {
		return VedioIdList;
	}
	public void setVedioIdList(List<VedioPathBean> vedioIdList) {
		VedioIdList = vedioIdList;
	}
	public int getFilePathtime() {
		return FilePathtime;
	}
	public void setFilePathtime(int filePathtime) {
		FilePathtime = filePathtime;
	}
	public ArrayList<Integer> getPoId() {
		return poId;
	}
	/**
	 * Setters store the given reference as is, so later changes the caller makes to that list show
	 * through this bean.
	 */
	public void setPoId(ArrayList<Integer> poId) {
		this.poId = poId;
	}
	public ArrayList<String> getPhotoPath() {
		return PhotoPath;
	}
	public void setPhotoPath(ArrayList<String> photoPath) {
		PhotoPath = photoPath;
	}
	public ArrayList<String> getVideoName() {
		return VideoName;
	}
	public void setVideoName(ArrayList<String> videoName) {
		VideoName = videoName;
	}
	public HashMap<Integer, String> getMapAdvCont() {
		return mapAdvCont;
	}
	
	public void setMapAdvCont(HashMap<Integer, String> mapAdvCont) {
		this.mapAdvCont = mapAdvCont;
	}
	public HashMap<Integer, String> getMapFilePath() {
		return mapFilePath;
	}
	public void setMapFilePath(HashMap<Integer, String> mapFilePath) {
		this.mapFilePath = mapFilePath;
	}
	public int getId() {
		return Id;
	}
	public void setId(int id) {
		this.Id = id;
	}
	public String getVideoPhotoPath() {
		return VideoPhotoPath;
	}
	public void setVideoPhotoPath(String videoPhotoPath) {
		VideoPhotoPath = videoPhotoPath;
	}
	public List<Integer> getVediolist() {
		return vediolist;
	}
	public void setVediolist(List<Integer> vediolist) {
		this.vediolist = vediolist;
	}
	public int getAdvCd() {
		return AdvCd;
	}

	public void setAdvCd(int advCd) {
		this.AdvCd = advCd;
	}

	public String getAdvCont() {
		return AdvCont;
	}

	public void setAdvCont(String advCont) {
		this.AdvCont = advCont;
	}

	public String getFilePath() {
		return FilePath;
	}

	public void setFilePath(String filePath) {
		this.FilePath = filePath;
	}

	public String getVedioId() {
		return VedioId;
	}

	public void setVedioId(String vedioId) {
		this.VedioId = vedioId;
	}
}
