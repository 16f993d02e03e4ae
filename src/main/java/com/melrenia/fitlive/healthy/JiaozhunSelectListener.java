/*
 * Single-choice handler that records the tapped item index, 0 to 4, as jiaozhunType for
 * JiaozhunConfirmListener to apply later. Any other index leaves the previous type in place, and
 * choosing an item changes no calibration until it is confirmed.
 */
package com.melrenia.fitlive.healthy;

import android.content.DialogInterface;

class JiaozhunSelectListener implements DialogInterface.OnClickListener {

    final EcgJiaozhun jiaozhun;

    JiaozhunSelectListener(EcgJiaozhun jiaozhun) {
        this.jiaozhun = jiaozhun;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        switch (which) {
            case 0:
                jiaozhun.jiaozhunType = 0;
                break;
            case 1:
                jiaozhun.jiaozhunType = 1;
                break;
            case 2:
                jiaozhun.jiaozhunType = 2;
                break;
            case 3:
                jiaozhun.jiaozhunType = 3;
                break;
            case 4:
                jiaozhun.jiaozhunType = 4;
                break;
        }
    }
}
