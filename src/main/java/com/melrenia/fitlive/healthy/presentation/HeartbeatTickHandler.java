/*
 * Playback loop for PresentationDetailsActivity: while playbackStopped is false, each code-1
 * message schedules the next one 4 ms later. Each tick pushes five ECG samples through
 * sendEcgPoint and, when ppgSamples exists, one PPG sample through sendPpgPoint.
 */
package com.melrenia.fitlive.healthy.presentation;

import android.os.Handler;
import android.os.Message;

class HeartbeatTickHandler extends Handler {
    final PresentationDetailsActivity activity;

    HeartbeatTickHandler(PresentationDetailsActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message message) {
        super.handleMessage(message);
        if (message.what == 1 && !activity.playbackStopped) {
            activity.playHandler.sendEmptyMessageDelayed(1, 4L);
            // stopPlayback is called once the ECG counter reaches length minus 30, e.g. 970 for
            // 1000 samples, leaving room for the five-sample step below.
            if (activity.playbackEcgCount >= activity.ecgSamples.length - 30) {
                activity.stopPlayback();
            } else {
                if (activity.ppgSamples != null && activity.playbackPpgCount >= activity.ppgSamples.length - 6) {
                    activity.stopPlayback();
                }

                for (int i = 0; i < 5; i++) {
                    ++activity.playbackEcgCount;
                    int ecgData = Integer.valueOf(activity.ecgSamples[activity.playbackEcgCount]);
                    activity.sendEcgPoint(ecgData);
                }

                if (activity.ppgSamples != null) {
                    ++activity.playbackPpgCount;
                    int ppgData = Integer.valueOf(activity.ppgSamples[activity.playbackPpgCount]);
                    activity.sendPpgPoint(ppgData);
                }
            }
        }
    }
}
