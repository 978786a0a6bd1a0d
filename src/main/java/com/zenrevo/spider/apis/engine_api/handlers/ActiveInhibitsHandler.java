/*
 * Turns the inhibits message into a list of Inhibit entries in the shared DriveModel. The
 * "inhibits" object maps names to booleans, and each true name that matches an InhibitEnum name is
 * stored. The new list replaces the old one and observers are notified; JSON errors are logged and
 * return false.
 */
package com.zenrevo.spider.apis.engine_api.handlers;

import com.zenrevo.spider.drive.log.Inhibit;
import com.zenrevo.spider.drive.log.InhibitEnum;

import app.util.Logger;

import com.zenrevo.spider.apis.engine_api.DrivetuneMessage;

import com.zenrevo.spider.drive.model.DriveModel;
import com.zenrevo.spider.utility.DriveConstants;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ActiveInhibitsHandler implements DrivetuneMessageHandler {

	private static final String TAG = ActiveInhibitsHandler.class.getSimpleName();

	@Override
	public boolean handleMessage(DrivetuneMessage msg) {

		if (isValidMessage(msg) && (msg.getJson() != null)) {
			try {
				DriveModel driveModel = DriveModel.getInstance();

				int activeInhibitCount = msg.getJson().getInt("activeInhibitCount");
				JSONObject inhibitList = msg.getJson().getJSONObject("inhibits");
				List<Inhibit> newInhibits = new ArrayList<>();
				// When the count is zero or less, the object's entries are not read and an empty
				// list is stored, which clears all active inhibits even if some flags are true.
				if (activeInhibitCount > 0) {
					for(int i = 0; i < inhibitList.names().length(); i++) {
						String inhibitEntry = inhibitList.names().getString(i);
						// Only true entries are kept; names are matched to InhibitEnum names
						// without regard to case. Names that match no type are dropped.
						if (inhibitList.getBoolean(inhibitEntry)) {
							for(InhibitEnum inhibit : InhibitEnum.values())
							{
								if (inhibit.getName().equalsIgnoreCase(inhibitEntry)) {
									Inhibit newInhibitEntry = new Inhibit();
									// The enum's own spelling is saved, not the incoming key; for
									// example, a key "MOTOR" that matches an enum name "Motor" is
									// stored as "Motor".
									newInhibitEntry.setName(inhibit.getName());
									newInhibits.add(newInhibitEntry);
								}
							}
						}
					}
				}
				driveModel.getActiveInhibits().replaceActiveInhibits(newInhibits);
				driveModel.getActiveInhibits().notifyObservers(driveModel.getActiveInhibits());

				return true;

			} catch (JSONException e) {
				Logger.logErrorWithThrowable(TAG, "handleMessage()", e);
			}
		}

		return false;

	}

	@Override
	public boolean isValidMessage(DrivetuneMessage msg) {
		return (msg.getMessageId() == DriveConstants.MESS_ID_GET_INHIBITS);
	}
}
