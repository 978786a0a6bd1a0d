/*
 * An image view whose drawable state carries drive_direction_state while the direction is forward.
 * toggleDirectionState flips it at once, while setDirectionState debounces reported directions and
 * applies one only after it has persisted.
 */
package com.zenrevo.spider.ui.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.zenrevo.spider.R;

public class DirectionControlButton extends ImageView {
    private static final String TAG = DirectionControlButton.class.getSimpleName();
    private static final int[] DIRECTION_STATE = {R.attr.drive_direction_state};
    private static final int DIRECTION_CHANGE_THRESHOLD = 10;
    private boolean isForward = true;
    private boolean previousForward = true;
    /**
     * Starting at the threshold lets the first setDirectionState call apply immediately.
     */
    private int changeCount = DIRECTION_CHANGE_THRESHOLD;

    public DirectionControlButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public DirectionControlButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Toggles the direction state.
     */
    public void toggleDirectionState() {
        // Resetting the count makes later reported directions persist before they can override the
        // toggle.
        changeCount = 0;
        isForward = !isForward;
        refreshDrawableState();
    }

    /**
     * Smartly sets the direction state based on whether this button changed consistently or not.
     */
    public void setDirectionState(boolean forward) {
        // Trace with isForward true and repeated false reports: the first false differs from
        // previousForward and resets the count, the next ten raise it to 10, and the twelfth
        // applies false.
        if (changeCount >= DIRECTION_CHANGE_THRESHOLD) {
            changeCount = 0;
            isForward = forward;
            refreshDrawableState();
        } else if (forward != previousForward) {
            changeCount = 0;
        } else {
            if (isForward != forward) {
                changeCount++;
            }
        }
        previousForward = forward;
    }

    /**
     * Returns whether the direction is forward.
     */
    public boolean isForward() {
        return isForward;
    }

    @Override
    public int[] onCreateDrawableState(int extraSpace) {
        final int[] drawableState = super.onCreateDrawableState(extraSpace + 1);
        if (isForward) {
            mergeDrawableStates(drawableState, DIRECTION_STATE);
        }
        return drawableState;
    }
}
