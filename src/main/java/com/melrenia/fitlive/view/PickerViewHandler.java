/*
 * Handler that, on each message, eases the picker's scroll offset back toward zero and then
 * redraws the picker.
 */
package com.melrenia.fitlive.view;

import android.os.Handler;
import android.os.Message;

class PickerViewHandler extends Handler {

    final PickerView picker;

    PickerViewHandler(PickerView picker) {
        this.picker = picker;
    }

    @Override
    public void handleMessage(Message msg) {
        // Each tick moves the offset 2 toward zero: 7 goes to 5, 3, 1, then snaps to 0. Clearing
        // timerTask makes onScrollSettled run once.
        if (Math.abs(this.picker.offset) < 2.0f) {
            this.picker.offset = 0.0f;
            if (this.picker.timerTask != null) {
                this.picker.timerTask.cancel();
                this.picker.timerTask = null;
                this.picker.onScrollSettled();
            }
        } else {
            this.picker.offset -= (this.picker.offset / Math.abs(this.picker.offset)) * 2.0f;
        }
        this.picker.invalidate();
    }
}
