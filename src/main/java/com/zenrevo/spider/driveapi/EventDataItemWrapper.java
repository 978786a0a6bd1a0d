/*
 * Holds a native handle for one event record, and reads its type, status, texts, start date and
 * time strings, fieldbus code and base and aux codes through native getters. The Java side only
 * keeps the handle.
 */
package com.zenrevo.spider.driveapi;

public class EventDataItemWrapper {
    public EventDataItemWrapper(long nativeHandle) {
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

    public native int getEventStatus();

    public native int getFbusCode();

    public native String getBaseCode();

    public native String getAuxCode();
}
