/* Stand-in for the cloud-communication chat SDK (com.yuntongxun.ecsdk, not served by any registry): base of message bodies. */
package com.yuntongxun.ecsdk;

public abstract class ECMessageBody {
}
