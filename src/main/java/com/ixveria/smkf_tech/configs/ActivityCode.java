/*
 * Integer constants in two groups: request codes for opening pages and two login result codes, all
 * distinct, so callers can compare a returned code against exactly one constant.
 */
package com.ixveria.smkf_tech.configs;

public class ActivityCode {
    //请求码
	// 项目页面请求码
	public static final int Project_REQUESTCODE = 0x32;
	// 技师页面请求码
	public static final int Technician_REQUESTCODE = 0x33;
	public static final int Information_REQUESTCODE = 0x34;
	public static final int LOGIN_REQUESTCODE = 0x64;
	public static final int Address_REQUESTCODE = 0x65;
	public static final int COUPON_REQUESTCODE = 0x66;
	public static final int COLLECTION_REQUESTCODE = 0x67;

	// 返回码
	public static final int LOGIN_RESULT_OK_CODE = 0x68;
	public static final int LOGIN_RESULT_CANCLE_CODE = 0x69;

}
