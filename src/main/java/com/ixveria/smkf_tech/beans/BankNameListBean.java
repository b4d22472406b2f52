/*
 * Pairs a bank name with an int image id. The sole constructor takes both, so every instance
 * starts with them, and the setters may change either later.
 */
package com.ixveria.smkf_tech.beans;

import java.io.Serializable;

public class BankNameListBean implements Serializable {
	private int ImageId;
	private String BankName;

	public BankNameListBean(int ImageId, String BankName){
		this.ImageId = ImageId;
		this.BankName = BankName;
	}

	public int getImageId() {
		return ImageId;
	}

	public void setImageId(int imageId) {
		ImageId = imageId;
	}

	public String getBankName() {
		return BankName;
	}

	public void setBankName(String bankName) {
		BankName = bankName;
	}
}
