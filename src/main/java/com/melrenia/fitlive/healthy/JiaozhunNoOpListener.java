/*
 * Dialog button listener tied to an EcgJiaozhun; clicking it executes nothing here.
 */
package com.melrenia.fitlive.healthy;

import android.content.DialogInterface;

class JiaozhunNoOpListener implements DialogInterface.OnClickListener {

    final EcgJiaozhun jiaozhun;

    JiaozhunNoOpListener(EcgJiaozhun jiaozhun) {
        this.jiaozhun = jiaozhun;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
    }
}
