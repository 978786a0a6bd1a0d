/*
 * Callback that receives a new minimum, maximum and unit for a range.
 */
package com.zenrevo.spider.ui.commissioning.sections;

public interface RangeChangedListener {
    void onRangeChanged(double minValue, double maxValue, String unit);
}
