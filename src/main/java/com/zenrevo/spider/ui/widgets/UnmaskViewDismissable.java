package com.zenrevo.spider.ui.widgets;

/**
 * Interface to perform UI cleanup after user clicks on the
 * {@link com.zenrevo.spider.ui.widgets.UnmaskView}.
 */
public interface UnmaskViewDismissable {
    /**
     * Called by UnmaskView when a tap ends within 10 pixels of where it began.
     */
    public void dismiss();
}
