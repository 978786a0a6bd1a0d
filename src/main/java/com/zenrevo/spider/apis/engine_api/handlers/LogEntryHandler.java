/*
 * Builds the drive's event log from the "faults" and "events" arrays of a message into one list of
 * LogEntry objects, held by the DriveModel. Faults come first, then events, and each element's
 * fields are copied one to one. The fault status is fixed and the event status is read. Observers
 * of the log entries are notified once the list is complete.
 */
package com.zenrevo.spider.apis.engine_api.handlers;

import app.util.Logger;

import com.zenrevo.spider.drive.log.LogEntry;

import com.zenrevo.spider.apis.engine_api.DrivetuneMessage;

import com.zenrevo.spider.drive.model.DriveModel;
import com.zenrevo.spider.utility.DriveConstants;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LogEntryHandler implements DrivetuneMessageHandler {

  private static final String TAG = LogEntryHandler.class.getSimpleName();

  public LogEntryHandler() {
  }

  @Override
  public boolean isValidMessage(DrivetuneMessage message) {
    return message.getMessageId() == DriveConstants.MESS_ID_GET_EVENT_LOG;
  }

  @Override
  public boolean handleMessage(DrivetuneMessage message) {

    if (isValidMessage(message) && message.getJson() != null) {
      try {
        DriveModel driveModel = DriveModel.getInstance();


        // Both arrays are required; a missing one throws before the model's list is touched.
        JSONArray faults = message.getJson().getJSONArray("faults");
        JSONArray events = message.getJson().getJSONArray("events");
        int totalSize = faults.length() + events.length();
        // For 2 faults and 3 events the capacity is 5; indexes 0 and 1 will hold faults and
        // indexes 2 to 4 events.
        List<LogEntry> logEntries = new ArrayList<>(totalSize);
        // The empty list is installed before it is filled, so the model holds this same object
        // while entries are added. A JSON error partway leaves the model with a partial list and
        // no notification.
        driveModel.getLogEntries().setLogEntryList(logEntries);

        for (int i = 0; i < faults.length(); i++) {
          LogEntry entry = new LogEntry();

          JSONObject faultEntry = faults.getJSONObject(i);

          entry.setAuxCode(faultEntry.getString("auxCode"));
          entry.setBaseCode(faultEntry.getString("baseCode"));
          entry.setEventInfo(faultEntry.getString("info"));
          entry.setEventHelp(faultEntry.getString("description"));
          // Faults carry no "event_status" key in this reading; they are always given status 2,
          // whereas events take theirs from the payload.
          entry.setEventStatus(2);
          entry.setEventType(faultEntry.getInt("event_type"));
          entry.setEventText(faultEntry.getString("name"));
          entry.setStartDate(faultEntry.getString("date_start"));
          entry.setStartTime(faultEntry.getString("time_start"));

          logEntries.add(entry);
        }

        // Events are appended after all faults, which keeps faults ahead of events in the list.
        for (int i = 0; i < events.length(); i++) {
          LogEntry entry = new LogEntry();

          JSONObject faultEntry = events.getJSONObject(i);

          entry.setAuxCode(faultEntry.getString("auxCode"));
          entry.setBaseCode(faultEntry.getString("baseCode"));
          entry.setEventInfo(faultEntry.getString("info"));
          entry.setEventHelp(faultEntry.getString("description"));
          // This is the only field read differently from the fault loop.
          entry.setEventStatus(faultEntry.getInt("event_status"));
          entry.setEventType(faultEntry.getInt("event_type"));
          entry.setEventText(faultEntry.getString("name"));
          entry.setStartDate(faultEntry.getString("date_start"));
          entry.setStartTime(faultEntry.getString("time_start"));

          logEntries.add(entry);
        }

        // The list was already set at the start; it is set again with the same list just before
        // observers are notified.
        driveModel.getLogEntries().setLogEntryList(logEntries);
        driveModel.getLogEntries().notifyObservers(driveModel.getLogEntries());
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
