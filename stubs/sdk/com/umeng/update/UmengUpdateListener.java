/* Stand-in for the Umeng update SDK (not served by any registry): result callback of an update check. */
package com.umeng.update;

public interface UmengUpdateListener {
    /** updateStatus: 0 an update exists, 1 no update; updateInfo is null when there is none. */
    void onUpdateReturned(int updateStatus, UpdateResponse updateInfo);
}
