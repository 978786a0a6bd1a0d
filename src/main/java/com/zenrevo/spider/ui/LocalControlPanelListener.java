package com.zenrevo.spider.ui;

/**
 * Lets the panel ask content to reserve space beneath it.
 */
public interface LocalControlPanelListener {
    public void adjustBottomPadding(int bottomPadding);
}
