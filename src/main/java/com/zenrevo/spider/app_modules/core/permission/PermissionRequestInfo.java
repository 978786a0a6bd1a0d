/*
 * Pairs a runtime permission name with the string resource that explains why it is needed. For a
 * given Activity it answers two questions: whether the permission is granted and whether a
 * rationale should be shown. The constructor is private, so the four constants are the only
 * instances.
 */
package com.zenrevo.spider.app_modules.core.permission;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import app.bluetooth.StringIds;

public class PermissionRequestInfo {

    public static final PermissionRequestInfo READ_EXTERNAL_STORAGE = new PermissionRequestInfo(
            Manifest.permission.READ_EXTERNAL_STORAGE, StringIds.readStorageRationale);
    public static final PermissionRequestInfo WRITE_EXTERNAL_STORAGE = new PermissionRequestInfo(
            Manifest.permission.WRITE_EXTERNAL_STORAGE, StringIds.writeStorageRationale);
    public static final PermissionRequestInfo CAMERA = new PermissionRequestInfo(
            Manifest.permission.CAMERA, StringIds.cameraRationale);
    public static final PermissionRequestInfo RECORD_AUDIO = new PermissionRequestInfo(
            Manifest.permission.RECORD_AUDIO, StringIds.recordAudioRationale);

    private final String permission;
    private final int rationaleResourceId;

    private PermissionRequestInfo(String permission, int rationaleResourceId) {
        this.permission = permission;
        this.rationaleResourceId = rationaleResourceId;
    }

    /**
     * Package-private accessors that PermissionRequest uses to build the system request and the
     * rationale text.
     */
    String getPermission() {
        return this.permission;
    }

    int getRationaleResourceId() {
        return this.rationaleResourceId;
    }

    /**
     * True only when the check returns PERMISSION_GRANTED; any other result, such as denied, gives
     * false.
     */
    Boolean hasPermission(Activity activity) {
        return ContextCompat.checkSelfPermission(activity, permission) == PackageManager.PERMISSION_GRANTED;
    }

    Boolean showRationale(Activity activity) {
        // Returns the platform's shouldShowRequestPermissionRationale answer.
        return ActivityCompat.shouldShowRequestPermissionRationale(activity, permission);
    }
}
