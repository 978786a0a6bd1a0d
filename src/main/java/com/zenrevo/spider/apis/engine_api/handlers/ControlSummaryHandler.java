/*
 * Fills two parts of the shared DriveModel from one control summary message. The first is the
 * control summary: the control source plus the names and values of up to three inputs. The second
 * is the reference source: the operation mode and optional frequency, speed, torque, add, min and
 * max references. Each part notifies its observers once filled, control summary first. A null
 * message throws IllegalArgumentException; any exception during parsing is logged and returns
 * false, and setters already run before the failure keep their values.
 */
package com.zenrevo.spider.apis.engine_api.handlers;

import app.util.Logger;

import com.zenrevo.spider.apis.engine_api.DrivetuneMessage;

import com.zenrevo.spider.drive.model.DriveModel;

import org.json.JSONObject;

import com.zenrevo.spider.drive.ReferenceSource;
import com.zenrevo.spider.drive.ReferenceSourceFunction;
import com.zenrevo.spider.utility.DriveConstants;

public class ControlSummaryHandler implements DrivetuneMessageHandler {

	private static final String TAG = ControlSummaryHandler.class.getSimpleName();

	@Override
	public boolean handleMessage(DrivetuneMessage msg) {

		// This is the same check as in isValidMessage, so both public entry points reject null
		// with the same exception.
		if (msg == null) {
			throw new IllegalArgumentException("The msg can't be null.");
		}

		if (isValidMessage(msg) && (msg.getJson() != null)) {
			try {
				DriveModel driveModel = DriveModel.getInstance();

				/* --- Start of Control Summary section --- */
				JSONObject json = msg.getJson();
				// The first five keys are required; a missing one throws before any observer is
				// told, although the earlier setters have already run.
				driveModel.getControlSummary().setControlFrom(json.getString("controlFrom"));
				driveModel.getControlSummary().setIn1Name(json.getString("in1Name"));
				driveModel.getControlSummary().setIn1Value(json.getString("in1Value"));
				driveModel.getControlSummary().setIn2Name(json.getString("in2Name"));
				driveModel.getControlSummary().setIn2Value(json.getString("in2Value"));
				// in3 is optional: when it is absent, its name or value is reset to null so a
				// third input from an earlier message does not linger.
				if (json.has("in3Name")) {
					driveModel.getControlSummary().setIn3Name(json.getString("in3Name"));
				} else {
					driveModel.getControlSummary().setIn3Name(null);
				}
				if (json.has("in3Value")) {
					driveModel.getControlSummary().setIn3Value(json.getString("in3Value"));
				} else {
					driveModel.getControlSummary().setIn3Value(null);
				}

				// Control summary observers are told before the reference section is parsed, so
				// they see the update even if that section later fails and the method returns
				// false.
				driveModel.getControlSummary().notifyObservers(driveModel.getControlSummary());
				/* --- End of Control Summary section --- */

				/* --- Start of Reference Source section --- */
				JSONObject referenceJson = json.getJSONObject("referenceSource");
				// Both the operation mode text and its integer form are required keys.
				driveModel.getReferenceSource().setOperationModeDescription(referenceJson.getString("operationMode"));
				driveModel.getReferenceSource().setOperationMode(referenceJson.getInt("operationModeInt"));

                // A missing frequency, speed or torque key leaves the earlier stored reference in
                // place rather than clearing it.
                if(referenceJson.has("frequency")) {
					JSONObject frequencyJson = referenceJson.getJSONObject("frequency");
					ReferenceSource frequency = new ReferenceSource();
					// Inside a reference, a missing "source" defaults to "custom" and a missing
					// "value" to ""; for example, {"value":"50"} gives source "custom" and value
					// "50".
					frequency.setSource((frequencyJson.has("source"))? frequencyJson.getString("source") : "custom");
					frequency.setValue((frequencyJson.has("value"))? frequencyJson.getString("value") : "");
					driveModel.getReferenceSource().setFrequency(frequency);
				}

                if(referenceJson.has("speed")) {
					JSONObject speedJson = referenceJson.getJSONObject("speed");
					ReferenceSource speed = new ReferenceSource();
					speed.setSource((speedJson.has("source"))? speedJson.getString("source") : "custom");
					speed.setValue((speedJson.has("value"))? speedJson.getString("value") : "");
					driveModel.getReferenceSource().setSpeed(speed);
				}

                if(referenceJson.has("torque")) {
					JSONObject torqueJson = referenceJson.getJSONObject("torque");
					ReferenceSource torque = new ReferenceSource();
					torque.setSource((torqueJson.has("source"))? torqueJson.getString("source") : "custom");
					torque.setValue((torqueJson.has("value"))? torqueJson.getString("value") : "");
					driveModel.getReferenceSource().setTorque(torque);
				}

                // The add entry is stored only when it has both speed and torque; with only one of
                // them, nothing is written and the earlier add stays. Its sources read no
                // "function", unlike min and max.
                if(referenceJson.has("add")) {
					JSONObject addJson = referenceJson.getJSONObject("add");
					if (addJson.has("speed") && addJson.has("torque")) {
						JSONObject speedJson = addJson.getJSONObject("speed");
						JSONObject torqueJson = addJson.getJSONObject("torque");

						ReferenceSource speed = new ReferenceSource();
						speed.setSource((speedJson.has("source"))? speedJson.getString("source") : "custom");
						speed.setValue((speedJson.has("value"))? speedJson.getString("value") : "");

						ReferenceSource torque = new ReferenceSource();
						torque.setSource((torqueJson.has("source"))? torqueJson.getString("source") : "custom");
						torque.setValue((torqueJson.has("value"))? torqueJson.getString("value") : "");

						ReferenceSourceFunction add = new ReferenceSourceFunction();
						add.setSpeed(speed);
						add.setTorque(torque);
						driveModel.getReferenceSource().setAdd(add);
					}
				}

                if(referenceJson.has("min")) {
					JSONObject minJson = referenceJson.getJSONObject("min");
					if (minJson.has("speed") && minJson.has("torque")) {
						JSONObject speedJson = minJson.getJSONObject("speed");
						JSONObject torqueJson = minJson.getJSONObject("torque");

						ReferenceSource speed = new ReferenceSource();
						speed.setSource((speedJson.has("source"))? speedJson.getString("source") : "custom");
						speed.setValue((speedJson.has("value"))? speedJson.getString("value") : "");
						// The min and max references also read "function", which defaults to ""
						// when absent.
						speed.setFunction((speedJson.has("function"))? speedJson.getString("function") : "");

						ReferenceSource torque = new ReferenceSource();
						torque.setSource((torqueJson.has("source"))? torqueJson.getString("source") : "custom");
						torque.setValue((torqueJson.has("value"))? torqueJson.getString("value") : "");
						torque.setFunction((torqueJson.has("function"))? torqueJson.getString("function") : "");

						ReferenceSourceFunction min = new ReferenceSourceFunction();
						min.setSpeed(speed);
						min.setTorque(torque);
						driveModel.getReferenceSource().setMin(min);
					}
				}

                if(referenceJson.has("max")) {
					JSONObject maxJson = referenceJson.getJSONObject("max");
					if (maxJson.has("speed") && maxJson.has("torque")) {
						JSONObject speedJson = maxJson.getJSONObject("speed");
						JSONObject torqueJson = maxJson.getJSONObject("torque");

						ReferenceSource speed = new ReferenceSource();
						speed.setSource((speedJson.has("source"))? speedJson.getString("source") : "custom");
						speed.setValue((speedJson.has("value"))? speedJson.getString("value") : "");
						speed.setFunction((speedJson.has("function"))? speedJson.getString("function") : "");

						ReferenceSource torque = new ReferenceSource();
						torque.setSource((torqueJson.has("source"))? torqueJson.getString("source") : "custom");
						torque.setValue((torqueJson.has("value"))? torqueJson.getString("value") : "");
						torque.setFunction((torqueJson.has("function"))? torqueJson.getString("function") : "");

						ReferenceSourceFunction max = new ReferenceSourceFunction();
						max.setSpeed(speed);
						max.setTorque(torque);
						driveModel.getReferenceSource().setMax(max);
					}
				}

				// Reference observers are notified once, after all six optional parts have been
				// applied.
				driveModel.getReferenceSource().notifyObservers(driveModel.getReferenceSource());
				/* --- End of Reference Source section --- */

				return true;

			} catch (Exception e) {

				// Every exception is caught, not only JSON errors, so a failure thrown by a model
				// setter is also logged and returns false.
				Logger.logErrorWithThrowable(TAG, "handleMessage()", e);
			}
		}

		return false;
	}

	@Override
	public boolean isValidMessage(DrivetuneMessage msg) {

		if (msg == null) {
			throw new IllegalArgumentException("The msg can't be null.");
		}

		// Only the message id is compared here; the JSON body is checked separately in
		// handleMessage.
		return (msg.getMessageId() == DriveConstants.MESS_ID_GET_CONTROL_SUMMARY);
	}

}
