package com.zenrevo.spider.local_control_panel;

/**
 * Utility class for local control panel
 */
final class LocalControlPanelUtils {
    static float getReferenceAsPercentage(double value, double min, double max) {
        double delta = max - min;
        // Gives 0 to 100 from min to max, e.g. value 0 in [-50, 50] gives 50; equal limits give 0
        // so there is no division by zero.
        return delta == 0 ? 0 : (float) ((value - min) / delta * 100);
    }
}
