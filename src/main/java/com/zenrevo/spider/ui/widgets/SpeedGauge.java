package com.zenrevo.spider.ui.widgets;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.os.Handler;
import android.os.Message;
import androidx.core.view.ViewCompat;
import android.util.AttributeSet;
import android.view.View;

import com.zenrevo.spider.R;
import com.zenrevo.spider.utils.AppCommons;
import com.zenrevo.spider.utils.GaugeAnimator;

import java.text.DecimalFormat;

/**
 * Creates a speed gauge
 */
public class SpeedGauge extends View {

	// ===========================================================
	// Constants
	// ===========================================================

	@SuppressWarnings("unused")
    public static final String TAG = SpeedGauge.class.getSimpleName();

    /**
     * Stroke width in unscaled units; init passes it through AppCommons.getScaledPadding before it
     * is used for the tick lines.
     */
    public static final float STROKE_WIDTH = 1.333333f;

    /**
     * Declared but not read anywhere in this class; the bar uses the absolute value, so negative
     * speeds draw like positive ones.
     */
    public enum Direction {
		FORWARD, BACK
	}
    // number of lines that will be drawn around speed gauge
    public static final int ANGLED_LINES_COUNT = 7;
    // number of angled values that will be drawn around speed gauge
    public static final int ANGLED_TEXT_COUNT = 4;
    // what degree the arc starts at
    private static final float START_DEGREES = 180;
    // how many degrees round the arc should go
    private static final float MAX_DEGREES = 180;
    // what degree the arc starts at
    private static final float ARC_START_DEGREES = 180;
    // padding between the overall outline and the actual gauge
    private static final float GAUGE_PADDING = 57.77777f;
    // padding between the view and the overall outline
    private static final float OUTLINE_PADDING = 52.77777f;
    // default padding between view and gauge
    private static final float DEFAULT_PADDING = 12.22222f;
    // little line between speed value and bar
    private static final float VALUE_PADDING = 8;
    // duration for animation to complete
    private static final float ANIMATION_TIME = 750.0f;

	// ===========================================================
	// Fields
	// ===========================================================

	private float mBarWidth;
	private float mTextSize;
	private float mRangeTextSize;
	// color when not in use
	private int mBackgroundColor = Color.WHITE;
	// color to be used when in use
	private int mBarColor;

    private Typeface mTypeface;

	private float mScaledStrokeWidth;
	private float mScaledDefaultPadding;
	private float mScaledGaugePadding;
	private float mScaledOutlinePadding;
	private float mValuePadding;

	private long mStartTime;


	private Paint mBarPaint;
	// current bar value
	private double mBarValue = 0;
	// current system value
	private double mCurrentValue = 0;
	// previous system value
	private double mPreviousValue = 0;
	private Paint mSpeedValuePaint;
	private Paint mBitmapPaint;
	private Paint mOutlinePaint;
	private Paint mSpeedLinePaint;
	private Paint mBackgroundPaint;
	// bounds
	private RectF mGaugeBounds;
	private RectF mOutlineBounds;
	private RectF mBackGroundBounds;
	// y position of text in center of view
	private float mTextPosY;
	// color of main details text
	private int mTextColor = Color.WHITE;
	// color of range text
	private int mRangeTextColor = Color.WHITE;
	private Paint mRangeTextPaint;
	private double mRangeMax;
	private double mRangeMin;
	private double mRangeTotal;
	private SpeedHandler mSpinHandler;
	private Paint mMetricPaint;
	// y position of metric text in center of view
	private float mMetricPosY;
	private float mMetricSize;
	private String mMetricText;
	private Bitmap mBackgroundBitmap;
	// default image resolution
	private final int XXHDPI_BG_WIDTH = 760;
	private final int XXHDPI_BG_HEIGHT = 380;
	private GaugeAnimator mAnimator;
	private double mOperationMode = -1;
	private DecimalFormat mDecimalFormatter;

	// ===========================================================
	// Constructors
	// ===========================================================

    @SuppressLint("Recycle")
    public SpeedGauge(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Starts with one decimal; setOperationMode switches to whole numbers for any mode other
        // than 1.0.
        mDecimalFormatter = new DecimalFormat("0.0");
        mAnimator = new GaugeAnimator();
        mAnimator.setDuration(ANIMATION_TIME);
        // The TypedArray from obtainStyledAttributes is never recycled, which is why the Recycle
        // lint warning is suppressed.
        init(context.obtainStyledAttributes(attrs, R.styleable.SpeedGauge));
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Paints, bounds and text position are built here, not in the constructor, because
        // setupBounds reads getLayoutParams, which holds the size the parent assigned.
        mSpinHandler = new SpeedHandler(this);
        setupPaints();
        setupBounds();
        setupTextPosition();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // With the handler null, setValue and the range setters still update fields but send no
        // message until the view is attached again.
        mSpinHandler = null;
        // paints null
        mBarPaint = null;
        mOutlinePaint = null;
        mSpeedValuePaint = null;
        mRangeTextPaint = null;
        mMetricPaint = null;
        mSpeedLinePaint = null;
        mBitmapPaint = null;
        // rect null
        mBackGroundBounds = null;
        mGaugeBounds = null;
        // mOutlineBounds and mBitmapPaint's partner fields are set up again in onAttachedToWindow,
        // so drawing before reattach is not expected.
        mOutlinePaint = null;
        mSpeedValuePaint = null;
        mMetricPaint = null;
        mBackgroundPaint = null;

    }

    /**
     * Must run after init, because it reads the sizes, colors and typeface that init loads.
     */
    private void setupPaints() {
        // setup gauge arc paints
        mBarPaint = new Paint();
        mBarPaint.setColor(mBarColor);
        mBarPaint.setAntiAlias(true);
        mBarPaint.setStyle(Paint.Style.STROKE);
        mBarPaint.setStrokeWidth(mBarWidth);

        // image paint for background image
        mBitmapPaint = new Paint();
        mBitmapPaint.setAntiAlias(true);
        mBitmapPaint.setFilterBitmap(true);
        mBitmapPaint.setDither(true);
        // setup line paint
        mSpeedLinePaint = new Paint();
        mSpeedLinePaint.setAntiAlias(true);
        mSpeedLinePaint.setColor(Color.argb(255, 128, 128, 128));
        mSpeedLinePaint.setStyle(Paint.Style.STROKE);
        mSpeedLinePaint.setStrokeWidth(mScaledStrokeWidth);

        // paint the outline
        mOutlinePaint = new Paint();
        mOutlinePaint.setColor(mBackgroundColor);
        mOutlinePaint.setAntiAlias(true);
        mOutlinePaint.setStrokeWidth(mBarWidth);
        mOutlinePaint.setStyle(Paint.Style.STROKE);
        // paint used for the gauge background arc
        mBackgroundPaint = new Paint();
        mBackgroundPaint.setColor(Color.rgb(0x66, 0xcc, 0));
        mBackgroundPaint.setAntiAlias(true);
        mBackgroundPaint.setStrokeWidth(mBarWidth);
        mBackgroundPaint.setStyle(Paint.Style.STROKE);
        // paint text write
        mSpeedValuePaint = new Paint();
        mSpeedValuePaint.setColor(mTextColor);
        mSpeedValuePaint.setStyle(Paint.Style.FILL);
        mSpeedValuePaint.setAntiAlias(true);
        mSpeedValuePaint.setTextSize(mTextSize);
        mSpeedValuePaint.setTypeface(mTypeface);
        mSpeedValuePaint.setTextAlign(Paint.Align.CENTER);
        // set paint for Range Text Paint
        mRangeTextPaint = new Paint();
        mRangeTextPaint.setColor(mRangeTextColor);
        mRangeTextPaint.setStyle(Paint.Style.FILL);
        mRangeTextPaint.setAntiAlias(true);
        mRangeTextPaint.setTextSize(mRangeTextSize);
        mRangeTextPaint.setTypeface(mTypeface);
        mRangeTextPaint.setTextAlign(Paint.Align.CENTER);
        // metric paint text
        mMetricPaint = new Paint();
        mMetricPaint.setColor(mTextColor);
        mMetricPaint.setStyle(Paint.Style.FILL);
        mMetricPaint.setAntiAlias(true);
        mMetricPaint.setTextSize(mMetricSize);
        mMetricPaint.setTypeface(mTypeface);
        mMetricPaint.setTextAlign(Paint.Align.CENTER);

    }

    private void setupBounds() {
        float left = getPaddingLeft();
        float top = getPaddingTop();
        // Uses the layout width, so a view sized with match_parent or wrap_content gives a
        // negative value here; an exact width is expected.
        float right = getLayoutParams().width - getPaddingRight();
        // we map the top and bottom so the both are equal
        // this forces the view being squared
        float bottom = getLayoutParams().width;

        mBackGroundBounds = new RectF(left, top, right, bottom);

        // Gauge padding is larger than outline padding, so the gauge arc sits inside the outline
        // arc. With both scaled by the same factor, the ring between them is 5 units wide.
        mGaugeBounds = new RectF(left + mScaledGaugePadding, top + mScaledGaugePadding, right - mScaledGaugePadding,
                bottom - mScaledGaugePadding);

        mOutlineBounds = new RectF(left + mScaledOutlinePadding, top + mScaledOutlinePadding, right - mScaledOutlinePadding,
                bottom - mScaledOutlinePadding);
    }

    private void setupTextPosition() {
        Rect textBounds = new Rect();
        // The height of the digit "1" sets the line spacing, so the value sits above the metric
        // text by 1⅓ of a digit height.
        mSpeedValuePaint.getTextBounds("1", 0, 1, textBounds);
        // centerY of a square rect that spans a half-circle arc is the flat edge of the half
        // circle, so the text sits just above the gauge's base.
        mMetricPosY = mOutlineBounds.centerY();
        mTextPosY = mMetricPosY - textBounds.height() - textBounds.height() / 3f;
    }

    /**
     * Initialisation of the view
     * @param a TypedArray is used to deliver values of custom XML attributes
     */
    private void init(TypedArray a) {

        // text displaying operation mode
        // get text size or use the large text size (if it is not defined)
        mTextSize = a.getDimension(R.styleable.SpeedGauge_textSize,
                getResources().getDimension(R.dimen.text_size_large));
        // get range text size or use the large text size (if it is not defined)
        mRangeTextSize = a.getDimension(R.styleable.SpeedGauge_rangeTextSize,
                getResources().getDimension(R.dimen.text_size_large));
        // get main text color or set it to white (if it is not defined)
        mTextColor = a.getColor(R.styleable.SpeedGauge_textColor, mTextColor);
        // get range text color or set it to white (if it is not defined)
        mRangeTextColor = a.getColor(R.styleable.SpeedGauge_rangeTextColor, mRangeTextColor);
        // get background color or set it to white (if it is not defined)
        mBackgroundColor = a.getColor(R.styleable.SpeedGauge_backgroundColor, mBackgroundColor);
        mMetricSize = a.getDimension(R.styleable.SpeedGauge_metricTextSize,
                getResources().getDimension(R.dimen.text_size_large));
        mMetricText = a.getString(R.styleable.SpeedGauge_metricText);
        if (mMetricText == null) {
            mMetricText = "";
        }
        // thickness of gauge bar
        mBarWidth = a.getDimension(R.styleable.SpeedGauge_barWidth,
                getResources().getDimension(R.dimen.gauge_bar_width));
        // paint gauge bar in white
        mBarColor = Color.rgb(255, 255, 255);
        // speed line and outline stroke width
        mScaledStrokeWidth = AppCommons.getScaledPadding(STROKE_WIDTH, getContext());
        // calculate default padding for all VIEWS
        mScaledDefaultPadding = AppCommons.getScaledPadding(DEFAULT_PADDING, getContext());
        // padding used to draw speed values
        mValuePadding = AppCommons.getScaledPadding(VALUE_PADDING, getContext());
        // padding between the highlighted gauge and the background gauge
        mScaledGaugePadding = AppCommons.getScaledPadding(GAUGE_PADDING, getContext());
        // padding between the background gauge and the outline
        mScaledOutlinePadding = AppCommons.getScaledPadding(OUTLINE_PADDING, getContext());
        // initialize background image
        int[] scaledBitmapDimensions = getScaledBitmapDimensions(getContext());
        // Zero or negative sizes would make createScaledBitmap throw, so the bitmap stays null;
        // onDraw still calls drawBitmap with it.
        if (scaledBitmapDimensions[0] > 0 && scaledBitmapDimensions[1] > 0) {
            mBackgroundBitmap = getImage(R.drawable.speed_gauge_bg, scaledBitmapDimensions[0],
                    scaledBitmapDimensions[1], getContext());
        }

        // setup font
        if (!this.isInEditMode()) {
            String fontPath = a.getString(R.styleable.SpeedGauge_customFont);
            if (fontPath != null) {
                // Paths are relative to assets/fonts. A missing file makes createFromAsset throw
                // during inflation.
                mTypeface = Typeface.createFromAsset(this
                        .getResources().getAssets(), "fonts/" + fontPath);
            }
        }

    }

    /**
     * Caculate image dimensions for the device used. Its default dimension is for 3x density devices.
     */
    private int[] getScaledBitmapDimensions(Context context) {
        // The art is sized for density 3. For example, at density 2 this gives 760·2/3 = 506 by
        // 380·2/3 = 253 pixels.
        final double multiplier = context.getResources().getDisplayMetrics().density;
        return new int[]{(int) (XXHDPI_BG_WIDTH * multiplier / 3), (int) (XXHDPI_BG_HEIGHT * multiplier / 3)};

    }

    /**
     * Scale down the image to fit @vWidth and @vHeight dimensions
     */
    private Bitmap getImage(int srcId, int vWidth, int vHeight, Context context) {
        // The full-size decoded image is kept only until the scaled copy exists.
        Bitmap img = BitmapFactory.decodeResource(context.getResources(), srcId);

        // Scale down the bitmap to the proper size
        Bitmap newImg = Bitmap.createScaledBitmap(img, vWidth, vHeight, true);
        // Return original bitmap if scaling is unnecessary
        if (newImg != img) {
            // createScaledBitmap can return the same object when no scaling is needed, so the
            // source is recycled only when it differs.
            img.recycle();
            img = newImg;
        }
        // Explicitly call the Garbage Collection to free memory
        System.gc();
        return img;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // outline
        canvas.drawArc(mOutlineBounds, START_DEGREES, MAX_DEGREES, false, mOutlinePaint);
        // gauge back ground
        canvas.drawArc(mGaugeBounds, START_DEGREES, MAX_DEGREES, false, mBackgroundPaint);
        // draw bitmap
        canvas.drawBitmap(mBackgroundBitmap, mGaugeBounds.left - mBarWidth / 2, mGaugeBounds.top - mBarWidth / 2,
                mBitmapPaint);

        // calculate the animation progress and value for the animation
        long currentTime = System.currentTimeMillis() - mStartTime;
        // After 750 ms the bar keeps its last animated value instead of snapping to mCurrentValue.
        // A frame that skips the final interval can leave the bar slightly short.
        if (currentTime < ANIMATION_TIME) {
            float percentageComplete = currentTime / ANIMATION_TIME;
            // The centre text shows mCurrentValue right away, while the bar eases from
            // mPreviousValue.
            mBarValue = mAnimator.evaluate(percentageComplete, mPreviousValue, mCurrentValue).floatValue();

        }
        // calculate for animation
        float angle = ARC_START_DEGREES - getArcSweepAngle();
        
        // draw the bar
        canvas.drawArc(mGaugeBounds, 360f - angle, angle, false, mBarPaint);
        // get the text to drawn in center
        String text = getFormattedValueString(mCurrentValue);
        // The value's x position comes from mBackGroundBounds and its y from mOutlineBounds. Both
        // are squares on the same centre.
        canvas.drawText(text, mBackGroundBounds.centerX(), mTextPosY, mSpeedValuePaint);
        canvas.drawText(mMetricText, mBackGroundBounds.centerX(), mMetricPosY, mMetricPaint);

        // arc's middle value in its center
        String middleValue = String.format("%.0f", (mRangeTotal / 2) + mRangeMin);
        // Label for the 270-degree top point. drawValueText skips that angle, so it is drawn here
        // instead.
        canvas.drawText(middleValue, mGaugeBounds.centerX(), mOutlineBounds.top - mBarWidth / 2 - mValuePadding,
                mRangeTextPaint);

        // drawn small angled lines
        for (int i = 0; i < ANGLED_LINES_COUNT; i++) {
            // check gradiant for our value
            float angle2 = START_DEGREES + (i * 30);
            // The end ticks are nudged half a degree inward so their stroke stays inside the arc
            // ends at 180 and 360.
            if (i == 0) {
                angle2 += 0.5;
            } else if (i == ANGLED_LINES_COUNT - 1) {
                angle2 -= 0.5;
            }
            drawLine(canvas, angle2);

        }

        // Inclusive loop: i = 0 to 4 gives angles 210 to 330 at 30-degree steps, each labelled
        // with a sixth of the range. At i = 2 the angle is 270, which drawValueText skips.
        for (int i = 0; i <= ANGLED_TEXT_COUNT; i++) {
            // get the angle where we want to draw
            float angle2 = START_DEGREES + ((i + 1) * 30);
            // calculate the text to be printed
            String rangeText = String.format(AppCommons.DEFAULT_LOCALE, "%.0f",
                    ((i + 1) * mRangeTotal / (ANGLED_TEXT_COUNT + 2)) + mRangeMin);
            // print the text in the corresponding position
            drawValueText(canvas, angle2, rangeText);

        }

        // print text at the left and right hand side
        String rangeMinText = String.format("%.0f", mRangeMin);
        drawValueText(canvas, START_DEGREES, rangeMinText);
        rangeMinText = String.format("%.0f", mRangeMax);
        // 180 + 180 = 360, the right end, which gets the extra inward pull in drawValueText.
        drawValueText(canvas, 180 + MAX_DEGREES, rangeMinText);

        // continuos animation
        ViewCompat.postInvalidateOnAnimation(this);
    }

    /**
     * Generate the correct format for the value to be sent to the double used in the gauge
     */
    private String getFormattedValueString(Double value) {
        return mDecimalFormatter.format(value);
    }

    /**
     * @param string the string that needs width
     * @param paint  the paint used by string
     * @return the measured string width
     */
    private float getTextWidth(String string, Paint paint) {
        Rect bounds = new Rect();
        paint.getTextBounds(string, 0, string.length(), bounds);
        return bounds.width();
    }

    /**
     * Draws a string into the Canvas on angle and starting point
     *
     * @param canvas the canvas the string will be drawn onto
     * @param angle  the angle where we wants to drawn the string
     * @param text   the string that will be drawn
     */
    private void drawValueText(Canvas canvas, float angle, String text) {
        float boundsX = mGaugeBounds.centerX();
        float boundsY = mGaugeBounds.centerY();
        // Radius is half of the outline width plus the bar width, which puts labels at the outer
        // edge of the outline stroke.
        float x = (float) (boundsX + Math.cos(angle * Math.PI / 180) * (mOutlineBounds.width() + mBarWidth) / 2);
        float y = (float) (boundsY + Math.sin(angle * Math.PI / 180) * (mOutlineBounds.width() + mBarWidth) / 2);
        // if angle its half of our dial don't drawn it
        if (angle != START_DEGREES + (MAX_DEGREES / 2)) {
            // Labels right of the top are moved right by their full width, and those left of it
            // are moved left. With centred text, this keeps each label clear of the arc.
            if (angle > START_DEGREES + (MAX_DEGREES / 2)) {
                x += getTextWidth(text, mRangeTextPaint);
            } else {
                x -= getTextWidth(text, mRangeTextPaint);
            }

            // if angle matches the right end of our dial, pull the text back in
            if (angle == START_DEGREES + MAX_DEGREES) {
                // Strings of three or more characters get the full padding; shorter ones get half.
                x = x - (text.length() >= 3 ? mValuePadding : (mValuePadding / 2));
            }
            // get the text to be drawn
            canvas.drawText(text, x, y, mRangeTextPaint);
        }

    }

    /**
     * Draw small angled lines in the gauge based on the angle
     *
     * @param canvas    the canvas the line will be drawn onto
     * @param fullAngle the angle where the line will be drawn
     */
    private void drawLine(Canvas canvas, float fullAngle) {
        float boundsX = mGaugeBounds.centerX();
        float boundsY = mGaugeBounds.centerY();
        // Each tick spans from the outer edge of the gauge stroke to the outer edge of the outline
        // stroke.
        float startX = (float) (boundsX + Math.cos(fullAngle * Math.PI / 180) * (mGaugeBounds.width() + mBarWidth) / 2);
        float startY = (float) (boundsY + Math.sin(fullAngle * Math.PI / 180) * (mGaugeBounds.width() + mBarWidth) / 2);
        float stopX = (float) (boundsX + Math.cos(fullAngle * Math.PI / 180) * (mOutlineBounds.width() + mBarWidth) / 2);
        float stopY = (float) (boundsY + Math.sin(fullAngle * Math.PI / 180) * (mOutlineBounds.width() + mBarWidth) / 2);
        canvas.drawLine(startX, startY, stopX, stopY, mSpeedLinePaint);
    }

    /**
     * Returns the sweep angle for the bar based on the current bar value and the range
     */
    private float getArcSweepAngle() {
        float angle = 0;
        // determine the bar value
        if (Math.abs(mBarValue) <= Math.abs(mRangeMin)) {
            angle = 0;
        } else if (Math.abs(mBarValue) >= Math.abs(mRangeMax)) {
            angle = MAX_DEGREES;
        } else {
            // For example, with a range of 0 to 1500 and a value of 750, this gives 750/1500·180 =
            // 90 degrees. The result is rounded to whole degrees.
            double scale = ((Math.abs(mBarValue) - mRangeMin) / mRangeTotal) * MAX_DEGREES;
            angle = (float) Math.round(scale);
        }

        return angle;

    }

    public void setValue(double value) {
        // set the times for animation
        mStartTime = System.currentTimeMillis();
        // update current values
        mPreviousValue = mCurrentValue;
        // The previous value is the last target, not the value on screen, so a new value during an
        // animation restarts the ease from the old target.
        mCurrentValue = value;

        // update the view
        if (mSpinHandler != null) {
            mSpinHandler.sendEmptyMessage(0);
        }
        // update the content description
        setContentDescription(String.valueOf(value));
        // start animation
        ViewCompat.postInvalidateOnAnimation(this);
    }

    /**
     * Set the text that will be displayed in the gauge's center, just below the value
     */
    public void setMetricText(String text) {
        mMetricText = text;
        invalidate();
    }

    public SpeedGauge setRangeMax(double min, double max) {
        // The stored maximum is the larger magnitude of the two bounds. The range total read here
        // depends on mRangeMin, and setRangeMin recomputes it as well.
        mRangeMax = Math.max(Math.abs(min), Math.abs(max));
        // update total range
        mRangeTotal = getRangeTotal();
        // invalidate view for current transformations.
        if (mSpinHandler != null) {
            mSpinHandler.sendEmptyMessage(0);
        }
        return this;

    }

    public SpeedGauge setRangeMin(final double min, final double max) {
        // both value have the same sing set the value to the min value between them
        if (Math.signum(min) == Math.signum(max)) {
            // set min to the lowest value
            mRangeMin = Math.min(Math.abs(min), Math.abs(max));
        } else {
            // set the min to zero
            mRangeMin = 0;
        }
        // update total range
        mRangeTotal = getRangeTotal();

        // update view
        if (mSpinHandler != null) {
            mSpinHandler.sendEmptyMessage(0);
        }
        return this;

    }

    public void setOperationMode(double mode) {
        if (mode != mOperationMode) {
            // keep current mode
            mOperationMode = mode;
            // apply proper pattern to the formatter based on the motor
            mDecimalFormatter.applyPattern(mOperationMode == 1.0 ? "0.0" : "0");
        }
    }

    /**
     * Used to update the gauge
     */
    private static class SpeedHandler extends Handler {

        /**
         * Holds a strong reference to the view. The view drops the handler on detach, but messages
         * already queued still reach it.
         */
        private SpeedGauge view;

        public SpeedHandler(SpeedGauge act) {
            this.view = act;
        }

        @Override
        public void handleMessage(Message msg) {
            // update gauge
            view.invalidate();
            super.handleMessage(msg);
        }
    }

    /**
     * Retrieves the current value of the gauge
     */
    public double getCurrentValue() {
        return mCurrentValue;
    }

    public double getRangeMax() {
        return mRangeMax;
    }

    public double getRangeMin() {
        return mRangeMin;
    }

    /**
     * Retrieves the range size
     *
     * @return double
     */
    public double getRangeTotal() {
        return getRangeMax() - getRangeMin();
    }

    /**
     * Sets the gauge background color
     */
    @Override
    public void setBackgroundColor(int color) {
        // update the current background color
        mBackgroundColor = color;
    }

}
