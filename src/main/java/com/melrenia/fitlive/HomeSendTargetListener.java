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
        String pp = activity.lanEdit.getText().toString().trim();
        int int_Count;
        try {
            int_Count = Integer.parseInt(pp);
        } catch (NumberFormatException e) {
            return;
        }

        // 2 = connected
        if (activity.bleService != null && BleService.getConnectionState() == 2) {
            activity.bleService.writeData(AlarmCommandBuilder.languageCommand(int_Count));
        } else {
            ServerUtils.showToastRes(activity.context, R.string.no_connection_notification);
        }

    }
}
