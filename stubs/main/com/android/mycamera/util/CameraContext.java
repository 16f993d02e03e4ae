// Stand-in for the in-house camera module (com.android.mycamera), which can't be had: only the
// members that FitLive calls.
package com.android.mycamera.util;

import android.content.Context;

public class CameraContext {
    public static void init(Context context) {
        CameraUtils.init(context);
    }
}
