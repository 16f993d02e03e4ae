/*
 * Sends the user to the system settings page for this app, whatever dialog button it is attached
 * to. The activity supplies both the package name and the context that starts the screen.
 */
package com.melrenia.fitlive.ble;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

/**
 * Opens this app's details screen, where the refused location permission can be granted.
 */
class ScanPermissionSettingsListener implements DialogInterface.OnClickListener {
    final BleConnectActivity activity;

    ScanPermissionSettingsListener(BleConnectActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(final DialogInterface dialog, final int which) {
        Intent settingsIntent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        // The data must be "package:" followed by the package name, which tells the settings
        // screen which app to show.
        settingsIntent.setData(Uri.parse("package:" + activity.getPackageName()));
        activity.startActivity(settingsIntent);
    }
}
