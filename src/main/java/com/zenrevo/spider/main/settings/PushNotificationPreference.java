/*
 * Shows a one-time dialog asking the user to turn on push notifications and sends them to the
 * system notification settings for this app if they accept. A single shared instance reads and
 * writes one boolean in the "Spider_Shared_Prefs" store to remember that the dialog was shown. The
 * positive button leads to the settings launch; the negative button only closes the dialog.
 */
package com.zenrevo.spider.main.settings;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.provider.Settings;

import androidx.core.app.NotificationManagerCompat;

import com.zenrevo.spider.R;

public class PushNotificationPreference {

    private static final String TAG = PushNotificationPreference.class.getSimpleName();
    private static PushNotificationPreference instance;

    // Shared preferences variables
    // The key used in shared preferences to save whether the push notification dialog has already been shown
    private static final String SHARED_PREF_PUSH_NOTIFICATION_KEY = "PushNotificationKey";

    /**
     * Lazily creates the single instance; the method is synchronized, so concurrent first calls
     * build only one object.
     */
    public static synchronized PushNotificationPreference getInstance() {
        if (instance == null) {
            instance = new PushNotificationPreference();
        }

        return instance;
    }

    public void showPushNotificationPermissionDialogIfNeeded(Context context) {
        SharedPreferences variableStorage = context.getSharedPreferences("Spider_Shared_Prefs", Context.MODE_PRIVATE);
        // A missing key reads as false, so on a fresh install the dialog is still allowed.
        boolean hasAskForPermission = variableStorage.getBoolean(SHARED_PREF_PUSH_NOTIFICATION_KEY, false);

        // Both conditions must hold. If notifications are already enabled nothing is stored, so
        // the dialog can still appear on a later call after the user turns them off.
        if (!hasAskForPermission && !NotificationManagerCompat.from(context).areNotificationsEnabled()) {
            // The flag is written before the dialog is shown, so pressing cancel, or never
            // answering, still stops the dialog from returning.
            variableStorage.edit().putBoolean(SHARED_PREF_PUSH_NOTIFICATION_KEY, true).apply();
            new AlertDialog.Builder(context)
                    .setTitle(R.string.push_notification_dialog_title)
                    .setMessage(R.string.push_notification_dialog_message)
                    .setPositiveButton(R.string.push_notification_dialog_positive_button, (dialog, which) -> {
                        dialog.dismiss();
                        openDrivetunePushNotificationSettings(context);
                    })
                    .setNegativeButton(R.string.button_cancel, (dialog, which) -> dialog.cancel())
                    .show();
        }
    }

    private void openDrivetunePushNotificationSettings(Context context) {
        Intent intent = new Intent();
        intent.setAction(Settings.ACTION_APP_NOTIFICATION_SETTINGS);
        // The package is sent both under the plain "app_package" key with "app_uid" and under
        // EXTRA_APP_PACKAGE, so settings screens that read either form find this app.
        intent.putExtra("app_package", context.getPackageName());
        intent.putExtra("app_uid", context.getApplicationInfo().uid);
        intent.putExtra(Settings.EXTRA_APP_PACKAGE, context.getPackageName());
        context.startActivity(intent);
    }

}
