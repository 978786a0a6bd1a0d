/*
 * Shows a drive status as an icon inside a ViewFlipper and, on click, a popup with a tooltip
 * string for that status. setState clears the flipper and adds one ImageView per drawable of the
 * given StatusIconState. It applies that state's animation to each image and, when there are two
 * or more, starts a Handler loop that flips between them. The popup is created from the current
 * state's text, and each state change updates that text. Attaching to a window restarts the flip
 * loop and detaching removes it.
 */
package com.zenrevo.spider.ui.widgets;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ViewFlipper;

import com.zenrevo.spider.R;

/**
 * Graphic View that resolves to an StatusIcon, depending on given state.
 */
public class StatusIcon extends RelativeLayout implements View.OnClickListener {
    private static final String TAG = StatusIcon.class.getSimpleName();
    /**
     * Period of the flip loop; a two-drawable state shows each drawable for 2000 ms before
     * switching to the other.
     */
    public static final int SWITCH_DELAY_MILLIS = 2000;

    /**
     * Holds one ImageView per drawable of mCurrentState; it is rebuilt on each state change, and
     * its current child is the popup's anchor.
     */
    private ViewFlipper mImageSwitcher;

    /**
     * A no-arg Handler is bound to the Looper of the thread that constructs the view, so
     * switchImage runs on that thread; only the single switchImage callback is posted and removed
     * through it.
     */
    private Handler mSwitchHandler = new Handler();

    /**
     * Cycles the flipper to its next drawable and re-posts itself every SWITCH_DELAY_MILLIS, so a
     * state with two drawables alternates them every 2000 ms until setState or detaching removes
     * the callback.
     */
    private final Runnable switchImage = new Runnable() {
        @Override
        public void run() {
            // If showNext throws, postDelayed is skipped, so the loop stops after printing the
            // stack trace instead of rescheduling.
            try {
                mImageSwitcher.showNext();
                mSwitchHandler.postDelayed(this, SWITCH_DELAY_MILLIS);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Null only until init's first setState; getText switches on it, and a switch on a null enum
     * throws.
     */
    public StatusIconState mCurrentState;

    /**
     * Created by getPopupView; init's setState already triggers that, so it exists once
     * construction finishes.
     */
    private PopupView popupView;

    public StatusIcon(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public StatusIcon(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    public StatusIcon(Context context) {
        this(context, null);
    }


    /**
     * The container layout must be inflated and the flipper found before setState, because
     * setState adds children to the flipper and creates the popup through getPopupView.
     */
    private void init() {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.status_icon_container, this, true);

        mImageSwitcher = (ViewFlipper) findViewById(R.id.status_icon_stateful_drawable);
        mImageSwitcher.setInAnimation(getContext(), R.anim.fade_out);

        // set initial state
        setState(StatusIconState.FORWARD_STOPPED);

        setOnClickListener(this);
    }

    /**
     * For alternating states the popup anchors to whichever drawable is visible at click time.
     */
    @Override
    public void onClick(View v) {
        getPopupView().showAsPointer(mImageSwitcher.getCurrentView());
    }

    /**
     * Builds the popup on first use with the flipper's context and the tooltip of mCurrentState;
     * later calls return the same instance, whose text setState keeps current.
     */
    public PopupView getPopupView() {
        if (popupView == null) {
            popupView = new PopupView(mImageSwitcher.getContext(), getText());
        }
        return popupView;
    }

    public void hidePopupView() {
        if (popupView != null) {
            popupView.dismiss();
        }
    }

    /**
     * Reports false when no popup has been created yet.
     */
    public boolean isPopupViewShown() {
        return popupView != null ? popupView.isShowing() : false;
    }

    /**
     * Maps each state to its tooltip string resource; a constant with no case here falls to the
     * unknown tooltip rather than failing.
     */
    private String getText() {
        int stringId;
        switch (mCurrentState) {
            case FORWARD_STOPPED:
                stringId = R.string.status_icon_tooltip_fwd_stopped;
                break;
            case FORWARD_STOPPED_START_INHIBITED:
                stringId = R.string.status_icon_tooltip_fwd_stopped_start_inhibited;
                break;
            case FORWARD_STOPPED_START_COMMANDED_BUT_INHIBITED:
                stringId = R.string.status_icon_tooltip_fwd_stopped_start_commanded_but_inhibited;
                break;
            case FORWARD_RUNNING_AT_REFERENCE:
                stringId = R.string.status_icon_tooltip_fwd_running_at_reference;
                break;
            case FORWARD_RUNNING_NOT_AT_REFERENCE:
                stringId = R.string.status_icon_tooltip_fwd_running_not_at_reference;
                break;
            case FORWARD_RUNNING_AT_REFERENCE_ZERO:
                stringId = R.string.status_icon_tooltip_fwd_running_at_reference_zero;
                break;
            case FORWARD_FAULTED:
                stringId = R.string.status_icon_tooltip_fwd_faulted;
                break;
            case REVERSE_STOPPED:
                stringId = R.string.status_icon_tooltip_rev_stopped;
                break;
            case REVERSE_STOPPED_START_INHIBITED:
                stringId = R.string.status_icon_tooltip_rev_stopped_start_inhibited;
                break;
            case REVERSE_STOPPED_START_COMMANDED_BUT_INHIBITED:
                stringId = R.string.status_icon_tooltip_rev_stopped_start_commanded_but_inhibited;
                break;
            case REVERSE_RUNNING_AT_REFERENCE:
                stringId = R.string.status_icon_tooltip_rev_running_at_reference;
                break;
            case REVERSE_RUNNING_NOT_AT_REFERENCE:
                stringId = R.string.status_icon_tooltip_rev_running_not_at_reference;
                break;
            case REVERSE_RUNNING_AT_REFERENCE_ZERO:
                stringId = R.string.status_icon_tooltip_rev_running_at_reference_zero;
                break;
            case REVERSE_FAULTED:
                stringId = R.string.status_icon_tooltip_rev_faulted;
                break;
            case NON_ROTATING_STOPPED:
                stringId = R.string.status_icon_tooltip_non_rotating_stopped;
                break;
            case NON_ROTATING_RUNNING_AT_SETPOINT:
                stringId = R.string.status_icon_tooltip_non_rotating_running_at_setpoint;
                break;
            case NON_ROTATING_INHIBITED:
                stringId = R.string.status_icon_tooltip_non_rotating_inhibited;
                break;
            case NON_ROTATING_FAULT:
                stringId = R.string.status_icon_tooltip_non_rotating_fault;
                break;
            case MAGNETIZATION:
                stringId = R.string.status_icon_tooltip_magnetization;
                break;
            case PRE_HEATING:
                stringId = R.string.status_icon_tooltip_pre_heating;
                break;
            case PID_SLEEP:
                stringId = R.string.status_icon_tooltip_pid_sleep;
                break;
            default:
                stringId = R.string.status_icon_tooltip_unknown;
                break;
        }
        return getResources().getString(stringId);
    }

    /**
     * Requires a non-null state, since the log line calls toString. Rebuilds only when the state
     * differs from the current one; passing the same state leaves the flipper and any running flip
     * loop untouched. Example: FORWARD_STOPPED_START_COMMANDED_BUT_INHIBITED has two drawables, so
     * two ImageViews are added and the loop is posted; FORWARD_RUNNING_AT_REFERENCE has one
     * drawable plus a spinning animation, so one animated ImageView is added and no loop starts.
     */
    public void setState(StatusIconState state) {
        Log.v(TAG, "setting state to: " + state.toString());
        if (mCurrentState == null || mCurrentState != state) {
            // Assigned before getText so the popup receives the new state's tooltip.
            mCurrentState = state;
            getPopupView().setText(getText());

            // clear previous state
            for (int i=0; i<mImageSwitcher.getChildCount(); i++) {
                View view = mImageSwitcher.getChildAt(i);
                view.clearAnimation();
            }
            mImageSwitcher.removeAllViews();

            // removing previous handler to clear also the animation
            mSwitchHandler.removeCallbacks(switchImage);

            // insert all drawables
            for(int i=0; i < mCurrentState.getDrawableResId().length; i++) {
                ImageView icon = new ImageView(getContext());
                Drawable drawable = getResources().getDrawable(mCurrentState.getDrawableResId()[i]);
                icon.setImageDrawable(drawable);

                // States without animation carry -1, and resource ids are positive, so the check
                // greater than zero separates them. Each ImageView loads its own Animation
                // instance.
                if (mCurrentState.getAnimationId() > 0) {
                    Animation anim = AnimationUtils.loadAnimation(getContext(), mCurrentState.getAnimationId());
                    icon.setAnimation(anim);
                }

                // add to image switcher
                mImageSwitcher.addView(icon);
            }

            // start switching procedure
            if (mCurrentState.getDrawableResId().length > 1) {
                // Posted without delay, so the first flip from child 0 to child 1 happens on the
                // next Looper pass and later ones every SWITCH_DELAY_MILLIS.
                mSwitchHandler.post(switchImage);
            }
        }
        // Runs whether or not the state changed.
        invalidate();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Removing before posting keeps a loop already queued by setState from being doubled,
        // which would flip twice per period.
        mSwitchHandler.removeCallbacks(switchImage);
        if (mCurrentState != null && mCurrentState.getDrawableResId().length > 1) {
            mSwitchHandler.post(switchImage);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // The callback re-posts itself, so it must be removed here or the Handler keeps running it
        // for a detached view.
        mSwitchHandler.removeCallbacks(switchImage);
        super.onDetachedFromWindow();
    }
}
