package com.zenrevo.spider.apis.engine_api.handlers;

import com.zenrevo.spider.apis.engine_api.DrivetuneMessage;

/**
 * Acknowledges message 1 without touching any state.
 */
public class DriveFoundHandler implements DrivetuneMessageHandler {



  public DriveFoundHandler() {
  }

  @Override
  public boolean isValidMessage(DrivetuneMessage message) {
    return message.getMessageId() == 1;
  }

  @Override
  public boolean handleMessage(DrivetuneMessage message) {

    return isValidMessage(message);

  }

}
