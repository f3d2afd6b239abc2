/*
 * Wraps an Activity to check and request runtime permissions through the support library. The
 * storage check returns immediately, while each request only starts the system dialog. The answer
 * arrives later in the activity's onRequestPermissionsResult, tagged with the request code passed
 * here.
 */
package com.tellenia.tellenia.util;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import de.greenrobot.event.EventBus;

public class PermissionHelper {

    private Activity activity;
    private EventBus eventBus = EventBus.getDefault();

    public PermissionHelper(Activity activity) {
        this.activity = activity;
    }

    public boolean hasStoragePermission() {
        return ContextCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
    }

    public void requestStoragePermission() {
        // Request code 2 tags the storage answer in onRequestPermissionsResult.
        ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 2);
    }

    /**
     * Request code 3 tags the camera answer, so the activity can tell it apart from storage.
     */
    public void requestCameraPermission() {
        ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.CAMERA}, 3);
    }

}
