/*
 * Dialog button handler on the connect screen that opens the system location source settings via
 * Settings.ACTION_LOCATION_SOURCE_SETTINGS.
 */
package com.melrenia.fitlive.ble;

import android.content.DialogInterface;
import android.content.Intent;
import android.provider.Settings;

class GpsDialogSettingsListener implements DialogInterface.OnClickListener {
    final BleConnectActivity activity;

    GpsDialogSettingsListener(BleConnectActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(final DialogInterface dialog, final int which) {
        Intent settingsIntent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
        activity.startActivity(settingsIntent);
    }
}
