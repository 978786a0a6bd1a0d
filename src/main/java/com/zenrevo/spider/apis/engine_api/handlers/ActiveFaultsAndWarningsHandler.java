package com.zenrevo.spider.apis.engine_api.handlers;

import app.menu.FaultEntry;
import menu.WarningEntry;

import app.util.Logger;

import com.zenrevo.spider.apis.engine_api.DrivetuneMessage;

import context.AppContext;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Handles message 149: replaces both the fault list and the warning list.
 */
public class ActiveFaultsAndWarningsHandler implements DrivetuneMessageHandler {

	private static final String TAG = ActiveFaultsAndWarningsHandler.class.getSimpleName();

	@Override
	public boolean handleMessage(DrivetuneMessage msg) {

		if (isValidMessage(msg) && (msg.getJson() != null)) {
			try {
				AppContext context = AppContext.getInstance();

				JSONObject json = msg.getJson();
				JSONArray faults = json.getJSONArray("faults");
				// Both arrays are read before any update, so a missing key leaves both lists
				// untouched.
				JSONArray warnings = json.getJSONArray("warnings");

				List<FaultEntry> faultEntryList = new ArrayList<>(faults.length());
				for (int i = 0; i < faults.length(); i++) {
					JSONObject faultEntry = faults.getJSONObject(i);

					FaultEntry fault = new FaultEntry();
					fault.setAuxCode(faultEntry.getString("auxCode"));
					fault.setBaseCode(faultEntry.getString("baseCode"));
					fault.setDescription(faultEntry.getString("description"));
					fault.setName(faultEntry.getString("name"));
					fault.setInfo(faultEntry.getString("info"));
					faultEntryList.add(fault);
				}
				// Faults are stored and notified before warnings are parsed. A malformed warning
				// entry therefore leaves the new faults stored next to the old warnings.
				context.getFaults().setValues(faultEntryList);
				context.getFaults().notifyChanged(context.getFaults());

				List<WarningEntry> warningList = new ArrayList<>(warnings.length());
				for (int i = 0; i < warnings.length(); i++) {
					JSONObject warningEntry = warnings.getJSONObject(i);

					WarningEntry warning = new WarningEntry();
					warning.setAuxCode(warningEntry.getString("auxCode"));
					warning.setBaseCode(warningEntry.getString("baseCode"));
					warning.setDescription(warningEntry.getString("description"));
					warning.setName(warningEntry.getString("name"));
					warning.setInfo(warningEntry.getString("info"));
					warningList.add(warning);
				}
				context.getWarnings().setValues(warningList);
				context.getWarnings().notifyChanged(context.getWarnings());

				return true;

			} catch (JSONException e) {
				Logger.logErrorWithThrowable(TAG, "handleMessage()", e);
			}
		}

		return false;
	}

	@Override
	public boolean isValidMessage(DrivetuneMessage msg) {
		return (msg.getMessageId() == 149);
	}
}
