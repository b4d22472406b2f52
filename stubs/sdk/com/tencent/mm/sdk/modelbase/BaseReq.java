/* Stand-in for the WeChat open SDK (not served by any registry): a request to the WeChat app. */
package com.tencent.mm.sdk.modelbase;

public abstract class BaseReq {
    /** Whether all fields the WeChat app needs are present. */
    public abstract boolean checkArgs();
}
