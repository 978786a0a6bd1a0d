package com.zenrevo.spider.apis.engine_api.handlers.errors;

import app.util.Logger;

import com.zenrevo.spider.apis.engine_api.DrivetuneMessage;
import com.zenrevo.spider.apis.engine_api.handlers.DrivetuneMessageHandler;

import app.model.AppContext;

import java.util.ArrayList;

/**
 * On an error reply with id 147, replaces the active limits with an empty list and notifies
 * observers.
 */
public class ActiveLimitsHandlerError implements DrivetuneMessageHandler {

    private static final String TAG = ActiveLimitsHandlerError.class.getSimpleName();

    @Override
    public boolean handleMessage(DrivetuneMessage message) {
        if (isValidMessage(message)) {
            try {
                AppContext appContext = AppContext.getInstance();
                ArrayList emptyLimits = new ArrayList<>(0);
                appContext.getActiveLimits().setLimits(emptyLimits);
                appContext.getActiveLimits().notifyChanged(appContext.getActiveLimits());
                return true;
            } catch (Exception e) {
                Logger.logErrorWithThrowable(TAG, "handleMessage()", e);
            }
        }
        return false;
    }

    @Override
    public boolean isValidMessage(DrivetuneMessage message) {
        // A null message gives false here instead of throwing, unlike most other handlers in this
        // package.
        return message != null && message.getMessageId() == 147;
    }
}
