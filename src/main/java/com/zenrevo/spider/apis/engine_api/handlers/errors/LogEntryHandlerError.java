/*
 * Handles a failed event-log request by setting the shared model's log entries to a new empty list
 * and notifying observers, so listeners receive no entries. An exception from the model is logged
 * and makes the call return false.
 */
package com.zenrevo.spider.apis.engine_api.handlers.errors;

import app.util.Logger;

import com.zenrevo.spider.apis.engine_api.DrivetuneMessage;
import com.zenrevo.spider.apis.engine_api.handlers.DrivetuneMessageHandler;

import com.zenrevo.spider.drive.model.DriveModel;
import com.zenrevo.spider.utility.DriveConstants;

import java.util.ArrayList;

public class LogEntryHandlerError implements DrivetuneMessageHandler {

    private static final String TAG = LogEntryHandlerError.class.getSimpleName();

    @Override
    public boolean handleMessage(DrivetuneMessage message) {
        if (isValidMessage(message)) {
            try {
                DriveModel driveModel = DriveModel.getInstance();
                // A fresh empty list is built on each call, and the message content is ignored.
                ArrayList entries = new ArrayList<>();
                driveModel.getLogEntries().setLogEntryList(entries);
                driveModel.getLogEntries().notifyObservers(driveModel.getLogEntries());
                return true;
            } catch (Exception e) {
                Logger.logErrorWithThrowable(TAG, "handleMessage()", e);
            }
        }
        return false;
    }

    @Override
    public boolean isValidMessage(DrivetuneMessage message) {
        // Only the event-log message id is accepted.
        return message.getMessageId() == DriveConstants.MESS_ID_GET_EVENT_LOG;
    }
}
