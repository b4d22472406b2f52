package com.ixveria.smkf_tech.beans;

import java.io.Serializable;

/**
 * @description: 科室成员
 */
public class TransferChildBean implements Serializable{
    /**
     * Id : 人员编号
     * DepartId : 科室编号
     * Type : 科室分类
     * DepartName : 科室名称
     * Name : 姓名
     * PostName : 职称
     * PhotoPath : 头像地址
     * VoipAccount : voip
     * VoipPwd : 密码
     * OnlineStatus : 在线状态(1：在线；6：离开)
     */

    public int Id;
    public int DepartId;
    public int Type;
    public String DepartName;
    public String Name;
    public String PostName;
    public String PhotoPath;
    public String VoipAccount;
    public String VoipPwd;
    public int OnlineStatus;

    /**
     * Not among the keys listed above; every new instance starts unselected, and nothing here
     * resets it.
     */
    public boolean isSelect = false;
}
