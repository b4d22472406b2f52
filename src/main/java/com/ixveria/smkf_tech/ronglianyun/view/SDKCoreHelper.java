/*
 * Logs the chat account in through ECDevice and keeps the latest connection state in a static
 * field that other code reads through getConnectState. init must run first: it stores the context
 * in CCPAppManager, registers IMChattingHelper as the receiver of incoming messages and passes the
 * shared instance as the login listener, so every state change comes back through onConnectState.
 * That callback records the state, starts the send reports once connected and broadcasts the
 * change; logout clears the state.
 */
package com.ixveria.smkf_tech.ronglianyun.view;

import android.content.Context;
import android.content.Intent;

import com.ixveria.smkf_tech.App;
import com.ixveria.smkf_tech.MainActivity;
import com.ixveria.smkf_tech.ronglianyun.chatting.IMChattingHelper;
import com.ixveria.smkf_tech.ronglianyun.manager.CCPAppManager;
import com.ixveria.smkf_tech.ronglianyun.utils.ClientUser;
import com.ixveria.smkf_tech.ronglianyun.utils.LogUtil;
import com.yuntongxun.ecsdk.ECChatManager;
import com.yuntongxun.ecsdk.ECDevice;
import com.yuntongxun.ecsdk.ECError;
import com.yuntongxun.ecsdk.ECGroupManager;
import com.yuntongxun.ecsdk.ECInitParams;

/**
 * 云通讯: logs the chat account (CCPAppManager.getClientUser()) in and tells the app the
 * connection state by broadcast: "com.ymy.guotaiyayi.broadcast.RefreshSDKConnectState" on every
 * change, "com.yuntongxun.Intent_Action_SDK_CONNECT" (int extra "error", 200 = connected) when a
 * login ends, and "com.yuntongxun.Intent_ACTION_KICK_OFF" when the account logged in elsewhere.
 */
public class SDKCoreHelper implements ECDevice.OnConnectListener {

    private static final String TAG = "ECSDK_Demo.SDKCoreHelper";
    public static final String ACTION_SDK_CONNECT = "com.yuntongxun.Intent_Action_SDK_CONNECT";
    public static final String ACTION_KICK_OFF = "com.yuntongxun.Intent_ACTION_KICK_OFF";
    public static final String ACTION_REFRESH_STATE = "com.ymy.guotaiyayi.broadcast.RefreshSDKConnectState";

    /**
     * Single listener instance handed to ECDevice.login and also used to report a missing account
     * as a failed connection.
     */
    private static final SDKCoreHelper sInstance = new SDKCoreHelper();
    private static ECDevice.ECConnectState sConnect;

    public static void init(Context context) {
        init(context, ECInitParams.LoginMode.AUTO);
    }

    public static void init(Context context, ECInitParams.LoginMode mode) {
        // Stored before anything else because onConnectState and logout read the context from
        // CCPAppManager.
        CCPAppManager.setContext(context);
        ClientUser user = CCPAppManager.getClientUser();
        if (user == null) {
            LogUtil.e(TAG, "no chat account to log in");
            // With no account the login is not attempted; onConnectState still runs, so receivers
            // get a failed state and an ACTION_SDK_CONNECT with error code -1.
            sInstance.onConnectState(ECDevice.ECConnectState.CONNECT_FAILED, new ECError(-1));
            return;
        }
        ECDevice.setOnChatReceiveListener(IMChattingHelper.getInstance());
        ECInitParams params = ECInitParams.createParams();
        params.setUserid(user.getUserId());
        params.setAppKey(user.getAppKey());
        params.setToken(user.getAppToken());
        params.setPwd(user.getPassword());
        params.setAuthType(user.getLoginAuthType());
        params.setMode(mode);
        // The outcome arrives later through onConnectState on sInstance.
        ECDevice.login(params, sInstance);
    }

    /** null before the first login and after logout. */
    public static ECDevice.ECConnectState getConnectState() {
        return sConnect;
    }

    public static ECChatManager getECChatManager() {
        return ECDevice.getECChatManager();
    }

    public static ECGroupManager getECGroupManager() {
        return ECDevice.getECGroupManager();
    }

    /**
     * @param isNotice broadcast the changed state
     */
    public static void logout(boolean isNotice) {
        ECDevice.logout();
        sConnect = null;
        if (isNotice && CCPAppManager.getContext() != null) {
            CCPAppManager.getContext().sendBroadcast(new Intent(ACTION_REFRESH_STATE));
        }
    }

    @Override
    public void onConnectState(ECDevice.ECConnectState state, ECError error) {
        LogUtil.d(TAG, "connect state " + state + " " + error.errorCode);
        sConnect = state;
        if (state == ECDevice.ECConnectState.CONNECT_SUCCESS) {
            // The send reports reach App (and so the server and the open chat) only from now on.
            App.getInstance().initnMessageReportCallback();
        }
        Context context = CCPAppManager.getContext();
        context.sendBroadcast(new Intent(ACTION_REFRESH_STATE));
        // A CONNECTING state only refreshes the state listeners; the end-of-login broadcast waits
        // for success or failure.
        if (state == ECDevice.ECConnectState.CONNECTING) {
            return;
        }
        context.sendBroadcast(new Intent(ACTION_SDK_CONNECT).putExtra("error", error.errorCode));
        // When kicked off, the state is reset to null as after logout, so getConnectState no
        // longer reports the last state.
        if (error.errorCode == ECError.KICKED_OFF) {
            sConnect = null;
            context.sendBroadcast(new Intent(ACTION_KICK_OFF));
            if (MainActivity.mainActivity != null) {
                MainActivity.mainActivity.handlerKickOff("您的账号已在其他设备登录");
            }
        }
    }
}
