/* Stand-in for the cloud-communication chat SDK (com.yuntongxun.ecsdk, not served by any registry): a group's settings. */
package com.yuntongxun.ecsdk.im;

public class ECGroup {
    public enum Scope { NORMAL, NORMAL_SENIOR }

    public enum Permission { AUTO_JOIN, NEED_AUTH }

    private String groupId;
    private String name;
    private String declare;
    private Scope scope = Scope.NORMAL;
    private Permission permission = Permission.AUTO_JOIN;
    private String owner;
    private String province;
    private String city;
    private boolean isDiscuss;
    private boolean isNotice = true;

    public String getGroupId() { return groupId; }
    public void setGroupId(String groupId) { this.groupId = groupId; }
    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
    public void setDeclare(String declare) { this.declare = declare; }
    public void setScope(Scope scope) { this.scope = scope; }
    public void setPermission(Permission permission) { this.permission = permission; }
    public String getOwner() { return owner; }
    public void setOwner(String owner) { this.owner = owner; }
    public void setProvince(String province) { this.province = province; }
    public void setCity(String city) { this.city = city; }
    public boolean isDiscuss() { return isDiscuss; }
    public void setIsDiscuss(boolean isDiscuss) { this.isDiscuss = isDiscuss; }
    /** Whether members are notified of new messages. */
    public boolean isNotice() { return isNotice; }
    public void setIsNotice(boolean isNotice) { this.isNotice = isNotice; }
}
