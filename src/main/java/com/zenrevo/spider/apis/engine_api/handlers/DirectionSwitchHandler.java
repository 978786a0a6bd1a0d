package com.zenrevo.spider.apis.engine_api.handlers;

import com.zenrevo.spider.apis.engine_api.DrivetuneMessage;

import model.AppContext;

/**
 * Handles message 161 with no payload; it only re-notifies listeners of the current direction
 * switch state.
 */
public class DirectionSwitchHandler implements DrivetuneMessageHandler {

  public DirectionSwitchHandler() {
  }

  @Override
  public boolean isValidMessage(DrivetuneMessage message) {
    return message.getMessageId() == 161;
  }

  @Override
  public boolean handleMessage(DrivetuneMessage message) {
    if (isValidMessage(message)) {
      AppContext appContext = AppContext.getInstance();
      appContext.getDirectionSwitch().notifyChanged(appContext.getDirectionSwitch());
      return true;
    }
    return false;
  }

}
