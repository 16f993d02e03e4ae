package com.melrenia.fitlive.healthy.blood;

import android.view.View;
import android.widget.AdapterView;

/**
 * Offers the delete dialog on a long press, but only when the logged-in uid matches the uid whose
 * history is shown.
 */
class HistoryItemLongClickListener implements AdapterView.OnItemLongClickListener {

    final BloodHistoryActivity activity;

    HistoryItemLongClickListener(BloodHistoryActivity a) {
        this.activity = a;
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        if( activity.uid.equals(activity.healthyUid)){
            activity.showDeleteDialog(position);
        }
        // Returning true consumes the long press in every case, so no item click follows it.
        return true;
    }
}
