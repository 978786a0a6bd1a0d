/*
 * Handles drive UI requests from a hybrid module: disconnecting, navigating back and updating the
 * action bar, mostly by posting events on the default EventBus for other components to act on.
 * updateActionBar also stores the case id in shared preferences, and CommonModuleApi.finish later
 * removes it. hideControlPanel and resize only report success.
 */
package com.zenrevo.spider.app_modules.core.api;

import android.content.Context;

import com.zenrevo.spider.Drivetune;
import com.zenrevo.spider.app_modules.core.HybridModuleBridge;
import com.zenrevo.spider.app_modules.core.messaging.ModuleRequest;
import com.zenrevo.spider.app_modules.core.messaging.moduleevents.DriveDisconnectButtonClicked;
import com.zenrevo.spider.app_modules.core.messaging.moduleevents.NavigationMenuChanged;
import com.zenrevo.spider.app_modules.core.messaging.moduleevents.TitleChanged;

import org.greenrobot.eventbus.EventBus;

@SuppressWarnings("unused")
public class DrivetuneModuleApi extends ModuleApi {
    private static final String TAG = MotorQRCodeApi.class.getSimpleName();

    private static final String ON_DEVICE_CONNECTED = "on_device_connected";
    /**
     * Page names that updateActionBar compares case-insensitively against "arg2".
     */
    private static final String USER_ENTER_NEW_BACKUP_PAGE = "createBackup";
    private static final String USER_ENTER_BACKUP_DETAILS_PAGE = "backupDetail";
    private static final String USER_RETURN_BACKUP_LIST = "backupList";
    private static final String MOTOR_QR_CODE = "motorQRCode";
    private static final String NOT_SHARE_MOTOR_QR_CODE = "notShareMotorQRCode";
    private static final String SAVED_QR_CODES = "savedQRCodes";

    public DrivetuneModuleApi(HybridModuleBridge bridge) {
        super(bridge);
    }

    public void disconnectDrive(final ModuleRequest request) {
        // The event is posted from the main thread, while success is sent right away, possibly
        // before subscribers run.
        inMainThread(() -> EventBus.getDefault().post(new DriveDisconnectButtonClicked()));
        request.success();
    }

    @Deprecated
    public void hideControlPanel(final ModuleRequest request) {
        request.success();
    }

    public void navigateBack(final ModuleRequest request) {
        inMainThread(() -> {
            mBridge.fragment.navigateBack();
            request.success("success");
        });
    }

    public void resize(final ModuleRequest request) {
        // Answers success without changing any layout.
        request.success();
    }

    public void updateActionBar(final ModuleRequest request) {
        inMainThread(() -> {
            // Both arguments are optional and become null when absent. Passing a null caseId to
            // putString removes the stored key.
            String caseId = request.data.optString("arg1", null);
            String pageName = request.data.optString("arg2", null);

            Drivetune.getInstance().getSharedPreferences("Spider_Shared_Prefs", Context.MODE_PRIVATE).edit().putString("mobile_connect_case_id", caseId).apply();

            // Every branch posts the same TitleChanged and NavigationMenuChanged events with the
            // same values. Only the order differs: createBackup posts the navigation event first.
            // A null or unrecognised page name reaches the final branch.
            if (USER_ENTER_BACKUP_DETAILS_PAGE.equalsIgnoreCase(pageName)) {
                EventBus.getDefault().post(new TitleChanged(caseId, pageName));
                EventBus.getDefault().post(new NavigationMenuChanged(pageName, caseId));
            } else if (USER_ENTER_NEW_BACKUP_PAGE.equalsIgnoreCase(pageName)) {
                EventBus.getDefault().post(new NavigationMenuChanged(pageName, caseId));
                EventBus.getDefault().post(new TitleChanged(caseId, pageName));
            } else if (USER_RETURN_BACKUP_LIST.equalsIgnoreCase(pageName)) {
                EventBus.getDefault().post(new TitleChanged(caseId, pageName));
                EventBus.getDefault().post(new NavigationMenuChanged(pageName, caseId));
            } else if (MOTOR_QR_CODE.equalsIgnoreCase(pageName)) {
                EventBus.getDefault().post(new TitleChanged(caseId, pageName));
                EventBus.getDefault().post(new NavigationMenuChanged(pageName, caseId));
            } else if (NOT_SHARE_MOTOR_QR_CODE.equalsIgnoreCase(pageName)) {
                EventBus.getDefault().post(new TitleChanged(caseId, pageName));
                EventBus.getDefault().post(new NavigationMenuChanged(pageName, caseId));
            } else if (SAVED_QR_CODES.equalsIgnoreCase(pageName)) {
                EventBus.getDefault().post(new TitleChanged(caseId, pageName));
                EventBus.getDefault().post(new NavigationMenuChanged(pageName, caseId));
            } else {
                EventBus.getDefault().post(new TitleChanged(caseId, pageName));
                EventBus.getDefault().post(new NavigationMenuChanged(pageName, caseId));
            }
            // Success is sent only after both events are posted on the main thread.
            request.success("success");
        });
    }
}
