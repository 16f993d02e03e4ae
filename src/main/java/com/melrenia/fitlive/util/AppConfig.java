/*
 * Holds app-wide constants and mutable static settings: state codes, limits, ECG display
 * parameters, activity request codes, storage directories and intent extra keys. Fields without
 * final can be reassigned at runtime, but fields derived from other fields are computed only once,
 * when the class loads.
 */
package com.melrenia.fitlive.util;

import android.os.Environment;

/**
 * configs for app, including constant value
 */

public class AppConfig {
    // STATUS
    public static final int STATE_IDLE      = 0;
    public static final int STATE_ACTIVE    = 1;
    public static final int STATE_PAUSED    = 2;
    public static final int HR_ALARM_LIMIT  = 170;
    public static final int HR_LOW_LIMIT    = 65;

    // ECG
    public static final int LEAD_COUNT = 2;

    // dev
    public static final int FILTER_TYPE = 1;
    public static final int BATCH_SIZE = 5;

    // some default values
    public static final String DEFAULT_DATE = "2017-08-08";
    public static final String DEFAULT_DATE_TIME = "2017-08-08 12:00:00";

    // tmp image uri
    public static final String tempImageUri = "file:///sdcard/temp.jpg";

    // ECG params
    public static int ecgRangeMax = 28000;
    public static int ecgRangeMin = 4000;
    public static int ecgRangeSpan = 8000;
    public static final int waveDivisor = 3;
    public static final int waveScale = 5;
    public static final int maxPoints = 100;
    public static boolean debugEnabled = false; // debug mode default as false
    public static int refreshIntervalSec = 10;
    /**
     * Computed once at class load from the initial range, (28000 - 4000) / 1000 + 1 = 25, so
     * reassigning ecgRangeMax or ecgRangeMin later does not change it.
     */
    public static int ecgRangeSteps2 = (AppConfig.ecgRangeMax - AppConfig.ecgRangeMin) / 1000 + 1;
    public static float calibrationScale = 0.038250003F;

    // temp
    public static float xAxisWindow = 900;
    public static int yOffset = 500;

    public static float pixelRatio = 3.8500001F;
    /**
     * Evaluates to 300 * 3 = 900.
     */
    public static float maxFrameWidth = (float) 300 * (float) 3;
    public static int maxFrameHeight = 500;
    public static int sampleCount = 1000;

    // RequestCode
    public static final int REQUEST_CAPTURE     = 301;
    public static final int REQUEST_PICK        = 302;
    public static final int REQUEST_CROP        = 303;
    public static final int REQUEST_PERMISSION  = 101;

    // dirs
    public static String externalRootDir    = Environment.getExternalStorageDirectory() + "/wear_heart/";
    public static String ecgDataDir         = externalRootDir + "ecgdata";
    public static String screenshotDir      = externalRootDir + "screenshot";
    public static String updateDeviceDir    = externalRootDir + "update_device";
    public static final String headDirPath = Environment.getExternalStorageDirectory().getPath() +"/Head";

    // intent tag
    public static String intentTagName = "intent.tag.name";
    public static String intentTagType = "intent.tag.type";

}
