package com.zenrevo.spider.apis.engine_api.handlers;

import app.util.Logger;

import app.menu.MenuItem2;

import com.zenrevo.spider.apis.engine_api.DrivetuneMessage;

import model.AppContext;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Handles message 177: rebuilds the log list with faults first, then events.
 */
public class LogEntryHandler implements DrivetuneMessageHandler {

  private static final String TAG = LogEntryHandler.class.getSimpleName();

  public LogEntryHandler() {
  }

  @Override
  public boolean isValidMessage(DrivetuneMessage message) {
    return message.getMessageId() == 177;
  }

  @Override
  public boolean handleMessage(DrivetuneMessage message) {

    if (isValidMessage(message) && message.getJson() != null) {
      try {
        AppContext appContext = AppContext.getInstance();


        JSONArray faults = message.getJson().getJSONArray("faults");
        JSONArray events = message.getJson().getJSONArray("events");
        int totalSize = faults.length() + events.length();
        // The new list is installed before it is filled, so any reader sees a growing list, and an
        // empty one if parsing throws.
        List<MenuItem2> logEntries = new ArrayList<>(totalSize);
        appContext.getLogEntries().setEntries(logEntries);

        for (int i = 0; i < faults.length(); i++) {
          MenuItem2 entry = new MenuItem2();

          JSONObject faultEntry = faults.getJSONObject(i);

          entry.setSubtitle(faultEntry.getString("auxCode"));
          entry.setTitle(faultEntry.getString("baseCode"));
          entry.setNote(faultEntry.getString("info"));
          entry.setSummary(faultEntry.getString("description"));
          // Fault entries always get level 2; event entries take their level from "event_status".
          entry.setLevel(2);
          entry.setType(faultEntry.getInt("event_type"));
          entry.setHint(faultEntry.getString("name"));
          entry.setDetail(faultEntry.getString("date_start"));
          entry.setExtra(faultEntry.getString("time_start"));

          logEntries.add(entry);
        }

        for (int i = 0; i < events.length(); i++) {
          MenuItem2 entry = new MenuItem2();

          JSONObject faultEntry = events.getJSONObject(i);

          entry.setSubtitle(faultEntry.getString("auxCode"));
          entry.setTitle(faultEntry.getString("baseCode"));
          entry.setNote(faultEntry.getString("info"));
          entry.setSummary(faultEntry.getString("description"));
          entry.setLevel(faultEntry.getInt("event_status"));
          entry.setType(faultEntry.getInt("event_type"));
          entry.setHint(faultEntry.getString("name"));
          entry.setDetail(faultEntry.getString("date_start"));
          entry.setExtra(faultEntry.getString("time_start"));

          logEntries.add(entry);
        }

        // Sets the same list instance again before notifying.
        appContext.getLogEntries().setEntries(logEntries);
        appContext.getLogEntries().notifyChanged(appContext.getLogEntries());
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
