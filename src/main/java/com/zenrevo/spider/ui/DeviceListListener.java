package com.zenrevo.spider.ui;

import com.zenrevo.spider.model.Drive;

/**
 * Implemented by the activity hosting the device list: scan control and the user's choice of drive.
 */
public interface DeviceListListener {
    public void onScanStarted();

    public void onScanStopped();

    public void onScanTimeout();

    /** Asks for the list of found drives to be emptied before a new scan. */
    public void clear();

    public void onDriveSelected(Drive drive);

    /** The drive being connected to dropped the connection. */
    public void onDriveDisconnected();
}
