/*
 * Alert dialog made by a factory: buildAlert sets a message and a single positive button whose
 * listener receives the click.
 */
package com.ixveria.smkf_tech.ronglianyun.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;

public class ECAlertDialog extends AlertDialog {

    protected ECAlertDialog(Context context) {
        super(context);
    }

    /**
     * A message with one button.
     */
    public static ECAlertDialog buildAlert(Context context, CharSequence message, CharSequence button, DialogInterface.OnClickListener listener) {
        ECAlertDialog dialog = new ECAlertDialog(context);
        dialog.setMessage(message);
        // buildAlert does not show the dialog; the caller must call show.
        dialog.setButton(BUTTON_POSITIVE, button, listener);
        return dialog;
    }
}
