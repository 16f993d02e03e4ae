/*
 * Shows and hides a progress dialog with an optional message by posting messages to a Handler. The
 * no-argument Handler binds to the Looper of the thread that constructs the WaitDialog, and the
 * dialog is built and dismissed there. show() stores the prompt in a shared list and posts a show
 * message. The handler reads the stored prompt and rebuilds the dialog, closing any earlier one
 * first. Messages are handled in posting order, so a show followed by a hide ends with no dialog.
 */
package com.melrenia.fitlive.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import com.melrenia.fitlive.R;

import java.lang.ref.SoftReference;
import java.util.HashMap;
import java.util.Vector;

public class WaitDialog {
    private Context context = null;
    private Handler handler = null;
    private Dialog dialog = null;
    /**
     * Cleared before each prompt is added, so index 0, which the handler reads, holds the newest
     * prompt.
     */
    private Vector<HashMap<String, Object>> messages = new Vector<HashMap<String, Object>>();
    private static final int MSG_SHOWPROGRESS = 1;
    private static final int MSG_DISSPROGRESS = 0;

    public WaitDialog(Context context) {
        this.context = context;
        this.handler = new WaitDialogHandler(this);
    }

    public void hide() {
        handler.sendEmptyMessage(MSG_DISSPROGRESS);
    }

    private void dismissDialog() {
        if (this.dialog != null) {
            this.dialog.dismiss();
            this.dialog = null;
        }
    }

    public void show(String msg) {
        HashMap<String, Object> map = new HashMap<String, Object>();
        messages.clear();
        map.put("prompt", msg);
        messages.add(map);
        handler.sendEmptyMessage(MSG_SHOWPROGRESS);
    }

    /**
     * Returns false if the dialog was never shown or has been hidden, because dismissDialog sets
     * the dialog to null.
     */
    public boolean isShowing() {
        return dialog != null && dialog.isShowing();
    }

    private void showDialog(String msg) {
        this.dismissDialog();
        this.dialog = new Dialog(this.context, android.R.style.Theme_Light_NoTitleBar);
        // An empty ColorDrawable gives the window a transparent background, so only the layout is
        // drawn.
        this.dialog.getWindow().setBackgroundDrawable(new ColorDrawable());
        this.dialog.setContentView(R.layout.popup_waitdialog);
        // The back key cancels the dialog, but a touch outside it does not.
        this.dialog.setCancelable(true);
        this.dialog.setCanceledOnTouchOutside(false);
        this.dialog.show();
        // The text view is looked up after show(); a null or empty message hides it instead of
        // leaving a blank line.
        TextView txtTip = (TextView) this.dialog.findViewById(R.id.waitdialog_text);
        if (msg == null || msg.length() == 0)
            txtTip.setVisibility(View.GONE);
        else
            txtTip.setText(msg);
    }

    private static class WaitDialogHandler extends Handler {
        /**
         * A soft reference, so a pending handler does not keep the WaitDialog strongly reachable.
         */
        SoftReference<WaitDialog> owner = null;

        public WaitDialogHandler(WaitDialog owner) {
            this.owner = new SoftReference<WaitDialog>(owner);
        }

        @Override
        public void handleMessage(Message msg) {
            // Each show message rebuilds the dialog from the newest stored prompt, even when
            // several shows were posted.
            WaitDialog dialog = owner.get();
            if (msg.what == MSG_DISSPROGRESS) {
                dialog.dismissDialog();
            } else if (msg.what == MSG_SHOWPROGRESS) {
                HashMap<String, Object> map = dialog.messages.get(0);
                dialog.showDialog((String) map.get("prompt"));
            }
        }
    }

}
