/*
 * Handles the active faults-and-warnings message. The JSON's "faults" and "warnings" arrays are
 * each mapped entry by entry into Fault and Warning objects. Each list replaces the matching list
 * in the shared DriveModel, and that list's observers are then notified. Returns true when the id
 * matches and both lists are stored; a JSON error is logged and returns false.
 */
package com.zenrevo.spider.apis.engine_api.handlers;

import com.zenrevo.spider.drive.log.Fault;
import com.zenrevo.spider.drive.log.Warning;

import app.util.Logger;

import com.zenrevo.spider.apis.engine_api.DrivetuneMessage;

import com.zenrevo.spider.drive.model.DriveModel;
import com.zenrevo.spider.utility.DriveConstants;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ActiveFaultsAndWarningsHandler implements DrivetuneMessageHandler {

	private static final String TAG = ActiveFaultsAndWarningsHandler.class.getSimpleName();

	@Override
	public boolean handleMessage(DrivetuneMessage msg) {

		if (isValidMessage(msg) && (msg.getJson() != null)) {
			try {
				DriveModel driveModel = DriveModel.getInstance();

				JSONObject json = msg.getJson();
				JSONArray faults = json.getJSONArray("faults");
				// Both arrays are fetched before any list is built, so a missing "warnings" key
				// throws here and leaves the faults unchanged as well.
				JSONArray warnings = json.getJSONArray("warnings");

				List<Fault> faultEntryList = new ArrayList<>(faults.length());
				for (int i = 0; i < faults.length(); i++) {
					JSONObject faultEntry = faults.getJSONObject(i);

					Fault fault = new Fault();
					fault.setAuxCode(faultEntry.getString("auxCode"));
					fault.setBaseCode(faultEntry.getString("baseCode"));
					fault.setDesc(faultEntry.getString("description"));
					fault.setName(faultEntry.getString("name"));
					// The JSON "info" field becomes the solution text. All five keys are required,
					// so one missing key in any entry aborts the whole message.
					fault.setSolution(faultEntry.getString("info"));
					faultEntryList.add(fault);
				}
				// Faults are published before the warnings are parsed. A bad warning entry can
				// therefore leave new faults stored and notified while the warnings keep their old
				// list.
				driveModel.getActiveFaults().replaceActiveFaults(faultEntryList);
				driveModel.getActiveFaults().notifyObservers(driveModel.getActiveFaults());

				List<Warning> warningList = new ArrayList<>(warnings.length());
				for (int i = 0; i < warnings.length(); i++) {
					JSONObject warningEntry = warnings.getJSONObject(i);

					Warning warning = new Warning();
					warning.setAuxCode(warningEntry.getString("auxCode"));
					warning.setBaseCode(warningEntry.getString("baseCode"));
					warning.setDesc(warningEntry.getString("description"));
					warning.setName(warningEntry.getString("name"));
					warning.setSolution(warningEntry.getString("info"));
					warningList.add(warning);
				}
				driveModel.getActiveWarnings().replaceActiveWarnings(warningList);
				driveModel.getActiveWarnings().notifyObservers(driveModel.getActiveWarnings());

				return true;

			} catch (JSONException e) {
				Logger.logErrorWithThrowable(TAG, "handleMessage()", e);
			}
		}

		return false;
	}

	@Override
	public boolean isValidMessage(DrivetuneMessage msg) {
		return (msg.getMessageId() == DriveConstants.MESS_ID_GET_ACTIVE_FAULTS_AND_WARNINGS);
	}
}
