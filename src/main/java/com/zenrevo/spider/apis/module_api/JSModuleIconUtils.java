package com.zenrevo.spider.apis.module_api;

/**
 * Density buckets: below 1.5 is mdpi, [1.5,2) hdpi, [2,3) xhdpi, [3,4) xxhdpi, 4 and up xxxhdpi;
 * e.g. 2.625 gives "xhdpi".
 */
public class JSModuleIconUtils {

    /**
     * Maps screen density to density based name
     * @param screenDensity screen density from getResources().getDisplayMetrics().density
     * @return String representing pixel density name
     */
    public static String getScreenResolutionName(float screenDensity) {
        if (screenDensity < 1.5) {
            return "mdpi";
        } else if (screenDensity >= 1.5 && screenDensity < 2) {
            return "hdpi";
        } else if (screenDensity >= 2 && screenDensity < 3) {
            return "xhdpi";
        } else if (screenDensity >= 3 && screenDensity < 4) {
            return "xxhdpi";
        } else if (screenDensity >= 4) {
            return "xxxhdpi";
        }

        // Reached only for NaN, since every other float falls into one of the ranges above.
        return "hdpi";
    }
}
