/*
 * Click handler that empties the one text field it was given; the EcgJiaozhun reference it holds
 * is not touched.
 */
package com.melrenia.fitlive.healthy;

import android.view.View;
import android.widget.EditText;

class ClearInputFirstListener implements View.OnClickListener {

    final EcgJiaozhun jiaozhun;
    final EditText input;

    ClearInputFirstListener(EcgJiaozhun jiaozhun, EditText input) {
        this.jiaozhun = jiaozhun;
        this.input = input;
    }

    @Override
    public void onClick(View v) {
        input.setText("");
    }
}
