/*
 * Dialog button handler that reads five stored HRV index values from EcgMeasure's settings and
 * opens HrvIndexActivity with them as int extras. The receiving screen can only find them under
 * these exact keys, including "HrvIndexIoad".
 */
package com.melrenia.fitlive.healthy;

import android.content.DialogInterface;
import android.content.Intent;

class HrvIndexLaunchListener implements DialogInterface.OnClickListener {

    final EcgMeasure measure;

    HrvIndexLaunchListener(EcgMeasure measure) {
        this.measure = measure;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        int hrvIndexHealth = measure.settings.getHealthIndex();
        int hrvIndexFatigue = measure.settings.getFatigueIndex();
        int hrvIndexIoad = measure.settings.getLoadIndex();
        int hrvIndexQuality = measure.settings.getQualityIndex();
        int hrvIndexHeart = measure.settings.getHeartIndex();

        Intent intent = new Intent(measure, HrvIndexActivity.class);
        intent.putExtra("HrvIndexHealth", hrvIndexHealth);
        intent.putExtra("HrvIndexFatigue", hrvIndexFatigue);
        intent.putExtra("HrvIndexIoad", hrvIndexIoad);
        intent.putExtra("HrvIndexQuality", hrvIndexQuality);
        intent.putExtra("HrvIndexHeart", hrvIndexHeart);
        // measure is an Activity, so it can start the new screen directly.
        measure.startActivity(intent);
    }
}
