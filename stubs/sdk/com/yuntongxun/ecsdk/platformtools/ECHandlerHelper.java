/* Stand-in for the cloud-communication chat SDK (com.yuntongxun.ecsdk, not served by any registry): runs work off the main thread. */
package com.yuntongxun.ecsdk.platformtools;

public class ECHandlerHelper {
    public void postRunnOnThead(Runnable runnable) {
        new Thread(runnable, "ECHandlerHelper").start();
    }
}
