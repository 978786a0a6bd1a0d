// Stand-in for the FingerprintJS Android library (not served on Maven Central): called members only.
// Each signal reads one device value when asked.
package com.fingerprintjs.android.fingerprint.fingerprinting_signals;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Build;
import android.provider.Settings;

import java.nio.file.Files;
import java.nio.file.Paths;

public final class FingerprintingSignalsProvider {
    private final Context context;

    public FingerprintingSignalsProvider(Context context) {
        this.context = context;
    }

    public FingerprintingSignal manufacturerNameSignal() {
        return new FingerprintingSignal("manufacturerNameSignal", Build.MANUFACTURER);
    }

    public FingerprintingSignal modelNameSignal() {
        return new FingerprintingSignal("modelNameSignal", Build.MODEL);
    }

    public FingerprintingSignal totalRamSignal() {
        return new FingerprintingSignal("totalRamSignal", Runtime.getRuntime().maxMemory());
    }

    public FingerprintingSignal totalInternalStorageSpaceSignal() {
        return new FingerprintingSignal("totalInternalStorageSpaceSignal", context.getFilesDir().getTotalSpace());
    }

    public FingerprintingSignal procCpuInfoSignal() {
        return new FingerprintingSignal("procCpuInfoSignal", read("/proc/cpuinfo"));
    }

    public FingerprintingSignal procCpuInfoV2Signal() {
        return new FingerprintingSignal("procCpuInfoV2Signal", read("/proc/cpuinfo").length());
    }

    public FingerprintingSignal sensorsSignal() {
        return new FingerprintingSignal("sensorsSignal", sensors());
    }

    public FingerprintingSignal inputDevicesSignal() {
        return new FingerprintingSignal("inputDevicesSignal", android.view.InputDevice.getDeviceIds().length);
    }

    public FingerprintingSignal inputDevicesV2Signal() {
        return new FingerprintingSignal("inputDevicesV2Signal", java.util.Arrays.toString(android.view.InputDevice.getDeviceIds()));
    }

    public FingerprintingSignal batteryHealthSignal() {
        return new FingerprintingSignal("batteryHealthSignal", battery(android.os.BatteryManager.EXTRA_HEALTH));
    }

    public FingerprintingSignal batteryFullCapacitySignal() {
        return new FingerprintingSignal("batteryFullCapacitySignal", battery(android.os.BatteryManager.EXTRA_SCALE));
    }

    public FingerprintingSignal cameraListSignal() {
        return new FingerprintingSignal("cameraListSignal", context.getPackageManager().hasSystemFeature(android.content.pm.PackageManager.FEATURE_CAMERA_ANY));
    }

    public FingerprintingSignal glesVersionSignal() {
        return new FingerprintingSignal("glesVersionSignal", context.getPackageManager().getSystemAvailableFeatures().length);
    }

    public FingerprintingSignal abiTypeSignal() {
        return new FingerprintingSignal("abiTypeSignal", java.util.Arrays.toString(Build.SUPPORTED_ABIS));
    }

    public FingerprintingSignal coresCountSignal() {
        return new FingerprintingSignal("coresCountSignal", Runtime.getRuntime().availableProcessors());
    }

    public FingerprintingSignal fingerprintSignal() {
        return new FingerprintingSignal("fingerprintSignal", Build.FINGERPRINT);
    }

    public FingerprintingSignal androidVersionSignal() {
        return new FingerprintingSignal("androidVersionSignal", Build.VERSION.RELEASE);
    }

    public FingerprintingSignal sdkVersionSignal() {
        return new FingerprintingSignal("sdkVersionSignal", Build.VERSION.SDK_INT);
    }

    public FingerprintingSignal kernelVersionSignal() {
        return new FingerprintingSignal("kernelVersionSignal", System.getProperty("os.version"));
    }

    public FingerprintingSignal encryptionStatusSignal() {
        return new FingerprintingSignal("encryptionStatusSignal", global(Settings.Global.AUTO_TIME));
    }

    public FingerprintingSignal codecListSignal() {
        return new FingerprintingSignal("codecListSignal", new android.media.MediaCodecList(android.media.MediaCodecList.ALL_CODECS).getCodecInfos().length);
    }

    public FingerprintingSignal securityProvidersSignal() {
        return new FingerprintingSignal("securityProvidersSignal", java.security.Security.getProviders().length);
    }

    public FingerprintingSignal applicationsListSignal() {
        return new FingerprintingSignal("applicationsListSignal", context.getPackageManager().getInstalledPackages(0).size());
    }

    public FingerprintingSignal systemApplicationsListSignal() {
        return new FingerprintingSignal("systemApplicationsListSignal", context.getPackageManager().getInstalledApplications(0).size());
    }

    public FingerprintingSignal adbEnabledSignal() {
        return new FingerprintingSignal("adbEnabledSignal", global(Settings.Global.ADB_ENABLED));
    }

    public FingerprintingSignal developmentSettingsEnabledSignal() {
        return new FingerprintingSignal("developmentSettingsEnabledSignal", global(Settings.Global.DEVELOPMENT_SETTINGS_ENABLED));
    }

    public FingerprintingSignal httpProxySignal() {
        return new FingerprintingSignal("httpProxySignal", global(Settings.Global.HTTP_PROXY));
    }

    public FingerprintingSignal transitionAnimationScaleSignal() {
        return new FingerprintingSignal("transitionAnimationScaleSignal", global(Settings.Global.TRANSITION_ANIMATION_SCALE));
    }

    public FingerprintingSignal windowAnimationScaleSignal() {
        return new FingerprintingSignal("windowAnimationScaleSignal", global(Settings.Global.WINDOW_ANIMATION_SCALE));
    }

    public FingerprintingSignal dataRoamingEnabledSignal() {
        return new FingerprintingSignal("dataRoamingEnabledSignal", global(Settings.Global.DATA_ROAMING));
    }

    public FingerprintingSignal accessibilityEnabledSignal() {
        return new FingerprintingSignal("accessibilityEnabledSignal", secure(Settings.Secure.ACCESSIBILITY_ENABLED));
    }

    public FingerprintingSignal defaultInputMethodSignal() {
        return new FingerprintingSignal("defaultInputMethodSignal", secure(Settings.Secure.DEFAULT_INPUT_METHOD));
    }

    public FingerprintingSignal rttCallingModeSignal() {
        return new FingerprintingSignal("rttCallingModeSignal", secure("rtt_calling_mode"));
    }

    public FingerprintingSignal touchExplorationEnabledSignal() {
        return new FingerprintingSignal("touchExplorationEnabledSignal", secure(Settings.Secure.TOUCH_EXPLORATION_ENABLED));
    }

    public FingerprintingSignal alarmAlertPathSignal() {
        return new FingerprintingSignal("alarmAlertPathSignal", system(Settings.System.ALARM_ALERT));
    }

    public FingerprintingSignal dateFormatSignal() {
        return new FingerprintingSignal("dateFormatSignal", system("date_format"));
    }

    public FingerprintingSignal endButtonBehaviourSignal() {
        return new FingerprintingSignal("endButtonBehaviourSignal", system("end_button_behavior"));
    }

    public FingerprintingSignal fontScaleSignal() {
        return new FingerprintingSignal("fontScaleSignal", system(Settings.System.FONT_SCALE));
    }

    public FingerprintingSignal screenOffTimeoutSignal() {
        return new FingerprintingSignal("screenOffTimeoutSignal", system(Settings.System.SCREEN_OFF_TIMEOUT));
    }

    public FingerprintingSignal textAutoReplaceEnableSignal() {
        return new FingerprintingSignal("textAutoReplaceEnableSignal", system("auto_replace"));
    }

    private String global(String name) {
        return Settings.Global.getString(context.getContentResolver(), name);
    }

    private String secure(String name) {
        return Settings.Secure.getString(context.getContentResolver(), name);
    }

    private String system(String name) {
        return Settings.System.getString(context.getContentResolver(), name);
    }

    private int sensors() {
        SensorManager manager = context.getSystemService(SensorManager.class);
        return manager == null ? 0 : manager.getSensorList(Sensor.TYPE_ALL).size();
    }

    private int battery(String extra) {
        Intent status = context.registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        return status == null ? -1 : status.getIntExtra(extra, -1);
    }

    private static String read(String path) {
        try {
            return new String(Files.readAllBytes(Paths.get(path)));
        } catch (Exception e) {
            return "";
        }
    }
}
