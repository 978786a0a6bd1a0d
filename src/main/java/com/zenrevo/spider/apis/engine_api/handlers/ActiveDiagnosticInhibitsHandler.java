/*
 * Handles the active diagnostic inhibits message by parsing its "inhibits" array into an
 * id-to-text map. The map replaces the set held by the shared DriveModel, and the set's observers
 * are then notified. Returns true only when the message id matches and parsing succeeds. Any JSON
 * error is logged and yields false, and because the replace happens only after the loop, the model
 * is then left unchanged.
 */
package com.zenrevo.spider.apis.engine_api.handlers;

import app.util.Logger;

import com.zenrevo.spider.apis.engine_api.DrivetuneMessage;

import com.zenrevo.spider.drive.model.DriveModel;
import com.zenrevo.spider.utility.DriveConstants;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ActiveDiagnosticInhibitsHandler implements DrivetuneMessageHandler {

	private static final String TAG = ActiveDiagnosticInhibitsHandler.class.getSimpleName();

	@Override
	public boolean handleMessage(DrivetuneMessage msg) {

		if (isValidMessage(msg) && (msg.getJson() != null)) {
			try {
				DriveModel driveModel = DriveModel.getInstance();

				msg.getJson();
				JSONArray inhibits = msg.getJson().getJSONArray("inhibits");
				Map<Integer,String> inhibitTexts = new HashMap<Integer,String>(inhibits.length());
				for (int i = 0; i < inhibits.length(); i++) {
					JSONObject inhibitText = inhibits.getJSONObject(i);
					int inhibitId = inhibitText.getInt("inhibitId");
					String inhibitString = inhibitText.getString("inhibitText");
					// Duplicate ids overwrite earlier ones, so the last text wins; two entries
					// with inhibitId 3 leave only the second text.
					inhibitTexts.put(inhibitId, inhibitString);
				}
				driveModel.getActiveDiagnosticInhibits().replaceActiveDiagnosticInhibits(inhibitTexts);
				driveModel.getActiveDiagnosticInhibits().notifyObservers(driveModel.getActiveDiagnosticInhibits());

				return true;

			} catch (JSONException e) {
				Logger.logErrorWithThrowable(TAG, "handleMessage()", e);
			}
		}

		return false;
	}

	@Override
	public boolean isValidMessage(DrivetuneMessage msg) {
		// Only the message id is compared; msg must be non-null because getMessageId is called on
		// it.
		return (msg.getMessageId() == DriveConstants.MESS_ID_GET_ACTIVE_INHIBITS);
	}
}
