/*
 * Creates or updates one cached drive parameter from a parameter, current or torque message. The
 * parameter is looked up in the DriveModel's parameter cache by group and parameter id. A new
 * parameter's class is chosen from the display format, while a cached one keeps its class. The
 * common fields and optional discrete values are then copied in, new parameters are added to the
 * cache, and observers are notified with the parameter.
 */
package com.zenrevo.spider.apis.engine_api.handlers;

import app.util.Logger;

import com.zenrevo.spider.apis.engine_api.DrivetuneMessage;

import com.zenrevo.spider.drive.model.DriveModel;

import com.zenrevo.spider.drive.parameter.BaseParameter;
import com.zenrevo.spider.drive.parameter.DiscreteValue;
import com.zenrevo.spider.drive.parameter.DisplayFormat;
import com.zenrevo.spider.drive.parameter.PackedBooleanParameter;
import com.zenrevo.spider.utility.DriveConstants;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ParameterHandler implements DrivetuneMessageHandler {

  private static final String TAG = ParameterHandler.class.getSimpleName();

  public ParameterHandler() {
  }

  @Override
  public boolean isValidMessage(DrivetuneMessage message) {
    // The parameter-read, current and torque messages all share the same payload layout and are
    // handled identically.
    return message.getMessageId() == DriveConstants.MESS_ID_READ_PARAM
        || message.getMessageId() == DriveConstants.MESS_ID_GET_CURRENT
        || message.getMessageId() == DriveConstants.MESS_ID_GET_TORQUE;
  }

  /**
   * Casts to PackedBooleanParameter, so the parameter must be one. Errors reading "data" are only logged,
   * and the rest of the message still applies.
   */
  private void handlePackedBooleanData(JSONObject jsonObject, BaseParameter parameter) {
    PackedBooleanParameter bitParameter = (PackedBooleanParameter) parameter;
    try {
      JSONArray dataArr = jsonObject.getJSONArray("data");
      bitParameter.setData(dataArr);
    } catch (JSONException | IOException e) {
      Logger.logErrorWithThrowable(TAG, "Error in handlePackedBooleanData.", e);
    }
  }

  @Override
  public boolean handleMessage(DrivetuneMessage message) {
    if (isValidMessage(message) && message.getJson() != null) {
      try {
        JSONObject json = message.getJson();
        int groupId = json.getInt("groupId");
        int paramId = json.getInt("paramId");
        // The integer format decides below whether a new parameter is a PackedBooleanParameter.
        DisplayFormat displayFormat = DisplayFormat.getDisplayFormatFromInteger(json.getInt("displayFormat"));
        DriveModel driveModel = DriveModel.getInstance();

        // The cache is keyed by group and parameter id; a hit is updated in place, so observers
        // holding that object see the changes.
        BaseParameter parameter = driveModel.getParameterCache().get(groupId, paramId);
        if (parameter == null) {
          // New parameters get their class from the display format, and PackedBooleanBinary
          // creates a PackedBooleanParameter.
          if (displayFormat != DisplayFormat.PackedBooleanBinary) {
            parameter = new BaseParameter(displayFormat);
          } else {
            parameter = new PackedBooleanParameter(displayFormat);
            handlePackedBooleanData(json, parameter);
          }
        } else {
          // An existing parameter keeps its class and gets bit data whenever the format is packed;
          // that cast fails if the parameter was stored as a plain BaseParameter.
          if (displayFormat == DisplayFormat.PackedBooleanBinary) {
            handlePackedBooleanData(json, parameter);
          }
        }

        // Group and parameter ids are read again from the same keys, giving the values used for
        // the cache lookup.
        parameter.setGroupId(json.getInt("groupId"));
        parameter.setParamId(json.getInt("paramId"));
        parameter.setParamMinValue(json.getDouble("minValue"));
        parameter.setParamMaxValue(json.getDouble("maxValue"));
        parameter.setParamValue(json.getDouble("currentValue"));
        parameter.setParamName(json.getString("paramName"));
        // "unitId" is optional and defaults to 0, while the other fields here are required and
        // throw when absent.
        parameter.setUnitId(json.optInt("unitId"));
        parameter.setUnitName(json.getString("unitName"));
        parameter.setValueName(json.getString("valueName"));
        // A missing count gives 0, so discrete values are skipped and a cached parameter keeps its
        // earlier list. When a count is present, the array length rather than the count decides
        // how many entries are read: a count of 3 with four entries adds all four.
        if (json.optInt("discreteValueCount") > 0) {
          List<DiscreteValue> discValues = new ArrayList<>();
          JSONArray namedIds = json.getJSONArray("discreteValues");
          for (int i = 0; i < namedIds.length(); i++) {
            JSONObject namedId = namedIds.getJSONObject(i);
            int id = namedId.getInt("value");
            String name = namedId.getString("valueName");
            discValues.add(new DiscreteValue(id, name));
          }
          parameter.setDiscreteValues(discValues);
        }

        // Store in context
        if (!driveModel.getParameterCache().contains(groupId, paramId)) {
          driveModel.getParameterCache().add(parameter);
        }

        // Observers receive the single updated parameter, not the whole cache.
        driveModel.getParameterCache().notifyObservers(parameter);
      } catch (JSONException e) {
        Logger.logErrorWithThrowable(TAG, "handleMessage()", e);
        return false;
      }

    } else {
      return false;
    }

    return true;
  }
}
