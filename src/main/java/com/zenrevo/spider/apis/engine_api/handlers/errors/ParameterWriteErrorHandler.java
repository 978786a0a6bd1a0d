/*
 * Turns a failed parameter-write reply into the shared model's parameter-write error and notifies
 * its observers. The group and parameter ids come from the message itself, while the error code
 * and description come from the nested error object in its JSON. A wrong id, a missing payload or
 * a JSON error makes it return false.
 */
package com.zenrevo.spider.apis.engine_api.handlers.errors;

import app.util.Logger;

import com.zenrevo.spider.apis.engine_api.DrivetuneMessage;
import com.zenrevo.spider.apis.engine_api.handlers.DrivetuneMessageHandler;

import com.zenrevo.spider.drive.model.DriveModel;
import com.zenrevo.spider.utility.DriveConstants;

import org.json.JSONException;
import org.json.JSONObject;

public class ParameterWriteErrorHandler implements DrivetuneMessageHandler {

    private final static String TAG = ParameterWriteErrorHandler.class.getSimpleName();

    public ParameterWriteErrorHandler() {
    }

    @Override
    public boolean handleMessage(DrivetuneMessage message) {
        if (isValidMessage(message)) {
            if (message.getJson() != null) {
                try {
                    final DriveModel driveModel = DriveModel.getInstance();
                    JSONObject json = message.getJson();

                    // The ids are set before the JSON is read, so a missing error object leaves
                    // the new ids paired with the old code and description, and no notification is
                    // sent.
                    driveModel.getParameterWriteError().setGroupId(message.getGroupId());
                    driveModel.getParameterWriteError().setParamId(message.getParamId());

                    JSONObject error = json.getJSONObject("error");
                    driveModel.getParameterWriteError().setErrorCode(error.getInt("code"));
                    driveModel.getParameterWriteError().setErrorDescription(error.getString("description"));

                    // Observers are notified only after all four fields are set.
                    driveModel.getParameterWriteError().notifyObservers(driveModel.getParameterWriteError());

                    return true;
                } catch (JSONException e) {
                    Logger.logErrorWithThrowable(TAG, "handleMessage()", e);
                }
            }
        }
        return false;
    }

    @Override
    public boolean isValidMessage(DrivetuneMessage message) {
        // Accepts the set-value message id.
        return message.getMessageId() == DriveConstants.MESS_ID_SET_VALUE;
    }
}
