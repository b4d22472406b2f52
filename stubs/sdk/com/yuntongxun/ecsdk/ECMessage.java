/* Stand-in for the cloud-communication chat SDK (com.yuntongxun.ecsdk, not served by any registry): one chat message. */
package com.yuntongxun.ecsdk;

public class ECMessage {
    public enum Type { TXT, VOICE, IMAGE, FILE, VIDEO }

    public enum MessageStatus { SENDING, SUCCESS, FAILED, RECEIVE }

    public enum Direction { SEND, RECEIVE }

    private long id;
    private String msgId;
    private String sessionId;
    private String from;
    private String to;
    private String userData;
    private Type type;
    private ECMessageBody body;
    private MessageStatus msgStatus = MessageStatus.SENDING;
    private Direction direction = Direction.SEND;
    private long msgTime = System.currentTimeMillis();

    public static ECMessage createECMessage(Type type) {
        ECMessage msg = new ECMessage();
        msg.type = type;
        return msg;
    }

    public long getId() { return id; }
    public void setId(long id) { this.id = id; }
    public String getMsgId() { return msgId; }
    public void setMsgId(String msgId) { this.msgId = msgId; }
    public String getSessionId() { return sessionId; }
    public void setSessionId(String sessionId) { this.sessionId = sessionId; }
    public String getFrom() { return from; }
    public void setFrom(String from) { this.from = from; }
    public String getTo() { return to; }
    public void setTo(String to) { this.to = to; }
    public String getUserData() { return userData; }
    public void setUserData(String userData) { this.userData = userData; }
    public Type getType() { return type; }
    public ECMessageBody getBody() { return body; }
    public void setBody(ECMessageBody body) { this.body = body; }
    public MessageStatus getMsgStatus() { return msgStatus; }
    public void setMsgStatus(MessageStatus msgStatus) { this.msgStatus = msgStatus; }
    public Direction getDirection() { return direction; }
    public void setDirection(Direction direction) { this.direction = direction; }
    public long getMsgTime() { return msgTime; }
    public void setMsgTime(long msgTime) { this.msgTime = msgTime; }
}
