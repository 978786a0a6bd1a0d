/*
 * Holds one shared java.util.Random seeded with the current time in milliseconds; fillRandomBytes
 * overwrites the given array in place and ignores null.
 */
package app.security;

import java.util.Date;
import java.util.Random;

public abstract class RandomUtils {

    public static final Random random = new Random(new Date().getTime());

    public static void fillRandomBytes(final byte[] data) {
        if (data != null) {
            random.nextBytes(data);
        }
    }
}
