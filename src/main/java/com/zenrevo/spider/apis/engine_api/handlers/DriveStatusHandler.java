package com.zenrevo.spider.apis.engine_api.handlers;

import app.util.Logger;

import com.zenrevo.spider.apis.engine_api.DrivetuneMessage;

import model.AppContext;

import org.json.JSONException;
import org.json.JSONObject;

import app.drive2.DriveFlags;

/**
 * Handles message 150: copies ten status booleans into the shared DriveFlags.
 */
public class DriveStatusHandler implements DrivetuneMessageHandler {

  private static final String TAG = DriveStatusHandler.class.getSimpleName();

  public DriveStatusHandler() {
  }

  @Override
  public boolean isValidMessage(DrivetuneMessage message) {
    return message.getMessageId() == 150;
  }

  @Override
  public boolean handleMessage(DrivetuneMessage message) {
    if (isValidMessage(message) && message.getJson() != null) {
      try {
        JSONObject json = message.getJson();
        // Each JSON key is mapped to the setter on its own line, so keep the pairs together when
        // editing. A missing key throws partway through, leaving earlier flags set but unnotified.
        DriveFlags driveFlags = AppContext.getInstance().getDriveStatus();
        driveFlags.setConnected(json.getBoolean("dcCharged"));
        driveFlags.setReady(json.getBoolean("directionReverse"));
        driveFlags.setBusy(json.getBoolean("driveNonRotating"));
        driveFlags.setPaused(json.getBoolean("fault"));
        driveFlags.setEnabled(json.getBoolean("inReference"));
        driveFlags.setOnline(json.getBoolean("inhibit"));
        driveFlags.setRemote(json.getBoolean("localReference"));
        driveFlags.setUpdating(json.getBoolean("running"));
        driveFlags.setFaulted(json.getBoolean("started"));
        driveFlags.setDirty(json.getBoolean("warning"));
        driveFlags.notifyChanged(driveFlags);
      } catch (JSONException e) {
        Logger.logErrorWithThrowable(TAG, "handleMessage()", e);
        return false;
      }
      return true;
    }
    return false;
  }
}
