/*
 * Runs the home screen's deferred work on the handler's thread. Message 1 requests homepage data
 * for the user and today's date. Message 2 shows the update dialog when latestVersion needs an
 * update and storage permission is held.
 */
package com.melrenia.fitlive.home;

import android.os.Handler;
import android.os.Message;

import com.melrenia.fitlive.util.DateUtils;
import com.melrenia.fitlive.util.PermissionHelper;

class HomeMessageHandler extends Handler {

    final HomeFragment fragment;

    HomeMessageHandler(HomeFragment fragment) {
        this.fragment = fragment;
    }

    public void handleMessage(Message message) {
        switch (message.what) {
        case 1:
            //首页数据
            fragment.requestHomepage(fragment.userId, DateUtils.getToday());

            break;
        case 2:
            //判断是否需要更新
            if (fragment.fileDownloader.needsUpdate(fragment.latestVersion)) {
                // fileDownloader must already exist when message 2 arrives, as AppInitThread
                // ensures; without storage permission no dialog is shown and only a console line
                // is written.
                if (PermissionHelper.checkStoragePermission(fragment.getActivity())) {
                    fragment.showUpdateDialog();
                    System.out.println("SD卡权限 已获取");
                } else {
                    System.out.println("SD卡权限 未获取");
                }
            }
            break;
        default:
            break;
        }
    }
}
