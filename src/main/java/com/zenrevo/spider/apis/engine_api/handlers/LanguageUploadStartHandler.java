package com.zenrevo.spider.apis.engine_api.handlers;

import com.zenrevo.spider.apis.engine_api.DrivetuneMessage;

/**
 * Acknowledges message 152 without touching any state.
 */
public class LanguageUploadStartHandler implements DrivetuneMessageHandler {

  public LanguageUploadStartHandler() {
  }

  @Override
  public boolean isValidMessage(DrivetuneMessage message) {
    return message.getMessageId() == 152;
  }

  @Override
  public boolean handleMessage(DrivetuneMessage message) {

    return isValidMessage(message);

  }

}
