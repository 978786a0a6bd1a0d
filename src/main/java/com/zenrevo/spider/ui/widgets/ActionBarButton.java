/*
 * A text view that can show a custom selected look: setSelectedState stores the flag and calls
 * refreshDrawableState, which makes Android rebuild the state through onCreateDrawableState, where
 * the selected_state attribute is added while the flag is set, so a state-list drawable can match
 * it.
 */
package com.zenrevo.spider.ui.widgets;

import android.content.Context;
import android.util.AttributeSet;

import com.zenrevo.spider.R;

/**
 * Action bar button with a selectable drawable state.
 */
public class ActionBarButton extends SpiderTextView {

    private static final String TAG = ActionBarButton.class.getSimpleName();
    private static final int[] SELECTED_STATE = { R.attr.selected_state };
    private boolean isSelected = false;

    public ActionBarButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public ActionBarButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ActionBarButton(Context context) {
        super(context);
    }

    public void setSelectedState(boolean state) {
        this.isSelected = state;
        refreshDrawableState();
    }

    public boolean getSelectedState() {
        return this.isSelected;
    }

    @Override
    protected int[] onCreateDrawableState(int extraSpace) {
        // One extra slot is requested so the merged selected attribute has room in the returned
        // array.
        final int[] drawableState = super.onCreateDrawableState(extraSpace + 1);
        if (isSelected) {
            mergeDrawableStates(drawableState, SELECTED_STATE);
        }
        return drawableState;
    }
}
