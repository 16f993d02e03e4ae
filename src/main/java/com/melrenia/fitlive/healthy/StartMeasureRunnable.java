/*
 * Opens EcgMeasure with measure_type "jiaozhun", then finishes the EcgJiaozhun screen so that back
 * navigation does not return to it. As a Runnable, the switch can be posted or delayed.
 */
package com.melrenia.fitlive.healthy;

import android.content.Intent;

class StartMeasureRunnable implements Runnable {

    final EcgJiaozhun jiaozhun;

    StartMeasureRunnable(EcgJiaozhun jiaozhun) {
        this.jiaozhun = jiaozhun;
    }

    @Override
    public void run() {
        Intent intent = new Intent();
        intent.setClass(jiaozhun, EcgMeasure.class);
        intent.putExtra("measure_type", "jiaozhun");
        jiaozhun.startActivity(intent);
        jiaozhun.finish();
    }
}
