/*
 * Merges a hardware-info payload into the Drive held by the DriveModel and notifies its observers.
 * Each incoming string is passed through getValidValue, so a null or empty value keeps the stored
 * one. A rating code of zero is treated the same way. The message is rejected when there is no
 * Drive to update.
 */
package com.zenrevo.spider.apis.engine_api.handlers;

import app.util.Logger;

import com.zenrevo.spider.apis.engine_api.DrivetuneMessage;

import com.zenrevo.spider.drive.model.DriveModel;

import org.json.JSONException;

import com.zenrevo.spider.drive.Drive;
import com.zenrevo.spider.utility.DriveConstants;

/**
 * Handles message 164: merges hardware info into the existing Drive, keeping stored values
 * whenever the incoming ones are empty.
 */
public class HardwareInfoHandler implements DrivetuneMessageHandler {

  private static final String TAG = HardwareInfoHandler.class.getSimpleName();

  public HardwareInfoHandler() {
  }

  @Override
  public boolean isValidMessage(DrivetuneMessage message) {
    return message.getMessageId() == DriveConstants.MESS_ID_GET_HARDWARE_VIEW;
  }

  /**
   * Prefers the incoming value unless it is null or empty: with current "A", incoming "" gives
   * "A", and incoming "B" gives "B".
   */
  private String getValidValue(String currentVal, String didVal) {
    return (didVal != null && !didVal.isEmpty()) ? didVal : currentVal;
  }

  @Override
  public boolean handleMessage(DrivetuneMessage message) {
    if (isValidMessage(message) && message.getJson() != null) {
      try {
        Drive di = DriveModel.getInstance().getDrive();
        // Without a Drive object there is nothing to merge into; this is logged at debug level and
        // the message is reported as failed.
        if (di != null) {
          String driveRatingId = message.getJson().getString("driveRatingId");
          int driveRatingIdCode = message.getJson().getInt("driveRatingIdCode");
          // An incoming code of 0 keeps a positive stored code: stored 7 and incoming 0 gives 7,
          // while stored 0 and incoming 0 stays 0.
          driveRatingIdCode = (driveRatingIdCode == 0 && di.getDriveRatingIdCode() > 0) ? di.getDriveRatingIdCode() : driveRatingIdCode;
          // The code and the id string are written together, each merged independently.
          di.setDriveRatingId(driveRatingIdCode, getValidValue(di.getDriveRatingId(), driveRatingId));
          // "extModDetected", "extModType", "fwName" and "lpName" are required; getString throws
          // if any is missing, after earlier fields were already set.
          di.setExternalModDetected(getValidValue(di.getExternalModDetected(), message.getJson().getString("extModDetected")));
          String name = getValidValue(di.getExternalModType(), message.getJson().getString("extModType"));
          di.setExternalModType(name);
          String details = getValidValue(di.getDriveFirmwareName(), message.getJson().getString("fwName"));
          di.setDriveFirmwareName(details);
          details = getValidValue(di.getDriveLoadingPackageName(), message.getJson().getString("lpName"));
          di.setDriveLoadingPackageName(details);
          // The serial is optional. When it is absent, the non-empty default passes getValidValue
          // and replaces the stored serial.
          String serial = message.getJson().optString("driveSerialNumber", "0000000000");
          details = getValidValue(di.getDriveSerialNumber(), serial);
          di.setDriveSerialNumber(details);
          // The Drive notifies with itself as the argument once all fields are merged.
          di.notifyObservers(di);
        } else {
          Logger.logDebug(TAG, "handleMessage(), DriveModel::getDrive() return null!");
          return false;
        }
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
