/*
 * Checks and requests the external-storage write permission. isStorageEnable reports whether it is
 * already granted; checkStoragePermission asks for it, and the answer comes back to the activity's
 * onRequestPermissionsResult under STORAGE_REQUEST_CODE.
 */
package com.jalmeza.weaponbuilder.utils;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

/**
 * The storage permission that sharing a screenshot needs.
 */
public class PERMISSION {

    /**
     * The request code MainActivity.onRequestPermissionsResult handles.
     */
    public static final int STORAGE_REQUEST_CODE = 226;

    public static boolean isStorageEnable(Activity activity) {
        return ContextCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Asks without checking first and returns at once, because the answer arrives later through
     * the callback.
     */
    public static void checkStoragePermission(Activity activity) {
        ActivityCompat.requestPermissions(activity,
                new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, STORAGE_REQUEST_CODE);
    }
}
