package com.melrenia.fitlive.healthy.blood;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.melrenia.fitlive.health.BloodPressure;

/**
 * Opens BloodDetailsActivity for a tapped history row, passing the record's date, diastolic and
 * systolic values as string extras under the keys defined on BloodHistoryActivity.
 */
class HistoryItemClickListener implements AdapterView.OnItemClickListener {

    final BloodHistoryActivity activity;

    HistoryItemClickListener(BloodHistoryActivity a) {
        this.activity = a;
    }

    @Override
    public void onItemClick(AdapterView<?> arg0, View v, int position, long id) {

        System.out.println("点到了");
        // The ListView position is used directly as the adapter index when the tapped record is
        // looked up.
        BloodPressure bloodPressure = activity.adapter.getEntry(position);

        Intent intent = new Intent(activity, BloodDetailsActivity.class);
        // 设置信息
        Bundle b = new Bundle();
        b.putString(BloodHistoryActivity.EXTRA_BLOOD_DATE,bloodPressure.getDate());
        b.putString(BloodHistoryActivity.EXTRA_BLOOD_DIASTOLIC,bloodPressure.getDiastolic());
        b.putString(BloodHistoryActivity.EXTRA_BLOOD_SYSTOLIC,bloodPressure.getSystolic());

        intent.putExtras(b);
        activity.startActivity(intent);
    }
}
