// Stand-in for the FingerprintJS Android library (not served on Maven Central): called members only.
package com.fingerprintjs.android.fingerprint.fingerprinting_signals;

public final class FingerprintingSignal {
    private final String name;
    private final Object value;

    public FingerprintingSignal(String name, Object value) {
        this.name = name;
        this.value = value;
    }

    public String getName() {
        return name;
    }

    public Object getValue() {
        return value;
    }
}
