/* Stand-in for the Umeng update SDK (not served by any registry): there is no update server, so every
 * check reports "no update" (status 1) to the listener on the main thread, and nothing is downloaded. */
package com.umeng.update;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import java.io.File;

public class UmengUpdateAgent {

    private static final int STATUS_NO_UPDATE = 1;

    private static UmengUpdateListener updateListener;

    private UmengUpdateAgent() {
    }

    public static void setUpdateOnlyWifi(boolean onlyWifi) {
    }

    public static void setUpdateAutoPopup(boolean autoPopup) {
    }

    public static void setRichNotification(boolean rich) {
    }

    public static void setUpdateUIStyle(int style) {
    }

    public static void setUpdateListener(UmengUpdateListener listener) {
        updateListener = listener;
    }

    /** The update dialog never appears (there is never an update), so its buttons are never pressed. */
    public static void setDialogListener(UmengDialogButtonListener listener) {
    }

    /** Asynchronous like the real check: the listener set at answer time receives the result. */
    public static void update(Context context) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (updateListener != null) {
                    updateListener.onUpdateReturned(STATUS_NO_UPDATE, null);
                }
            }
        });
    }

    public static void forceUpdate(Context context) {
        update(context);
    }

    /** Only an available update has a dialog; with none there is nothing to show. */
    public static void showUpdateDialog(Context context, UpdateResponse response) {
    }

    /** Nothing is ever downloaded, so there is no file for any response. */
    public static File downloadedFile(Context context, UpdateResponse response) {
        return null;
    }

    public static void startDownload(Context context, UpdateResponse response) {
    }

    public static void startInstall(Context context, File file) {
        Intent intent = new Intent(Intent.ACTION_VIEW)
                .setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive")
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
