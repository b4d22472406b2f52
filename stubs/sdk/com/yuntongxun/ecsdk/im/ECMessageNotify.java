/* Stand-in for the cloud-communication chat SDK (com.yuntongxun.ecsdk, not served by any registry): message notice (the stand-in sends none). */
package com.yuntongxun.ecsdk.im;

public class ECMessageNotify {
}
