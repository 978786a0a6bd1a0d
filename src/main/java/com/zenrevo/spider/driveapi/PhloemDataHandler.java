/*
 * Hands a service object and length-bounded byte messages to native code.
 */
package com.zenrevo.spider.driveapi;

public class PhloemDataHandler {
    public native boolean setDataHandler(Object phloemService);

    public native int receiveMessageData(byte[] BTMessage, int length);
}
