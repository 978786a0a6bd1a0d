package com.zenrevo.spider.ui.widgets;

import android.content.Context;
import android.util.AttributeSet;

import com.zenrevo.spider.R;

/**
 * Action bar button of the commissioning (settings) screens: a progress bar showing how many
 * commissioning sections are done, with the same selected state as {@link ActionBarButton}.
 */
public class CommissioningButton extends CommissioningProgressBar {

    private static final int[] SELECTED_STATE = { R.attr.selected_state };
    private boolean isSelected = false;

    public CommissioningButton(Context context, AttributeSet attrs) {
        super(context, attrs, android.R.attr.progressBarStyleHorizontal);
    }

    public void setSelectedState(boolean state) {
        this.isSelected = state;
        refreshDrawableState();
    }

    @Override
    protected int[] onCreateDrawableState(int extraSpace) {
        final int[] drawableState = super.onCreateDrawableState(extraSpace + 1);
        if (isSelected) {
            mergeDrawableStates(drawableState, SELECTED_STATE);
        }
        return drawableState;
    }
}
