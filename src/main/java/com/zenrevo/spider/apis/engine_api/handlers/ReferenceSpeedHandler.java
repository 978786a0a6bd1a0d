/*
 * Copies a reference-speed reply into the shared drive model and then notifies that model's
 * observers. handleMessage checks the message id through isValidMessage. It then reads two nested
 * JSON objects, actualReference and then activeReference. Each object carries a value, min and max
 * bounds, a display format, a unit id and a unit name, and these are written onto the singleton
 * model's reference-speed object. Observers are notified once, after both halves are written, and
 * the method returns true only when every field parses.
 */
package com.zenrevo.spider.apis.engine_api.handlers;

import app.util.Logger;

import com.zenrevo.spider.apis.engine_api.DrivetuneMessage;

import com.zenrevo.spider.drive.model.DriveModel;
import com.zenrevo.spider.utility.DriveConstants;

import org.json.JSONException;
import org.json.JSONObject;

public class ReferenceSpeedHandler implements DrivetuneMessageHandler {

    private static final String TAG = ReferenceSpeedHandler.class.getSimpleName();

    @Override
    public boolean handleMessage(DrivetuneMessage message) {
        if (isValidMessage(message)) {
            // A valid id with no JSON payload falls through to false without touching the model.
            if (message.getJson() != null) {
                try {
                    final DriveModel driveModel = DriveModel.getInstance();
                    // getJSONObject and the typed getters throw JSONException when a key is
                    // missing or has the wrong type, which jumps straight to the catch block.
                    JSONObject refs = message.getJson().getJSONObject("actualReference");
                    double reference = refs.getDouble("reference");
                    double min = refs.getDouble("min");
                    double max = refs.getDouble("max");
                    int displayFormat = refs.getInt("displayFormat");
                    int unit = refs.getInt("unit");
                    String unitName = refs.getString("unitName");

                    driveModel.getReferenceSpeed().setActualReferenceValue(reference);
                    driveModel.getReferenceSpeed().setActualReferenceMin(min);
                    driveModel.getReferenceSpeed().setActualReferenceMax(max);
                    // displayFormat is stored as the number of decimals to show.
                    driveModel.getReferenceSpeed().setActualReferenceDecimals(displayFormat);
                    driveModel.getReferenceSpeed().setActualReferenceUnitId(unit);
                    driveModel.getReferenceSpeed().setActualReferenceUnitName(unitName);

                    // The locals are reused for the second object; the actual values are already
                    // in the model, so a parse failure from here on leaves them written but skips
                    // the notification.
                    refs = message.getJson().getJSONObject("activeReference");
                    reference = refs.getDouble("reference");
                    min = refs.getDouble("min");
                    max = refs.getDouble("max");
                    displayFormat = refs.getInt("displayFormat");
                    unit = refs.getInt("unit");
                    unitName = refs.getString("unitName");

                    driveModel.getReferenceSpeed().setActiveReferenceValue(reference);
                    driveModel.getReferenceSpeed().setActiveReferenceMin(min);
                    driveModel.getReferenceSpeed().setActiveReferenceMax(max);
                    driveModel.getReferenceSpeed().setActiveReferenceDecimals(displayFormat);
                    driveModel.getReferenceSpeed().setActiveReferenceUnitId(unit);
                    driveModel.getReferenceSpeed().setActiveReferenceUnitName(unitName);

                    // A single notification after both halves means observers never see one half
                    // updated without the other.
                    driveModel.getReferenceSpeed().notifyObservers(driveModel.getReferenceSpeed());
                    return true;
                } catch (JSONException e) {
                    // The error is logged and the method falls through to return false.
                    Logger.logErrorWithThrowable(TAG, "handleMessage()", e);
                }
            }
        }
        // False covers three cases: a different message id, a missing JSON payload, or a parse
        // error.
        return false;
    }

    @Override
    public boolean isValidMessage(DrivetuneMessage message) {
        return message.getMessageId() == DriveConstants.MESS_ID_GET_REF_SPEED;
    }
}
