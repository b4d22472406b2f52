package com.ixveria.smkf_tech.beans;

import java.io.Serializable;

public class LiveRadioBean implements Serializable{
	public int Id;
	public String Title;//标题 type 1,2
	public long BeginTime;//开始时间  type 1, 2
	/**
	 * Starts at -1 rather than 0, so an unset choice can be told apart from a chosen one; BrocCd
	 * does the same.
	 */
	public int FeeFlag = -1;//是否收费 type 1,2
	public String Exp;//说明 type 2
	public double FeeAmt;//总收入 type 2
	/**
	 * Defaults to 1, the initial state.
	 */
	public int StartFlag = 1;//直播状态  type 2   1初始化 2正在直播或准备中已创建群聊3已结束
	public long EndTime;//预计时长  Long型  直播时长 type 2
	public int BrocCd = -1;//	直播类型  type 1
	public double CourPrice ;// 0.00	门票价格,免费为0.00，收费不为0.00  type 1
	public int CterCd ;//	科别  type 1
	public String CoutDesc ;// 对象  如："脑外科" 、 针灸科   type 1
	public String VoipGroupName;//群聊名称  type 1
	public long CloseTime;//关闭时间
	public int PeopRangeId;// 选择人数范围  Id：1 1100人  Id：2 101~1000 Id：3  1001以上  type 1
	public String PeopRangeName;//选择人数范围  人数范围
	public int SelPosition;//选择人数范围  人数范围选择的  type 1
}
