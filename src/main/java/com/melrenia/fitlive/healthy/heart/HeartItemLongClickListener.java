/*
 * Offers deletion on a long press only when the activity's userUid equals healthyUid. Returning
 * true in every case consumes the press, so a long press never also counts as an item click.
 */
package com.melrenia.fitlive.healthy.heart;

import android.view.View;
import android.widget.AdapterView;

class HeartItemLongClickListener implements AdapterView.OnItemLongClickListener {
    final HeartHistoryActivity activity;

    HeartItemLongClickListener(HeartHistoryActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view,
                                   final int position, long id) {
        if (activity.userUid.equals(activity.healthyUid)) {
            activity.showDeleteConfirm(position);
        }
        return true;
    }
}
