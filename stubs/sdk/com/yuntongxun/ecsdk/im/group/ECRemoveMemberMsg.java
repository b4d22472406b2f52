/* Stand-in for the cloud-communication chat SDK (com.yuntongxun.ecsdk, not served by any registry): a member was removed from a group. */
package com.yuntongxun.ecsdk.im.group;

public class ECRemoveMemberMsg extends ECGroupNoticeMessage {
    private final String member;

    public ECRemoveMemberMsg(String groupId, String member) {
        super(ECGroupMessageType.REMOVE_MEMBER, groupId);
        this.member = member;
    }

    public String getMember() { return member; }
}
