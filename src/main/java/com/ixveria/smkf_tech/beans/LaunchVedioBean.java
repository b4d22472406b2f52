package com.ixveria.smkf_tech.beans;

import java.io.Serializable;

/**
 * Public fields without accessors. Unset numbers read as 0, so an unset FeeFlag reads as free.
 */
public class LaunchVedioBean implements Serializable{
	public int Id;//活动ID
	public int CheckStatus;//审核状态
	public int Status;//直播状态
	public String CoverPath;//封面
	public String Title;//标题
	public long BeiginTime;//开始时间
	public long EndTime;//结束时间（预计结束时间）
	public long CloseTime;//实际关闭时间
	public int JoinNum;//参与人数
	public String SpeakName;//主讲人名称
	public String DepName;//科室
	public String PostName;//主讲人职称
	public String SpeakPath;//主讲人的头像链接
	public int FeeFlag;//是否收费 1：收费 0：免费
	public double CourPrice;//收费课程价格
	public int IsPayment;//是否需要付款
	public int BrocCd;//type
	public String VoipGroupName;//群聊名称
	public String RejReason;//拒绝原因 type 1
}
