package app.integrity;

import android.content.Context;
import android.util.Pair;

import com.zallador.talsec_security.security.Natives;

/**
 * Static wrappers that check arguments for null before passing them to native code.
 */
public final class NativeBridge {
    public static final NativeBridge INSTANCE = new NativeBridge();

    /**
     * Argument must not be null.
     */
    public static final int nativeChecksum(String hashName) {
        ba.l_2.e(hashName, StringDecoder.unscramble("1063B7C20BE2C0958364001D894E711AC2C4AB"));
        return Natives.INSTANCE.a(hashName);
    }

    public static final Pair nativeScan(Context context, String[] files) {
        ba.l_2.e(context, StringDecoder.unscramble("036DBADD0FFDD1"));
        ba.l_2.e(files, StringDecoder.xorDecode(StringDecoder.hexToBytes("0172A4E10BF6CDA295")));
        return Natives.INSTANCE.b(context, files);
    }

    public static final String nativeInspect(Context context, String[] folders) {
        ba.l_2.e(context, StringDecoder.unscramble("036DBADD0FFDD1"));
        ba.l_2.e(folders, StringDecoder.xorDecode(StringDecoder.hexToBytes("016EB8C61DE0C1978D702109964867")));
        return Natives.INSTANCE.f(context, folders);
    }

    public static final String nativeDescribe(Context context, String[] packages) {
        ba.l_2.e(context, StringDecoder.unscramble("036DBADD0FFDD1"));
        ba.l_2.e(packages, StringDecoder.xorDecode(StringDecoder.hexToBytes("016EB8C61DE0C19492781D0D88")));
        return Natives.INSTANCE.g(context, packages);
    }
}
