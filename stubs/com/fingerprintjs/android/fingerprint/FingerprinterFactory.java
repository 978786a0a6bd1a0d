// Stand-in for the FingerprintJS Android library (not served on Maven Central): called members only.
package com.fingerprintjs.android.fingerprint;

import android.content.Context;

public final class FingerprinterFactory {
    public static Fingerprinter create(Context context) {
        return new Fingerprinter(context);
    }
}
