/*
 * Holds one process-wide AppConfig built lazily from the Android Context, the stored device
 * identity, the stored settings and the security config. getInstance uses double-checked locking
 * on the volatile instance field. The first caller's arguments build the object, and every later
 * call returns that same object and ignores its own arguments. The getters only return final
 * fields that the constructor sets once.
 */
package app.integrity;

import android.content.Context;

import app.security.SecurityConfig;

public class RuntimeConfig implements AppConfig {
    public final String appId;
    public final String token;
    public final String buildId;
    public final ScanResult2 requestInfo;
    public final String deviceId;
    public final InfoSource storage;
    public final EntryCache handler;
    /**
     * volatile makes a fully constructed instance visible to threads that read the field without
     * taking the lock.
     */
    public static volatile RuntimeConfig instance;
    public static RuntimeConfig getInstance(Components components, SecurityConfig config, Context context, com.zallador.talsec_security.security.runner.ConfigProvider.ArrayRules collector) {
        // The unlocked null test skips synchronization once the instance exists. The second test
        // inside the lock stops two threads that both saw null from each building an instance.
        if (instance == null) {
            synchronized (RuntimeConfig.class) {
                if (instance == null) {
                    String installId = InstallId.getInstallId();
                    IntegrityClient storage = IntegrityClient.factory.getOrCreate(context);
                    String versionName = AppConfig.resolveVersionName(context);
                    String versionCode = AppConfig.resolveVersionCode(context);
                    // The request info bundles the package name, the rules collector and both
                    // version strings resolved from the context.
                    ScanResult2 requestInfo = new ScanResult2(context.getPackageName(), collector, versionName, versionCode);
                    DeviceIdentity stored = components.getStorage();
                    String storedDeviceId = stored.deviceId;

                    instance = new RuntimeConfig(
                            storedDeviceId,
                            components.getSettings().getStoredValue(),
                            installId,
                            requestInfo,
                            config.getSupportEmail(),
                            storage
                    );
                    }
            }
        }

        return instance;
    }

    @Override
    public String getAppId() {
        return appId;
    }

    @Override
    public ScanResult2 getRequestInfo() {
        return requestInfo;
    }

    @Override
    public EntryCache getHandler() {
        return handler;
    }

    @Override
    public String getToken() {
        return token;
    }

    @Override
    public String getDeviceId() {
        return deviceId;
    }

    @Override
    public String getBuildId() {
        return buildId;
    }

    @Override
    public InfoSource getStorage() {
        return storage;
    }

    public RuntimeConfig(String appId, String token,String buildId, ScanResult2 requestInfo, String deviceId, InfoSource storage) {
        this.appId = appId;
        this.token = token;
        this.buildId = buildId;
        this.requestInfo = requestInfo;
        this.deviceId = deviceId;
        this.storage = storage;
        // handler is the one field not passed in, so each instance gets its own new EntryCache.
        this.handler = new EntryCache();
    }
}
