/*
 * Opens PresentationDetailsActivity for a tapped history row. It takes the row's PresentationModel
 * from the adapter. Into one Bundle it packs the shown user's uid, the row's date and
 * presentation, and the nickname, height, weight, sex and age strings held by the history screen,
 * under the EXTRA_ keys PresentationHistoryActivity defines.
 */
package com.melrenia.fitlive.healthy.presentation;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.melrenia.fitlive.health.PresentationModel;

class HistoryItemClickListener implements AdapterView.OnItemClickListener {
    final PresentationHistoryActivity activity;

    HistoryItemClickListener(PresentationHistoryActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        PresentationModel model = activity.adapter.getItemAt(position);
        Intent intent = new Intent(activity, PresentationDetailsActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString(PresentationHistoryActivity.EXTRA_UID, activity.healthyUid);
        bundle.putString(PresentationHistoryActivity.EXTRA_DATE, model.getDate());
        bundle.putString(PresentationHistoryActivity.EXTRA_PRESENTATION, model.getPresentation());
        // The profile strings are null until parseUserInfo has filled them, and are passed on as
        // null in that case.
        bundle.putString(PresentationHistoryActivity.EXTRA_USER_NICKNAME, activity.nickname);
        bundle.putString(PresentationHistoryActivity.EXTRA_USER_HEIGHT, activity.height);
        bundle.putString(PresentationHistoryActivity.EXTRA_USER_WEIGHT, activity.weight);
        bundle.putString(PresentationHistoryActivity.EXTRA_USER_SEX, activity.sex);
        bundle.putString(PresentationHistoryActivity.EXTRA_USER_AGE, activity.age);
        intent.putExtras(bundle);
        activity.startActivity(intent);
    }
}
