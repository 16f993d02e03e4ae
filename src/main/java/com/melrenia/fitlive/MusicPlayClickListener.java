/*
 * Click handler that calls musicPrevious on HomeActivity's bound BLE service, or prints a console
 * line when no service is bound.
 */
package com.melrenia.fitlive;

import android.view.View;

class MusicPlayClickListener implements View.OnClickListener {
    final HomeActivity activity;

    MusicPlayClickListener(HomeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (activity.bleService != null) {
            activity.bleService.musicPrevious();
        } else {
            System.out.println("音乐控制 = 服务为空");
        }
    }
}
