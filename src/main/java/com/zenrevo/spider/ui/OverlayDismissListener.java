package com.zenrevo.spider.ui;

/**
 * Use this interface to get notified when an overlay is dismissed.
 */
public interface OverlayDismissListener {
    /**
     * The type tells the listener which overlay was dismissed.
     */
    public void onDismiss(int type);
}
