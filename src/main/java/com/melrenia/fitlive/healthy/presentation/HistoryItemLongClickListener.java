/*
 * Long-press offers deletion only when the logged-in uid equals the uid whose history is shown;
 * returning true consumes the press either way.
 */
package com.melrenia.fitlive.healthy.presentation;

import android.view.View;
import android.widget.AdapterView;

class HistoryItemLongClickListener implements AdapterView.OnItemLongClickListener {
    final PresentationHistoryActivity activity;

    HistoryItemLongClickListener(PresentationHistoryActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> adapterView, View view, int position, long id) {
        if (activity.loginUid.equals(activity.healthyUid))
            activity.confirmDelete(position);
        return true;
    }
}
