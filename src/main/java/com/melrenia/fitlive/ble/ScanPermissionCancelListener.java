/*
 * Dialog button handler on the connect screen. Its click takes no action and only holds the
 * activity reference.
 */
package com.melrenia.fitlive.ble;

import android.content.DialogInterface;

class ScanPermissionCancelListener implements DialogInterface.OnClickListener {
    final BleConnectActivity activity;

    ScanPermissionCancelListener(BleConnectActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(final DialogInterface dialog, final int which) {
    }
}
