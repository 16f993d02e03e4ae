/*
 * Handles the negative button by calling the caller's listener with the clicked view first and
 * then dismissing the owning builder's dialog.
 */
package com.melrenia.fitlive.dialog;

import android.view.View;

class NegativeClickListener implements View.OnClickListener {

    final AlertDialogBuilder dialogOwner;
    final View.OnClickListener listener;

    NegativeClickListener(AlertDialogBuilder dialogOwner, View.OnClickListener listener) {
        this.dialogOwner = dialogOwner;
        this.listener = listener;
    }

    @Override
    public void onClick(View view) {
        listener.onClick(view);
        dialogOwner.dialog.dismiss();
    }

}
