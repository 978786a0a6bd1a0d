/*
 * Handles a failed hardware-view request by keeping the drive data already in the shared model and
 * still notifying its observers with that data.
 */
package com.zenrevo.spider.apis.engine_api.handlers.errors;

import app.util.Logger;

import com.zenrevo.spider.apis.engine_api.DrivetuneMessage;
import com.zenrevo.spider.apis.engine_api.handlers.DrivetuneMessageHandler;

import com.zenrevo.spider.drive.model.DriveModel;
import com.zenrevo.spider.utility.DriveConstants;

public class HardwareInfoHandlerError implements DrivetuneMessageHandler {

    private static final String TAG = HardwareInfoHandlerError.class.getSimpleName();

    @Override
    public boolean handleMessage(DrivetuneMessage message) {
        if (isValidMessage(message)) {
            try {
                //ignore the data, leave what was before
                final DriveModel driveModel = DriveModel.getInstance();
                // Observers receive the unchanged drive object; nothing from the message is copied
                // into it.
                driveModel.getDrive().notifyObservers(driveModel.getDrive());
                return true;
            } catch (Exception e) {
                // Any exception from the model is logged and the method falls through to false.
                Logger.logErrorWithThrowable(TAG, "handleMessage()", e);
            }
        }
        return false;
    }

    @Override
    public boolean isValidMessage(DrivetuneMessage message) {
        return message.getMessageId() == DriveConstants.MESS_ID_GET_HARDWARE_VIEW;
    }
}
