/*
 * Static permission checks against the SDK's stored context, each comparing
 * ContextCompat.checkSelfPermission with PERMISSION_GRANTED. The storage check requires both
 * permissions of a pair and picks the pair by API level. The camera and location checks each test
 * a single permission.
 */
package com.pririto.sdk.engine.utils;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

import androidx.core.content.ContextCompat;

import com.pririto.sdk.engine.PriritoInternal;
import com.pririto.sdk.exceptions.MissingContextException;

public final class PermissionsUtil {
    public static boolean areStoragePermissionsGranted() throws MissingContextException {
        Context ctxt = PriritoInternal.getContext();

        boolean readExternalStoragePermission, writeExternalStoragePermission;

        // S_V2 is API 32, so this branch covers API 33 and newer, where media permissions replace
        // the external storage pair. There both READ_MEDIA_IMAGES and READ_MEDIA_VIDEO must be
        // granted, so a grant of images alone returns false.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.S_V2) { // Android 13
            readExternalStoragePermission = ContextCompat.checkSelfPermission(ctxt, android.Manifest.permission.READ_MEDIA_IMAGES) == PackageManager.PERMISSION_GRANTED;
            writeExternalStoragePermission = ContextCompat.checkSelfPermission(ctxt, android.Manifest.permission.READ_MEDIA_VIDEO) == PackageManager.PERMISSION_GRANTED;

        } else {
            // On API 32 and below, both external storage permissions must be granted for the
            // result to be true.
            readExternalStoragePermission = ContextCompat.checkSelfPermission(ctxt, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
            writeExternalStoragePermission = ContextCompat.checkSelfPermission(ctxt, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;

        }

        return readExternalStoragePermission && writeExternalStoragePermission;
    }

    public static boolean isCameraPermissionGranted() throws MissingContextException {
        Context ctxt = PriritoInternal.getContext();

        return ContextCompat.checkSelfPermission(ctxt, android.Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED;
    }

    public static boolean isPreciseLocationPermissionGranted() throws MissingContextException {
        Context ctxt = PriritoInternal.getContext();

        // Only ACCESS_FINE_LOCATION is checked, so a grant of coarse location alone returns false.
        return ContextCompat.checkSelfPermission(ctxt, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED;
    }
}
