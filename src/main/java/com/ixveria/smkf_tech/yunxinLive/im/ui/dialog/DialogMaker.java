/*
 * Keeps at most one progress dialog for the whole app, together with the context that created it.
 * Showing with the same context reuses the dialog and updates its text and cancelable flag.
 * Showing with a different context first discards the old dialog. dismissProgressDialog closes the
 * dialog and clears both static fields.
 */
package com.ixveria.smkf_tech.yunxinLive.im.ui.dialog;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;

/**
 * 全局唯一的等待对话框：再次 show 时换掉文字，dismiss 时关闭
 */
public class DialogMaker {

    private static ProgressDialog progressDialog;
    private static Context owner;

    public static ProgressDialog showProgressDialog(Context context, String message, boolean cancelable) {
        // A dialog built for another context is dropped first, so the dialog shown always belongs
        // to the context passed in.
        if (progressDialog != null && owner != context) {
            dismissProgressDialog();
        }
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(context);
            owner = context;
        }
        progressDialog.setMessage(message);
        progressDialog.setCancelable(cancelable);
        // It is not shown when already visible, or when the activity is finishing; showing a
        // window for a finishing activity can throw.
        if (!progressDialog.isShowing() && !(context instanceof Activity && ((Activity) context).isFinishing())) {
            progressDialog.show();
        }
        return progressDialog;
    }

    public static void dismissProgressDialog() {
        if (progressDialog == null) {
            return;
        }
        if (progressDialog.isShowing()) {
            try {
                // dismiss can throw IllegalArgumentException once the owning window is gone; the
                // exception is swallowed so cleanup still runs.
                progressDialog.dismiss();
            } catch (IllegalArgumentException e) {
                // 所在界面已销毁
            }
        }
        // Cleared even when the dialog was not showing, so the next show call always builds a
        // fresh dialog.
        progressDialog = null;
        owner = null;
    }
}
