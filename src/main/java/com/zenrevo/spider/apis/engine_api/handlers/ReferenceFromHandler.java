/*
 * Copies "referenceFrom" and "startStopDirFrom" from a message into two separate DriveModel
 * objects, then notifies each one's observers in turn.
 */
package com.zenrevo.spider.apis.engine_api.handlers;

import app.util.Logger;

import com.zenrevo.spider.apis.engine_api.DrivetuneMessage;

import com.zenrevo.spider.drive.model.DriveModel;
import com.zenrevo.spider.utility.DriveConstants;

import org.json.JSONException;
import org.json.JSONObject;

public class ReferenceFromHandler implements DrivetuneMessageHandler {

  private static final String TAG = ReferenceFromHandler.class.getSimpleName();

  public ReferenceFromHandler() {
  }

  @Override
  public boolean isValidMessage(DrivetuneMessage message) {
    return message.getMessageId() == DriveConstants.MESS_ID_GET_REFERENCE_FROM_DATA;
  }

  @Override
  public boolean handleMessage(DrivetuneMessage message) {
    if (isValidMessage(message) && message.getJson() != null) {
      try {
        DriveModel driveModel = DriveModel.getInstance();
        JSONObject json = message.getJson();
        // Both keys are required. The reference value is written before "startStopDirFrom" is
        // read, so if that key is missing the reference stays updated with no notification and the
        // message fails.
        driveModel.getReferenceFrom().setReferenceFromValue(json.getString("referenceFrom"));
        driveModel.getStartStopDirectionFrom().setStartStopDirectionFromValue(json.getString("startStopDirFrom"));
        // There are two separate notifications, and reference observers run before
        // start/stop/direction observers.
        driveModel.getReferenceFrom().notifyObservers(driveModel.getReferenceFrom());
        driveModel.getStartStopDirectionFrom().notifyObservers(driveModel.getStartStopDirectionFrom());
      } catch (JSONException e) {
        Logger.logErrorWithThrowable(TAG, "handleMessage()", e);
        return false;
      }
    } else {
      return false;
    }
    // True only after both values are stored and both notifications are sent.
    return true;
  }

}
