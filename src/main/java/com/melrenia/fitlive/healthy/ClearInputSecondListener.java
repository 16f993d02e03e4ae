/*
 * Click handler for the second input that sets its text field to an empty string; it changes no
 * other state.
 */
package com.melrenia.fitlive.healthy;

import android.view.View;
import android.widget.EditText;

class ClearInputSecondListener implements View.OnClickListener {

    final EcgJiaozhun jiaozhun;
    final EditText input;

    ClearInputSecondListener(EcgJiaozhun jiaozhun, EditText input) {
        this.jiaozhun = jiaozhun;
        this.input = input;
    }

    @Override
    public void onClick(View v) {
        input.setText("");
    }
}
