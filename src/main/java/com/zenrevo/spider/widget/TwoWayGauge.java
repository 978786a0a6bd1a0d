package com.zenrevo.spider.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.animation.DecelerateInterpolator;

import androidx.core.content.ContextCompat;

import app.util.NumberUtils;

import app.font.AbbVoiceFont;
import app.font.FontManager;

import app.bluetooth.ColorRes;
import app.bluetooth.StyleableRes;

/**
 * A custom linear gauge view that displays values in a two-way range, with options for animation and progress display.
 */
public class TwoWayGauge extends View {

  private int backgroundColor;
  private boolean showLabels;
  private int progressColor;
  private int decimalCount;

  private Paint gridPaint;
  private Paint textPaint;
  private int strokeWidth;
  private float fontSize;
  private int textOffset;
  private int viewHeight;

  private double animatedProgress = 0;
  private double progress = 0;
  private double max = 50;
  private double min = -50;
  /**
   * Starts at 100 for the default range of -50 to 50 and must be updated whenever min or max
   * change.
   */
  private double range = max - min; // Cache for range calculation

  /**
   * Constructor for XML inflation
   *
   * @param context The view context.
   */
  @SuppressWarnings("unused")
  public TwoWayGauge(final Context context, final AttributeSet attrs) {
    super(context, attrs);
    init(attrs);
  }

  /**
   * Converts dp values to pixels based on the device's density.
   *
   * @param dp the value in density-independent pixels (dp) to be converted
   * @return the equivalent value in pixels (px) based on the device's screen density
   */
  private int dpToPx(final int dp) {
    DisplayMetrics displayMetrics = Resources.getSystem().getDisplayMetrics();
    // For example at 480 dpi, which is three times the default of 160, 12 dp becomes 36 px.
    return Math.round(dp * (displayMetrics.densityDpi / (float) DisplayMetrics.DENSITY_DEFAULT));
  }

  /**
   * Measures the width of a label text.
   *
   * @param label the text of the label to be measured
   * @return the width of the label text in pixels
   */
  private float measureLabel(final String label) {
    // Before the paint exists the label width is taken as 12 dp.
    return textPaint != null ? textPaint.measureText(label) : dpToPx(12);
  }

  /**
   * Initializes the gauge properties with the provided attributes.
   *
   * @param attrs The attribute set for the view.
   */
  private void init(final AttributeSet attrs) {
    gridPaint = new Paint();
    gridPaint.setStyle(Paint.Style.FILL_AND_STROKE);
    final TypedArray styledAttrs = getContext().getTheme().obtainStyledAttributes(attrs, StyleableRes.TwoWayGauge, 0, 0);
    try {
      setStrokeWidth(
          styledAttrs.getDimensionPixelOffset(StyleableRes.TwoWayGauge_strokeWidth, dpToPx(12)));
      setViewHeight(
          styledAttrs.getDimensionPixelOffset(StyleableRes.TwoWayGauge_viewHeight, dpToPx(32)));
      setFontSize(styledAttrs.getDimensionPixelOffset(StyleableRes.TwoWayGauge_fontSize, dpToPx(12)));
      setBackgroundColor(
          styledAttrs.getColor(
              StyleableRes.TwoWayGauge_backgroundColor,
              ContextCompat.getColor(getContext(), ColorRes.gauge_background)));
      setProgressColor(
          styledAttrs.getColor(
              StyleableRes.TwoWayGauge_progressColor,
              ContextCompat.getColor(getContext(), ColorRes.gauge_progress)));
      setShowLabels(
          styledAttrs.getBoolean(StyleableRes.TwoWayGauge_showLabels, true)
      );
    } finally {
      styledAttrs.recycle();
    }

    textPaint = new Paint();
    // In the layout editor the paint keeps its defaults, since fonts and colours are not loaded
    // there.
    if (!isInEditMode()) {
      textPaint.setTextSize(getFontSize());
      textPaint.setTypeface(FontManager.getInstance().getTypeface(AbbVoiceFont.ABB_VOICE_REGULAR));
      textPaint.setColor(ContextCompat.getColor(getContext(), ColorRes.gauge_label));
      textPaint.setFlags(Paint.SUBPIXEL_TEXT_FLAG);
      textPaint.setAntiAlias(true);
    }

    // Calculate offset
    textOffset = dpToPx(8);
  }

  private void setShowLabels(final boolean showLabels) {
    this.showLabels = showLabels;
  }

  private boolean isShowLabels() {
    return showLabels;
  }

  /**
   * Checks if the gauge range is symmetric around zero.
   *
   * @return true if the gauge range is symmetric, false otherwise.
   */
  private boolean isSymmetric() {
    // For example -50 to 50 is symmetric and draws from the centre, while 0 to 100 draws from the
    // left.
    return Math.abs(max) == Math.abs(min);
  }

  private int getDecimalCount() {
    return decimalCount;
  }

  private float getFontSize() {
    return fontSize;
  }

  private double getMax() {
    return max;
  }

  private double getMin() {
    return min;
  }

  private double getProgress() {
    return progress;
  }

  private float getProgressAsPercentage() {
    if (isSymmetric()) {
      // In the symmetric case this returns pixels: with range 100, progress 25 and width 400, 25 /
      // 50 * 200 = 100 px right of centre.
      float percentage = range != 0 ? (float) (getProgress() / (range / 2.0)) : 0f;
      return percentage * (getWidth() / 2f);
    }
    // Otherwise it returns a fraction: with min 0, max 100 and progress 25 it gives 0.25, which
    // onDraw multiplies by the width.
    return range != 0 ? (float) (getProgress() - getMin()) / (float) (getMax() - getMin()) : 0f;
  }

  private int getStrokeWidth() {
    return strokeWidth;
  }

  private int getViewHeight() {
    return viewHeight;
  }

  private void applyAnimatedValue(final ValueAnimator animation) {
    // Animation frames draw directly and never start a new animation.
    updateProgress((float) animation.getAnimatedValue(), false);
  }

  /**
   * Updates the progress of the gauge, with a possible animated transition.
   *
   * @param progress The target progress value.
   * @param animate  Whether to animate the transition.
   */
  private void updateProgress(double progress, boolean animate) {
    if (animate) {
      // Each call starts a new animator from the last target, so quick updates can run several
      // animations at once.
      ValueAnimator valueAnimator = ValueAnimator.ofFloat((float) animatedProgress, (float) progress);
      valueAnimator.setDuration(300);
      valueAnimator.setInterpolator(new DecelerateInterpolator());
      if (!valueAnimator.isStarted()) {
        valueAnimator.addUpdateListener(this::applyAnimatedValue);
        valueAnimator.start();
      }
      // The last target is stored now, before the animation has finished, so the next animation
      // starts from it.
      animatedProgress = progress;
    } else {
      this.progress = progress;
      postInvalidate();
    }
  }

  /**
   * Updates the range value based on the max and min values of the gauge.
   */
  private void updateRange() {
    // A reversed range counts as empty, which makes setProgress force zero.
    if (min > max) {
      range = 0;
    } else {
      range = max - min;
    }
    postInvalidate();
  }

  private void setFontSize(final int dimension) {
    this.fontSize = dimension;
  }

  private void setProgressColor(final int progressColor) {
    this.progressColor = progressColor;
  }

  private void setStrokeWidth(final int width) {
    this.strokeWidth = width;
  }

  private void setViewHeight(final int viewHeight) {
    this.viewHeight = viewHeight;
  }

  @Override
  protected void onDraw(final Canvas canvas) {
    // Labels sit one stroke width plus 8 dp below the top, where the bar is drawn.
    int textVerticalOffset = strokeWidth + textOffset;
    gridPaint.setStrokeWidth(getStrokeWidth());
    gridPaint.setColor(backgroundColor);
    // The bar is drawn along y = 0, so half the stroke width lies above the view.
    canvas.drawLine(
        0f,
        0f,
        getWidth(),
        0f,
        gridPaint);

    float progressWidth = getProgressAsPercentage();
    if (isSymmetric()) {
      // Value bar start from center
      gridPaint.setColor(progressColor);
      // A negative width draws the bar left of centre.
      canvas.drawLine(
          getWidth() / 2f,
          0f,
          getWidth() / 2f + progressWidth,
          0f,
          gridPaint);

      if (isShowLabels()) {
        String zero = String.valueOf(0);
        canvas.drawText(
            zero,
            getWidth() / 2f - measureLabel(zero) / 2f,
            textVerticalOffset,
            textPaint);
      }
    } else {
      gridPaint.setColor(progressColor);
      canvas.drawLine(
          0f,
          0f,
          progressWidth * getWidth(),
          0f,
          gridPaint);
    }

    // Labels
    if (isShowLabels()) {
      String textLeftBottom = NumberUtils.formatFixedEnglish(getMin(), getDecimalCount());
      String textRightBottom = NumberUtils.formatFixedEnglish(getMax(), getDecimalCount());

      canvas.drawText(
          textLeftBottom,
          0f,
          textVerticalOffset,
          textPaint);

      canvas.drawText(
          textRightBottom,
          getWidth() - measureLabel(textRightBottom),
          textVerticalOffset,
          textPaint);
    }
  }

  @Override
  protected void onMeasure(final int widthMeasureSpec, int heightMeasureSpec) {
    final int widthSize = MeasureSpec.getSize(widthMeasureSpec);
    int heightSize = MeasureSpec.getSize(heightMeasureSpec);

    final int heightMode = MeasureSpec.getMode(heightMeasureSpec);
    // Unless the height is exact, the view takes its own height but never more than the space
    // offered.
    if (heightMode != MeasureSpec.EXACTLY) {
      // Set height intrinsically
      heightSize = heightMode == MeasureSpec.UNSPECIFIED
          ? getViewHeight()
          : Math.min(getViewHeight(), heightSize);
    }

    setMeasuredDimension(widthSize, heightSize);
  }

  @Override
  public void setBackgroundColor(final int bgColor) {
    backgroundColor = bgColor;
  }

  /**
   * Sets the number of decimal places to use when formatting numbers.
   *
   * @param digitsCount the number of decimal places
   */
  public void setDecimalCount(final int digitsCount) {
    decimalCount = digitsCount;
  }

  /**
   * Sets the maximum value of the gauge.
   *
   * @param max the maximum value to set
   */
  public void setMax(final double max) {
    // Setting max before min can pass through a reversed range for a moment, which only sets the
    // range to zero.
    this.max = max;
    updateRange();
  }

  /**
   * Sets the minimum value of the gauge.
   *
   * @param min the minimum value to set
   */
  public void setMin(final double min) {
    this.min = min;
    updateRange();
  }

  /**
   * Sets the current progress value, clamped to the gauge range.
   *
   * @param progress the progress value to set
   */
  public void setProgress(double progress) {
    // Clamping uses the current min and max, so they should be set before the progress.
    if (range == 0) {
      this.progress = 0;
      progress = 0;
    } else if (progress < min) {
      progress = min;
      this.progress = progress;
    } else if (progress > max) {
      progress = max;
      this.progress = progress;
    } else {
      this.progress = progress;
    }
    updateProgress(progress, true);
  }

}
