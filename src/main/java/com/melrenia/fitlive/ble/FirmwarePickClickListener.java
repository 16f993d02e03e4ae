/*
 * Dialog button handler that opens the system content picker for an openable file of type
 * application/octet-stream.
 */
package com.melrenia.fitlive.ble;

import android.content.DialogInterface;
import android.content.Intent;

class FirmwarePickClickListener implements DialogInterface.OnClickListener {
    final BleDfuActivity activity;

    FirmwarePickClickListener(BleDfuActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Pick file
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("application/octet-stream");
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        // Request code 2 identifies this pick when the result returns to the activity's
        // onActivityResult.
        activity.startActivityForResult(intent, 2);
    }
}
