/*
 * Builds the request header sent with API calls: a device id from preferences, OS and app
 * versions, a millisecond timestamp, a fixed OS type 2 and API version 8.0.
 */
package com.ixveria.smkf_tech.utils;

import android.content.Context;

import com.ixveria.smkf_tech.api.Header;
import com.ixveria.smkf_tech.beans.User;

public class HeaderUtil {
    public static Header getHeader(Context context, User user) {
        // Stays null when context is null; token and user id are added only for a non-null user.
        Header header = null;
        if (context != null) {
            header = new Header();
            header.setDeviceId(SpfUtil.getInstance(context).get("clientid","0"));
            header.setOSVersion(DeviceUtil.getSystemVersion());
            header.setTimestamp(DeviceUtil.getCurrentTimeMillis());//毫秒时间
            header.setAppVersion(DeviceUtil.getCurrVersion(context));
            header.setOSType(2);
            header.setAPIVersion(8.0);

            if (user != null) {
                header.setToken(user.getToken());
                header.setUserId(user.getId());
            }
        }
        return header;
    }
}
