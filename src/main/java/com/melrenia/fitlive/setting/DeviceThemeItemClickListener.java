/*
 * Applies a theme clicked in the list. The clicked position becomes the adapter's selection, is
 * saved as the theme setting and is announced by broadcast. The stored value is the list position
 * itself, so the list order decides what a saved number means.
 */
package com.melrenia.fitlive.setting;

import android.view.View;
import android.widget.AdapterView;

class DeviceThemeItemClickListener implements AdapterView.OnItemClickListener {

    final DeviceThemeActivity activity;

    DeviceThemeItemClickListener(DeviceThemeActivity devicetheme) {
        activity = devicetheme;
    }

    @Override
    public void onItemClick(AdapterView<?> advia, View view, int pos, long l) {
        activity.themeAdapter.setSelectedIndex(pos);
        activity.themeAdapter.notifyDataSetChanged();

        activity.settings.saveTheme(pos);

        activity.sendThemeBroadcast();
    }
}
