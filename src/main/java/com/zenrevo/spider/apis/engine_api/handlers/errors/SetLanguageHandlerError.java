/*
 * Absorbs a failed set-language request by returning true for that message id without reading the
 * message or changing any state; other ids give false.
 */
package com.zenrevo.spider.apis.engine_api.handlers.errors;

import com.zenrevo.spider.apis.engine_api.DrivetuneMessage;
import com.zenrevo.spider.apis.engine_api.handlers.DrivetuneMessageHandler;
import com.zenrevo.spider.utility.DriveConstants;

public class SetLanguageHandlerError implements DrivetuneMessageHandler {

    @Override
    public boolean handleMessage(DrivetuneMessage message) {
        if (isValidMessage(message)) {
            return true;
        }
        return false;
    }

    @Override
    public boolean isValidMessage(DrivetuneMessage message) {
        return message.getMessageId() == DriveConstants.MESS_ID_SET_LANGUAGE;
    }


}
