/*
 * Saves the screensaver switch state, redraws the switch from the stored value, and pushes the
 * setting to the device only when the BLE link is up.
 */
package com.melrenia.fitlive;

import android.widget.CompoundButton;

import com.melrenia.fitlive.service.BleService;
import com.melrenia.fitlive.util.ServerUtils;

class BleSwitchCheckedListener implements CompoundButton.OnCheckedChangeListener {
    final SendBleActivity activity;

    BleSwitchCheckedListener(SendBleActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // The setting is saved before the connection check, so it changes even when the toast
        // reports no connection.
        activity.settings.setScreensaverEnabled(isChecked);
        activity.updateSwitchView(activity.settings.isScreensaverEnabled());
        if (activity.bleService != null && BleService.getConnectionState() == BleService.STATE_CONNECTED) {
            // applySettings runs before sendScreenSetting, the same order SendDataClickListener
            // uses.
            activity.applySettings();
            activity.bleService.sendScreenSetting();
        } else {
            ServerUtils.showToastRes(activity.context, R.string.no_connection_notification);
        }
    }
}
