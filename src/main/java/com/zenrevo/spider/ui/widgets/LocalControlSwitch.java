/*
 * A Switch stretched to the screen width minus padding, with a centred title drawn over it, that
 * reports horizontal drags to a SlideListener. Rightward movement past a small threshold is
 * reported as a fraction of the view width. On release, a drag longer than half the preferred
 * width is reported as a detected drag and passed on to the Switch; a shorter one triggers a reset
 * and the release is consumed.
 */
package com.zenrevo.spider.ui.widgets;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Build;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.widget.Switch;

import com.zenrevo.spider.R;
import com.zenrevo.spider.utils.AppCommons;

public class LocalControlSwitch extends Switch {

    private static final String TAG = LocalControlSwitch.class.getSimpleName();

    /**
     * Both in dp, converted to pixels in init.
     */
    private static final int THRESHOLD = 10;
    private static final int PADDING = 30;

    private SlideListener mListener;

    private Rect mTextBounds = new Rect();
    private Paint mTextPaint;
    private String mTitle;
    /**
     * Current view width from onSizeChanged, used to turn drag distances into fractions.
     */
    private int mWidth;
    /**
     * X position of the last ACTION_DOWN; drag distances are measured from it.
     */
    private float mStart;
    private float mScaledThreshold;
    private float mScaledMinDragDistance;

    // =========================================================================
    // Constructors
    // =========================================================================

    public LocalControlSwitch(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public LocalControlSwitch(final Context ctx, final AttributeSet attrs, final int defStyle) {
        super(ctx, attrs, defStyle);
        init();
    }

    // =========================================================================
    // Public API
    // =========================================================================

    public void setOnSlideListener(final SlideListener listener) {
        mListener = listener;
    }

    // =========================================================================
    // Related APIs
    // =========================================================================

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    private void init() {
        mTextPaint = new Paint();
        mTextPaint.setAntiAlias(true);
        mTextPaint.setTextSize(getResources().getDimension(R.dimen.text_size_normal));
        mTextPaint.setColor(getResources().getColor(R.color.abb_text_gray_3));

        mTitle = getContext().getString(R.string.local_control_desc_take);

        final int screenWidth = getResources().getDisplayMetrics().widthPixels;

        final float paddingPx = AppCommons.dpToPixels(PADDING, getContext());
        // Example: a 1080 px screen with the padding converting to 90 px gives 900, so the release
        // distance set below is 450. The halving is integer division, so 901 also gives 450.
        final int preferredSwitchWidth = (int) (screenWidth - paddingPx * 2f);

        // Stretch the switch to the screen width minus padding on both sides.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            // setSwitchMinWidth exists from Jelly Bean; on older versions the switch keeps its
            // default width.
            setSwitchMinWidth(preferredSwitchWidth);
        }

        mScaledThreshold = AppCommons.dpToPixels(THRESHOLD, getContext());

        // the user will have to drag half the distance of the switch (starting from zero) in order to trigger the release action
        mScaledMinDragDistance = preferredSwitchWidth / 2;

        Log.v(TAG, "init(), threshold [" + mScaledThreshold + "], drag distance [" + mScaledMinDragDistance + "]");
    }

    @Override
    public boolean onTouchEvent(final MotionEvent event) {
        // Leftward drags give negative distances, so they never pass the threshold or the release
        // check and always end in a reset.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mStart = event.getX();
                break;

            case MotionEvent.ACTION_MOVE:
                // Reported as distance over mWidth; 300 px on a 900 px view gives about 0.33.
                if (mListener != null && event.getX() - mStart > mScaledThreshold) {
                    mListener.onSlide((event.getX() - mStart) / mWidth);
                }
                break;

            case MotionEvent.ACTION_UP:
                final float end = event.getX();
                final float dragDistance = end - mStart;

                if (dragDistance > mScaledMinDragDistance) {
                    Log.v(TAG, "onTouchEvent(), drag detected, switching state");
                    if (mListener != null) {
                        mListener.onDragDetected(dragDistance / mWidth);
                    }
                } else {
                    if (mListener != null) {
                        mListener.onReset();
                    }

                    // Setting the same state and returning true keeps super.onTouchEvent from
                    // handling this release.
                    setChecked(isChecked());
                    return true;
                }
                break;

            default:
                break;
        }

        return super.onTouchEvent(event);
    }

    @Override
    protected void onSizeChanged(final int w, final int h, final int oldw, final int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        mWidth = w;
    }

    @Override
    protected synchronized void onDraw(final Canvas canvas) {
        super.onDraw(canvas);

        // Text bounds are relative to the baseline origin, so subtracting their centre from the
        // view centre centres the glyphs both ways. For example, a 900 px wide view and bounds
        // spanning 0 to 300 give x = 300.
        mTextPaint.getTextBounds(mTitle, 0, mTitle.length(), mTextBounds);

        final int x = (getWidth() / 2) - mTextBounds.centerX();
        final int y = (getHeight() / 2) - mTextBounds.centerY();

        canvas.drawText(mTitle, x, y, mTextPaint);
    }
}
