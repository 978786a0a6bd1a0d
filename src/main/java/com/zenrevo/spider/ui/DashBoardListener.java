package com.zenrevo.spider.ui;

/**
 * Implemented by the activity hosting the dashboard to hear that the drive was disconnected.
 */
public interface DashBoardListener {
    public void onDriveDisconnect();
}
