/*
 * Reacts to a set-reference-speed reply by notifying observers of the shared model's set-reference
 * command, passing that command object itself as the argument. The message payload is never read,
 * and any other id returns false.
 */
package com.zenrevo.spider.apis.engine_api.handlers;

import com.zenrevo.spider.apis.engine_api.DrivetuneMessage;

import com.zenrevo.spider.drive.model.DriveModel;
import com.zenrevo.spider.utility.DriveConstants;

public class SetReferenceHandler implements DrivetuneMessageHandler {

    @Override
    public boolean handleMessage(DrivetuneMessage message) {
        if (isValidMessage(message)) {
            DriveModel driveModel = DriveModel.getInstance();
            driveModel.getSetReferenceCommand().notifyObservers(driveModel.getSetReferenceCommand());
            return true;
        }
        return false;
    }

    @Override
    public boolean isValidMessage(DrivetuneMessage message) {
        return message.getMessageId() == DriveConstants.MESS_ID_SET_REF_SPEED;
    }
}
