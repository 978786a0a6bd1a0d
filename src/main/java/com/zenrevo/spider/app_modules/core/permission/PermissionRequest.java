/*
 * Asks the user for a set of runtime permissions and reports the outcome once, as true or false,
 * to a completion callback. handlePermissionCheck finds the permissions not yet granted and
 * reports true at once if there are none. Otherwise, on the UI thread, it either shows a prompt
 * built from rationale texts or goes straight to the system request. The system's answer arrives
 * as a RequestPermissionResultReceived event on the default EventBus, which the constructor
 * subscribes this object to, and onRequestPermissionsResult turns that event into the final
 * result. On Android 11 and later, storage permissions are left out at every step.
 */
package com.zenrevo.spider.app_modules.core.permission;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.pm.PackageManager;
import android.os.Build;

import app.util.ValueCallback;

import com.zenrevo.spider.app_modules.core.messaging.moduleevents.RequestPermissionResultReceived;

import dialog.Dialogs;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class PermissionRequest {
    private static final String TAG = "PermissionRequest";
    private Dialog mDialog = null;
    /**
     * Set to null after its one call, so each outcome reaches the caller at most once even if
     * later events or dialog clicks arrive.
     */
    private ValueCallback mCompletionHandler;
    private final List<PermissionRequestInfo> mPermissions;

    public PermissionRequest(PermissionRequestInfo[] permissions,
            ValueCallback completionHandler) {
        // Fixed-size list view of the given array, read but never changed here.
        mPermissions = Arrays.asList(permissions);
        mCompletionHandler = completionHandler;
        // The guard keeps the same instance from being registered twice, which EventBus rejects
        // with an exception.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    private void dismissDialog() {
        if (mDialog != null) {
            mDialog.dismiss();
        }
    }

    /**
     * Joins each permission's rationale string resource, each followed by the platform line
     * separator, into one text for the prompt.
     */
    private String getRationales(Activity activity,
            List<PermissionRequestInfo> rationalizedPermissions) {
        StringBuilder sb = new StringBuilder();
        for (PermissionRequestInfo request : rationalizedPermissions) {
            sb.append(activity.getString(request.getRationaleResourceId()));
            sb.append(System.getProperty("line.separator"));
        }
        return sb.toString();
    }

    private List<PermissionRequestInfo> getRationalizedPermissions(Activity activity) {
        List<PermissionRequestInfo> rationalizedPermissions = new ArrayList<>();
        for (PermissionRequestInfo permission : mPermissions) {
            if (isSkipped(permission)) {
                continue;
            }
            // showRationale returns true when the system says a rationale should be shown, so this
            // list holds those permissions.
            if (permission.showRationale(activity)) {
                rationalizedPermissions.add(permission);
            }
        }
        return rationalizedPermissions;
    }

    /**
     * Skipped permissions are never reported as ungranted, so on Android 11 and later a request
     * for storage only counts as fully granted.
     */
    private List<PermissionRequestInfo> getUngrantedPermissions(Activity activity) {
        List<PermissionRequestInfo> needRequest = new ArrayList<>();
        for (PermissionRequestInfo permission : mPermissions) {
            if (isSkipped(permission)) {
                continue;
            }
            if (!permission.hasPermission(activity)) {
                needRequest.add(permission);
            }
        }
        return needRequest;
    }

    private void logPermissions(String requestType, List<PermissionRequestInfo> needRequest) {
    }

    /**
     * ANDs every grant result, so one denial gives false. An empty array gives true, but an empty
     * result is already turned away by permissionsResultMatches.
     */
    private boolean permissionsGranted(int[] grantResults) {
        boolean granted = true;
        for (int grantResult : grantResults) {
            granted &= grantResult == PackageManager.PERMISSION_GRANTED;
        }

        return granted;
    }

    /**
     * Storage permissions are skipped on Android 11 and later: they are neither asked for nor named
     * in the result.
     */
    private static boolean isSkipped(PermissionRequestInfo permission) {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.R && (
                permission.getPermission().equals(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                        || permission.getPermission().equals(Manifest.permission.READ_EXTERNAL_STORAGE));
    }

    /**
     * The result must name at least one permission, and only permissions this request asks for on
     * this Android version; already granted ones are not requested and so may be absent.
     */
    private boolean permissionsResultMatches(String[] permissions) {
        // Counts the requested, non-skipped permissions that appear in the result. Example: asking
        // for CAMERA and RECORD_AUDIO with CAMERA already granted, the result names only
        // RECORD_AUDIO, so asked is 1 and the length is 1, and it matches. A result naming an
        // unrelated permission gives asked 0 and is ignored, as is an empty result.
        List<String> permissionsList = Arrays.asList(permissions);
        int asked = 0;
        for (PermissionRequestInfo permissionRequest : mPermissions) {
            if (isSkipped(permissionRequest)) {
                continue;
            }
            if (permissionsList.contains(permissionRequest.getPermission())) {
                asked++;
            }
        }

        return permissions.length > 0 && permissions.length == asked;
    }

    private void requestPermissions(Activity activity, List<PermissionRequestInfo> needRequest) {
        String[] requests = new String[needRequest.size()];
        for (int i = 0; i < needRequest.size(); i++) {
            requests[i] = needRequest.get(i).getPermission();
        }
        // Code 123 must equal the one checked in onRequestPermissionsResult; a result with any
        // other code is ignored there.
        activity.requestPermissions(requests, 123);
    }

    public void handlePermissionCheck(final Activity activity) {
        final List<PermissionRequestInfo> ungrantedPermissions = getUngrantedPermissions(activity);

        // Nothing is left to ask for, so true is reported without touching the UI.
        if (ungrantedPermissions.isEmpty()) {
            logPermissions("All permissions granted.", mPermissions);
            if (mCompletionHandler != null) {
                mCompletionHandler.onValue(true);
                mCompletionHandler = null;
            }
            return;
        }

        logPermissions("Permissions not granted for:", ungrantedPermissions);
        // Computed over every non-skipped permission in the request, not only the ungranted ones.
        final List<PermissionRequestInfo> rationalizedPermissions = getRationalizedPermissions(
                activity);

        // The prompt and the system request run on the UI thread; any earlier prompt is dismissed
        // first so only one is shown.
        activity.runOnUiThread(() -> {
            dismissDialog();
            if (!rationalizedPermissions.isEmpty()) {
                logPermissions("Rationale needs to be shown for:", rationalizedPermissions);
                // The first listener dismisses the prompt and requests every ungranted permission,
                // not only those with a rationale; the second dismisses it and reports false.
                mDialog = Dialogs.createPromptDialog(activity,
                        getRationales(activity, rationalizedPermissions), v -> {
                            dismissDialog();
                            requestPermissions(activity, ungrantedPermissions);
                        }, v -> {
                            dismissDialog();
                            if (mCompletionHandler != null) {
                                mCompletionHandler.onValue(false);
                                mCompletionHandler = null;
                            }
                        });
                mDialog.show();
            } else {
                requestPermissions(activity, ungrantedPermissions);
            }
        });
    }

    /**
     * Delivered on the main thread. Only a result whose permission names match this request and
     * whose code is 123 decides the outcome; any other result leaves the callback waiting.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRequestPermissionsResult(RequestPermissionResultReceived event) {
        if (!permissionsResultMatches(event.getPermissions())) {
            return;
        }

        if (event.getRequestCode() == 123) {
            if (permissionsGranted(event.getGrantResults())) {
                if (mCompletionHandler != null) {
                    mCompletionHandler.onValue(true);
                    mCompletionHandler = null;
                }
            } else {
                if (mCompletionHandler != null) {
                    mCompletionHandler.onValue(false);
                    mCompletionHandler = null;
                }
            }
        }
    }

}
