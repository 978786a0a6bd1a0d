/*
 * Decides whether the device's WebView is new enough to run hybrid modules. checkVersion reads a
 * version from three sources: the current WebView package, the com.google.android.webview package
 * and the Chrome token of the user-agent string. It takes the highest of them and records the raw
 * values in shared preferences and analytics. When the major version is below 30, it shows an
 * alert whose dismissal runs the caller's callback, and returns false.
 */
package com.zenrevo.spider.app_modules;

import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.webkit.WebView;

import com.zenrevo.spider.apis.analytics_api.AnalyticsTracker;
import app.bluetooth.StringIds;
import app.util.BuildInfo;
import app.util.Logger;

import com.zenrevo.spider.Drivetune;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Objects;

public class HybridModuleUtilities {
    private static final String TAG = HybridModuleUtilities.class.getSimpleName();

    // Constants for shared preference keys
    private static final String PREFS_WEBVIEW_API26_VERSION = "webview_api26_version";
    /**
     * Keys live in the same "Spider_Shared_Prefs" file the fragment reads.
     */
    private static final String PREFS_WEBVIEW_VERSION = "webview_version";
    private static final String PREFS_USER_AGENT_STRING = "user_agent_string";

    /*
      Check the webview version on the device.
      If the version number is below minimum,
      an alert dialog is displayed and false is returned.
     */
    static boolean checkVersion(WebView webView,Context context, Runnable runnable) {
        // The version of the current WebView package.
        String v_api26 = getWebviewAPI26Version();

        // The version listed in package information manager,
        // package name com.google.android.webview.
        String v_package = getWebviewVersion();

        // The version taken from the user-agent string.
        String v_useragent = getUserAgentVersion(webView);

        // Use the highest version from the three sources.
        String currentVersion = getHighestVersion(Arrays.asList(v_package,v_api26, v_useragent));

        // Save version numbers for analytics, even if the version is too low.
        saveWebViewVersions(context,webView,v_api26,v_package);

        // Check the current version against the minimum version.
        android.app.AlertDialog.Builder versionAlertBuilder = null;
        // Example: a highest version of "29.0.1" gives 29, which is below 30 and shows the alert.
        // If no source gave a version, the null yields Integer.MIN_VALUE and the alert shows too.
        if (parseMajorVersion(currentVersion) < 30) {
            // The minimum version is formatted into the alert message.
            int minimumVersion = 30;
            Drivetune app = Drivetune.getInstance();
            String alertPattern = app.getString(StringIds.webviewVersionTooLow);
            String message = String.format(alertPattern, minimumVersion);

            versionAlertBuilder = new android.app.AlertDialog.Builder(context);
            // The OK button does nothing itself; closing the dialog by any means fires the dismiss
            // listener, which runs the callback.
            versionAlertBuilder.setMessage(message).setNeutralButton(StringIds.ok, (dialog, which) -> {
            }).setOnDismissListener(dialogInterface -> {
                runnable.run();
            }).show();
        }
        // Alert is just displayed, not checked for user response.
        return versionAlertBuilder == null;
    }

    /**
     * Example: [null, "119.0.1", "120.0.2"] drops the null, sorts with BuildInfo.compareVersions
     * and returns "120.0.2"; an all-null list returns null. The copy matters because the caller
     * passes Arrays.asList, whose removeIf throws when it removes anything.
     */
    public static String getHighestVersion(List<String> versionList) {
        // A source that gives no version (no such package, no Chrome in the user agent) is left out.
        versionList = new ArrayList<>(versionList);
        versionList.removeIf(Objects::isNull);
        // Sorted ascending, so the last entry is the highest version.
        versionList.sort(BuildInfo.getInstance()::compareVersions);
        return versionList.isEmpty() ? null : versionList.get(versionList.size()-1);
    }

    /**
     * Null when the string has no "Chrome/". The version runs from just after that marker to the
     * next character 32 found from the marker on, or to the end of the string.
     */
    private static String getUserAgentVersion(WebView webView) {
        // Get the configured user-agent string of the webview and extract the substring.
        String userAgent = webView.getSettings().getUserAgentString();
        String v_useragent = null;

        int chromeIndex = userAgent.indexOf("Chrome/");
        if (chromeIndex >= 0) {
            int versionBegin = chromeIndex + "Chrome/".length();
            int versionEnd = userAgent.indexOf(32, chromeIndex);
            if (versionEnd > chromeIndex) {
                v_useragent = userAgent.substring(versionBegin,versionEnd);
            } else {
                v_useragent = userAgent.substring(versionBegin);
            }
        }
        return v_useragent;
    }

    private static String getWebviewAPI26Version() {
        return WebView.getCurrentWebViewPackage().versionName;
    }

    /**
     * Null when that package is not installed; the lookup error is logged.
     */
    private static String getWebviewVersion() {
        String versionName = null;
        PackageManager manager = Drivetune.getInstance().getPackageManager();
        try {
            PackageInfo info = manager.getPackageInfo("com.google.android.webview", 0);
            versionName = info.versionName;
        } catch (PackageManager.NameNotFoundException exc) {
            Logger.logErrorWithThrowable(TAG, "Device does not have PackageInfo for com.google.android.webview",exc);
        }
        return versionName;
    }

    /**
     * Example: "120.0.6099" splits at index 3, giving "120" and so 120; "120" with no dot also
     * gives 120. A non-numeric part such as "beta.1", or null or empty input, gives
     * Integer.MIN_VALUE, which fails any minimum.
     */
    public static int parseMajorVersion(String fullVersion) {
        // split at dot/period character
        if (fullVersion == null || fullVersion.isEmpty()) {
            return Integer.MIN_VALUE;
        }
        int split = fullVersion.indexOf('.');
        String majorVersion = split >= 0 ? fullVersion.substring(0,split) : fullVersion;

        if (majorVersion.matches("\\d+")) {
            return Integer.parseInt(majorVersion);
        } else {
            return Integer.MIN_VALUE;
        }
    }

    /**
     * Stored whatever the check decides; apply writes asynchronously and the same values go to
     * AnalyticsTracker.
     */
    private static void saveWebViewVersions(Context context,
                                                   WebView webView,
                                                   String versionSDK26,
                                                   String versionPackage) {
        // Save a snapshot of the user-agent string and of the webview version from multiple sources.
        String userAgentString = webView.getSettings().getUserAgentString();
        SharedPreferences sharedPreference = context.getSharedPreferences("Spider_Shared_Prefs", Context.MODE_PRIVATE);

        sharedPreference.edit()
                .putString(PREFS_USER_AGENT_STRING,userAgentString)
                .putString(PREFS_WEBVIEW_API26_VERSION,versionSDK26)
                .putString(PREFS_WEBVIEW_VERSION,versionPackage).apply();
        AnalyticsTracker.setWebViewVersions(versionSDK26, versionPackage, userAgentString);

    }
}
