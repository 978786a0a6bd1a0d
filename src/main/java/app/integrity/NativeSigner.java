/*
 * Single static wrapper that passes six strings, in order, to Natives.a.e and returns its byte
 * array unchanged.
 */
package app.integrity;

import com.zallador.talsec_security.security.Natives;

public final class NativeSigner {
    public static final NativeSigner INSTANCE = new NativeSigner();

    public static final byte[] computeNativeDigest(String first, String second, String third, String fourth, String fifth, String sixth) {
        return Natives.a.e(first, second, third, fourth, fifth, sixth);
    }
}
