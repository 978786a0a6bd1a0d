/*
 * Draws a circular gauge: a 315-degree background ring, a coloured bar arc whose sweep follows the
 * current value, the value and unit text in the centre, a title at the bottom and six tick lines.
 * Style attributes are read once in the constructor. Paints, bounds, text positions, the redraw
 * handler and the title layout are built in onAttachedToWindow and cleared in
 * onDetachedFromWindow, so the view draws only while attached. setValue records the old value, the
 * new value and a start time; each onDraw then interpolates the bar between them for the animation
 * time and schedules the next frame itself.
 */
package com.zenrevo.spider.ui.widgets;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.os.Handler;
import android.os.Message;
import androidx.core.view.ViewCompat;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import com.zenrevo.spider.R;
import com.zenrevo.spider.model.ParameterMap;
import com.zenrevo.spider.utils.AppCommons;
import com.zenrevo.spider.utils.GaugeAnimator;

import java.text.DecimalFormat;

public class GeneralGauge extends View {

    public static final String TAG = GeneralGauge.class.getSimpleName();

    /**
     * Angles follow Canvas.drawArc, in degrees clockwise from the 3 o'clock position. Starting at
     * 112.5 and sweeping at most 315 leaves a 45-degree gap from 67.5 to 112.5, centred on the
     * bottom at 90.
     */
    private static final float START_DEGREES = 112.5f;
    private static final float MAX_DEGREES = 315;
    /**
     * These paddings and widths are unscaled and pass through AppCommons.getScaledPadding before
     * use. The outline padding is smaller than the gauge padding, so the outline ring lies outside
     * the gauge ring.
     */
    private static final float GAUGE_PADDING = 20.666666f;
    private static final float STROKE_WIDTH = 1.333333f;
    private static final float OUTLINE_PADDING = 15.66666f;
    private static final float GAUGE_TITLE_PADDING = 6.666666f;
    /**
     * Milliseconds; onDraw divides the time since setValue by it to get the animation completion.
     */
    private static final float ANIMATION_TIME = 750;
    /**
     * Value shown before the latest setValue; the animation starts from here.
     */
    private double mPreviousValue = 0;
    /**
     * Absolute value from the latest setValue; the animation ends here, and the centre text always
     * shows it.
     */
    private double mCurrentValue = 0;
    /**
     * Interpolated value that sets the bar sweep; once the animation time has passed, it keeps its
     * last interpolated value.
     */
    private double mBarValue = 0;
    private float mTextSize;
    private float mRangeTextSize;
    private float mMetricSize;
    /**
     * Stroke width shared by the bar, background and outline arcs. drawLine also adds it to the
     * ring diameters to place the tick ends.
     */
    private float mWidth;
    private int mTextColor = Color.WHITE;
    private int mRangeTextColor = Color.WHITE;
    private int mBackgroundColor = Color.WHITE;
    private int mBarColor;

    private Paint mBarPaint;
    private Paint mOutlinePaint;
    private Paint mTextPaint;
    private Paint mTitleTextPaint;
    private TextPaint mTitleTextPaintCentered;
    private Paint mMetricPaint;
    private Paint mBackgroundPaint;
    private Paint mSpeedLinePaint;
    private RectF mBarBounds;
    private RectF mGaugeBounds;
    private RectF mOutlineBounds;
    private float mTextPosY;
    private float mMetricPosY;
    private float mTitleTextPosY;
    private long mStartTime;
    private float mScaledStrokeWidth;
    private String mMetricText;
    private double mRangeMax;
    private double mRangeMin;
    private double mRangeTotal;
    private float mScaledGaugePadding;
    private float mScaledOutlinePadding;
    private String mGaugeTitleText = "";
    private SpeedHandler mSpinHandler;
    private DecimalFormat mDecimalFormatter = new DecimalFormat("#.#");
    private StaticLayout mStaticLayout;
    private Typeface mTypeface;
    private GaugeAnimator mAnimator = new GaugeAnimator();
    private String mFeatureType;


    /**
     * Only reads attributes here; objects that depend on layout wait until attach, because
     * setupBounds reads the layout params.
     */
    @SuppressLint("Recycle")
    public GeneralGauge(final Context context, final AttributeSet attrs) {
        super(context, attrs);

        mAnimator.setDuration(ANIMATION_TIME);

        // init reads the attributes by index, so its indices must match the attribute order of the
        // SpeedGauge styleable.
        final TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.SpeedGauge);

        init(typedArray);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        // Order matters: setupTextPosition measures with mTextPaint from setupPaints and reads
        // mBarBounds from setupBounds, and the title layout below needs both the centred paint and
        // the bar width.
        setupHandler();
        setupPaints();
        setupBounds();
        setupTextPosition();

        // We don't need to setup title when view is in edit mode from within Android Studio
        if (!isInEditMode()) {
            // The title wraps to the bar bounds width. Because the layout is built only here, a
            // title set later appears only after the view is attached again.
            mStaticLayout = new StaticLayout(mGaugeTitleText, mTitleTextPaintCentered,
                    (int) mBarBounds.width(), Layout.Alignment.ALIGN_NORMAL, 1.0f /*spacingmult*/, 1.0f /*spacingadd*/, true);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        // Clearing the handler makes setValue skip its message while detached; onAttachedToWindow
        // recreates everything cleared here.
        mSpinHandler = null;

        mBarPaint = null;
        mOutlinePaint = null;
        mTextPaint = null;
        mTitleTextPaint = null;
        mTitleTextPaintCentered = null;
        mMetricPaint = null;
        mBackgroundPaint = null;
        mBarBounds = null;
        mGaugeBounds = null;
        mOutlinePaint = null;
        mTextPaint = null;
        mMetricPaint = null;
        mSpeedLinePaint = null;
        mStaticLayout = null;
    }

    private void setupHandler() {
        // A Handler built without a Looper argument binds to the Looper of the thread running
        // onAttachedToWindow.
        mSpinHandler = new SpeedHandler(this);
    }

    /**
     * Colours, sizes and typeface are copied from the fields at this point, so setters that change
     * those fields reach the paints only on the next attach.
     */
    private void setupPaints() {
        mBarPaint = new Paint();
        mBarPaint.setColor(mBarColor);
        mBarPaint.setAntiAlias(true);
        mBarPaint.setStyle(Paint.Style.STROKE);
        mBarPaint.setStrokeWidth(mWidth);

        mBackgroundPaint = new Paint();
        // The background ring is always white; mBackgroundColor colours the outline ring instead.
        mBackgroundPaint.setColor(Color.rgb(255, 255, 255));
        mBackgroundPaint.setAntiAlias(true);
        mBackgroundPaint.setStrokeWidth(mWidth);
        mBackgroundPaint.setStyle(Paint.Style.STROKE);

        mOutlinePaint = new Paint();
        mOutlinePaint.setColor(mBackgroundColor);
        mOutlinePaint.setAntiAlias(true);
        mOutlinePaint.setStrokeWidth(mWidth);
        mOutlinePaint.setStyle(Paint.Style.STROKE);

        mTextPaint = new Paint();
        mTextPaint.setColor(mTextColor);
        mTextPaint.setStyle(Paint.Style.FILL);
        mTextPaint.setAntiAlias(true);
        mTextPaint.setTextSize(mTextSize);
        mTextPaint.setTypeface(mTypeface);
        mTextPaint.setTextAlign(Paint.Align.CENTER);

        mTitleTextPaint = new Paint();
        mTitleTextPaint.setColor(mRangeTextColor);
        mTitleTextPaint.setStyle(Paint.Style.STROKE);
        mTitleTextPaint.setAntiAlias(true);
        mTitleTextPaint.setTextSize(mRangeTextSize);
        mTitleTextPaint.setTypeface(mTypeface);
        mTitleTextPaint.setTextAlign(Paint.Align.CENTER);

        // A TextPaint copy of the title paint, because StaticLayout takes a TextPaint.
        mTitleTextPaintCentered = new TextPaint(mTitleTextPaint);
        mTitleTextPaintCentered.setTextAlign(Paint.Align.CENTER);

        mMetricPaint = new Paint();
        mMetricPaint.setColor(mTextColor);
        mMetricPaint.setStyle(Paint.Style.FILL);
        mMetricPaint.setAntiAlias(true);
        mMetricPaint.setTextSize(mMetricSize);
        mMetricPaint.setTypeface(mTypeface);
        mMetricPaint.setTextAlign(Paint.Align.CENTER);

        mSpeedLinePaint = new Paint();
        mSpeedLinePaint.setAntiAlias(true);
        // Tick lines use the thinner scaled stroke, in mid grey.
        mSpeedLinePaint.setColor(Color.argb(0xFF, 0x80, 0x80, 0x80));
        mSpeedLinePaint.setStyle(Paint.Style.STROKE);
        mSpeedLinePaint.setStrokeWidth(mScaledStrokeWidth);
    }

    private void setupBounds() {
        // The inset on every side is the scaled GAUGE_TITLE_PADDING, and every ring is placed
        // inside it.
        final float scaledStrokeWidth = AppCommons.getScaledPadding(GAUGE_TITLE_PADDING, getContext());

        final float barLeft = getPaddingLeft() + scaledStrokeWidth;
        final float barTop = getPaddingTop() + scaledStrokeWidth;
        // Right and bottom come from the layout params, not the measured size, so the view relies
        // on the layout giving a concrete width and height.
        final float barRight = getLayoutParams().width - getPaddingRight() - scaledStrokeWidth;
        final float barBottom = getLayoutParams().height - getPaddingBottom() - scaledStrokeWidth;

        mBarBounds = new RectF(barLeft, barTop, barRight, barBottom);

        // Both rings take the bar width as their diameter and start at the bar's top, so they stay
        // square and any extra height below is left for the title. Example: a 300 by 360 view with
        // no padding and an inset of 10 gives a diameter of 280; a gauge padding of 31 then makes
        // the gauge ring span 41 to 259 on each axis.
        float gaugeDiameter = barRight - barLeft;

        mGaugeBounds = new RectF(barLeft + mScaledGaugePadding,
                barTop + mScaledGaugePadding,
                barLeft + gaugeDiameter - mScaledGaugePadding,
                barTop + gaugeDiameter - mScaledGaugePadding);

        mOutlineBounds = new RectF(barLeft + mScaledOutlinePadding,
                barTop + mScaledOutlinePadding,
                barLeft + gaugeDiameter - mScaledOutlinePadding,
                barTop + gaugeDiameter - mScaledOutlinePadding);
    }

    private void setupTextPosition() {
        final Rect helperRect = new Rect();

        //First we measure the text height to position value and metric text
        mTextPaint.getTextBounds("1", 0, 1, helperRect);
        // Let h be the height of a "1" and s the scaled 5 padding. The three assignments leave the
        // metric baseline at centerX + h + s and the value baseline at centerX + s - h/3. Example:
        // centerX 150, h 30 and s 10 give 190 and 150.
        mTextPosY = mBarBounds.centerX() + helperRect.height() / 2f;
        mMetricPosY = mTextPosY + helperRect.height() / 2f + AppCommons.getScaledPadding(5, getContext());
        mTextPosY = mMetricPosY - helperRect.height() - helperRect.height() / 3f;

        //Then again for title text
        mTitleTextPaint.getTextBounds("1", 0, 1, helperRect);
        // The title reference is the bottom of the bar bounds; onDraw moves the title layout up
        // from here by its own height.
        mTitleTextPosY = mBarBounds.bottom;
    }

    /**
     * Reads typed array indices 0 to 11 by position; each absent attribute falls back to the
     * default given.
     */
    private void init(final TypedArray typedArray) {
        //Initialize text size and color
        mTextSize = typedArray.getDimension(3, getResources().getDimension(R.dimen.text_size_normal));
        mRangeTextSize = typedArray.getDimension(4, getResources().getDimension(R.dimen.text_size_normal));
        mTextColor = typedArray.getColor(0, mTextColor);
        mRangeTextColor = typedArray.getColor(2, mRangeTextColor);
        mBackgroundColor = typedArray.getColor(1, mBackgroundColor);
        mMetricSize = typedArray.getDimension(6, getResources().getDimension(R.dimen.text_size_normal));
        // Empty when the attribute is absent. onDraw passes it straight to drawText.
        mMetricText = typedArray.getString(7);
        if (mMetricText == null) {
            mMetricText = "";
        }
        // A missing title becomes empty, so the StaticLayout built on attach always has text.
        mGaugeTitleText = typedArray.getString(8);
        if (mGaugeTitleText == null) {
            mGaugeTitleText = "";
        }

        //Initialize width of the painter for bar
        mWidth = typedArray.getDimension(11, getResources().getDimension(R.dimen.gauge_bar_width));
        // The range defaults to -50..50, so mRangeTotal starts at 100.
        mRangeMax = typedArray.getInt(9, 50);
        mRangeMin = typedArray.getInt(10, -50);
        mRangeTotal = calculateRangeTotal();

        //Initialize default stroke width, padding and bar color..
        mScaledStrokeWidth = AppCommons.getScaledPadding(STROKE_WIDTH, getContext());
        mScaledGaugePadding = AppCommons.getScaledPadding(GAUGE_PADDING, getContext());
        mScaledOutlinePadding = AppCommons.getScaledPadding(OUTLINE_PADDING, getContext());
        // The bar colour is fixed here and has no attribute.
        mBarColor = Color.rgb(0x66, 0xcc, 0x00);

        // Don't load the font if we are previewing on the Graphical Layout Editor.
        if (!isInEditMode()) {
            // The attribute names a file under the assets fonts folder. Without it mTypeface stays
            // null and the paints use the default typeface.
            final String typefaceMeasurement = typedArray.getString(5);
            if (typefaceMeasurement != null) {
                mTypeface = Typeface.createFromAsset(getResources().getAssets(), "fonts/" + typefaceMeasurement);
            }
        }
    }

    @Override
    protected void onDraw(final Canvas canvas) {
        super.onDraw(canvas);

        //We make the outer-circle
        //First, the circle that looks like a filled in background.
        canvas.drawArc(mOutlineBounds, START_DEGREES, MAX_DEGREES, false, mOutlinePaint);

        //Where the gauge actually is (Think of the hollow circle shown on most phones)
        canvas.drawArc(mGaugeBounds, START_DEGREES, MAX_DEGREES, false, mBackgroundPaint);

        //The Canvas for Animation is ready, so now we animate the movement.

        final long currentTime = System.currentTimeMillis() - mStartTime;

        // While the time since setValue is under the animation time, completion runs from 0 toward
        // 1; for example, 300 ms gives 0.4. GaugeAnimator then maps completion between the
        // previous and current values.
        if (currentTime < ANIMATION_TIME) {
            float completion = currentTime / ANIMATION_TIME;

            mBarValue = mAnimator.evaluate(completion, mPreviousValue, mCurrentValue).floatValue();
        }

        //Makes the arc filled in with respective color for upcoming speed value
        canvas.drawArc(mGaugeBounds, START_DEGREES, getArcSweepAngle(), false, mBarPaint);

        //Drawing the text for Speed Position
        canvas.drawText(getBarValueText(), mBarBounds.centerX(), mTextPosY, mTextPaint);

        //The text for the gauge unit
        canvas.drawText(mMetricText, mBarBounds.centerX(), mMetricPosY, mMetricPaint);

        //The text for gauge title
        canvas.save();

        //Draw title from the horizontal center of mBarBounds
        canvas.translate(mBarBounds.centerX(), mTitleTextPosY - mStaticLayout.getHeight());
        // The translation centres the layout horizontally and puts its bottom on the bar bounds
        // bottom. save/restore keeps that translation from moving the tick lines drawn next.
        mStaticLayout.draw(canvas);

        canvas.restore();

        //We loop to divide the circle into 6 parts

        for (int i = 0; i < 6; i++) {
            // Ticks at 60, 120 and so on up to 360 degrees, drawn after the arcs so they sit on
            // top.
            drawLine(canvas, ((float) (i + 1) * 60));
        }

        // Redraw the View ASAP.
        ViewCompat.postInvalidateOnAnimation(this);
    }//End onDraw()

    /**
     * Draws one radial tick about the gauge centre, from radius (gauge width + mWidth) / 2 to
     * radius (outline width + mWidth) / 2, the outer edges of the two ring strokes. Canvas y
     * points down, so larger degrees turn clockwise.
     */
    private void drawLine(final Canvas canvas, final float degree) {
        //x1, y1 is to calculate the starting point of the linear line

        final float centerX = mGaugeBounds.centerX();
        final float centerY = mGaugeBounds.centerY();

        final float x1 = (float) (centerX + Math.cos(degree * Math.PI / 180) * (mGaugeBounds.width() + mWidth) / 2);
        final float y1 = (float) (centerY + Math.sin(degree * Math.PI / 180) * (mGaugeBounds.width() + mWidth) / 2);

        //x2, y2 is to calculate the ending point of the linear line

        final float x2 = (float) (centerX + Math.cos(degree * Math.PI / 180) * (mOutlineBounds.width() + mWidth) / 2);
        final float y2 = (float) (centerY + Math.sin(degree * Math.PI / 180) * (mOutlineBounds.width() + mWidth) / 2);

        canvas.drawLine(x1, y1, x2, y2, mSpeedLinePaint);
    }

    /**
     * Maps the bar value onto the 315-degree sweep by its magnitude against the range size, capped
     * at the full sweep. Example: with the default range of 100, a value of 25 gives 78.75 degrees
     * and 150 gives 315.
     */
    private float getArcSweepAngle() {
        if (Math.abs(mBarValue) <= Math.abs(mRangeTotal)) {
            return MAX_DEGREES * (float) (Math.abs(mBarValue) / Math.abs(mRangeTotal));
        }

        return MAX_DEGREES;
    }

    /**
     * Formats the target value, not the animated one, so the number changes at once while the bar
     * is still moving.
     */
    private String getBarValueText() {
        //Setting the speed text
        return mDecimalFormatter.format(mCurrentValue);
    }

    /**
     * Only the magnitude is stored and displayed; the content description keeps the signed value.
     * A call during an animation starts the new animation from the previous target, not from where
     * the bar is currently drawn.
     */
    public void setValue(final double value) {
        mStartTime = System.currentTimeMillis();
        mPreviousValue = mCurrentValue;
        mCurrentValue = Math.abs(value);

        // Null before attach and after detach.
        if (mSpinHandler != null) {
            mSpinHandler.sendEmptyMessage(0);
        }

        setContentDescription(String.valueOf(value));
        ViewCompat.postInvalidateOnAnimation(this);
    }

    /**
     * Null or empty text is ignored and the previous unit stays.
     */
    public void setMetricText(final String text) {
        if (!TextUtils.isEmpty(text)) {
            mMetricText = text;
            invalidate();
        }
    }

    /**
     * Null or empty titles are ignored. A new title reaches the screen only when
     * onAttachedToWindow rebuilds the title layout.
     */
    public void setGaugeTitle(final String text) {
        if (!TextUtils.isEmpty(text)) {
            mGaugeTitleText = text;
            invalidate();
        }
    }

    /**
     * Range size that getArcSweepAngle treats as a full sweep.
     */
    public double calculateRangeTotal() {
        return mRangeMax - mRangeMin;
    }

    /**
     * Stores the larger magnitude of the new maximum and the current minimum, so the maximum is
     * never negative. Example: with a minimum of -50, setRangeMax(30) stores 50 and the total is
     * 100.
     */
    public void setRangeMax(final double max) {
        mRangeMax = Math.max(Math.abs(mRangeMin), Math.abs(max));
        mRangeTotal = calculateRangeTotal();
    }

    /**
     * A minimum with the same sign as the maximum is stored as a magnitude no larger than the
     * maximum; an opposite sign, or zero against a nonzero maximum, stores 0. Examples with
     * maximum 50: 20 gives a total of 30, and -10 gives 0 and a total of 50.
     */
    public void setRangeMin(final double min) {
        if ((Math.signum(min) == Math.signum(mRangeMax))) {
            mRangeMin = Math.min(Math.abs(min), Math.abs(mRangeMax));
        } else {
            mRangeMin = 0;
        }
        mRangeTotal = calculateRangeTotal();
    }

    /**
     * Only stores the colour for the outline paint. It neither calls the View background setter
     * nor redraws, so it takes effect when setupPaints runs on the next attach.
     */
    @Override
    public void setBackgroundColor(final int color) {
        mBackgroundColor = color;
    }

    /**
     * Returns this for chaining; the paints pick up the typeface only on the next attach.
     */
    public GeneralGauge setTypeface(Typeface typeface) {
        mTypeface = typeface;
        return this;
    }

    /**
     * type must not be null, since equals is called on it, and repeating the current type does
     * nothing. Torque shows whole numbers and current shows one fixed decimal, so 12.34 becomes 12
     * or 12.3. Any other type keeps the pattern already applied, which starts as #.# and drops a
     * zero decimal.
     */
    public void setFeatureType(final String type) {
        if (!type.equals(mFeatureType)) {
            mFeatureType = type;

            if (type.equals(ParameterMap.FEATURE_TORQUE)) {
                mDecimalFormatter.applyPattern("0");
            } else if (type.equals(ParameterMap.FEATURE_CURRENT)) {
                mDecimalFormatter.applyPattern("0.0");
            }
        }
    }

    /**
     * Redraws the gauge on the handler's thread when setValue sends its message.
     */
    private static class SpeedHandler extends Handler {

        private final GeneralGauge gauge;

        public SpeedHandler(final GeneralGauge gauge) {
            this.gauge = gauge;
        }

        @Override
        public void handleMessage(final Message msg) {
            gauge.invalidate();
            super.handleMessage(msg);
        }
    }//End Handler Class
} // End Class
