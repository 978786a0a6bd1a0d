package app.integrity;

import android.app.KeyguardManager;
import android.content.Context;
import android.hardware.SensorManager;
import android.hardware.Sensor;
import android.os.Build;
import android.os.Debug;
import android.provider.Settings;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;

/**
 * Device facts for the reports, each read when asked.
 */
public class DeviceInfoCollector {
    public final Context context;

    public DeviceInfoCollector(Context context) {
        this.context = context;
    }

    public String getId() {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    public String getRootStatus() {
        return Build.TYPE;
    }

    /**
     * Null when the device has no key guard service.
     */
    public String getBiometricStatus() {
        KeyguardManager keyguard = context.getSystemService(KeyguardManager.class);
        return keyguard == null ? null : String.valueOf(keyguard.isDeviceSecure());
    }

    public String getSensorInfo() {
        SensorManager sensors = context.getSystemService(SensorManager.class);
        return sensors == null ? "0" : String.valueOf(sensors.getSensorList(Sensor.TYPE_ALL).size());
    }

    public String getAdbEnabledText() {
        return String.valueOf(Settings.Global.getInt(context.getContentResolver(), Settings.Global.ADB_ENABLED, 0));
    }

    public boolean isPlayServicesOk() {
        try {
            context.getPackageManager().getPackageInfo("com.google.android.gms", 0);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    public boolean isSuPackageFound() {
        String path = System.getenv("PATH");
        if (path != null) {
            for (String dir : path.split(":")) {
                if (new File(dir, "su").exists()) {
                    return true;
                }
            }
        }
        return false;
    }

    public String getBuildTags() {
        return Build.TAGS;
    }

    public String getVerifiedBoot() {
        return Build.BOOTLOADER;
    }

    public String getBootState() {
        return Build.HARDWARE;
    }

    public String getProcVersion() {
        try {
            return new String(Files.readAllBytes(Paths.get("/proc/version"))).trim();
        } catch (Exception e) {
            return null;
        }
    }

    public boolean getSecureFlag() {
        return Build.TYPE.equals("user");
    }

    public boolean getDebugFlag() {
        return Debug.isDebuggerConnected();
    }

    public String getSecurityPatch() {
        return Build.VERSION.SECURITY_PATCH;
    }
}
