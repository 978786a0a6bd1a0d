/*
 * Checks the platform back end's health and offers app updates outside the Play Store, using the
 * AndroidNetworking client with asynchronous callbacks. doHealthCheck builds the health URL from
 * the back-end host and hands a single boolean to the caller's LoadListener.
 * checkForUpdatesIfNeeded registers the notification channel, fetches a version JSON from a
 * staging or production host and compares the published version with the local marketing version.
 * When the local version is older, showCompletionNotification posts a notification whose Download
 * action broadcasts the download URL to NewAppVersionReceiver.
 */
package com.zenrevo.spider.apis.network;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.util.Log;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

import com.zenrevo.spider.Drivetune;
import com.zenrevo.spider.R;
import com.zenrevo.spider.apis.analytics_api.AnalyticsTracker;
import com.zenrevo.spider.apis.network.version_update.NewAppVersionReceiver;
import com.zenrevo.spider.authentication.AuthenticationService;
import com.zenrevo.spider.utility.DrivetuneUtilities;
import com.zenrevo.spider.utility.LoadListener;
import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.JSONObjectRequestListener;
import com.androidnetworking.interfaces.OkHttpResponseListener;

import java.util.Objects;

import okhttp3.Response;

import org.json.JSONObject;

import app.net.client.RequestBuilder;
import app.util.BuildInfo;

/**
 * Wrapper for Simple Android Networking Library
 * Has the most commonly used requests pre-built,
 * but is still capable of being used by directly calling
 * in AndroidNetworking
 */
public class SpiderNetworkApi
{
    private static final String TAG = SpiderNetworkApi.class.getSimpleName();

    private static final String CHANNEL_ID = "SpiderNetworkApiCheckForUpdateV1";
    private static final CharSequence CHANNEL_NAME = "New Versions";
    private static final String CHANNEL_DESCRIPTION = "New Versions Notification Channel";

    /**
     * Appended directly to the base URL that doHealthCheck builds from the platform back-end host.
     */
    private static final String API_PATH_HEALTH = "/api/v1/health";

    /**
     * The listener gets true only for HTTP 200 or 204; any other status delivered as a response,
     * and any request error, give false.
     */
    public static void doHealthCheck(LoadListener<Boolean> listener)
    {
        String baseUrl = RequestBuilder.baseUrl(AuthenticationService.getPlatformBackEndHost());

        AndroidNetworking.get(baseUrl + API_PATH_HEALTH)
                .build()
                .getAsOkHttpResponse(new OkHttpResponseListener()
                {
                    @Override
                    public void onResponse(Response response)
                    {
                        // A null response counts as failure, and so do codes such as 201 or 304,
                        // since only 200 and 204 pass.
                        boolean result = response != null &&
                                (response.code() == 200 || response.code() == 204);
                        listener.onLoadCompleted(result);
                    }

                    @Override
                    public void onError(ANError anError)
                    {
                        // Every library error becomes false, so callers cannot tell an unreachable
                        // host from a server fault.
                        listener.onLoadCompleted(false);
                    }
                });
    }

    /**
     * Queries the China Store for a new version
     * Shows notification with download button if found
     */
    public static void checkForUpdatesIfNeeded()
    {
        final Drivetune instance = Drivetune.getInstance();

        // When the Play Store is present, neither the channel nor the request is created.
        if (DrivetuneUtilities.isPlayStoreInstalled(instance))
        {
            // Google Play is installed
            return;
        }

        // The channel is registered before the request so it already exists when the response
        // callback posts the notification.
        createNotificationChannel(instance);

        String url;
        // The pre-release flag only picks the host; both hosts serve the same appversion.json
        // path.
        if (AuthenticationService.getInstance().isPreReleaseMode)
        {
            url = RequestBuilder.baseUrl("app-updates-staging.example") + "/appversion.json";
        }
        else
        {
            url = RequestBuilder.baseUrl("app-updates.example") + "/appversion.json";
        }

        // The no-cache header makes caches revalidate, so a newly published version is seen on the
        // next check rather than a stale copy.
        AndroidNetworking.get(url)
                .addHeaders("Cache-Control", "no-cache, must-revalidate")
                .build()
                .getAsJSONObject(new JSONObjectRequestListener()
                {
                    @Override
                    public void onResponse(JSONObject jsonObject)
                    {
                        // get newest version from response
                        String newestVersion = jsonObject.optString("chinaVersionNumber", "0.0.0");
                        String versionName = BuildInfo.getInstance().getMarketingVersion();

                        // check version
                        if (versionName.startsWith("v"))
                        {
                            // Strips one leading "v" so both sides are bare dotted numbers, e.g.
                            // "v2.4.0" becomes "2.4.0" before it is compared with "2.5.0".
                            versionName = versionName.substring(1);
                        }

                        // Only a negative result leads to the notification; any other result ends
                        // the callback without effect.
                        int versionDifference = BuildInfo.getInstance().compareVersions(versionName, newestVersion);

                        if (versionDifference < 0)
                        {
                            // update if composed version number contains a higher release number than the local
                            final String downloadURLString = jsonObject.optString("chinaUrl");

                            // optString without a fallback yields an empty string when chinaUrl is
                            // absent, and that value still goes into the download intent.
                            showCompletionNotification(instance, newestVersion, downloadURLString);
                        }
                    }

                    @Override
                    public void onError(ANError anError)
                    {
                        Log.e(TAG, "Error with the request to check updates for app");

                        // The log line is always written; analytics gets the error body only when
                        // an error object was supplied.
                        if (anError != null)
                        {
                            AnalyticsTracker.sendError("china_app_update_error", anError.getErrorBody());
                        }
                    }
                });
    }

    /**
     * Builds a notification titled with the new version and one Download action, a broadcast to
     * NewAppVersionReceiver with the update action string and the URL under "extra_url_string",
     * the key the receiver has to read.
     */
    private static void showCompletionNotification(
            Context context, String downloadVersion, String downloadURLString)
    {
        String contentTitle = String.format(
                context.getString(R.string.new_version_available_title),
                downloadVersion);

        Intent downloadIntent = new Intent(context, NewAppVersionReceiver.class);
        downloadIntent.setAction("com.zenrevo.spider.drivetune.update");
        downloadIntent.putExtra("extra_url_string", downloadURLString);
        // Request code 0 with FLAG_CANCEL_CURRENT replaces any earlier PendingIntent, so the extra
        // always holds the latest URL; FLAG_IMMUTABLE is required when targeting Android 12 and
        // later.
        PendingIntent downloadPendingIntent = PendingIntent.getBroadcast(
                context, 0, downloadIntent, PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        final NotificationCompat.Builder builder = new NotificationCompat.Builder(context, CHANNEL_ID)
                .setSmallIcon(R.drawable.ic_drivetune_notification)
                .setBadgeIconType(NotificationCompat.BADGE_ICON_SMALL)
                .setContentTitle(contentTitle)
                .setAutoCancel(true)
                .addAction(new NotificationCompat.Action(
                        R.drawable.ic_download, context.getString(R.string.download),
                        downloadPendingIntent))
                .setPriority(NotificationCompat.PRIORITY_MAX);

        // show notification
        final NotificationManagerCompat notificationManager = NotificationManagerCompat.from(context);
        // The fixed id 3 makes repeated checks replace one notification instead of stacking;
        // auto-cancel removes it once tapped.
        notificationManager.notify(3, builder.build());
    }

    /**
     * Runs on every update check, so the channel id may already be registered; requireNonNull
     * turns a missing NotificationManager into an immediate NullPointerException.
     */
    private static void createNotificationChannel(Context context)
    {
        // Create the NotificationChannel, but only on API 26+ because
        // the NotificationChannel class is new and not in the support library
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
        {
            final int importance = NotificationManager.IMPORTANCE_HIGH;
            NotificationChannel channel = new NotificationChannel(CHANNEL_ID, CHANNEL_NAME, importance);
            channel.setDescription(CHANNEL_DESCRIPTION);
            // Register the channel with the system; you can't change the importance
            // or other notification behaviors after this
            Objects.requireNonNull(context.getSystemService(NotificationManager.class)).createNotificationChannel(channel);
        }
    }
}
