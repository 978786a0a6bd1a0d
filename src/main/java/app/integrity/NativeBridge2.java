/*
 * Exposes five native calls as static methods, each forwarding to Natives.a and returning its
 * value as-is, so callers need no direct reference to Natives.
 */
package app.integrity;

import com.zallador.talsec_security.security.Natives;

public final class NativeBridge2 {
    public static final NativeBridge2 INSTANCE = new NativeBridge2();

    public static final boolean checkNative(String[] values) {
        return Natives.a.d(values);
    }

    public static final String[] getNativeNames() {
        return Natives.a.h();
    }

    public static final int[] getNativeCodes() {
        return Natives.a.i();
    }

    public static final boolean isNativeRunning() {
        return Natives.a.j();
    }

    public static final boolean isNativeReady() {
        return Natives.a.o();
    }
}
