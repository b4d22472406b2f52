package com.ixveria.smkf_tech.ronglianyun.utils;

import com.yuntongxun.ecsdk.ECInitParams;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The chat account of the logged-in user and its profile.
 */
public class ClientUser {

    private final String userId;
    private String appKey;
    private String appToken;
    private String password;
    private ECInitParams.LoginAuthType loginAuthType = ECInitParams.LoginAuthType.PASSWORD_AUTH;
    private int pVersion;
    private int sex;
    private String userName;
    private String signature;
    private long birth;

    public ClientUser(String userId) {
        this.userId = userId;
    }

    public String getUserId() {
        return userId;
    }

    public String getAppKey() {
        return appKey;
    }

    public void setAppKey(String appKey) {
        this.appKey = appKey;
    }

    public String getAppToken() {
        return appToken;
    }

    public void setAppToken(String appToken) {
        this.appToken = appToken;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public ECInitParams.LoginAuthType getLoginAuthType() {
        return loginAuthType;
    }

    public void setLoginAuthType(ECInitParams.LoginAuthType loginAuthType) {
        this.loginAuthType = loginAuthType;
    }

    public int getpVersion() {
        return pVersion;
    }

    public void setpVersion(int pVersion) {
        this.pVersion = pVersion;
    }

    public void setSex(int sex) {
        this.sex = sex;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public void setSignature(String signature) {
        this.signature = signature;
    }

    public void setBirth(long birth) {
        this.birth = birth;
    }

    /**
     * JSON form, saved for automatic login. The password is not written.
     */
    @Override
    public String toString() {
        JSONObject json = new JSONObject();
        try {
            json.put("userId", userId);
            json.put("appKey", appKey);
            json.put("appToken", appToken);
            json.put("loginAuthType", loginAuthType == null ? null : loginAuthType.name());
            json.put("pVersion", pVersion);
            json.put("sex", sex);
            json.put("userName", userName);
            json.put("signature", signature);
            json.put("birth", birth);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json.toString();
    }
}
