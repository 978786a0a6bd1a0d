/*
 * Gathers the device, app, panel and drive facts that go into a feedback report, and stores the
 * shake-to-report switch. The static getters are independent: device facts come from Android
 * system services and Build, panel facts from DriveModel's panel info, and drive facts only while
 * the service is paired, through getActiveDrive. Drive string getters return null when that fails.
 * The boolean and count getters throw IllegalStateException instead, because a primitive cannot
 * say "unknown", so callers must catch it for each field.
 */
package com.zenrevo.spider.app_settings.feedback;

import android.app.ActivityManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.BatteryManager;
import android.os.Build;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.telephony.TelephonyManager;

import com.zenrevo.spider.Drivetune;
import com.zenrevo.spider.drive.Drive;
import com.zenrevo.spider.drive.model.DriveModel;
import com.zenrevo.spider.driveapi.DriveApiWrapper;

import app.module.ModuleMetadata;
import app.module.ModuleRegistry;
import app.util.BuildInfo;
import app.util.DateUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;

import org.apache.commons.lang3.StringUtils;

public class FeedbackHelper
{
    /**
     * 1024 * 1024 = 1,048,576; integer division by it truncates, e.g. 1,572,864 bytes becomes 1
     * MB.
     */
    public static final long BYTES_TO_MB = 1024 * 1024;
    private static final String SP_SHAKE_TO_REPORT = "shared_preference_feedback_shake_to_report";

    public static String getDrivetuneVersion(Context context)
    {
        return BuildInfo.getInstance().readFullVersion(context);
    }

    public static String getDrivetuneMWVersion()
    {
        return null;
    }

    /**
     * Maps module id to version in the order the registry yields ids; ids whose metadata lookup
     * returns null are skipped, and the key is the id stored in the metadata rather than the id
     * iterated.
     */
    public static LinkedHashMap<String, String> getModunoPackageVersions()
    {
        final LinkedHashMap<String, String> modunoPackageVersions = new LinkedHashMap<>();

        // The ids are copied, so the loop walks this snapshot rather than the registry's own
        // collection.
        List<String> moduleIds = new ArrayList<>(ModuleRegistry.getInstance().getModuleIds());

        for (String moduleId : moduleIds)
        {
            final ModuleMetadata moduleInfo = ModuleRegistry.getInstance().getModule(moduleId);
            if (moduleInfo != null)
            {
                modunoPackageVersions.put(moduleInfo.getModuleId(), moduleInfo.getModuleVersion());
            }
        }

        return modunoPackageVersions;
    }

    public static String getPanelHW()
    {
        // Unlike the drive getters, the panel getters do not check pairing; they need DriveModel's
        // panel info to be present.
        return DriveModel.getInstance().getPanelInfo().getHardwareVersion();
    }

    public static String getPanelFW()
    {
        return DriveModel.getInstance().getPanelInfo().getFirmwareVersion();
    }

    public static String getPanelSerialNumber()
    {
        return DriveModel.getInstance().getPanelInfo().getSerialNumber();
    }

    public static String getPanelType()
    {
        return DriveModel.getInstance().getPanelInfo().getProductType();
    }

    public static String getPanelManufacturingDate()
    {
        return DriveModel.getInstance().getPanelInfo().getManufacturingDate();
    }

    public static int getAndroidSDKVersion()
    {
        return Build.VERSION.SDK_INT;
    }

    /**
     * Both names are lower-cased so the prefix test ignores case, and only the first letter is
     * capitalised afterwards. Example: maker "Maker" with model "Maker M2" gives "Maker m2", and
     * with model "M2" it also gives "Maker m2".
     */
    public static String getDeviceName()
    {
        String manufacturer = Build.MANUFACTURER.toLowerCase(Locale.ENGLISH);
        String model = Build.MODEL.toLowerCase(Locale.ENGLISH);

        if (model.startsWith(manufacturer))
        {
            return StringUtils.capitalize(model);
        }
        else
        {
            return StringUtils.capitalize(manufacturer) + " " + model;
        }
    }

    public static String getDateTime()
    {
        Calendar date = Calendar.getInstance();
        return DateUtils.getInstance().formatIso8601(date);
    }

    /**
     * Returns a boxed Long so that a failure while reading the external storage directory comes
     * back as null rather than as a number.
     */
    public static Long getFreeSpace()
    {
        try
        {
            return Environment.getExternalStorageDirectory().getFreeSpace() / BYTES_TO_MB;
        }
        catch (Exception e)
        {
            return null;
        }
    }

    public static String getDeviceLanguage()
    {
        return Locale.getDefault().getLanguage();
    }

    /**
     * Returns null when there is no connectivity service, no active network, a network that is not
     * connected, or one that is neither Wi-Fi nor mobile; mobile subtypes map to a generation
     * label, with "?" for any subtype not listed.
     */
    public static String getNetworkDetails(Context context)
    {
        NetworkInfo info = null;

        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivityManager != null)
        {
            info = connectivityManager.getActiveNetworkInfo();
        }

        if (info == null || !info.isConnected())
        {
            return null;
        }

        // Wi-Fi
        if (info.getType() == ConnectivityManager.TYPE_WIFI)
        {
            return "WiFi";
        }

        // Cellular
        if (info.getType() == ConnectivityManager.TYPE_MOBILE)
        {
            switch (info.getSubtype())
            {
                case TelephonyManager.NETWORK_TYPE_GPRS:
                case TelephonyManager.NETWORK_TYPE_EDGE:           // ~ 50-100 kbps
                case TelephonyManager.NETWORK_TYPE_CDMA:           // ~ 14-64 kbps
                case TelephonyManager.NETWORK_TYPE_1xRTT:          // ~ 50-100 kbps
                case TelephonyManager.NETWORK_TYPE_IDEN:
                case TelephonyManager.NETWORK_TYPE_GSM:
                    return "2G";

                case TelephonyManager.NETWORK_TYPE_UMTS:            // ~ 400-7000 kbps
                case TelephonyManager.NETWORK_TYPE_EVDO_0:          // ~ 400-1000 kbps
                case TelephonyManager.NETWORK_TYPE_EVDO_A:          // ~ 600-1400 kbps
                case TelephonyManager.NETWORK_TYPE_HSDPA:           // ~ 2 Mbps
                case TelephonyManager.NETWORK_TYPE_HSUPA:           // ~ 1 Mbps
                case TelephonyManager.NETWORK_TYPE_HSPA:            // ~ 700-1700 kbps
                case TelephonyManager.NETWORK_TYPE_EVDO_B:          // ~ 5 Mbps
                case TelephonyManager.NETWORK_TYPE_EHRPD:
                case TelephonyManager.NETWORK_TYPE_HSPAP:           // ~ 10-20 Mbps
                case TelephonyManager.NETWORK_TYPE_TD_SCDMA:
                    return "3G";

                case TelephonyManager.NETWORK_TYPE_LTE:            // ~ 10+ Mbps
                case TelephonyManager.NETWORK_TYPE_IWLAN:
                case 19: // LTE_CA
                    return "4G";

                case TelephonyManager.NETWORK_TYPE_NR:
                    return "5G";

                case TelephonyManager.NETWORK_TYPE_UNKNOWN:
                default:
                    return "?";
            }
        }

        // Unknown
        return null;
    }

    /**
     * Returns 0 when the ActivityManager is unavailable, otherwise available memory truncated to
     * whole MB; getTotalRAM follows the same steps with totalMem.
     */
    public static long getFreeRAM(Context context)
    {
        ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (activityManager != null)
        {
            activityManager.getMemoryInfo(mi);
            return mi.availMem / FeedbackHelper.BYTES_TO_MB;
        }
        return 0L;
    }

    public static long getTotalRAM(Context context)
    {
        ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (activityManager != null)
        {
            activityManager.getMemoryInfo(mi);
            return mi.totalMem / FeedbackHelper.BYTES_TO_MB;
        }
        return 0L;
    }

    public static String getFontScale(Context context)
    {
        // Concatenation gives the float's text form, e.g. a scale of 1.15 becomes "1.15".
        return "" + context.getResources().getConfiguration().fontScale;
    }

    /**
     * Each drive string getter returns null when the service is not paired or DriveModel has no
     * drive.
     */
    public static String getDriveFW()
    {
        Drive drive = getActiveDrive();
        return drive != null ? drive.getDriveFirmwareVersion() : null;
    }

    public static String getDriveLP()
    {
        Drive drive = getActiveDrive();
        return drive != null ? drive.getDriveLoadingPackageVersion() : null;
    }

    public static String getDriveRatingId()
    {
        Drive drive = getActiveDrive();
        return drive != null ? drive.getDriveRatingId() : null;
    }

    public static String getDriveSerialNumber()
    {
        Drive drive = getActiveDrive();
        return drive != null ? drive.getDriveSerialNumber() : null;
    }

    public static int getBatteryLevel(Context context)
    {
        BatteryManager batteryManager = (BatteryManager) context.getSystemService(Context.BATTERY_SERVICE);
        if (batteryManager != null)
        {
            // BATTERY_PROPERTY_CAPACITY is the remaining charge as a percentage; the -1 below
            // marks a missing battery service.
            return batteryManager.getIntProperty(BatteryManager.BATTERY_PROPERTY_CAPACITY);
        }
        return -1;
    }

    /**
     * Any exception from the pairing check or the API wrapper is swallowed and, like the unpaired
     * case, ends in IllegalStateException, so callers see one failure type.
     */
    public static boolean isInLocalMode() throws IllegalStateException
    {
        try
        {
            if (Drivetune.getInstance().isServicePaired())
            {
                return DriveApiWrapper.getInstance().isLocal();
            }
        }
        catch (Exception ignored) {}

        throw new IllegalStateException("isInLocalMode() :: The drive is not connected");
    }

    /**
     * Reads the drive's hand-off-auto capability; exceptions from the capability wrapper also
     * become IllegalStateException.
     */
    public static boolean isHVACPanelStyle() throws IllegalStateException
    {
        try
        {
            Drive drive = getActiveDrive();
            if (drive != null)
            {
                return drive.getCapabilityWrapper().isHandOffAuto();
            }
        }
        catch (Exception ignored) {}

        throw new IllegalStateException("isHVACPanelStyle() :: The drive is not connected");
    }

    public static boolean isDriveRunning() throws IllegalStateException
    {
        try
        {
            if (Drivetune.getInstance().isServicePaired())
            {
                return DriveApiWrapper.getInstance().isRunning();
            }
        }
        catch (Exception ignored) {}

        throw new IllegalStateException("isDriveRunning() :: The drive is not connected");
    }

    /**
     * Returns DriveModel's drive count and fails the same way as isInLocalMode when unpaired or on
     * any error.
     */
    public static int getNumberOfDrives() throws IllegalStateException
    {
        try
        {
            if (Drivetune.getInstance().isServicePaired())
            {
                return DriveModel.getInstance().getDriveCount();
            }
        }
        catch (Exception ignored) {}

        throw new IllegalStateException("getNumberOfDrives() :: The drive is not connected");
    }

    public static String getDriveType()
    {
        Drive drive = getActiveDrive();
        return drive != null ? drive.getDriveType() : null;
    }

    public static String getDriveName()
    {
        Drive drive = getActiveDrive();
        return drive != null ? drive.getDriveName() : null;
    }

    /**
     * Has no try block, so an exception from isDemo reaches the caller unchanged, unlike the other
     * boolean getters.
     */
    public static boolean isDemoDrive() throws IllegalStateException
    {
        Drive drive = getActiveDrive();
        if (drive != null)
        {
            return drive.isDemo();
        }

        throw new IllegalStateException("isDemoDrive() :: The drive is not connected");
    }

    private static Drive getActiveDrive()
    {
        // Pairing is checked first, so DriveModel is asked for a drive only while the service is
        // paired.
        return Drivetune.getInstance().isServicePaired() ? DriveModel.getInstance().getDrive() : null;
    }

    public static boolean getShakeToReportEnabled()
    {
        final SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(Drivetune.getInstance());
        // Enabled by default
        return sharedPreferences.getBoolean(SP_SHAKE_TO_REPORT, true);
    }

    public static void setShakeToReportEnabled(boolean enabled)
    {
        final SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(Drivetune.getInstance());
        // apply writes to disk asynchronously, but later reads in this process see the new value
        // at once.
        sharedPreferences.edit().putBoolean(SP_SHAKE_TO_REPORT, enabled).apply();
    }
}
