package com.zenrevo.spider.utils;

import android.animation.TypeEvaluator;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Interpolator;

/**
 * Eases a gauge bar from its previous value to the new one; the gauges pass the elapsed fraction
 * of the animation time.
 */
public class GaugeAnimator implements TypeEvaluator<Double> {

    private final Interpolator mInterpolator = new AccelerateDecelerateInterpolator();
    private float mDuration;

    public void setDuration(float duration) {
        mDuration = duration;
    }

    @Override
    public Double evaluate(float fraction, Double startValue, Double endValue) {
        return startValue + (endValue - startValue) * mInterpolator.getInterpolation(fraction);
    }
}
