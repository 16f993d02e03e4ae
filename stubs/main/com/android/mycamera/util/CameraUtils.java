// Stand-in for the in-house camera module (com.android.mycamera), which can't be had: only the
// members that FitLive calls. It keeps the application context for the camera screen.
package com.android.mycamera.util;

import android.content.Context;

public class CameraUtils {
    static Context context;

    public static void init(Context context) {
        CameraUtils.context = context.getApplicationContext();
    }
}
