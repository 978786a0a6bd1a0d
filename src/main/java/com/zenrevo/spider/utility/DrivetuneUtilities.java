package com.zenrevo.spider.utility;

import android.app.ActivityManager;
import android.content.Context;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;

import java.util.List;

/**
 * Class with application-specific utility methods
 *
 */
public class DrivetuneUtilities {

    /**
     * Check if foreground service is running
     *
     * @param context app context
     * @param service service that runs in foreground
     * @return <code>true</code> if service is running in foreground
     */
    public static boolean isServiceRunningInForeground(Context context, Class<?> service) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (null == manager) {
            return false;
        } else {
            // Integer.MAX_VALUE asks for every running service so the target is not cut off by a
            // limit.
            List<ActivityManager.RunningServiceInfo> allRunningServices = manager.getRunningServices(Integer.MAX_VALUE);
            for (ActivityManager.RunningServiceInfo runningServiceInfo : allRunningServices) {
                if (service.getName().equals(runningServiceInfo.service.getClassName())) {
                    if (runningServiceInfo.foreground) {
                        return true;
                    }
                }
            }
            return false;
        }
    }

    /**
     * Check if google play store is installed
     * @param context app context
     * @return <code>true</code> if google play store is installed
     */
    public static boolean isPlayStoreInstalled(Context context)  {
        GoogleApiAvailability api = GoogleApiAvailability.getInstance();
        int isAvailable = api.isGooglePlayServicesAvailable(context);
        return (ConnectionResult.SUCCESS == isAvailable);
    }
}
