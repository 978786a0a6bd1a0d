/*
 * Contract for message handlers: isValidMessage checks the message id, and handleMessage applies
 * the message and reports success.
 */
package com.zenrevo.spider.apis.engine_api.handlers;

import com.zenrevo.spider.apis.engine_api.DrivetuneMessage;

public interface DrivetuneMessageHandler {
  boolean isValidMessage(DrivetuneMessage message);
  boolean handleMessage(DrivetuneMessage message);
}
