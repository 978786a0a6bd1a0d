/*
 * Turns a digital-input summary payload into DigitalInput and DigitalInputOutput lists and stores
 * them in the shared DriveModel's digital input summary. The "digitalInputs" and "dios" arrays are
 * handled the same way: each element supplies a name, an enabled flag and a "functions" array,
 * which getDigitalFunctions converts. Each list replaces the model's list only after every element
 * of that array has parsed. The summary's observers are notified once, after both sections have
 * been handled.
 */
package com.zenrevo.spider.apis.engine_api.handlers;

import com.zenrevo.spider.drive.io.DigitalFunction;
import com.zenrevo.spider.drive.io.DigitalInput;
import com.zenrevo.spider.drive.io.DigitalInputOutput;

import app.util.Logger;

import com.zenrevo.spider.apis.engine_api.DrivetuneMessage;

import com.zenrevo.spider.drive.model.DriveModel;
import com.zenrevo.spider.utility.DriveConstants;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DigitalInputSummaryHandler implements DrivetuneMessageHandler {

  private static final String TAG = DigitalInputSummaryHandler.class.getSimpleName();

  /**
   * Maps a JSON "functions" array to DigitalFunction items; an empty array yields a single "not_used"
   * item with an empty parameter, so the result is never empty.
   */
  private List<DigitalFunction> getDigitalFunctions(JSONArray functions) throws JSONException {
    // The list is sized to the array length, but in the empty case it still receives exactly one
    // placeholder item.
    List<DigitalFunction> result = new ArrayList<>(functions.length());
    if (functions.length() > 0) {

      for (int i = 0; i < functions.length(); i++) {
        JSONObject function = functions.getJSONObject(i);
        DigitalFunction item = new DigitalFunction();

        // The parameter is only set when the key exists, so an entry without "parameter" keeps
        // whatever DigitalFunction starts with.
        if (function.has("parameter")) {
          item.setParameter(function.getString("parameter") != null ? function.getString("parameter") : "");
        }
        // "function" is required; a missing key throws JSONException, and handleMessage then
        // rejects the whole message.
        item.setFunction(function.getString("function") != null ? function.getString("function") : "");

        result.add(item);
      }

    } else {

      DigitalFunction item = new DigitalFunction();
      item.setFunction("not_used");
      item.setParameter("");
      result.add(item);

    }
    return result;
  }

  public DigitalInputSummaryHandler() {
  }

  @Override
  public boolean isValidMessage(DrivetuneMessage message) {
    return message.getMessageId() == DriveConstants.MESS_ID_GET_DIGITAL_INPUT_SUMMARY;
  }

  @Override
  public boolean handleMessage(DrivetuneMessage message) {
    // The message is rejected before any model access when the id does not match or there is no
    // JSON payload.
    if (isValidMessage(message) && message.getJson() != null) {
      try {
        // Start with getting DriveModel
        DriveModel driveModel = DriveModel.getInstance();

        // get root json
        JSONObject payload = message.getJson();

        // Get digital inputs
        JSONArray digIns = payload.optJSONArray("digitalInputs");
        // Get digital IOs
        JSONArray digIos = payload.optJSONArray("dios");

        // DIs
        if (digIns != null) {
          // A missing or non-array "digitalInputs" gives null from optJSONArray, so this section
          // is skipped and the model keeps its previous inputs.
          List<DigitalInput> newDigitals = new ArrayList<>(digIns.length());

          for (int i = 0; i < digIns.length(); i++) {
            JSONObject jInput = digIns.getJSONObject(i);
            DigitalInput digitalInput = new DigitalInput();

            // "name", "enabled" and "functions" are all required; any one missing throws and
            // aborts the rest of the message.
            digitalInput.setTitle(jInput.getString("name"));
            digitalInput.setEnabled(jInput.getBoolean("enabled"));
            JSONArray jFunctions = jInput.getJSONArray("functions");

            digitalInput.setFunctions(getDigitalFunctions(jFunctions));

            newDigitals.add(digitalInput);
          }
          // This list is stored before the DIOs are parsed, so a failure in the DIO loop leaves
          // new inputs in the model without any observer notification.
          driveModel.getDigitalInputSummary().setDigitalInputs(newDigitals);
        }

        // DIOs
        if (digIos != null) {
          // Same shape as the input loop, except the entries are DigitalInputOutput objects and
          // they go to a separate model list.
          List<DigitalInputOutput> digitalIos = new ArrayList<>(digIos.length());

          for (int i = 0; i < digIos.length(); i++) {
            JSONObject jInput = digIos.getJSONObject(i);
            DigitalInputOutput digitalInput = new DigitalInputOutput();

            digitalInput.setTitle(jInput.getString("name"));
            digitalInput.setEnabled(jInput.getBoolean("enabled"));
            JSONArray jFunctions = jInput.getJSONArray("functions");

            digitalInput.setFunctions(getDigitalFunctions(jFunctions));

            digitalIos.add(digitalInput);
          }
          driveModel.getDigitalInputSummary().setDigitalInputOutputs(digitalIos);
        }

        // Observers are notified even if both arrays were absent, in which case nothing in the
        // summary has changed.
        driveModel.getDigitalInputSummary().notifyObservers(driveModel.getDigitalInputSummary());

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
