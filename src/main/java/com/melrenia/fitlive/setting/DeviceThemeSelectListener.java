/*
 * Does the same work as the item click listener for selections reported through ThemeListAdapter's
 * own callback, so both routes mark, save and broadcast the same position.
 */
package com.melrenia.fitlive.setting;

import com.melrenia.fitlive.adapter.ThemeListAdapter;

class DeviceThemeSelectListener implements ThemeListAdapter.OnItemSelectedListener {

    final DeviceThemeActivity activity;

    DeviceThemeSelectListener(DeviceThemeActivity devicetheme) {
        activity = devicetheme;
    }

    @Override
    public void onItemSelected(int pos) {
        activity.themeAdapter.setSelectedIndex(pos);
        activity.themeAdapter.notifyDataSetChanged();

        // Because saving comes before the broadcast, a receiver that reads the saved theme finds
        // the new position.
        activity.settings.saveTheme(pos);

        activity.sendThemeBroadcast();
    }
}
