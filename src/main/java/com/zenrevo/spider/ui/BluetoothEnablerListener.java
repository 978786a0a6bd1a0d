package com.zenrevo.spider.ui;

/**
 * Implemented by the activity hosting the Bluetooth enabler screen.
 */
public interface BluetoothEnablerListener {
    public void onBluetoothEnablerOkButtonClick();

    public void onBluetoothEnabled();
}
