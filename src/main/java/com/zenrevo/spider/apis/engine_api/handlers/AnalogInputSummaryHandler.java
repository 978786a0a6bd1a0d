/*
 * Builds the analog input summary of the shared DriveModel from a message. Each entry of the
 * optional "analogInputs" array becomes an AnalogInput with its name, unit, range and current
 * value. It also gets a list of AnalogSource rows parsed by getAnalogSources. The new list
 * replaces the old one, and observers are notified whether or not the array was present; JSON
 * errors are logged and give false.
 */
package com.zenrevo.spider.apis.engine_api.handlers;

import com.zenrevo.spider.drive.io.AnalogInput;
import com.zenrevo.spider.drive.io.AnalogSource;

import app.util.Logger;

import com.zenrevo.spider.apis.engine_api.DrivetuneMessage;

import com.zenrevo.spider.drive.model.DriveModel;
import com.zenrevo.spider.utility.DriveConstants;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AnalogInputSummaryHandler implements DrivetuneMessageHandler {

	private static final String TAG = AnalogInputSummaryHandler.class.getSimpleName();

	/**
	 * Always returns at least one row: an empty array yields a single source whose four fields are
	 * empty strings, so consumers get a placeholder row instead of an empty list.
	 */
	private List<AnalogSource> getAnalogSources(JSONArray jsonArray) throws JSONException {
		List<AnalogSource> sources = new ArrayList<>(jsonArray.length());
		if (jsonArray.length() > 0) {
			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject sourceJson = jsonArray.getJSONObject(i);
				AnalogSource source = new AnalogSource();
				source.setParam((sourceJson.getString("parameter") != null)?sourceJson.getString("parameter"):"");
				source.setSource((sourceJson.getString("source") != null)?sourceJson.getString("source"):"");
				source.setValue((sourceJson.getString("value") != null)?sourceJson.getString("value"):"");
				source.setValueUnit((sourceJson.getString("valueUnit") != null)?sourceJson.getString("valueUnit"):"");
				sources.add(source);
			}
		} else {
			AnalogSource source = new AnalogSource();
			source.setParam("");
			source.setSource("");
			source.setValue("");
			source.setValueUnit("");
			sources.add(source);
		}
		return sources;
	}
	@Override
	public boolean handleMessage(DrivetuneMessage msg) {

		if (isValidMessage(msg) && (msg.getJson() != null)) {
			try {
				DriveModel driveModel = DriveModel.getInstance();
				JSONArray analogInputs = msg.getJson().optJSONArray("analogInputs");

				// If the key is absent or is not an array, the stored inputs are kept and
				// observers are still notified with the previous data.
				if (analogInputs != null) {
					List<AnalogInput> inputs = new ArrayList<>(analogInputs.length());
					for (int i = 0; i < analogInputs.length(); i++) {
						JSONObject analogInput = analogInputs.getJSONObject(i);
						AnalogInput input = new AnalogInput();
						input.setTitle(analogInput.getString("name"));
						input.setValueUnit(analogInput.getString("unitName"));
						input.setMin(analogInput.getDouble("minValue"));
						input.setMax(analogInput.getDouble("maxValue"));
						input.setValue(analogInput.getDouble("currentValue"));
						// "sources" is required for each input; an empty array still gives one
						// placeholder, so [] yields a list of size 1.
						input.setSources(getAnalogSources(analogInput.getJSONArray("sources")));
						inputs.add(input);
					}
					driveModel.getAnalogInputSummary().setAnalogInputs(inputs);
				}
				driveModel.getAnalogInputSummary().notifyObservers(driveModel.getAnalogInputSummary());

				return true;

			} catch (JSONException e) {
				Logger.logErrorWithThrowable(TAG, "handleMessage()", e);
			}
		}

		return false;
	}

	@Override
	public boolean isValidMessage(DrivetuneMessage msg) {
		return (msg.getMessageId() == DriveConstants.MESS_ID_GET_ANALOG_INPUT_SUMMARY);
	}

}
