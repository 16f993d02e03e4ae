/*
 * On click, checks storage permission and then camera permission. It shows a dialog for each one
 * that is missing, and opens the camera whenever camera permission is present.
 */
package com.melrenia.fitlive;

import android.view.View;

import com.melrenia.fitlive.util.PermissionHelper;

class PermissionClickListener implements View.OnClickListener {
    final SendBleActivity activity;

    PermissionClickListener(SendBleActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // The two checks are independent. Missing storage shows its dialog, but the camera check
        // still runs. With both missing, two dialogs are requested; with only camera granted, the
        // camera opens.
        if (PermissionHelper.checkStoragePermission(activity)) {
            System.out.println("SD卡权限 已获取");
        } else {
            System.out.println("SD卡权限 未获取");
            activity.showPermissionDialog(activity.getString(R.string.setting_dialog_storage));
        }
        if (PermissionHelper.checkCameraPermission(activity)) {
            System.out.println("拍照权限 已获取");
            activity.openCamera();
        } else {
            System.out.println("拍照权限 未获取");
            activity.showPermissionDialog(activity.getString(R.string.setting_dialog_call_camera));
        }
    }
}
