/*
 * Shows at most one blocking alert dialog at a time through a shared static reference, and can
 * close it. showAlertDialog leaves out any title, message or button whose text is blank, and each
 * button dismisses the dialog before calling the matching listener method.
 */
package com.rentemex.utils;

import android.content.Context;
import android.text.TextUtils;

import androidx.appcompat.app.AlertDialog;

import com.rentemex.R;

public class AlertDialogUtils {
    public interface AlertDialogClickListener {
        void onPositiveButtonClick();

        void onNegativeButtonClick();

        void onNeutralButtonClick();
    }

    /**
     * This field is shared by every call, so only the most recent dialog can be checked or
     * dismissed.
     */
    private static AlertDialog alertDialog;

    public static void showAlertDialog(Context context, String title, String message, String positiveButtonText,
                                       String negativeButtonText, String neutralButtonText,
                                       final AlertDialogClickListener listener) {

        // If a dialog is still showing, the call returns at once and its content is dropped, not
        // queued.
        if (alertDialog != null && alertDialog.isShowing()) return;

        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context, R.style.CustomAlertDialogTheme);

        alertDialogBuilder.setCancelable(false);

        // Every text argument must be non-null because trim() is called on it; an empty or
        // all-space value omits that part.
        if (!TextUtils.isEmpty(title.trim()))
            alertDialogBuilder.setTitle(title);

        if (!TextUtils.isEmpty(message.trim()))
            alertDialogBuilder.setMessage(message);

        if (!TextUtils.isEmpty(positiveButtonText.trim())) {
            // Pass a non-null listener whenever any button text is given.
            alertDialogBuilder.setPositiveButton(positiveButtonText, (dialog, which) -> {
                dialog.dismiss();
                listener.onPositiveButtonClick();
            });
        }

        if (!TextUtils.isEmpty(negativeButtonText.trim())) {
            alertDialogBuilder.setNegativeButton(negativeButtonText, (dialog, which) -> {
                dialog.dismiss();
                listener.onNegativeButtonClick();
            });
        }

        if (!TextUtils.isEmpty(neutralButtonText.trim())) {
            alertDialogBuilder.setNeutralButton(neutralButtonText, (dialog, which) -> {
                dialog.dismiss();
                listener.onNeutralButtonClick();
            });
        }

        // create alert_dialog
        alertDialog = alertDialogBuilder.create();

        // show it
        alertDialog.show();
    }

    public static void dismissDialog() {
        if (alertDialog != null && alertDialog.isShowing()) {
            alertDialog.dismiss();
        }
    }
}
