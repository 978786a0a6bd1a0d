/*
 * Kotlin one-argument function object that turns a Number into text for its low byte through a
 * decoded format string; PackageScanner.toHex passes the shared INSTANCE to joinToString.
 */
package app.integrity;

import kotlin.jvm.functions.Function1;

import java.util.Arrays;

import kotlin.jvm.internal.Lambda;

public final class HexFormatter extends Lambda implements Function1 {
    public static final HexFormatter INSTANCE = new HexFormatter();

    public HexFormatter() {
        super(1);
    }

    public final CharSequence formatByte(byte value) {
        Object[] args = new Object[]{ Byte.valueOf(value) };
        String result = String.format(StringDecoder.unscramble("4532E6D1"), Arrays.copyOf(args, args.length));

        return result;
    }

    @Override
    public Object invoke(Object arg) {
        Number value = (Number) arg;
        // byteValue keeps only the low 8 bits, so a Number such as 300 is formatted as the byte
        // 44.
        byte byteObj = value.byteValue();
        return this.formatByte(byteObj);
    }
}
