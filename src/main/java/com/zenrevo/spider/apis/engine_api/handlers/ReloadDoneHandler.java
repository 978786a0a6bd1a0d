/*
 * Acknowledges reload-done messages: a message with that id makes handleMessage return true, with
 * no model change and no notification.
 */
package com.zenrevo.spider.apis.engine_api.handlers;

import com.zenrevo.spider.apis.engine_api.DrivetuneMessage;
import com.zenrevo.spider.utility.DriveConstants;

public class ReloadDoneHandler implements DrivetuneMessageHandler {

    @Override
    public boolean handleMessage(DrivetuneMessage message) {
        if (isValidMessage(message)) {
            //no additional actions required
            return true;
        }
        return false;
    }

    @Override
    public boolean isValidMessage(DrivetuneMessage message) {
        // Only the message id is compared; the payload is never read.
        return message.getMessageId() == DriveConstants.MESS_ID_RELOAD_DONE;
    }
}
