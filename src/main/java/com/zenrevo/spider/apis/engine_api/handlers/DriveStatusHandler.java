/*
 * Copies ten required boolean flags from a status message into the DriveStatus held by the
 * DriveModel, then notifies that object's observers. A missing or non-boolean flag ends handling
 * with a logged error and a false result.
 */
package com.zenrevo.spider.apis.engine_api.handlers;

import app.util.Logger;

import com.zenrevo.spider.apis.engine_api.DrivetuneMessage;

import com.zenrevo.spider.drive.model.DriveModel;

import org.json.JSONException;
import org.json.JSONObject;

import com.zenrevo.spider.drive.DriveStatus;
import com.zenrevo.spider.utility.DriveConstants;

/**
 * Handles message 150: copies ten status booleans into the shared DriveStatus.
 */
public class DriveStatusHandler implements DrivetuneMessageHandler {

  private static final String TAG = DriveStatusHandler.class.getSimpleName();

  public DriveStatusHandler() {
  }

  @Override
  public boolean isValidMessage(DrivetuneMessage message) {
    return message.getMessageId() == DriveConstants.MESS_ID_GET_STATUS;
  }

  @Override
  public boolean handleMessage(DrivetuneMessage message) {
    if (isValidMessage(message) && message.getJson() != null) {
      try {
        JSONObject json = message.getJson();
        // The shared DriveStatus instance is changed in place rather than replaced, so observers
        // holding it see the new values.
        DriveStatus driveFlags = DriveModel.getInstance().getDriveStatus();
        // The setters run in order, so if a later key is missing, the flags before it are already
        // changed but observers are not notified.
        driveFlags.setDcCharged(json.getBoolean("dcCharged"));
        driveFlags.setDirectionReverse(json.getBoolean("directionReverse"));
        driveFlags.setDriveNonRotating(json.getBoolean("driveNonRotating"));
        driveFlags.setFault(json.getBoolean("fault"));
        driveFlags.setInReference(json.getBoolean("inReference"));
        driveFlags.setInhibit(json.getBoolean("inhibit"));
        driveFlags.setLocalReference(json.getBoolean("localReference"));
        driveFlags.setRunning(json.getBoolean("running"));
        driveFlags.setStarted(json.getBoolean("started"));
        driveFlags.setWarning(json.getBoolean("warning"));
        // Notification happens once, after all ten flags are written.
        driveFlags.notifyObservers(driveFlags);
      } catch (JSONException e) {
        Logger.logErrorWithThrowable(TAG, "handleMessage()", e);
        return false;
      }
      return true;
    }
    // Reached when the id does not match or the JSON is null.
    return false;
  }
}
