/*
 * Holds string constants used as broadcast action names, one per kind of payload or event, so that
 * senders and receivers match on identical text.
 */
package com.melrenia.fitlive.broadcast;

public class BroadcastActions{
    public static final String PHOTO_ACTION = "TAG_SEND_PHOTO_ACTION";
    public static final String UPDATE_DEVICE_FILE_STATE_SUCCESS = "TAG_UPDATE_DEVICE_FILE_STATE_SUCCESS";
    public static final String RESULT_BLE_DEVICE_ACTION = "TAG_RESULT_BLE_DEVICE_ACTION";
    public static final String HEART_ACTION = "TAG_SEND_HEART_ACTION";
    public static final String PPG_ACTION = "TAG_SEND_PPG_ACTION";
    public static final String ECG_ACTION = "TAG_SEND_ECG_ACTION";

}
