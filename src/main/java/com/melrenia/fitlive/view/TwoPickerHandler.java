/*
 * Handler that, on each message, eases the two-picker's scroll offset toward zero in steps of 2
 * and redraws the picker.
 */
package com.melrenia.fitlive.view;

import android.os.Handler;
import android.os.Message;

class TwoPickerHandler extends Handler {

    final PickerViewTwo picker;

    TwoPickerHandler(PickerViewTwo picker) {
        this.picker = picker;
    }

    @Override
    public void handleMessage(Message msg) {
        // An offset of 4 goes to 2, then 0; the null check and reset make onScrollSettled fire
        // only once.
        if(Math.abs(picker.offset)<2.0f){
            picker.offset=0.0f;
            if(picker.timerTask!=null){
                picker.timerTask.cancel();
                picker.timerTask=null;
                picker.onScrollSettled();
            }
        }else{
            picker.offset-=(picker.offset/ Math.abs(picker.offset))*2.0f;
        }
        picker.invalidate();
    }
}
