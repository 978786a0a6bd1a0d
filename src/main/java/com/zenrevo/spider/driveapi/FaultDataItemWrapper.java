/*
 * Holds a native handle for one fault record. It has the same native getters as
 * EventDataItemWrapper except getEventStatus; the Java side only keeps the handle.
 */
package com.zenrevo.spider.driveapi;

public class FaultDataItemWrapper {
    public FaultDataItemWrapper(long nativeHandle) {
        this.nativeHandle = nativeHandle;
    }

    private long nativeHandle;

    public native int getEventType();

    public native String getHelpString();

    public native String getInfoString();

    public native String getNameString();

    public native String getTimeStartDateString();

    public native String getTimeStartTimeString();

    public native String getOnTimeStartDateString();

    public native String getOnTimeStartTimeString();

    public native int getFbusCode();

    public native String getBaseCode();

    public native String getAuxCode();
}
