/*
 * Collects constant names, mostly string keys prefixed im_, together with one int constant and two
 * broadcast action names that ask listeners to clear red-dot markers, one for chats in general and
 * one for groups.
 */
package com.ixveria.smkf_tech.base;

public class ShareName {

	public static final String UserId = "im_userid";

	public static final String SendOrderIm = "im_sendorder";

	public static final String nickName = "im_nickName";

	public static final String PattHelpFlag = "im_patthelpflag";

	public static final String PhotoPath = "im_photopath";

	public static final String Remarks = "im_remarks";

	public static final String Telephone = "im_telephone";

	public static final String ImLoginTime = "im_login_time";

	public static final String ImClearTime = "im_clear_time";

	public static final String Birthday = "im_birthday";

	public static final String Sex = "im_sex";
	
	public static final String RESERVATIONWRITE = "reservation_write";
	
	public static final String PattDesc = "im_pattdesc";

	public static final String COUNT = "yihu_count";
	
	public static final String ISGETINTO = "yihu_isgetinto";
	
	/**
	 * The only int in this class; every other constant is a string.
	 */
	public static final int PERSON_NUMBER = 500;

	public static final String PLATFORMCOST = "platform_cost";

	public static final String VEDIOPHONE = "vedio_phone";

	public static final String ISEARPIECE = "isEarpiece";

	public static final String SESSIONID = "sessionId";

	//清除红点的广播
	public static final String ClearRedPoint = "com.ixveria.smkf_tech.broadcast.ClearRedPoint";

	//清除群里的红点
	public static final String ClearRedPointGroup = "com.ixveria.smkf_tech.broadcast.ClearRedPoint_Group";
	
}
