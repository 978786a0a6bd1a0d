/*
 * Static wrappers that check each argument for null, throwing before any native code runs, and
 * then forward to the matching method on Natives.INSTANCE. No wrapper changes an argument or
 * result, so each return value is whatever the native side gives.
 */
package app.integrity;

import android.content.Context;
import android.util.Pair;

import com.zallador.talsec_security.security.Natives;

import kotlin.jvm.internal.Intrinsics;

public final class NativeBridge {
    /**
     * Shared instance; every method is static, so it carries no state.
     */
    public static final NativeBridge INSTANCE = new NativeBridge();

    public static final int nativeChecksum(String hashName) {
        Intrinsics.checkNotNullParameter(hashName, StringDecoder.unscramble("1063B7C20BE2C0958364001D894E711AC2C4AB"));
        return Natives.INSTANCE.a(hashName);
    }

    /**
     * The Pair comes straight from the native call, and its element types are not fixed here.
     */
    public static final Pair nativeScan(Context context, String[] files) {
        Intrinsics.checkNotNullParameter(context, StringDecoder.unscramble("036DBADD0FFDD1"));
        Intrinsics.checkNotNullParameter(files, StringDecoder.xorDecode(StringDecoder.hexToBytes("0172A4E10BF6CDA295")));
        return Natives.INSTANCE.b(context, files);
    }

    public static final String nativeInspect(Context context, String[] folders) {
        Intrinsics.checkNotNullParameter(context, StringDecoder.unscramble("036DBADD0FFDD1"));
        Intrinsics.checkNotNullParameter(folders, StringDecoder.xorDecode(StringDecoder.hexToBytes("016EB8C61DE0C1978D702109964867")));
        return Natives.INSTANCE.f(context, folders);
    }

    public static final String nativeDescribe(Context context, String[] packages) {
        Intrinsics.checkNotNullParameter(context, StringDecoder.unscramble("036DBADD0FFDD1"));
        Intrinsics.checkNotNullParameter(packages, StringDecoder.xorDecode(StringDecoder.hexToBytes("016EB8C61DE0C19492781D0D88")));
        return Natives.INSTANCE.g(context, packages);
    }

    /**
     * Declares IOException, which callers must catch or pass on.
     */
    public static final int getDescriptor(String path) throws java.io.IOException {
        Intrinsics.checkNotNullParameter(path, StringDecoder.unscramble("1063A0C1"));
        return Natives.INSTANCE.c(path);
    }
}
