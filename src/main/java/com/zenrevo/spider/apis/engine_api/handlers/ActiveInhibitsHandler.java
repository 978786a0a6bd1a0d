package com.zenrevo.spider.apis.engine_api.handlers;

import app.menu.InhibitEntry;
import app.menu.InhibitType;

import app.util.Logger;

import com.zenrevo.spider.apis.engine_api.DrivetuneMessage;

import context.AppContext;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Handles message 148: rebuilds the active inhibits from a map of name to boolean.
 */
public class ActiveInhibitsHandler implements DrivetuneMessageHandler {

	private static final String TAG = ActiveInhibitsHandler.class.getSimpleName();

	@Override
	public boolean handleMessage(DrivetuneMessage msg) {

		if (isValidMessage(msg) && (msg.getJson() != null)) {
			try {
				AppContext context = AppContext.getInstance();

				int activeInhibitCount = msg.getJson().getInt("activeInhibitCount");
				JSONObject inhibitList = msg.getJson().getJSONObject("inhibits");
				List<InhibitEntry> newInhibits = new ArrayList<>();
				// A count of zero or less clears the inhibits, whatever the map holds.
				if (activeInhibitCount > 0) {
					for(int i = 0; i < inhibitList.names().length(); i++) {
						String inhibitEntry = inhibitList.names().getString(i);
						// Only true entries are kept; names are matched to InhibitType text
						// without regard to case. Names that match no type are dropped.
						if (inhibitList.getBoolean(inhibitEntry)) {
							for(InhibitType inhibit : InhibitType.values())
							{
								if (inhibit.getText().equalsIgnoreCase(inhibitEntry)) {
									InhibitEntry newInhibitEntry = new InhibitEntry();
									newInhibitEntry.setText(inhibit.getText());
									newInhibits.add(newInhibitEntry);
								}
							}
						}
					}
				}
				// The list is always replaced, even when empty.
				context.getInhibits().setValues(newInhibits);
				context.getInhibits().notifyChanged(context.getInhibits());

				return true;

			} catch (JSONException e) {
				Logger.logErrorWithThrowable(TAG, "handleMessage()", e);
			}
		}

		return false;

	}

	@Override
	public boolean isValidMessage(DrivetuneMessage msg) {
		return (msg.getMessageId() == 148);
	}
}
