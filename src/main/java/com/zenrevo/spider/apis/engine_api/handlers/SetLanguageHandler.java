/*
 * Claims set-language messages by id and returns true without reading the payload or changing any
 * state; any other id gives false.
 */
package com.zenrevo.spider.apis.engine_api.handlers;

import com.zenrevo.spider.apis.engine_api.DrivetuneMessage;
import com.zenrevo.spider.utility.DriveConstants;

public class SetLanguageHandler implements DrivetuneMessageHandler {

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
