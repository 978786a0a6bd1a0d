/*
 * Maps a value onto min..max as an unclamped percent; e.g. 5 in 0..10 gives 50, and a zero-width
 * range gives 0.
 */
package com.zenrevo.spider.local_control_panel;

abstract class PercentCalculator {

    static float percentOf(double value, double min, double max) {
        double range = max - min;
        if (range == 0) {
            return 0f; //we cannot divide by zero
        }

        float rawPercent = (float) ((value - min) / range * 100F);
        return rawPercent;
    }
}
