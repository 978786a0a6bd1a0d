/*
 * Holds a native handle for one fault or warning, and reads its type, texts and base and aux codes
 * through native getters.
 */
package com.zenrevo.spider.driveapi;

public class FaultAndWarningWrapper {
    private long nativeHandle;

    public FaultAndWarningWrapper(long nativeHandle) {
        this.nativeHandle = nativeHandle;
    }

    public native int getType();

    public native String getText();

    public native String getInfoText();

    public native String getHelpText();

    public native String getBaseCode();

    public native String getAuxCode();
}
