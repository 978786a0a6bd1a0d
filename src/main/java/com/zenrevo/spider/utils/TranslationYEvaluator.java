package com.zenrevo.spider.utils;

import android.animation.TypeEvaluator;
import android.view.View;

/**
 * Moves a view vertically while a ValueAnimator runs between two translationY values.
 */
public class TranslationYEvaluator implements TypeEvaluator<Integer> {

    private final View mView;

    public TranslationYEvaluator(View view) {
        mView = view;
    }

    @Override
    public Integer evaluate(float fraction, Integer startValue, Integer endValue) {
        int y = (int) (startValue + fraction * (endValue - startValue));
        mView.setTranslationY(y);
        return y;
    }
}
