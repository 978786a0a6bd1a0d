/*
 * Handles the direction-change message by firing the DriveModel's direction switch command to its
 * observers; the message carries no data that is read.
 */
package com.zenrevo.spider.apis.engine_api.handlers;

import com.zenrevo.spider.apis.engine_api.DrivetuneMessage;

import com.zenrevo.spider.drive.model.DriveModel;
import com.zenrevo.spider.utility.DriveConstants;

public class DirectionSwitchHandler implements DrivetuneMessageHandler {

  public DirectionSwitchHandler() {
  }

  @Override
  public boolean isValidMessage(DrivetuneMessage message) {
    return message.getMessageId() == DriveConstants.MESS_ID_CHANGE_DIRECTION;
  }

  @Override
  public boolean handleMessage(DrivetuneMessage message) {
    // Only the message id is checked; unlike most handlers, a message without JSON is still
    // accepted.
    if (isValidMessage(message)) {
      DriveModel driveModel = DriveModel.getInstance();
      // The command object passes itself as the notification argument, so observers receive the
      // same instance the model holds.
      driveModel.getDirectionSwitchCommand().notifyObservers(driveModel.getDirectionSwitchCommand());
      return true;
    }
    return false;
  }

}
