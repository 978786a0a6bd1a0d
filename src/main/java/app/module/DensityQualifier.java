/*
 * Maps a display density factor to a resource bucket name using half-open ranges, e.g. 2.5 falls
 * in [2, 3) and gives xhdpi.
 */
package app.module;

public abstract class DensityQualifier {

    public static String getDensityBucket(float pDensity) {
        // NaN fails every comparison, so it keeps hdpi.
        String result = "hdpi";
        if (pDensity < 1.5f) {
            result = "mdpi";
        } else if ((pDensity >= 1.5f) && (pDensity < 2)) {
            result = "hdpi";
        } else if ((pDensity >= 2) && (pDensity < 3)) {
            result = "xhdpi";
        } else if ((pDensity >= 3) && (pDensity < 4)) {
            result = "xxhdpi";
        } else if (pDensity >= 4) {
            result = "xxxhdpi";
        }
        return result;
    }

}
