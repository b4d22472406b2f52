/*
 * Stores one message list row in seven fields, each read and written unchanged through its getter
 * and setter, with no derived values or checks.
 */
package com.ixveria.smkf_tech.beans;

import java.io.Serializable;

/**
 * One message of a message list. ResourceId is the local icon drawable.
 */
public class MessageDetailBean implements Serializable {
    private int MessageType;
    private int ThirdId;
    private int RefType;
    private String Title;
    private String Content;
    /**
     * CreateTime is a long, so times above Integer.MAX_VALUE, such as epoch milliseconds, are
     * stored without truncation.
     */
    private long CreateTime;
    /**
     * ResourceId holds an int resource id; 0, its value when unset, is not a valid Android
     * resource id, so set it before the icon is shown.
     */
    private int ResourceId;

    public int getMessageType() {
        return MessageType;
    }

    public void setMessageType(int messageType) {
        MessageType = messageType;
    }

    public int getThirdId() {
        return ThirdId;
    }

    public void setThirdId(int thirdId) {
        ThirdId = thirdId;
    }

    public int getRefType() {
        return RefType;
    }

    public void setRefType(int refType) {
        RefType = refType;
    }

    public String getTitle() {
        return Title;
    }

    public void setTitle(String title) {
        Title = title;
    }

    public String getContent() {
        return Content;
    }

    public void setContent(String content) {
        Content = content;
    }

    public long getCreateTime() {
        return CreateTime;
    }

    public void setCreateTime(long createTime) {
        CreateTime = createTime;
    }

    public int getResourceId() {
        return ResourceId;
    }

    public void setResourceId(int resourceId) {
        ResourceId = resourceId;
    }
}
