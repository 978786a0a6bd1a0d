package app.integrity;

import functions.UnaryFunction;

import java.util.Arrays;

import runtime.LambdaBase;

/**
 * Per-byte formatter used by PackageScanner.toHex.
 */
public final class HexFormatter extends LambdaBase implements UnaryFunction {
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
        // Any Number is accepted, but only its low byte is kept by byteValue().
        Number value = (Number) arg;
        byte byteObj = value.byteValue();
        return this.formatByte(byteObj);
    }
}
