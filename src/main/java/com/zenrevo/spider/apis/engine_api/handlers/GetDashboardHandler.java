/*
 * Accepts the get-dashboard message by id alone, without reading a payload or changing the model.
 */
package com.zenrevo.spider.apis.engine_api.handlers;

import com.zenrevo.spider.apis.engine_api.DrivetuneMessage;
import com.zenrevo.spider.utility.DriveConstants;

public class GetDashboardHandler implements DrivetuneMessageHandler {

  public GetDashboardHandler() {
  }

  @Override
  public boolean isValidMessage(DrivetuneMessage message) {
    return message.getMessageId() == DriveConstants.MESS_ID_GET_DASHBOARD;
  }

  @Override
  public boolean handleMessage(DrivetuneMessage message) {

    // True exactly when the id matches; nothing else is done.
    return isValidMessage(message);

  }
}
