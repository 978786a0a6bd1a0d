/*
 * Reads the limits message into the shared DriveModel. The "limits" object maps names to booleans,
 * and every true name that matches a Limit constant's name, ignoring case, adds that constant to a
 * new list. The list replaces the active limits and observers are notified; a JSON error is logged
 * and gives false.
 */
package com.zenrevo.spider.apis.engine_api.handlers;

import com.zenrevo.spider.drive.log.Limit;

import app.util.Logger;

import com.zenrevo.spider.apis.engine_api.DrivetuneMessage;

import com.zenrevo.spider.drive.model.DriveModel;
import com.zenrevo.spider.utility.DriveConstants;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ActiveLimitsHandler implements DrivetuneMessageHandler {

	private static final String TAG = ActiveLimitsHandler.class.getSimpleName();

	@Override
	public boolean handleMessage(DrivetuneMessage msg) {

		if (isValidMessage(msg) && (msg.getJson() != null)) {
			try {
				DriveModel driveModel = DriveModel.getInstance();

				int activeLimitCount = msg.getJson().getInt("activeLimitCount");
				JSONObject limitList = msg.getJson().getJSONObject("limits");
				List<Limit> newLimits = new ArrayList<>();
				// A count of zero or less skips the flags entirely and stores an empty list,
				// clearing the active limits.
				if (activeLimitCount > 0) {
					for(int i = 0; i < limitList.names().length(); i++) {
						String limitEntry = limitList.names().getString(i);
						if (limitList.getBoolean(limitEntry)) {
							for(Limit limit : Limit.values())
							{
								if (limit.getName().equalsIgnoreCase(limitEntry)) {
									// The constant itself is added rather than a new object; a
									// name that matches no constant is dropped.
									newLimits.add(limit);
								}
							}
						}
					}
				}
				driveModel.getActiveLimits().setActiveLimits(newLimits);
				driveModel.getActiveLimits().notifyObservers(driveModel.getActiveLimits());

				return true;

			} catch (JSONException e) {

				Logger.logErrorWithThrowable(TAG, "handleMessage()", e);
			}
		}

		return false;
	}

	@Override
	public boolean isValidMessage(DrivetuneMessage msg) {
		return (msg.getMessageId() == DriveConstants.MESS_ID_GET_ACTIVE_LIMITS);
	}
}
