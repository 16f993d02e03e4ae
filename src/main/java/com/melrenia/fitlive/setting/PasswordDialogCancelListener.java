/*
 * Button handler for the password confirmation dialog that does nothing, so choosing it leaves the
 * password unchanged and sends no request.
 */
package com.melrenia.fitlive.setting;

import android.content.DialogInterface;

class PasswordDialogCancelListener implements
        android.content.DialogInterface.OnClickListener {

    final UpdatePasswordActivity activity;

    PasswordDialogCancelListener(
            UpdatePasswordActivity updatepasswordactivity) {
        activity = updatepasswordactivity;
    }

    @Override
    public void onClick(DialogInterface dialog, int i) {
    }
}
