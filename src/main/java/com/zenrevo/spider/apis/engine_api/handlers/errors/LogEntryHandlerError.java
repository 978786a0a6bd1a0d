package com.zenrevo.spider.apis.engine_api.handlers.errors;

import app.util.Logger;

import com.zenrevo.spider.apis.engine_api.DrivetuneMessage;
import com.zenrevo.spider.apis.engine_api.handlers.DrivetuneMessageHandler;

import app.model.AppContext;

import java.util.ArrayList;

/**
 * On an error reply with id 177, empties the stored log entries and notifies observers.
 */
public class LogEntryHandlerError implements DrivetuneMessageHandler {

    private static final String TAG = LogEntryHandlerError.class.getSimpleName();

    @Override
    public boolean handleMessage(DrivetuneMessage message) {
        if (isValidMessage(message)) {
            try {
                AppContext appContext = AppContext.getInstance();
                ArrayList entries = new ArrayList<>();
                appContext.getLogEntries().setEntries(entries);
                appContext.getLogEntries().notifyChanged(appContext.getLogEntries());
            } catch (Exception e) {
                Logger.logErrorWithThrowable(TAG, "handleMessage()", e);
                return false;
            }
        }
        // This returns true even when the id does not match, so this handler reports success for
        // every message except one that throws.
        return true;
    }

    @Override
    public boolean isValidMessage(DrivetuneMessage message) {
        return message.getMessageId() == 177;
    }
}
