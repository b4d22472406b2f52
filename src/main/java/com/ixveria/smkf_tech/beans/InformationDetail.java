/*
 * Serializable view of an information item in a favourites list: item id, picture path, title,
 * source, like count, collection flag, link and share data. Id and InfoId are separate values, one
 * for the favourite entry and one for the item, and each setter only stores its argument.
 */
package com.ixveria.smkf_tech.beans;

import java.io.Serializable;

public class InformationDetail implements Serializable {
	private int Id;//收藏id
	private int InfoId;
	private String PhotoPath;
	private String Title;
	private long AddTime;//收藏时间
	private String Source;
	private String InfoName;
	private int Praise;//点赞人数
	/**
	 * Only 1 and 0 are documented, but the setter accepts any int and stores it unchanged.
	 */
	private int IsCollection;//是否收藏 1：收藏  0：未收藏
	private String LinkUrl;//Html链接
	private String ShareContent;//分享标题
	/**
	 * ShareID is an int code kept apart from ShareContent; setting one does not touch the other.
	 */
	private int ShareID;//分享类型
	
	public int getShareID() {
		return ShareID;
	}
	public void setShareID(int shareID) {
		ShareID = shareID;
	}
	public String getShareContent() {
		return ShareContent;
	}
	public void setShareContent(String shareContent) {
		ShareContent = shareContent;
	}
	public String getLinkUrl() {
		return LinkUrl;
	}
	public int getId() {
		return Id;
	}
	public void setId(int id) {
		Id = id;
	}
	public int getInfoId() {
		return InfoId;
	}
	public void setInfoId(int infoId) {
		InfoId = infoId;
	}
	public String getPhotoPath() {
		return PhotoPath;
	}
	public void setPhotoPath(String photoPath) {
		PhotoPath = photoPath;
	}
	
	public String getTitle() {
		return Title;
	}
	public void setTitle(String title) {
		Title = title;
	}					
	public long getAddTime() {
		return AddTime;
	}
	public void setAddTime(long addTime) {
		AddTime = addTime;
	}
	public String getSource() {
		return Source;
	}
	public void setSource(String source) {
		Source = source;
	}
	public String getInfoName() {
		return InfoName;
	}
	public void setInfoName(String infoName) {
		InfoName = infoName;
	}
	public int getPraise() {
		return Praise;
	}
	public void setPraise(int praise) {
		Praise = praise;
	}
	public int getIsCollection() {
		return IsCollection;
	}
	public void setIsCollection(int isCollection) {
		IsCollection = isCollection;
	}
	/**
	 * This setter stands apart from getLinkUrl but writes the same LinkUrl field that getter
	 * reads.
	 */
	public void setLinkUrl(String linkUrl) {
		this.LinkUrl = linkUrl;
	}
}
