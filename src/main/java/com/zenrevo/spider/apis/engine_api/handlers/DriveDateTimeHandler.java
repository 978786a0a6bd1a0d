/*
 * Copies the "date" and "time" strings from a get-datetime message into the DriveModel's date/time
 * object and notifies its observers. Both keys are required.
 */
package com.zenrevo.spider.apis.engine_api.handlers;

import app.util.Logger;

import com.zenrevo.spider.apis.engine_api.DrivetuneMessage;

import com.zenrevo.spider.drive.model.DriveModel;
import com.zenrevo.spider.utility.DriveConstants;

import org.json.JSONException;
import org.json.JSONObject;

public class DriveDateTimeHandler implements DrivetuneMessageHandler {

  private static final String TAG = DriveDateTimeHandler.class.getSimpleName();

  public DriveDateTimeHandler() {
  }

  @Override
  public boolean isValidMessage(DrivetuneMessage message) {
    return message.getMessageId() == DriveConstants.MESS_ID_GET_DATETIME;
  }

  @Override
  public boolean handleMessage(DrivetuneMessage message) {
    if (isValidMessage(message) && message.getJson() != null) {
      try {
        DriveModel driveModel = DriveModel.getInstance();
        JSONObject json = message.getJson();

        // The date is written before "time" is read, so a payload without "time" leaves the new
        // date stored, with no notification and a false result.
        driveModel.getDateTime().setDate(json.getString("date"));
        driveModel.getDateTime().setTime(json.getString("time"));

        // Observers are notified only after both fields are set.
        driveModel.getDateTime().notifyObservers(driveModel.getDateTime());
      } catch (JSONException e) {
        Logger.logErrorWithThrowable(TAG, "handleMessage()", e);
        return false;
      }
    } else {
      return false;
    }
    return true;
  }
}
