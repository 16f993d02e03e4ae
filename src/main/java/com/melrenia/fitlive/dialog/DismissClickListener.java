/*
 * Click handler that only dismisses its owner's dialog; setLayout() attaches it to the default yes
 * button when no button was set.
 */
package com.melrenia.fitlive.dialog;

import android.view.View;

class DismissClickListener implements View.OnClickListener {

    final AlertDialogBuilder dialogOwner;

    DismissClickListener(AlertDialogBuilder dialogOwner) {
        this.dialogOwner = dialogOwner;
    }

    @Override
    public void onClick(View view) {
        dialogOwner.dialog.dismiss();
    }

}
