package com.zenrevo.spider.ui.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import androidx.annotation.NonNull;
import android.util.AttributeSet;
import android.widget.ProgressBar;

import com.zenrevo.spider.R;
import com.zenrevo.spider.utils.AppCommons;

/**
 * Commissioning Progress bar, which additionally shows the progress number as defined by the design spec.
 */
public class CommissioningProgressBar extends ProgressBar {

    public static final float TEXT_PADDING = 2;
    private boolean isProgressTextShowing = true;
    private int x;

    private Paint mValuePaint;
    private Rect mValueTextBounds;
    private StringBuilder mBuilder;

    public CommissioningProgressBar(Context context) {
        super(context);
        init();
    }

    public CommissioningProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public CommissioningProgressBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * Performs the required setup and initialisation.
     */
    private void init() {
        mValuePaint = new Paint();
        mValueTextBounds = new Rect();
        mValuePaint.setAntiAlias(true);
        mValuePaint.setTextSize(getResources().getDimension(R.dimen.action_bar_commissioning_progress_text_size));
        // The custom font is skipped in the layout editor; the default typeface is used there.
        if (!isInEditMode()) { // The font is not available in the layout editor in Studio.
            mValuePaint.setTypeface(Typeface.createFromAsset(getResources().getAssets(), "fonts/HelveticaNeueETPro_45Light.otf"));
        }
        mValuePaint.setColor(getResources().getColor(R.color.abb_text_primary_white));
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        updateXCoordinate();
    }

    @Override
    protected synchronized void onDraw(@NonNull Canvas canvas) {
        super.onDraw(canvas);
        if (isProgressTextShowing) {
            int x = getXCoordinate();
            // Subtracting the text bounds' centre vertically centres the glyphs on the bar height.
            int y = (getHeight() / 2) - mValueTextBounds.centerY();
            canvas.drawText(getValueText(), x, y, mValuePaint);
        }
    }

    /**
     * Update the percentage text.
     *
     * @param progress number between 0 and the max value.
     */
    @Override
    public synchronized void setProgress(int progress) {
        super.setProgress(progress);
        // Exposes the raw progress number to accessibility services.
        setContentDescription(String.valueOf(progress));
        updateXCoordinate();
    }

    /**
     * @return formatted string of the value stored in this progressbar, case this was not yet initialised, this  will init it.
     */
    private String getValueText() {
        if (mBuilder == null) {
            mBuilder = new StringBuilder();
        }
        // The builder is reused to avoid allocating on every draw, so it must be cleared first.
        mBuilder.setLength(0); // Make the string empty again.
        mBuilder.append(getProgress());
        mBuilder.append("%");
        return mBuilder.toString();
    }

    /**
     * Re-calculates the x coordinate where the percentage will have to be drawn.
     */
    public void updateXCoordinate() {
        // Guards against the superclass constructor calling setProgress or onSizeChanged before
        // init has created the paint.
        if (mValuePaint == null) {
            init();
        }

        float progress = getProgress();
        float max = getMax();
        float width = getWidth();
        // Float division keeps fractional progress; integer division would snap to 0 or full
        // width.
        float progressInPixels = (progress / max) * width;

        mValuePaint.getTextBounds(getValueText(), 0, getValueText().length(), mValueTextBounds);
        // Places the text so it ends just left of the filled edge. Example: progress 50 of max 100
        // on a 200px bar with 30px text and 4px padding gives x = 100 - 30 - 4 = 66.
        x = (int) (progressInPixels - mValueTextBounds.width() - AppCommons.getScaledPadding(TEXT_PADDING, getContext()));
    }

    private int getXCoordinate() {
        // Zero doubles as "not yet computed", so a real result of exactly 0 is recomputed on every
        // draw.
        if (x == 0) {
            updateXCoordinate();
        }
        return x;
    }

    public void hideProgressText() {
        isProgressTextShowing = false;
    }

    public void showProgressText() {
        isProgressTextShowing = true;
    }
}
