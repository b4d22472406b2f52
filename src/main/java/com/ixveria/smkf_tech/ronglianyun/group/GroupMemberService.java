package com.ixveria.smkf_tech.ronglianyun.group;

import com.ixveria.smkf_tech.ronglianyun.utils.LogUtil;
import com.ixveria.smkf_tech.ronglianyun.view.SDKCoreHelper;
import com.yuntongxun.ecsdk.ECError;
import com.yuntongxun.ecsdk.ECGroupManager;

/**
 * Group member changes through the chat SDK.
 */
public class GroupMemberService {

    /** Told when an invitation of members has finished. */
    public interface OnSynsGroupMemberListener {
        void onSynsGroupMember(String groupId, boolean success);
    }

    private static OnSynsGroupMemberListener sListener;

    /** The screen in front replaces the previous listener. */
    public static void addListener(OnSynsGroupMemberListener listener) {
        sListener = listener;
    }

    /** Clears the listener if it is still the one registered. */
    public static void removeListener(OnSynsGroupMemberListener listener) {
        if (sListener == listener) {
            sListener = null;
        }
    }

    public static void inviteMembers(String groupId, String declare, ECGroupManager.InvitationMode mode, String[] members) {
        SDKCoreHelper.getECGroupManager().inviteJoinGroup(groupId, declare, members, mode, new ECGroupManager.OnInviteJoinGroupListener() {
            @Override
            public void onInviteJoinGroupComplete(ECError error, String groupId, String[] members) {
                if (sListener != null) {
                    sListener.onSynsGroupMember(groupId, error.errorCode == 200);
                }
            }
        });
    }

    /** forbid true mutes the member in the group, false lets them speak again. */
    public static void forbidMemberSpeakStatus(String groupId, String member, boolean forbid) {
        SDKCoreHelper.getECGroupManager().forbidMemberSpeak(groupId, member, forbid, new ECGroupManager.OnForbidMemberSpeakListener() {
            @Override
            public void onForbidMemberSpeakComplete(ECError error, String groupId, String member) {
                if (error.errorCode != 200) {
                    LogUtil.e("GroupMemberService", "forbid " + member + " in " + groupId + " failed: " + error.errorCode);
                }
            }
        });
    }
}
