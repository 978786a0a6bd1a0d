package com.zenrevo.spider.ui;

/**
 * Implemented by the host activity to hear about local control mode changes.
 */
public interface LocalControlModeListener {
    public void onLocalControlModeChanged(boolean isLocalStartStop, boolean isLocalReference);
}
