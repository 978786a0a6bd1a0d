package com.zenrevo.spider.apis.analytics_api;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.util.Log;
import android.util.SparseArray;

import com.zenrevo.spider.BuildConfig;
import com.zenrevo.spider.utility.DriveConstants;
import com.microsoft.appcenter.AppCenter;
import com.microsoft.appcenter.analytics.Analytics;
import com.microsoft.appcenter.crashes.Crashes;

import java.util.Arrays;
import java.util.HashMap;

/**
 * Singleton class that sends the events to AppCenter Analytics.
 */
public class AnalyticsTracker {

    /**
     * Holder idiom: the instance is built lazily, on first getInstance call, and class loading
     * makes that thread-safe.
     */
    private static class SInstanceHolder {
        private static final AnalyticsTracker sInstance = new AnalyticsTracker();
    }

    private static final String TAG = AnalyticsTracker.class.getSimpleName();

    /**
     * Stays null until init runs, so getMessageLabel before init throws NullPointerException.
     */
    private SparseArray<String> mMessageLabelMap;

    /**
     * Sends information about how a drive connection was initialized and the drive itself.
     */
    public static void sendDriveInfoEvent(final int errorCode, final String ratingId, final String firmwareVersion, final String driveModel) {
        // Build a new string for readability:
        String driveRatingId = ratingId;
        // Only the error codes 0 and 999 override ratingId; any other code sends ratingId
        // unchanged.
        if (errorCode == AnalyticsConstants.RATING_ID_NOT_SELECTED_CODE) {
            driveRatingId = AnalyticsConstants.RATING_ID_NOT_SELECTED_TEXT;
        } else if (errorCode == AnalyticsConstants.RATING_ID_INVALID_CODE) {
            driveRatingId = String.valueOf(AnalyticsConstants.RATING_ID_INVALID_CODE);
        }

        Bundle bundle = new Bundle();
        bundle.putString(AnalyticsConstants.EVENT_DRIVE_RATING_ID, driveRatingId);
        bundle.putString(AnalyticsConstants.EVENT_DRIVE_FW, firmwareVersion);
        bundle.putString(AnalyticsConstants.EVENT_DRIVE_MODEL, driveModel);
        sendEvent(AnalyticsConstants.EVENT_DRIVE, bundle);
    }

    /**
     * Sends the amount of time needed to initialize a connection to a drive.
     */
    public static void sendDriveConnectionDuration(final String driveModel, final int durationInMillis) {
        Bundle bundle = new Bundle();
        bundle.putInt(AnalyticsConstants.BUNDLE_KEY_DURATION, durationInMillis);
        bundle.putString(AnalyticsConstants.EVENT_DRIVE_MODEL, driveModel);
        sendEvent(AnalyticsConstants.EVENT_DRIVE_INITIALIZATION, bundle);
    }

    /**
     * Sends the amount of time needed to create or restore a backup
     */
    public static void sendBackupTimeDuration(final String action, final String driveModel, final int durationInMillis) {
        // Any action other than create or restore is dropped with a warning instead of throwing.
        if (!AnalyticsConstants.ACTION_CREATE.equals(action) && !AnalyticsConstants.ACTION_RESTORE.equals(action)) {
            Log.w(TAG, "This event will not be logged, Action " + action + " not valid, only " +
                    "AnalyticsConstants.ACTION_CREATE or AnalyticsConstants.ACTION_RESTORE are allowed");
            return;
        }

        Bundle bundle = new Bundle();
        bundle.putString(AnalyticsConstants.BUNDLE_KEY_ACTION, action);
        bundle.putString(AnalyticsConstants.BUNDLE_KEY_DRIVE_TYPE, driveModel);

        // Send duration as a string
        bundle.putString(AnalyticsConstants.BUNDLE_KEY_DURATION, String.valueOf(durationInMillis));

        sendEvent(AnalyticsConstants.EVENT_BACKUP, bundle);
    }

    /**
     * Sends information about a single parameter accessed
     */
    public static void sendParamInfo(final String action, final String driveModel, final int groupIndex, final int paramIndex) {

        // The group and params are sent as String
        final String groupIdx = String.valueOf(groupIndex);
        final String indexParam = String.valueOf(paramIndex);

        Bundle bundle = new Bundle();
        bundle.putString(AnalyticsConstants.BUNDLE_KEY_ACTION, action);
        bundle.putString(AnalyticsConstants.BUNDLE_KEY_GROUP_INDEX, groupIdx);
        bundle.putString(AnalyticsConstants.BUNDLE_KEY_PARAM_INDEX, indexParam);
        bundle.putString(AnalyticsConstants.BUNDLE_KEY_DRIVE_TYPE, driveModel);
        getInstance().send(AnalyticsConstants.EVENT_FULL_PARAMS_ACCESS, bundle);
    }

    /**
     * Sends information about a user downloading MC file files.
     */
    public static void sendMCFileDownloadEvent(String fileType, String checksumAlgorithm, boolean isSuccessful) {
        // A null fileType or checksumAlgorithm throws NullPointerException here, before the empty
        // check.
        if (fileType.isEmpty() || checksumAlgorithm.isEmpty()) {
            throw new IllegalArgumentException("Event parameters are not collected correctly.");
        }

        Bundle bundle = new Bundle();
        bundle.putString(AnalyticsConstants.BUNDLE_KEY_FILE_TYPE, fileType);
        bundle.putString(AnalyticsConstants.BUNDLE_KEY_CHECKSUM_ALGORITHM, checksumAlgorithm);
        // isSuccessful is saved as a String (instead of boolean)
        bundle.putString(AnalyticsConstants.BUNDLE_KEY_IS_SUCCESSFUL, Boolean.toString(isSuccessful));

        getInstance().send(AnalyticsConstants.EVENT_MC_FILE_DOWNLOAD, bundle);
    }

    /**
     * Sends information about a drive command event
     */
    public static void sendDriveCommandEvent(final String driveType) {
        // Intentionally does nothing
    }

    /**
     * Sends information about a command sent using the local control panel of the drive
     */
    public static void sendLocalControlPanelEvent(final String action) {
        // Strict check: a wrong action is a programming error, so it throws instead of logging.
        if (!isValidLocalControlPanelLog(action)) {
            throw new IllegalArgumentException("The event you are sending is invalid! Make sure you" +
                    " use the constants described in JavaDocs");
        }
        Bundle bundle = new Bundle();
        bundle.putString(AnalyticsConstants.BUNDLE_KEY_ACTION, action);

        sendEvent(AnalyticsConstants.EVENT_LOCAL_CONTROL_PANEL, bundle);
    }

    /**
     * Sends a general error event.
     * @param errorMessage The key of the error entry
     * @param exceptionString The value of the error entry
     */
    public static void sendError(final String errorMessage, final String exceptionString) {
        Bundle bundle = new Bundle();
        // The caller's message becomes the key, so each distinct message is a separate property
        // under error_log.
        bundle.putString(errorMessage, exceptionString);
        getInstance().send(AnalyticsConstants.EVENT_ERROR, bundle);
    }

    /**
     * Sends the screen name reported by a hybrid module.
     */
    public static void logScreenView(final String screenName) {
        sendProperty(AnalyticsConstants.EVENT_SCREEN_NAME, AnalyticsConstants.EVENT_SCREEN_NAME, screenName);
    }

    /**
     * Sends the drive registration mode (extended or basic).
     */
    public static void logDriveRegMode(final boolean isExtended) {
        sendProperty(AnalyticsConstants.EVENT_DRIVE_REGISTRATION, AnalyticsConstants.BUNDLE_KEY_EXTENDED, String.valueOf(isExtended));
    }

    /**
     * Sends the model of a registered drive.
     */
    public static void logDriveModel(final String model) {
        sendProperty(AnalyticsConstants.EVENT_DRIVE_REGISTRATION, AnalyticsConstants.EVENT_DRIVE_MODEL, model);
    }

    /**
     * Sends an error met during drive registration.
     */
    public static void logDriveRegError(final String errorMessage, final String errorCode) {
        Bundle bundle = new Bundle();
        bundle.putString(AnalyticsConstants.BUNDLE_KEY_ERROR_MESSAGE, errorMessage);
        bundle.putString(AnalyticsConstants.BUNDLE_KEY_ERROR_CODE, errorCode);
        sendEvent(AnalyticsConstants.EVENT_DRIVE_REGISTRATION, bundle);
    }

    /**
     * Sends how the serial number was entered during drive registration.
     */
    public static void logSNInsertMethod(final String insertMethod) {
        sendProperty(AnalyticsConstants.EVENT_DRIVE_REGISTRATION, AnalyticsConstants.BUNDLE_KEY_SN_INSERT_METHOD, insertMethod);
    }

    /**
     * Sends the WebView versions seen by the hybrid modules.
     */
    public static void setWebViewVersions(final String versionSDK26, final String versionPackage, final String userAgent) {
        Bundle bundle = new Bundle();
        bundle.putString(AnalyticsConstants.BUNDLE_KEY_WEBVIEW_API26_VERSION, versionSDK26);
        bundle.putString(AnalyticsConstants.BUNDLE_KEY_WEBVIEW_VERSION, versionPackage);
        bundle.putString(AnalyticsConstants.BUNDLE_KEY_USER_AGENT, userAgent);
        sendEvent(AnalyticsConstants.EVENT_WEBVIEW, bundle);
    }

    /**
     * Sends a drive disconnection caused by an error.
     */
    public static void trackDisconnect(final String firmwareVersion, final Object driveType, final Object error) {
        Bundle bundle = new Bundle();
        bundle.putString(AnalyticsConstants.EVENT_DRIVE_FW, firmwareVersion);
        bundle.putString(AnalyticsConstants.EVENT_DRIVE_MODEL, String.valueOf(driveType));
        bundle.putString(AnalyticsConstants.BUNDLE_KEY_ERROR_CODE, String.valueOf(error));
        sendEvent(AnalyticsConstants.EVENT_DISCONNECT, bundle);
    }

    private static void sendProperty(String eventName, String key, String value) {
        Bundle bundle = new Bundle();
        bundle.putString(key, value);
        sendEvent(eventName, bundle);
    }

    /**
     * Sends a general event to AppCenter, with the provided {@code bundle} info
     */
    private static void sendEvent(String eventName, Bundle bundle) {
        getInstance().send(eventName, bundle);
    }

    /**
     * Sends an event informing that the screen {@code screenName} was viewed
     */
    public static void sendScreenViewEvent(Activity activity, String screenName) {
        // A null screenName throws NullPointerException; a blank one is silently skipped.
        if (!screenName.trim().isEmpty()) {
            getInstance().sendScreenEvent(activity, screenName);
        }
    }

    /**
     * Gets the static instance for this class.
     */
    private static AnalyticsTracker getInstance() {
        return SInstanceHolder.sInstance;
    }

    /**
     * Initializes the Analytics Tracker. This shall be called once by the Application {@link android.app.Application}.
     */
    public static void init(final Application application) {
        // Must run before any getMessageLabel call, because it builds the label map; send calls do
        // not touch the map.
        getInstance().createTracker(application);
    }

    /**
     * Retrieves the message label that corresponds to {@code messageId}
     */
    public static String getMessageLabel(final int messageId) {
        return getInstance().getLabel(messageId);
    }


    /********* PRIVATE METHODS *********/

    /**
     * Checks if the event log to be sent is valid
     */
    private static boolean isValidLocalControlPanelLog(String action) {
        return Arrays.asList(AnalyticsConstants.LOCAL_CONTROL_PANEL_VALID_ACTIONS).contains(action);
    }

    /**
     * Creates the tracker to send events to AppCenter
     */
    private void createTracker(final Application application) {
        // AppCenter must start with the Analytics and Crashes services before trackEvent calls are
        // recorded.
        AppCenter.start(application, BuildConfig.AnalyticsID,
                Analytics.class,
                Crashes.class);
        createMessageLabelMap();
    }

    /**
     * Creates the internal map that links message IDs with the message labels
     */
    private void createMessageLabelMap() {
        mMessageLabelMap = new SparseArray<>();
        // Keys are message ids; each maps to the event name reported for that message.
        mMessageLabelMap.put(DriveConstants.MESS_ID_SET_VALUE, AnalyticsConstants.EVENT_SET_PARAM);
        mMessageLabelMap.put(DriveConstants.MESS_ID_SET_DRIVE_NAME, AnalyticsConstants.EVENT_SET_DRIVE_NAME);
        mMessageLabelMap.put(DriveConstants.MESS_ID_SET_DATETIME, AnalyticsConstants.EVENT_DRIVE_SET_DATE);
    }

    /**
     * @param bundle Bundle with with information to be sent to AppCenter
     */
    private void send(final String EVENT_NAME, final Bundle bundle) {
        Analytics.trackEvent(
                EVENT_NAME,
                bundleToMap(bundle));
    }

    /**
     * Converts each value in the {@code bundle} to its string representation and creates a map to be sent to AppCenter.
     */
    private HashMap<String, String> bundleToMap(Bundle bundle) {
        final HashMap<String, String> map = new HashMap<>();
        for (String key : bundle.keySet()) {
            // Every value is turned into a string, with null becoming "null", because trackEvent
            // takes only string properties.
            map.put(key, String.valueOf(bundle.get(key)));
        }
        return map;
    }

    /**
     * Sends the event that a screen was viewed.
     */
    private void sendScreenEvent(Activity activity, String screenName) {
        // Callers already skip blank names, so the else branch is reached only on a direct call
        // with a blank name; its message does not match that cause.
        if (!screenName.trim().isEmpty()) {
            HashMap<String, String> map = new HashMap<>();
            map.put(AnalyticsConstants.EVENT_SCREEN_NAME, screenName);
            map.put(AnalyticsConstants.BUNDLE_KEY_CLASS_NAME, activity.getClass().getSimpleName());
            Analytics.trackEvent(AnalyticsConstants.EVENT_SCREEN_NAME, map);
        } else {
            throw new RuntimeException("AnalyticsConstants tracker not initialized!");
        }
    }

    /**
     * Returns the label that corresponds to {@code messageId}
     */
    private String getLabel(final int messageId) {
        // Ids without an entry return NO_MESSAGE_LABEL instead of null.
        return mMessageLabelMap.get(messageId, AnalyticsConstants.NO_MESSAGE_LABEL);
    }

}
