package com.zenrevo.spider.ui.widgets;

/**
 * Callback for a slider gesture; progress values are percentages.
 */
public interface SlideListener {

    /**
     * Triggered when the slider drag is detected.
     *
     * @param progressPercent The current progress of the slider as a percentage.
     */
    void onDragDetected(float progressPercent);

    /**
     * Triggered when the slider is slid.
     *
     * @param progressPercent The current progress of the slider as a percentage.
     */
    void onSlide(float progressPercent);

    /**
     * Triggered when the slider is reset.
     */
    void onReset();
}
