/*
 * Dialog button handler that explicitly dismisses the dialog it was clicked in.
 */
package com.melrenia.fitlive.healthy;

import android.content.DialogInterface;

class JiaozhunDismissListener implements DialogInterface.OnClickListener {

    final EcgJiaozhun jiaozhun;

    JiaozhunDismissListener(EcgJiaozhun jiaozhun) {
        this.jiaozhun = jiaozhun;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
