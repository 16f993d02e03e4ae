/*
 * On click, opens the album when storage permission is granted; otherwise it shows the permission
 * dialog with the storage message and opens nothing.
 */
package com.melrenia.fitlive;

import android.view.View;

import com.melrenia.fitlive.util.PermissionHelper;

class StoragePermissionClickListener implements View.OnClickListener {
    final SendBleActivity activity;

    StoragePermissionClickListener(SendBleActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // Unlike PermissionClickListener, no camera check happens here.
        if (PermissionHelper.checkStoragePermission(activity)) {
            System.out.println("SD卡权限 已获取");
            activity.openAlbum();
        } else {
            System.out.println("SD卡权限 未获取");
            activity.showPermissionDialog(activity.getString(R.string.setting_dialog_storage));
        }
    }
}
