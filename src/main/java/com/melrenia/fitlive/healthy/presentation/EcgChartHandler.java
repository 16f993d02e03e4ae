/*
 * Handler that feeds two charts of PresentationDetailsActivity. Code 20 plots arg2 on ecgView only
 * above a tiny positive cutoff, so zero and negative values are skipped. Code 21 stores arg2 as
 * ecgIndex and plots on ppgView each value CodeUtils.interpolate returns for the old ppgIndex and
 * the new ecgIndex.
 */
package com.melrenia.fitlive.healthy.presentation;

import android.os.Handler;
import android.os.Message;

import com.melrenia.fitlive.util.CodeUtils;

class EcgChartHandler extends Handler {
    final PresentationDetailsActivity activity;

    EcgChartHandler(PresentationDetailsActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message message) {
        switch (message.what) {
            case 20:
                float hrXX = message.arg2;
                if (hrXX > 1.0E-007F) {
                    activity.ecgView.setLinePoint(hrXX);
                }
                break;

            case 21:
                activity.ecgIndex = message.arg2;
                int[] points = CodeUtils.interpolate(activity.ppgIndex, activity.ecgIndex);
                for (int k = 0; k < points.length; k++) {
                    activity.ppgView.setLinePoint(points[k]);
                }
                // Carrying the index over makes the next code-21 message start from this point.
                activity.ppgIndex = activity.ecgIndex;
                break;
            default:
                break;
        }
        super.handleMessage(message);
    }
}
