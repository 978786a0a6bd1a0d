// Stand-in for the FingerprintJS Android library (not served on Maven Central): called members only.
package com.fingerprintjs.android.fingerprint;

public final class DeviceIdResult {
    private final String deviceId;
    private final String gsfId;

    public DeviceIdResult(String deviceId, String gsfId) {
        this.deviceId = deviceId;
        this.gsfId = gsfId;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public String getGsfId() {
        return gsfId;
    }
}
