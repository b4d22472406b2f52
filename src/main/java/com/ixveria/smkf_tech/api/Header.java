/*
 * Serializable bean for the request header that ApiService fills, hashes and writes with Gson into
 * the request pack. Gson uses field names as JSON keys, so these public capitalized names are the
 * keys the server receives, and renaming one changes the request format.
 */
package com.ixveria.smkf_tech.api;

import java.io.Serializable;

public class Header implements Serializable {
    public String DeviceId;//设备唯一标识
    public String OSVersion;//操作系统版本
    public String AppVersion;//App版本号
    /**
     * Seconds since the epoch. Its decimal text is appended to the data JSON before hashing.
     */
    public long Timestamp;//时间戳
    /**
     * ApiService's default header never sets OSType or APIVersion, so they go out as 0 unless a
     * ReqPackHeader argument supplies them.
     */
    public int OSType;//操作系统类型
    public double APIVersion;//API版本
    /**
     * Set by ApiService from Md5Util just before sending, overwriting any value on a
     * caller-supplied header.
     */
    public String Hash;//哈希

    public String getAppVersion() {
        return AppVersion;
    }
    public void setAppVersion(String appVersion) {
        AppVersion = appVersion;
    }
    public String getDeviceId() {
        return DeviceId;
    }
    public void setDeviceId(String deviceId) {
        DeviceId = deviceId;
    }
    public String getOSVersion() {
        return OSVersion;
    }
    public void setOSVersion(String oSVersion) {
        OSVersion = oSVersion;
    }
    /**
     * Token and UserId stay null and 0 in the default header; only a ReqPackHeader argument
     * carries them.
     */
    public String Token;//用户登录后的TOKEN
    public int UserId;//用户ID

    public long getTimestamp() {
        return Timestamp;
    }
    public void setTimestamp(long timestamp) {
        Timestamp = timestamp;
    }
    public String getToken() {
        return Token;
    }
    public void setToken(String token) {
        Token = token;
    }
    public int getUserId() {
        return UserId;
    }
    public void setUserId(int userId) {
        UserId = userId;
    }
    public int getOSType() {
        return OSType;
    }
    public void setOSType(int oSType) {
        OSType = oSType;
    }
    public double getAPIVersion() {
        return APIVersion;
    }
    public void setAPIVersion(double aPIVersion) {
        APIVersion = aPIVersion;
    }
    public String getHash() {
        return Hash;
    }
    public void setHash(String hash) {
        Hash = hash;
    }
}
