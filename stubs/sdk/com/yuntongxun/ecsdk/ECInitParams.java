/* Stand-in for the cloud-communication chat SDK (com.yuntongxun.ecsdk, not served by any registry): login parameters. */
package com.yuntongxun.ecsdk;

import android.text.TextUtils;

/**
 * This stub only checks that values are present. The app key, token and password are never
 * verified by a server as they are in a real login.
 */
public class ECInitParams {
    public enum LoginAuthType { NORMAL_AUTH, PASSWORD_AUTH }

    public enum LoginMode { AUTO, FORCE_LOGIN }

    private String userid;
    private String appKey;
    private String token;
    private String pwd;
    private LoginAuthType authType = LoginAuthType.NORMAL_AUTH;
    private LoginMode mode = LoginMode.AUTO;

    public static ECInitParams createParams() {
        return new ECInitParams();
    }

    public void setUserid(String userid) { this.userid = userid; }
    public String getUserid() { return userid; }
    public void setAppKey(String appKey) { this.appKey = appKey; }
    public void setToken(String token) { this.token = token; }
    public void setPwd(String pwd) { this.pwd = pwd; }
    public void setAuthType(LoginAuthType authType) { this.authType = authType; }
    public void setMode(LoginMode mode) { this.mode = mode; }
    public LoginMode getMode() { return mode; }

    /** The app key and token identify the application; password login also needs the password. */
    ECError check() {
        if (TextUtils.isEmpty(userid) || TextUtils.isEmpty(appKey) || TextUtils.isEmpty(token)
                || (authType == LoginAuthType.PASSWORD_AUTH && TextUtils.isEmpty(pwd))) {
            return new ECError(ECError.BAD_PARAMS, "missing login parameters");
        }
        return new ECError(ECError.SUCCESS);
    }
}
