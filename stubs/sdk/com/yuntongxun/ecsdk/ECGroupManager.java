/* Stand-in for the cloud-communication chat SDK (com.yuntongxun.ecsdk, not served by any registry): groups and their members
 * in memory. A group id not seen before (one created elsewhere) is taken as an existing group. Results go to the listener
 * on the main Looper. */
package com.yuntongxun.ecsdk;

import com.yuntongxun.ecsdk.im.ECGroup;
import com.yuntongxun.ecsdk.im.group.ECRemoveMemberMsg;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * Groups here exist only in this process's memory, unlike the real SDK, whose groups live on its
 * server. New ids come from a local counter, formatted as "g" plus eight digits: for example,
 * counter value 7 gives "g00000007".
 */
public class ECGroupManager {
    public enum InvitationMode { NEED_CONFIRM, FORCE_PULL }

    public interface OnCreateGroupListener {
        void onCreateGroupComplete(ECError error, ECGroup group);
    }

    public interface OnJoinGroupListener {
        void onJoinGroupComplete(ECError error, String groupId);
    }

    public interface OnInviteJoinGroupListener {
        void onInviteJoinGroupComplete(ECError error, String groupId, String[] members);
    }

    public interface OnDeleteGroupMembersListener {
        void onDeleteGroupMembersComplete(ECError error, String groupId, String member);
    }

    public interface OnQuitGroupListener {
        void onQuitGroupComplete(ECError error, String groupId);
    }

    public interface OnForbidMemberSpeakListener {
        void onForbidMemberSpeakComplete(ECError error, String groupId, String member);
    }

    private final Map<String, Set<String>> members = new HashMap<String, Set<String>>();
    private final Map<String, Set<String>> muted = new HashMap<String, Set<String>>();

    ECGroupManager() {
    }

    public void createGroup(final ECGroup group, final OnCreateGroupListener listener) {
        final int code = check();
        if (code == ECError.SUCCESS) {
            group.setGroupId(String.format("g%08d", ECDevice.nextSeq()));
            group.setOwner(ECDevice.getAccount());
            members(group.getGroupId()).add(ECDevice.getAccount());
        }
        ECDevice.post(new Runnable() {
            public void run() {
                listener.onCreateGroupComplete(new ECError(code), group);
            }
        });
    }

    /** Joining a group one already belongs to answers ALREADY_MEMBER. */
    public void joinGroup(final String groupId, String declare, final OnJoinGroupListener listener) {
        int code = check();
        if (code == ECError.SUCCESS && !members(groupId).add(ECDevice.getAccount())) {
            code = ECError.ALREADY_MEMBER;
        }
        final int result = code;
        ECDevice.post(new Runnable() {
            public void run() {
                listener.onJoinGroupComplete(new ECError(result), groupId);
            }
        });
    }

    /** FORCE_PULL adds the members at once; NEED_CONFIRM is treated the same (nobody here to confirm). */
    public void inviteJoinGroup(final String groupId, String declare, final String[] accounts, InvitationMode mode,
                                final OnInviteJoinGroupListener listener) {
        final int code = accounts == null ? ECError.BAD_PARAMS : check();
        if (code == ECError.SUCCESS) {
            members(groupId).addAll(Arrays.asList(accounts));
        }
        ECDevice.post(new Runnable() {
            public void run() {
                listener.onInviteJoinGroupComplete(new ECError(code), groupId, accounts);
            }
        });
    }

    /** Removing the logged-in account also tells the receive listener (REMOVE_MEMBER). */
    public void deleteGroupMember(final String groupId, final String member, final OnDeleteGroupMembersListener listener) {
        final int code = check();
        if (code == ECError.SUCCESS) {
            members(groupId).remove(member);
            if (member != null && member.equals(ECDevice.getAccount())) {
                ECDevice.notifyGroup(new ECRemoveMemberMsg(groupId, member));
            }
        }
        ECDevice.post(new Runnable() {
            public void run() {
                listener.onDeleteGroupMembersComplete(new ECError(code), groupId, member);
            }
        });
    }

    public void quitGroup(final String groupId, final OnQuitGroupListener listener) {
        final int code = check();
        if (code == ECError.SUCCESS) {
            members(groupId).remove(ECDevice.getAccount());
        }
        ECDevice.post(new Runnable() {
            public void run() {
                listener.onQuitGroupComplete(new ECError(code), groupId);
            }
        });
    }

    /** A muted member's group messages fail with FORBIDDEN. */
    public void forbidMemberSpeak(final String groupId, final String member, boolean forbid, final OnForbidMemberSpeakListener listener) {
        final int code = check();
        if (code == ECError.SUCCESS) {
            synchronized (muted) {
                Set<String> set = muted.get(groupId);
                if (set == null) {
                    muted.put(groupId, set = new HashSet<String>());
                }
                if (forbid) {
                    set.add(member);
                } else {
                    set.remove(member);
                }
            }
        }
        ECDevice.post(new Runnable() {
            public void run() {
                if (listener != null) {
                    listener.onForbidMemberSpeakComplete(new ECError(code), groupId, member);
                }
            }
        });
    }

    boolean isMuted(String groupId, String member) {
        synchronized (muted) {
            Set<String> set = muted.get(groupId);
            return set != null && set.contains(member);
        }
    }

    private int check() {
        return ECDevice.getAccount() == null ? ECError.NOT_CONNECTED : ECError.SUCCESS;
    }

    private synchronized Set<String> members(String groupId) {
        Set<String> set = members.get(groupId);
        if (set == null) {
            members.put(groupId, set = new HashSet<String>());
        }
        return set;
    }
}
