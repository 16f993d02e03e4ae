/*
 * Checks runtime permissions for an Activity in fixed groups: location, storage, camera, contacts,
 * phone, install, and one combined group. Each check method runs the same steps. It returns true
 * on platforms older than its cutoff. Otherwise it queries every permission in its array, and if
 * any is not granted it starts a request under its own code and returns false. The request is
 * asynchronous, so after a false result the caller must wait for the activity's permission-result
 * callback carrying that code.
 */
package com.melrenia.fitlive.util;

import android.Manifest;
import android.app.Activity;
import android.os.Build;
import android.support.v4.app.ActivityCompat;

/**
 * Permission helper
 */
public class PermissionHelper {
    /**
     * Request codes passed to ActivityCompat.requestPermissions. The activity's result callback
     * receives the same code back, so each value must differ from any other request code the
     * activity uses.
     */
    public static final int REQUEST_LOCATION = 101;
    public static final int REQUEST_STORAGE = 102;
    public static final int REQUEST_CAMERA = 103;
    public static final int REQUEST_CONTACTS = 104;
    public static final int REQUEST_PHONE = 105;
    public static final int REQUEST_INSTALL = 106;
    public static final int REQUEST_ALL = 107;

    /**
     * Requested together by checkLocationPermission: if either one is denied, a request is made
     * for both.
     */
    private static String[] LOCATION_PERMISSIONS = {
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_COARSE_LOCATION
    };
    private static String[] STORAGE_PERMISSIONS = {
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    };
    private static String[] CAMERA_PERMISSIONS = {
            Manifest.permission.CAMERA
    };
    private static String[] CONTACTS_PERMISSIONS = {
            Manifest.permission.READ_CONTACTS,
            Manifest.permission.GET_ACCOUNTS
    };
    private static String[] PHONE_PERMISSIONS = {
            Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.CALL_PHONE
    };
    private static String[] INSTALL_PERMISSIONS = {
            Manifest.permission.REQUEST_INSTALL_PACKAGES
    };
    /**
     * The location, storage, camera, contacts and phone groups together, checked and requested in
     * one batch by checkAllPermissions.
     */
    private static String[] ALL_PERMISSIONS = {
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.CAMERA,
            Manifest.permission.READ_CONTACTS,
            Manifest.permission.GET_ACCOUNTS,
            Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.CALL_PHONE
    };

    static public boolean checkLocationPermission(Activity activity) {
        // Before API 23 (M), permissions are granted at install time and
        // Activity.checkSelfPermission does not exist, so the check returns true without querying.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M)
            return true;
        // checkSelfPermission returns PERMISSION_GRANTED (0) or PERMISSION_DENIED (-1), so the sum
        // stays 0 only when every entry is granted. For example, fine granted and coarse denied
        // gives 0 + -1 = -1.
        int res = 0;
        for (int i = 0; i < LOCATION_PERMISSIONS.length; i++) {
            int temp = activity.checkSelfPermission(LOCATION_PERMISSIONS[i]);
            res += temp;
        }
        if (res != 0) {
            // 定位精确位置
            ActivityCompat.requestPermissions(activity, LOCATION_PERMISSIONS, REQUEST_LOCATION);
            // Returns before the user answers; the outcome arrives later in the activity's
            // onRequestPermissionsResult with REQUEST_LOCATION.
            return false;
        } else
            return true;
    }

    static public boolean checkStoragePermission(Activity activity) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M)
            return true;
        int res = 0;
        for (int i = 0; i < STORAGE_PERMISSIONS.length; i++) {
            int temp = activity.checkSelfPermission(STORAGE_PERMISSIONS[i]);
            res += temp;
        }
        if (res != 0) {
            ActivityCompat.requestPermissions(activity, STORAGE_PERMISSIONS, REQUEST_STORAGE);
            return false;
        } else
            return true;
    }

    static public boolean checkCameraPermission(Activity activity) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M)
            return true;
        int res = 0;
        for (int i = 0; i < CAMERA_PERMISSIONS.length; i++) {
            int temp = activity.checkSelfPermission(CAMERA_PERMISSIONS[i]);
            res += temp;
        }
        if (res != 0) {
            ActivityCompat.requestPermissions(activity, CAMERA_PERMISSIONS, REQUEST_CAMERA);
            return false;
        } else
            return true;
    }


    static public boolean checkContactsPermission(Activity activity) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M)
            return true;
        int res = 0;
        for (int i = 0; i < CONTACTS_PERMISSIONS.length; i++) {
            int temp = activity.checkSelfPermission(CONTACTS_PERMISSIONS[i]);
            res += temp;
        }
        if (res != 0) {
            ActivityCompat.requestPermissions(activity, CONTACTS_PERMISSIONS, REQUEST_CONTACTS);
            return false;
        } else
            return true;
    }
    static public boolean checkPhonePermission(Activity activity) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M)
            return true;
        int res = 0;
        for (int i = 0; i < PHONE_PERMISSIONS.length; i++) {
            int temp = activity.checkSelfPermission(PHONE_PERMISSIONS[i]);
            res += temp;
        }
        if (res != 0) {
            ActivityCompat.requestPermissions(activity, PHONE_PERMISSIONS, REQUEST_PHONE);
            return false;
        } else
            return true;
    }

    static public boolean checkInstallPermission(Activity activity) {
        // Gated on API 26 (O) rather than M, so on API 23 to 25 this returns true without
        // querying.
        if(Build.VERSION.SDK_INT < Build.VERSION_CODES.O)
            return true;
        int res = 0;
        for (int i = 0; i < INSTALL_PERMISSIONS.length; i++) {
            int temp = activity.checkSelfPermission(INSTALL_PERMISSIONS[i]);
            res += temp;
        }
        if (res != 0) {
            ActivityCompat.requestPermissions(activity, INSTALL_PERMISSIONS, REQUEST_INSTALL);
            return false;
        } else {
            return true;
        }
    }

    static public boolean checkAllPermissions(Activity activity) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M)
            return true;
        int res = 0;
        for (int i = 0; i < ALL_PERMISSIONS.length; i++) {
            // Logs each entry with its state, calling checkSelfPermission a second time per entry,
            // apart from the value summed below.
            System.out.println("i = " + i + "     PERMISSIONS_All[i] = " + ALL_PERMISSIONS[i] + " check state = " + activity.checkSelfPermission(ALL_PERMISSIONS[i]));
            int temp = activity.checkSelfPermission(ALL_PERMISSIONS[i]);
            res += temp;
        }
        if (res != 0) {
            // Requests the whole array under REQUEST_ALL, including entries that are already
            // granted.
            ActivityCompat.requestPermissions(activity, ALL_PERMISSIONS, REQUEST_ALL);
            return false;
        } else
            return true;
    }
}
