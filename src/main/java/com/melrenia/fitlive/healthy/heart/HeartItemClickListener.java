/*
 * Opens HeartDetailsActivity for the tapped row, copying the adapter entry's date and heart value
 * into a Bundle under the keys that HeartDetailsActivity reads back. The position indexes the
 * adapter directly, so list rows must line up with adapter entries.
 */
package com.melrenia.fitlive.healthy.heart;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.melrenia.fitlive.health.HeartRate;

class HeartItemClickListener implements AdapterView.OnItemClickListener {
    final HeartHistoryActivity activity;

    HeartItemClickListener(HeartHistoryActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        HeartRate entry = activity.adapter.getEntry(position);
        Intent i = new Intent(activity, HeartDetailsActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString(HeartHistoryActivity.DATE_KEY, entry.getDate());
        bundle.putString(HeartHistoryActivity.DIASTOLIC_KEY, entry.getHeart());
        i.putExtras(bundle);
        activity.startActivity(i);
    }
}
