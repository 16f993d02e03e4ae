/*
 * Key listener for the update dialog. Back with forceUpdateFlag "1" exits through bandManager; any
 * other Back only dismisses the dialog.
 */
package com.melrenia.fitlive.home;

import android.content.DialogInterface;
import android.view.KeyEvent;

class ForceUpdateKeyListener implements DialogInterface.OnKeyListener {

    final HomeFragment fragment;

    ForceUpdateKeyListener(HomeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if ("1".equals(fragment.forceUpdateFlag)) {//强制升级时点击back键
                fragment.bandManager.exit();
            } else {
                //只是点击back键时 销毁升级dialog
                dialog.dismiss();
            }
        }
        // Returning false leaves every key, Back included, unconsumed, so default dialog key
        // handling still runs after this.
        return false;
    }
}
