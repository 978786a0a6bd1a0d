package com.zenrevo.spider.dashboard.io;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ProgressBar;

/**
 * Horizontal bar showing where an analog value lies between its minimum and maximum.
 */
public class AnalogValueGauge extends ProgressBar {
    private static final int STEPS = 1000;

    private float mMin = 0;
    private float mMax = 100;
    private float mValue = 0;

    public AnalogValueGauge(Context context, AttributeSet attrs) {
        super(context, attrs, android.R.attr.progressBarStyleHorizontal);
        setMax(STEPS);
    }

    public void setRange(float min, float max) {
        mMin = min;
        mMax = max;
        update();
    }

    public void setValue(float value) {
        mValue = value;
        update();
    }

    /**
     * An empty range or a value outside it fills the bar to its nearest end.
     */
    private void update() {
        final float range = mMax - mMin;
        final float fraction = range > 0 ? (mValue - mMin) / range : 0;
        setProgress(Math.round(Math.max(0, Math.min(1, fraction)) * STEPS));
    }
}
