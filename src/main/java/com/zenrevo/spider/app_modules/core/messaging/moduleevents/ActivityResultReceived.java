/*
 * Immutable event carrying a request code, a result code and an Intent together; the getters
 * return them exactly as the constructor received them.
 */
package com.zenrevo.spider.app_modules.core.messaging.moduleevents;

import android.content.Intent;

public class ActivityResultReceived extends ModuleEvents {
    private final int mRequestCode;
    private final int mResultCode;
    private final Intent mData;

    public ActivityResultReceived(int requestCode, int resultCode, Intent data) {
        mRequestCode = requestCode;
        mResultCode = resultCode;
        mData = data;
    }

    public Intent getData() {
        return mData;
    }

    public int getRequestCode() {
        return mRequestCode;
    }

    public int getResultCode() {
        return mResultCode;
    }
}
