/*
 * Fills the DriveModel's output summary from an output-summary payload and notifies its observers.
 * There are exactly three digital outputs, read from "digitalOutput1" to "digitalOutput3", and two
 * analog outputs, read from "analogOutput1" and "analogOutput2". The titles are built from the
 * index, not read from the payload. Each analog output also collects its source entries.
 */
package com.zenrevo.spider.apis.engine_api.handlers;

import com.zenrevo.spider.drive.io.AnalogOutput;
import com.zenrevo.spider.drive.io.DigitalOutput;

import app.util.Logger;

import com.zenrevo.spider.apis.engine_api.DrivetuneMessage;

import com.zenrevo.spider.drive.model.DriveModel;
import com.zenrevo.spider.utility.DriveConstants;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OutputSummaryHandler implements DrivetuneMessageHandler {

  private static final String TAG = OutputSummaryHandler.class.getSimpleName();

  public OutputSummaryHandler() {
  }

  @Override
  public boolean isValidMessage(DrivetuneMessage message) {
    return message.getMessageId() == DriveConstants.MESS_ID_GET_OUTPUT_SUMMARY;
  }

  @Override
  public boolean handleMessage(DrivetuneMessage message) {
    if (isValidMessage(message) && message.getJson() != null) {
      try {
        DriveModel driveModel = DriveModel.getInstance();

        JSONObject payload = message.getJson();

        // Get Digitals RO
        List<DigitalOutput> digOuts = new ArrayList<>(3);
        // The count is fixed at three: i=2 reads object "digitalOutput2" and titles it "RO2". Each
        // object is required, with "enabled" and "source".
        for (int i = 1; i <= 3; i++) {
          JSONObject jOutput = payload.getJSONObject("digitalOutput" + i);
          String name = "RO" + i;
          DigitalOutput digitalOutput = new DigitalOutput();

          digitalOutput.setTitle(name);
          digitalOutput.setEnabled(jOutput.getBoolean("enabled"));
          digitalOutput.setSource(jOutput.getString("source"));

          digOuts.add(digitalOutput);
        }
        // Digital outputs are stored before the analog ones are parsed, so an analog parsing error
        // leaves the new digital list in place with no notification.
        driveModel.getOutputSummary().setDigitalOutputs(digOuts);

        //Get Analogs
        List<AnalogOutput> anOutputs = new ArrayList<>(2);
        // The count is fixed at two, titled "AO1" and "AO2". "actualUnitName", "actualMin",
        // "actualMax", "actualValue" and "sources" are all required.
        for (int i = 1; i <= 2; i++) {
          JSONObject jOutput = payload.getJSONObject("analogOutput" + i);
          String name = "AO" + i;

          String actualUnitName = jOutput.getString("actualUnitName");
          double actualMin = jOutput.getDouble("actualMin");
          double actualMax = jOutput.getDouble("actualMax");
          double actualValue = jOutput.getDouble("actualValue");
          JSONArray sources = jOutput.getJSONArray("sources");

          AnalogOutput analogOutput = new AnalogOutput();

          analogOutput.setTitle(name);
          analogOutput.setValueUnit(actualUnitName);
          analogOutput.setMin(actualMin);
          analogOutput.setMax(actualMax);
          analogOutput.setValue(actualValue);

          // Each source entry holds an optional "parameter" and "source"
          for (int j = 0; j < sources.length(); j++) {
            JSONObject jsource = sources.getJSONObject(j);
            // A missing key becomes an empty string, so addSource is called once per entry with
            // two non-null strings.
            String parameter = (jsource.has("parameter")) ? (jsource.getString("parameter") != null ? jsource.getString("parameter") : "") : "";
            String sourceStr = (jsource.has("source")) ? (jsource.getString("source") != null ? jsource.getString("source") : "") : "";
            analogOutput.addSource(parameter, sourceStr);
          }

          anOutputs.add(analogOutput);
        }
        driveModel.getOutputSummary().setAnalogOutputs(anOutputs);
        // Both lists are set before this single notification.
        driveModel.getOutputSummary().notifyObservers(driveModel.getOutputSummary());

      } catch (JSONException e) {
        Logger.logErrorWithThrowable(TAG, "handleMessage(", e);
        return false;
      }
    } else {
      return false;
    }

    return true;
  }

}
