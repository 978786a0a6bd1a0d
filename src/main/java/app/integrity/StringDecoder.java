/*
 * Turns hex text into bytes and XORs them with a repeating shared key to produce the strings the
 * scanner uses; unscramble chains the two steps.
 */
package app.integrity;

public abstract class StringDecoder {
    /**
     * Shared by every decode call; replacing it changes all later results.
     */
    public static byte[] key = new byte[]{};


    public static String unscramble(String str) {
        return xorDecode(hexToBytes(str));
    }

    public static String xorDecode(byte[] src) {
        // With no key the hidden bytes pass through unchanged, one char per byte.
        if (key.length == 0) return new String(src, java.nio.charset.StandardCharsets.ISO_8859_1);
        byte[] out = new byte[src.length];

        for (int i = 0; i < src.length; i++) {
            // The key repeats: with a 3-byte key, index 3 uses key[0] and index 4 uses key[1].
            out[i] = (byte) (src[i] ^ key[i % key.length]);
        }

        // Uses the platform default charset, unlike the ISO-8859-1 path taken when there is no
        // key.
        return new String(out);
    }

    public static byte[] hexToBytes(String s) {
        // Each pair of hex digits gives one byte, for example "4a" gives (4 << 4) + 10 = 74. An
        // odd length makes charAt(++i) read past the end and throw.
        byte[] data = new byte[s.length() / 2];
        for (int i = 0, j = 0; i < s.length(); i++, j++) {
            data[j] = (byte) (Character.digit(s.charAt(i), 16) << 4);
            data[j] += (byte) Character.digit(s.charAt(++i), 16);
        }
        return data;
    }
}
