/*
 * Handles a failed active-limits request by setting the shared model's active limits to an empty
 * list and notifying its observers, so they receive a model holding no limits.
 */
package com.zenrevo.spider.apis.engine_api.handlers.errors;

import app.util.Logger;

import com.zenrevo.spider.apis.engine_api.DrivetuneMessage;
import com.zenrevo.spider.apis.engine_api.handlers.DrivetuneMessageHandler;

import com.zenrevo.spider.drive.model.DriveModel;
import com.zenrevo.spider.utility.DriveConstants;

import java.util.ArrayList;

public class ActiveLimitsHandlerError implements DrivetuneMessageHandler {

    private static final String TAG = ActiveLimitsHandlerError.class.getSimpleName();

    @Override
    public boolean handleMessage(DrivetuneMessage message) {
        if (isValidMessage(message)) {
            try {
                DriveModel driveModel = DriveModel.getInstance();
                // A new empty list is built on each call; the message content is ignored.
                ArrayList emptyLimits = new ArrayList<>(0);
                driveModel.getActiveLimits().setActiveLimits(emptyLimits);
                driveModel.getActiveLimits().notifyObservers(driveModel.getActiveLimits());
                return true;
            } catch (Exception e) {
                // Any exception from the model is logged and turns the result into false, with no
                // notification if the set step threw.
                Logger.logErrorWithThrowable(TAG, "handleMessage()", e);
            }
        }
        return false;
    }

    @Override
    public boolean isValidMessage(DrivetuneMessage message) {
        // A null message is rejected here before its id is read.
        return message != null && message.getMessageId() == DriveConstants.MESS_ID_GET_ACTIVE_LIMITS;
    }
}
