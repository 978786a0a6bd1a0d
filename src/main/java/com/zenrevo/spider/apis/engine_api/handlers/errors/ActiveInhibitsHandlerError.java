/*
 * Handles a failed active-inhibits request by replacing the shared model's inhibit list with an
 * empty one and then notifying its observers, so they receive a model holding no inhibits.
 */
package com.zenrevo.spider.apis.engine_api.handlers.errors;

import app.util.Logger;

import com.zenrevo.spider.apis.engine_api.DrivetuneMessage;
import com.zenrevo.spider.apis.engine_api.handlers.DrivetuneMessageHandler;

import com.zenrevo.spider.drive.model.DriveModel;
import com.zenrevo.spider.utility.DriveConstants;

import java.util.ArrayList;

public class ActiveInhibitsHandlerError implements DrivetuneMessageHandler {

    private static final String TAG = ActiveInhibitsHandlerError.class.getSimpleName();

    @Override
    public boolean handleMessage(DrivetuneMessage message) {
        if (isValidMessage(message)) {
            try {
                DriveModel driveModel = DriveModel.getInstance();
                // A new raw empty list is made on each call; nothing from the message is used.
                ArrayList emptyInhibits = new ArrayList<>();
                driveModel.getActiveInhibits().replaceActiveInhibits(emptyInhibits);
                driveModel.getActiveInhibits().notifyObservers(driveModel.getActiveInhibits());
                return true;
            } catch (Exception e) {
                Logger.logErrorWithThrowable(TAG, "handleMessage()", e);
            }
        }
        return false;
    }

    @Override
    public boolean isValidMessage(DrivetuneMessage message) {
        return message.getMessageId() == DriveConstants.MESS_ID_GET_INHIBITS;
    }
}
