/*
 * Absorbs a failed reference-speed request: a message with that id returns true, and the model's
 * reference speed is neither changed nor announced; other ids return false.
 */
package com.zenrevo.spider.apis.engine_api.handlers.errors;

import com.zenrevo.spider.apis.engine_api.DrivetuneMessage;
import com.zenrevo.spider.apis.engine_api.handlers.DrivetuneMessageHandler;
import com.zenrevo.spider.utility.DriveConstants;

public class ReferenceSpeedHandlerError implements DrivetuneMessageHandler {

    private static final String TAG = ReferenceSpeedHandlerError.class.getSimpleName();

    @Override
    public boolean handleMessage(DrivetuneMessage message) {
        if (isValidMessage(message)) {
            return true;
        }
        return false;
    }

    @Override
    public boolean isValidMessage(DrivetuneMessage message) {
        return message.getMessageId() == DriveConstants.MESS_ID_GET_REF_SPEED;
    }
}
