/*
 * Holds one banner entry: Id, AdvId and AdvCd ints, a name, an image path, LinkUrl and Url
 * strings, and a sort int. All fields are private behind plain accessors that neither check nor
 * convert values.
 */
package com.ixveria.smkf_tech.beans;

import java.io.Serializable;

public class BannerAds implements Serializable {
	private int Id;
	private int AdvCd;
	private int AdvId;
	private String AdvName;
	private String LinkUrl;
	private String PhotoPath;
	/**
	 * The only lower-case field. getSort and setSort still follow the usual accessor names, and
	 * setSort needs this. because its parameter shadows the field.
	 */
	private int sort;
	private String Url;

	public String getUrl() {
		return Url;
	}

	public void setUrl(String url) {
		Url = url;
	}

	public int getId() {
		return Id;
	}

	public void setId(int id) {
		Id = id;
	}

	public int getSort() {
		return sort;
	}

	public void setSort(int sort) {
		this.sort = sort;
	}

	public int getAdvCd() {
		return AdvCd;
	}

	public void setAdvCd(int advCd) {
		AdvCd = advCd;
	}

	public int getAdvId() {
		return AdvId;
	}

	public void setAdvId(int advId) {
		AdvId = advId;
	}

	public String getAdvName() {
		return AdvName;
	}

	public void setAdvName(String advName) {
		AdvName = advName;
	}

	public String getLinkUrl() {
		return LinkUrl;
	}

	public void setLinkUrl(String linkUrl) {
		LinkUrl = linkUrl;
	}

	public String getPhotoPath() {
		return PhotoPath;
	}

	public void setPhotoPath(String photoPath) {
		PhotoPath = photoPath;
	}
}
