/*
 * Button handler for the password confirmation dialog that starts the password upload on the
 * activity; the outcome is handled after uploadNewPassword, not in this listener.
 */
package com.melrenia.fitlive.setting;

import android.content.DialogInterface;

class PasswordDialogConfirmListener implements
        android.content.DialogInterface.OnClickListener {

    final UpdatePasswordActivity activity;

    PasswordDialogConfirmListener(
            UpdatePasswordActivity updatepasswordactivity) {
        activity = updatepasswordactivity;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int which) {
        activity.uploadNewPassword();
    }
}
