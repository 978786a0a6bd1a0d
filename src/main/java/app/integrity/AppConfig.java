package app.integrity;

import android.content.Context;
import android.content.pm.PackageInfo;

/**
 * Process-wide values the checks and reports read: ids, the signing and installer settings, the
 * result cache and the device-id source.
 */
public interface AppConfig {
    String getAppId();

    ScanResult2 getRequestInfo();

    EntryCache getHandler();

    String getToken();

    String getDeviceId();

    String getBuildId();

    InfoSource getStorage();

    /**
     * The app's version name, or null when the package cannot be read.
     */
    static String resolveVersionName(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * The app's version code as text, or null when the package cannot be read.
     */
    static String resolveVersionCode(Context context) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            return String.valueOf(info.getLongVersionCode());
        } catch (Exception e) {
            return null;
        }
    }
}
