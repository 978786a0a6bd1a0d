/*
 * Stores the name and code from a drive notification message in the DriveModel's notification
 * object and notifies its observers.
 */
package com.zenrevo.spider.apis.engine_api.handlers;

import app.util.Logger;

import com.zenrevo.spider.apis.engine_api.DrivetuneMessage;

import com.zenrevo.spider.drive.model.DriveModel;
import com.zenrevo.spider.utility.DriveConstants;

import org.json.JSONException;

public class NotifyHandler implements DrivetuneMessageHandler {

  private static final String TAG = NotifyHandler.class.getSimpleName();

  public NotifyHandler() {
  }

  @Override
  public boolean isValidMessage(DrivetuneMessage message) {
    return message.getMessageId() == DriveConstants.MESS_ID_DRIVE_NOTIFY;
  }

  @Override
  public boolean handleMessage(DrivetuneMessage message) {
    if (isValidMessage(message) && message.getJson() != null) {
      try {
        // Both "notificationName" and "notificationCode" are read before the model is touched, so
        // a missing key leaves the stored notification unchanged.
        String name = message.getJson().getString("notificationName");
        int code = message.getJson().getInt("notificationCode");
        DriveModel driveModel = DriveModel.getInstance();
        driveModel.getDriveNotification().setNotificationName(name);
        driveModel.getDriveNotification().setNotificationCode(code);
        // Name and code are both set before observers run, so they always see a matching pair.
        driveModel.getDriveNotification().notifyObservers(driveModel.getDriveNotification());
      } catch (JSONException e) {
        Logger.logErrorWithThrowable(TAG, "handleMessage()", e);
        return false;
      }

    } else {
      // Wrong id or missing JSON; nothing is changed.
      return false;
    }
    return true;
  }

}
