/*
 * Dialog button handler whose click cancels the dialog, which also fires any cancel listener set
 * on that dialog.
 */
package com.melrenia.fitlive.ble;

import android.content.DialogInterface;

class UploadCancelClickListener implements DialogInterface.OnClickListener {
    final UploadCancelFragment fragment;

    UploadCancelClickListener(UploadCancelFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(final DialogInterface dialog, final int which) {
        dialog.cancel();
    }
}
