/*
 * Reads the active macro name and the list of macros (id, name, description) from a macro-data
 * message and stores them in the DriveModel's macro data. It then notifies that object's
 * observers. Everything is parsed before the model is changed.
 */
package com.zenrevo.spider.apis.engine_api.handlers;

import app.util.Logger;

import com.zenrevo.spider.apis.engine_api.DrivetuneMessage;

import com.zenrevo.spider.drive.model.DriveModel;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.zenrevo.spider.drive.Macro;
import com.zenrevo.spider.utility.DriveConstants;

public class MacroDataHandler implements DrivetuneMessageHandler {

  private static final String TAG = MacroDataHandler.class.getSimpleName();

  public MacroDataHandler() {
  }

  @Override
  public boolean isValidMessage(DrivetuneMessage message) {
    return message.getMessageId() == DriveConstants.MESS_ID_GET_MACRO_DATA;
  }

  @Override
  public boolean handleMessage(DrivetuneMessage message) {
    if (isValidMessage(message) && message.getJson() != null) {
      try {
        DriveModel driveModel = DriveModel.getInstance();
        // "activeMacro" is required and is read before the array, so its absence fails the message
        // first.
        String activeMacro = message.getJson().getString("activeMacro");
        // getJSONArray throws JSONException when "macros" is absent,
        // which the JSONException catch below handles.
        JSONArray macros = message.getJson().getJSONArray("macros");

        List<Macro> configs = new ArrayList<>(macros.length());
        for (int i = 0; i < macros.length(); i++) {
          JSONObject macro = macros.getJSONObject(i);
          Macro config = new Macro();
          // Each macro needs "macroID", "macroName" and "macroDesc"; any missing key aborts the
          // whole message.
          config.setMacroId(macro.getInt("macroID"));
          config.setMacroName(macro.getString("macroName"));
          config.setMacroDesc(macro.getString("macroDesc"));
          configs.add(config);
        }
        // The model is updated only after every macro has parsed, so a bad entry leaves the
        // previous macro data untouched.
        driveModel.getMacroData().setActiveMacro(activeMacro);
        driveModel.getMacroData().setMacros(configs);
        // Observers get one notification covering both the active macro and the list.
        driveModel.getMacroData().notifyObservers(driveModel.getMacroData());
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
