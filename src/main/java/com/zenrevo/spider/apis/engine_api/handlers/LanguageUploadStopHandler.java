package com.zenrevo.spider.apis.engine_api.handlers;

import com.zenrevo.spider.apis.engine_api.DrivetuneMessage;

/**
 * Acknowledges message 153 without touching any state.
 */
public class LanguageUploadStopHandler implements DrivetuneMessageHandler {



  public LanguageUploadStopHandler() {
  }

  @Override
  public boolean isValidMessage(DrivetuneMessage message) {
    return message.getMessageId() == 153;
  }

  @Override
  public boolean handleMessage(DrivetuneMessage message) {

    return isValidMessage(message);

  }

}
