/*
 * Compares a plain string with the xor-decoded form of hex input; a null value throws.
 */
package app.integrity;

public abstract class StringChecks {

    public static boolean matchesDecoded(final String encoded, final String value) {
        return value.equals(StringDecoder.xorDecode(StringDecoder.hexToBytes(encoded)));
    }
}
