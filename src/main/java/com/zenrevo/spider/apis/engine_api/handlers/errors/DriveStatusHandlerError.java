/*
 * Absorbs a failed drive-status request: a message with the status id returns true while the model
 * is left untouched and no observer is notified.
 */
package com.zenrevo.spider.apis.engine_api.handlers.errors;

import com.zenrevo.spider.apis.engine_api.DrivetuneMessage;
import com.zenrevo.spider.apis.engine_api.handlers.DrivetuneMessageHandler;
import com.zenrevo.spider.utility.DriveConstants;

public class DriveStatusHandlerError implements DrivetuneMessageHandler {

    private static final String TAG = DriveStatusHandlerError.class.getSimpleName();

    public DriveStatusHandlerError() {
    }

    @Override
    public boolean handleMessage(DrivetuneMessage message) {
        if (isValidMessage(message)) {
            //leave the content the same as before
            return true;
        }
        return false;
    }

    @Override
    public boolean isValidMessage(DrivetuneMessage message) {
        // Any other id returns false; only the id is compared.
        return message.getMessageId() == DriveConstants.MESS_ID_GET_STATUS;
    }
}
