/*
 * Accepts the language-file upload start message by id alone, with no payload handling or model
 * change.
 */
package com.zenrevo.spider.apis.engine_api.handlers;

import com.zenrevo.spider.apis.engine_api.DrivetuneMessage;
import com.zenrevo.spider.utility.DriveConstants;

public class LanguageUploadStartHandler implements DrivetuneMessageHandler {

  public LanguageUploadStartHandler() {
  }

  @Override
  public boolean isValidMessage(DrivetuneMessage message) {
    return message.getMessageId() == DriveConstants.MESS_ID_LANG_FILE_UPLOAD_START;
  }

  @Override
  public boolean handleMessage(DrivetuneMessage message) {

    // The result only reflects whether the id matches.
    return isValidMessage(message);

  }

}
