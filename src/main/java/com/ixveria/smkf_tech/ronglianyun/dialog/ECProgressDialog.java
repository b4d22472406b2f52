/*
 * Progress dialog whose message comes from a string resource; a touch outside does not close it.
 */
package com.ixveria.smkf_tech.ronglianyun.dialog;

import android.app.ProgressDialog;
import android.content.Context;

/**
 * Spinner with a message, e.g. "加载中…".
 */
public class ECProgressDialog extends ProgressDialog {

    public ECProgressDialog(Context context, int strRes) {
        super(context);
        setMessage(context.getString(strRes));
        setCanceledOnTouchOutside(false);
    }
}
