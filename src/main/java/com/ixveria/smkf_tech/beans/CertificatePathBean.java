/*
 * Describes one uploaded certificate image with its id, review status and failure reason; the
 * CertificatePath list in AlterUserMgBean holds these.
 */
package com.ixveria.smkf_tech.beans;

import java.io.Serializable;

public class CertificatePathBean implements Serializable {
	public int PathId;//证书id
	public String PhotoPath;//证书地址
	/**
	 * By the field comments these codes differ from AlterUserMgBean.CheckStatus, where 2 means
	 * passed and 3 failed. setCheckStatus stores any int unchanged.
	 */
	public int CheckStatus;//证书认证状态:2审核失败 3审核通过 1待审核
	public String CheckReason;//失败原因

	public int getPathId() {
		return PathId;
	}

	public void setPathId(int pathId) {
		PathId = pathId;
	}

	public String getPhotoPath() {
		return PhotoPath;
	}

	public void setPhotoPath(String photoPath) {
		PhotoPath = photoPath;
	}

	public int getCheckStatus() {
		return CheckStatus;
	}

	public void setCheckStatus(int checkStatus) {
		CheckStatus = checkStatus;
	}

	public String getCheckReason() {
		return CheckReason;
	}

	public void setCheckReason(String checkReason) {
		CheckReason = checkReason;
	}
}
