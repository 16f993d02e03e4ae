/*
 * Handler that draws a shaped trace on plotView of PresentationDetailsActivity2, one point per
 * code-20 message, chosen mainly by the activity's tickCount. Ticks 0 to 70 give fixed values. The
 * bands up to one, two and three times threshold offset and clamp arg2 into 200-300, 100-200 and
 * 0-100. Each message advances tickCount by one.
 */
package com.melrenia.fitlive.healthy.presentation;

import android.os.Handler;
import android.os.Message;

class EcgPlotHandler extends Handler {
    final PresentationDetailsActivity2 activity;

    EcgPlotHandler(PresentationDetailsActivity2 activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message message) {
        if (message.what == 20) {
            // Integer step from the range fields. For example, rangeTotal 50 over rangeCount 10
            // gives 5, so arg2 220 becomes 230 in the first shaped band, and 225, capped to 200,
            // in the second.
            int spokeLength = (int) (activity.rangeTotal / activity.rangeCount);
            int plotValue = message.arg2;
            // 按计数区间确定绘制值
            if (activity.tickCount >= 0 && activity.tickCount <= 20) {
                plotValue = 250;
            } else if (activity.tickCount > 20 && activity.tickCount <= 50) {
                plotValue = 285;
            } else if (activity.tickCount > 50 && activity.tickCount <= 70) {
                plotValue = 250;
            } else if (activity.tickCount > 70 && activity.tickCount <= activity.threshold) {
                plotValue += spokeLength * 2;
                if (plotValue > 300) {
                    plotValue = 300;
                } else if (plotValue < 200) {
                    plotValue = 200;
                }
            } else if (activity.tickCount > activity.threshold && activity.tickCount <= activity.threshold * 2) {
                plotValue += spokeLength * 1;
                if (plotValue > 200) {
                    plotValue = 200;
                } else if (plotValue < 100) {
                    plotValue = 100;
                }
            } else if (activity.tickCount > activity.threshold * 2 && activity.tickCount <= activity.threshold * 3) {
                if (plotValue > 100) {
                    plotValue = 100;
                } else if (plotValue < 0) {
                    plotValue = 0;
                }
            }
            // Beyond three times threshold no point is drawn, though tickCount still rises.
            if (activity.tickCount <= activity.threshold * 3) {
                activity.plotView.setLinePoint(plotValue);
            }

            ++activity.tickCount;
        }
        super.handleMessage(message);
    }
}
