/*
 * Click handler that calls musicPause on HomeActivity's bound BLE service, or prints a console
 * line when no service is bound.
 */
package com.melrenia.fitlive;

import android.view.View;

class MusicStopClickListener implements View.OnClickListener {
    final HomeActivity activity;

    MusicStopClickListener(HomeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (activity.bleService != null) {
            activity.bleService.musicPause();
        } else {
            System.out.println("音乐控制 = 服务为空");
        }
    }
}
