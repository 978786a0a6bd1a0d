package com.zenrevo.spider.apis.engine_api;

import app.bluetooth.ConnectionError;

/**
 * Interface to handle parsed messages received from the drive. Implementors are
 * told about incoming parsed messages and about incoming messages that could not be handled.
 *
 * @see DrivetuneMessageProcessor
 */
interface MessageProcessorListener {

    /**
     * Called for each message that was parsed successfully.
     */
    void onMessageHandled(DrivetuneMessage msg);

    /**
     * Called when a message could not be handled; the error says why.
     */
    void onMessageHandleFail(ConnectionError error);
}
