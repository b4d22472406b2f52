/* Stand-in for the Umeng update SDK (not served by any registry): description of an available update. */
package com.umeng.update;

public class UpdateResponse {
    public String version;
    /** Size of the package in bytes, as text. */
    public String target_size;
    public String updateLog;
}
