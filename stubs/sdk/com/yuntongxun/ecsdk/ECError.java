/* Stand-in for the cloud-communication chat SDK (com.yuntongxun.ecsdk, not served by any registry): result of an SDK call. */
package com.yuntongxun.ecsdk;

public class ECError {
    public static final int SUCCESS = 200;
    public static final int NOT_CONNECTED = 171000;
    public static final int KICKED_OFF = 171001;
    public static final int BAD_PARAMS = 171002;
    public static final int DOWNLOAD_FAILED = 171003;
    public static final int FORBIDDEN = 171004;
    public static final int ALREADY_MEMBER = 590017;

    public int errorCode;
    public String errorMsg;

    public ECError(int errorCode, String errorMsg) {
        this.errorCode = errorCode;
        this.errorMsg = errorMsg;
    }

    public ECError(int errorCode) {
        this(errorCode, errorCode == SUCCESS ? "ok" : "error " + errorCode);
    }
}
