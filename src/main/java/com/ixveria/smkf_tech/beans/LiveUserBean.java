package com.ixveria.smkf_tech.beans;

import java.io.Serializable;

public class LiveUserBean implements Serializable{
	/**
	 * Unset reads as 0, which is neither listed user type.
	 */
	public int UserCd;//用户类型（1助教 2直播间用户）
	public int UserId;
	public String Title;//标题
	public String VoipAccount;
	public double ServTime;//音频时长
	public long BeiginTime;//开始时间
	public long EndTime;//结束时间
	public long CurrentTime;//当前时间
}
