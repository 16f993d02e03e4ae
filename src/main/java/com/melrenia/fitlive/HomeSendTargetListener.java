/*
 * Reads a number from the language field and, when the BLE link is up, writes the language command
 * built from it to the device.
 */
package com.melrenia.fitlive;

import android.view.View;

import com.melrenia.fitlive.service.AlarmCommandBuilder;
import com.melrenia.fitlive.service.BleService;
import com.melrenia.fitlive.util.ServerUtils;

class HomeSendTargetListener implements View.OnClickListener {
    final HomeActivity activity;

    HomeSendTargetListener(HomeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // Example: " 3 " trims to "3" and sends languageCommand(3), while "" or "abc" throws and
        // the click returns silently.
        String languageText = activity.lanEdit.getText().toString().trim();
        int language;
        try {
            language = Integer.parseInt(languageText);
        } catch (NumberFormatException e) {
            return;
        }

        // The connection is checked only after parsing succeeds, so bad input never shows the
        // no-connection toast.
        if (activity.bleService != null && BleService.getConnectionState() == BleService.STATE_CONNECTED) {
            activity.bleService.writeData(AlarmCommandBuilder.languageCommand(language));
        } else {
            ServerUtils.showToastRes(activity.context, R.string.no_connection_notification);
        }

    }
}
