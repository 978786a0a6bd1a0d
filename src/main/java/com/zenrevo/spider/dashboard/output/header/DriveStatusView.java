package com.zenrevo.spider.dashboard.output.header;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.ViewFlipper;

/**
 * Shows the icon of a {@link DriveStatusState}, playing its animation; a state with two icons
 * alternates them every SWITCH_DELAY_MILLIS.
 */
public class DriveStatusView extends ViewFlipper {
    private static final int SWITCH_DELAY_MILLIS = 2000;

    private final Handler mSwitchHandler = new Handler();
    private DriveStatusState mState;

    private final Runnable mSwitchImage = new Runnable() {
        @Override
        public void run() {
            showNext();
            mSwitchHandler.postDelayed(this, SWITCH_DELAY_MILLIS);
        }
    };

    public DriveStatusView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setState(DriveStatusState.DEFAULT_STATE);
    }

    /**
     * Rebuilds the icons only when the state changes, so a repeated state keeps its animation
     * running.
     */
    public void setState(DriveStatusState state) {
        if (state == mState) {
            return;
        }
        mState = state;
        mSwitchHandler.removeCallbacks(mSwitchImage);
        removeAllViews();

        for (int drawableResId : state.getDrawableResId()) {
            final ImageView icon = new ImageView(getContext());
            icon.setImageResource(drawableResId);
            if (state.getAnimationId() > 0) {
                icon.setAnimation(AnimationUtils.loadAnimation(getContext(), state.getAnimationId()));
            }
            addView(icon);
        }

        if (state.getDrawableResId().length > 1) {
            mSwitchHandler.postDelayed(mSwitchImage, SWITCH_DELAY_MILLIS);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        mSwitchHandler.removeCallbacks(mSwitchImage);
        if (mState != null && mState.getDrawableResId().length > 1) {
            mSwitchHandler.postDelayed(mSwitchImage, SWITCH_DELAY_MILLIS);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        mSwitchHandler.removeCallbacks(mSwitchImage);
        super.onDetachedFromWindow();
    }
}
