/*
 * String constants naming keys for data fetched from the server and for the login token; each
 * value is spelled exactly like its constant's name.
 */
package com.ixveria.smkf_tech.utils;

public class JsonDataKey {
	/**----------------------从服务器获取的数据------------------------**/
	
	/** 视频列表*/
	public static final String VEDIOLIST_JSON_KEY = "VEDIOLIST_JSON_KEY";


	/** 城市列表*/
	public static final String CITY_JSON_KEY = "CITY_JSON_KEY";

	public static final String YAO_ZHUI = "YAO_ZHUI";

	public static final String JING_ZHUI = "JING_ZHUI";

	public static final String XI_GUAN_JIE = "XI_GUAN_JIE";

	/**
	 *  通知
	 * */
	public static final String ALL_INFORMATION = "ALL_INFORMATION";

	public static final String BANNERADS_JSON_KEY = "BANNERADS_JSON_KEY";

	public static final String PUBLICWEIFARE_JSON_KEY = "PUBLICWEIFARE_JSON_KEY";

	/**
	 * 登录token key
	 * */
	public static final String LOGIN_TOKEN_KEY = "LOGIN_TOKEN_KEY";
}
