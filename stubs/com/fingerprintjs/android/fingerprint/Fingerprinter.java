// Stand-in for the FingerprintJS Android library (not served on Maven Central): called members only.
// The device id is the Android id; the fingerprint is the SHA-256 of the given signals' values.
package com.fingerprintjs.android.fingerprint;

import android.content.Context;
import android.provider.Settings;

import com.fingerprintjs.android.fingerprint.fingerprinting_signals.FingerprintingSignal;
import com.fingerprintjs.android.fingerprint.fingerprinting_signals.FingerprintingSignalsProvider;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public final class Fingerprinter {
    public enum Version { V_1, V_2, V_3 }

    private final Context context;

    Fingerprinter(Context context) {
        this.context = context;
    }

    public void getDeviceId(Version version, Function1<DeviceIdResult, Unit> listener) {
        String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        listener.invoke(new DeviceIdResult(androidId, null));
    }

    public FingerprintingSignalsProvider getFingerprintingSignalsProvider() {
        return new FingerprintingSignalsProvider(context);
    }

    public String getFingerprint(List<FingerprintingSignal> signals) {
        try {
            MessageDigest digest = MessageDigest.getInstance("SHA-256");
            for (FingerprintingSignal signal : signals) {
                digest.update(String.valueOf(signal.getValue()).getBytes(StandardCharsets.UTF_8));
            }
            StringBuilder hex = new StringBuilder();
            for (byte b : digest.digest()) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (Exception e) {
            return null;
        }
    }
}
