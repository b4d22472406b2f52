/* Stand-in for the cloud-communication chat SDK (com.yuntongxun.ecsdk, not served by any registry): a group notice. */
package com.yuntongxun.ecsdk.im.group;

public abstract class ECGroupNoticeMessage {
    public enum ECGroupMessageType { REMOVE_MEMBER }

    private final ECGroupMessageType type;
    private final String groupId;

    protected ECGroupNoticeMessage(ECGroupMessageType type, String groupId) {
        this.type = type;
        this.groupId = groupId;
    }

    public ECGroupMessageType getType() { return type; }
    public String getGroupId() { return groupId; }
}
