/*
 * Lists drive states, each mapped to a fixed integer code that getState returns, running from none
 * (0) to ready (12).
 */
package com.zenrevo.spider.app_modules.core.api;

public enum DriveState {
    none(0),
    offline(1),
    demo(2),
    initializing(3),
    initializing_DASHBOARD(4),
    initializing_IO(5),
    initializing_ACCELARATION(6),
    initializing_PRIMARY(7),
    initializing_AI(8),
    initializing_OPERATION(9),
    initializing_SUMMARIES(11),
    ready(12);


    /**
     * Code passed to the constructor. From initializing_SUMMARIES on it differs from ordinal(),
     * for example 11 versus 10.
     */
    private final int mState;

    DriveState(int state) {
        mState = state;
    }

    public int getState() {
        return mState;
    }
}
