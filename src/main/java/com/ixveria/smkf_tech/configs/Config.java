/*
 * Holds the server, H5 and share URLs, plus the property keys that ConfigManager.init uses to look
 * them up; a plain mutable holder that does no validation.
 */
package com.ixveria.smkf_tech.configs;

// 全局配置文件
public class Config {
	public String serverUrl;
	// 服务器地址key值
	public static final String SERVERURL = "apiServerUrl";
	public static final String SERVERURLH5 = "apiH5ServerUrl";
	public String ShareUrl;
	public String serverH5Url;
	public static final String SHAREURL = "apiShareUrl";

	public String getServerUrl() {
		return serverUrl;
	}

	public void setServerUrl(String serverUrl) {
		this.serverUrl = serverUrl;
	}

	public String getShareUrl() {
		return ShareUrl;
	}

	public void setShareUrl(String shareUrl) {
		ShareUrl = shareUrl;
	}

	public String getServerUrlH5() {
		return serverH5Url;
	}

	public void setServerUrlH5(String serverh5Url) {
		this.serverH5Url = serverh5Url;
	}

}
