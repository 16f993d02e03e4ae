/*
 * Handles the positive button by calling the caller's listener first and then dismissing the
 * owning builder's dialog; if the listener throws, dismiss is not reached.
 */
package com.melrenia.fitlive.dialog;

import android.view.View;

class PositiveClickListener implements View.OnClickListener {

    final View.OnClickListener listener;
    final AlertDialogBuilder dialogOwner;

    PositiveClickListener(AlertDialogBuilder dialogOwner, View.OnClickListener listener) {
        this.dialogOwner = dialogOwner;
        this.listener = listener;
    }

    @Override
    public void onClick(View view) {
        listener.onClick(view);
        dialogOwner.dialog.dismiss();
    }

}
