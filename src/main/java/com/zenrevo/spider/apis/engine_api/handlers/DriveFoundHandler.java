/*
 * Acknowledges the drive-found message by id alone, with no model update.
 */
package com.zenrevo.spider.apis.engine_api.handlers;

import com.zenrevo.spider.apis.engine_api.DrivetuneMessage;
import com.zenrevo.spider.utility.DriveConstants;

public class DriveFoundHandler implements DrivetuneMessageHandler {



  public DriveFoundHandler() {
  }

  @Override
  public boolean isValidMessage(DrivetuneMessage message) {
    return message.getMessageId() == DriveConstants.MESS_ID_DRIVE_FOUND;
  }

  @Override
  public boolean handleMessage(DrivetuneMessage message) {

    // The result is simply whether the id matches; the payload is neither needed nor read.
    return isValidMessage(message);

  }

}
