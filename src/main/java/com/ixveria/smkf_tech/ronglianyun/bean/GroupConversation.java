package com.ixveria.smkf_tech.ronglianyun.bean;

/**
 * Plain holder for one chat-room message; its public fields are not validated.
 */
public class GroupConversation {
    //沟通室消息格式
    public String msgid;	//消息ID
    public int msgType;		//消息类型
    public int senderId;	//发送者ID
    public int sendCd;
    public String text;		//文本
    public String URL;		//图片URL
    public String VoipAccount;
    public String userData;		//扩展字段
    public int  sendSelf;   //是否是自己的消息
    public long createdTime;//消息时间
}
