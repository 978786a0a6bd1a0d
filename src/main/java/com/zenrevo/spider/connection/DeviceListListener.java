/*
 * Receives device row clicks and instruction card button clicks from the device list adapter.
 */
package com.zenrevo.spider.connection;

import android.view.View;

public interface DeviceListListener<T> {
    void onItemClick(View view, int position, T mItem);
    void onInstructionsButtonClick();
    void onSkipButtonClick();
}
