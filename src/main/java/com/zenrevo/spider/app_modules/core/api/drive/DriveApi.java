/*
 * Bridges drive queries and commands from the hybrid module layer to the connected drive. Methods
 * read "arg1"–"arg3" from the request data, call the DriveApiWrapper or DriveModel singletons held
 * in fields, and reply with request.success or request.fail. Module availability follows whether
 * the service is paired. Commands that affect motion, such as setting the local reference or
 * stopping the motor, first ask the drive status whether a control command is allowed. Text
 * lookups go through DriveApiUtils.getCustomText. Renaming the drive also posts an EventBus event
 * to other listeners.
 */
package com.zenrevo.spider.app_modules.core.api.drive;

import app.bluetooth.IdRes;
import com.zenrevo.spider.drive.Drive;
import app.util.Logger;
import app.util.NumberUtils;

import com.zenrevo.spider.Drivetune;
import com.zenrevo.spider.apis.engine_api.DrivetuneMessageFactory;
import com.zenrevo.spider.app_modules.core.HybridModuleBridge;
import com.zenrevo.spider.app_modules.core.JsonUtils;
import com.zenrevo.spider.app_modules.core.api.ModuleApi;
import com.zenrevo.spider.app_modules.core.messaging.ModuleRequest;
import com.zenrevo.spider.app_modules.core.messaging.moduleevents.DriveNameChanged;
import com.zenrevo.spider.driveapi.DriveApiWrapper;
import com.zenrevo.spider.local_control_panel.LocalControlPanel;

import com.zenrevo.spider.drive.model.DriveModel;
import com.zenrevo.spider.utility.DriveConstants;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import org.greenrobot.eventbus.EventBus;

public class DriveApi extends ModuleApi {
    /**
     * Log tag.
     */
    private static final String TAG = DriveApi.class.getSimpleName();

    private final DriveModel mDrive = DriveModel.getInstance();
    private final DriveApiWrapper mDriveApiWrapper = DriveApiWrapper.getInstance();
    private final Drivetune mDrivetune;

    public DriveApi(HybridModuleBridge asset) {
        super(asset);

        // The application object of the current activity is used only by writeDriveName to reach
        // the service; the other methods use Drivetune.getInstance().
        mDrivetune = ((Drivetune) asset.fragment.getCurrentActivity().getApplication());
    }

    @Override
    public Boolean checkAvailability() {
        return DriveApiUtils.isConnected();
    }

    public void getAmplitudeLogger(ModuleRequest request) throws JSONException {
        int loggerId = request.data.getInt("arg1");

        // This error JSON is returned when the logger id is neither 1 nor 2, or when the read
        // throws. Either way the response is still a success carrying this object.
        String amplitudeLogger = "{\"error\":\"Invalid logger\"}";

        try {
            if (loggerId == 1) {
                amplitudeLogger = mDriveApiWrapper.getDriveModel().geAmplitudeLogger1();
            } else if (loggerId == 2) {
                amplitudeLogger = mDriveApiWrapper.getDriveModel().geAmplitudeLogger2();
            }
        } catch (Exception e) {
            Logger.logErrorWithThrowable(TAG, "Error reading from DriveApiWrapper.", e);
        }

        // The wrapper's string must itself be JSON; if it is not, the JSONException leaves the
        // method and no reply is sent from here.
        JSONObject result = new JSONObject(amplitudeLogger);

        request.success(result);
    }

    public void getDateAndTime(ModuleRequest request) throws JSONException {
        try {
            String dateAndTime = mDriveApiWrapper.getDateAndTime();
            JSONObject json = new JSONObject(dateAndTime);
            request.success(json);
        } catch (Exception ex) {
            // Parse errors are rethrown to the caller, while failures inside the wrapper are
            // logged and turned into a failed request.
            if (ex instanceof JSONException) {
                throw (JSONException) ex;
            }
            Logger.logErrorWithThrowable(TAG, "Error getting the dateAndTime from MW", ex);
            request.fail("Error getting the dateAndTime from MW");
        }
    }

    public void getDriveStatus(ModuleRequest request) throws JSONException {
        if (Drivetune.getInstance().isServicePaired()) {
            DriveApiWrapper driveWrapper = DriveApiWrapper.getInstance();
            if (driveWrapper != null) {
                JSONObject status = new JSONObject();

                status.put("isRunning", driveWrapper.isRunning());
                // isRemote is always the negation of isLocal; both are sent so the page need not
                // derive one.
                status.put("isRemote", !driveWrapper.isLocal());
                status.put("isLocal", driveWrapper.isLocal());
                status.put("isFaulted", driveWrapper.isFaulted());
                status.put("isWarning", driveWrapper.isWarning());
                status.put("isReverse", driveWrapper.isReverse());

                request.success(status);
                return;
            }
        }

        request.fail("Drive is not connected or wrapper instance is null.");
    }

    public void getDriveType(ModuleRequest request) {
        if (mDrive.getDrive() != null) {
            request.success(mDrive.getDrive().getDriveType());
        } else {
            request.fail("Error, is drive still connected?");
        }
    }

    public void getLocalReference(ModuleRequest request) {
        DriveApiWrapper.ReferenceData referenceData = DriveApiWrapper.getInstance().getReferenceData();
        try {
            // The active reference is rounded half-even using the active scale reported with it.
            // Any exception, including from the wrapper data, fails the request.
            String referenceValue = String.valueOf(NumberUtils.roundHalfEven(referenceData.getActiveScale(), referenceData.getActive()));

            request.success(referenceValue);
        } catch (Exception e) {
            Logger.logErrorWithThrowable(TAG, "Error getting drive message!", e);
            request.fail("Error sending Drive Message. MW Exception!");
        }
    }

    public void getText(ModuleRequest request) throws JSONException {
        // Integer.MAX_VALUE marks an absent id, and -1 as the text type selects no custom
        // category, so only the plain text lookup is tried.
        int id = request.data.optInt("arg1", Integer.MAX_VALUE);
        String fallback = request.data.optString("arg2", null);
        int typeOfCustomString = request.data.optInt("arg3", -1);

        String localization = null;
        String error = null;

        JSONObject result = new JSONObject();

        if (id != Integer.MAX_VALUE) {
            try {
                localization = DriveApiUtils.getCustomText(id, typeOfCustomString);
            } catch (Exception e) {
                Logger.logErrorWithThrowable(TAG, "Error when getting the custom textId [" + id + "]", e);
                error = e.getLocalizedMessage();
            }
        } else {
            error = "Invalid id";
        }

        // The lookup result takes precedence, then the caller's fallback. For example, id 42 whose
        // lookup throws, with arg2 "Speed", yields {"localization":"Speed"}. Only with neither
        // does the request fail with the stored error.
        if (localization != null) {
            result.put("localization", localization);
        } else if (fallback != null) {
            result.put("localization", fallback);
        } else {
            request.fail(error);
            return;
        }

        request.success(result);
    }

    public void getTexts(ModuleRequest request) throws JSONException {
        // return array of objects
        JSONArray result = new JSONArray();

        // get specification of required texts
        JSONArray spec = request.data.getJSONArray("arg1");

        // Entries with no id, or whose lookup throws, are skipped, so the result can be shorter
        // than the spec. The spec objects themselves are modified by adding "value".
        for (int i = 0; i < spec.length(); i++) {
            JSONObject object = spec.getJSONObject(i);

            // get required id
            int id = object.optInt("id", Integer.MAX_VALUE);

            if (id != Integer.MAX_VALUE) {
                try {
                    int source = object.optInt("source", -1);
                    String value = DriveApiUtils.getCustomText(id, source);

                    // assign value to object...
                    object.put("value", value);

                    // and add this object into result
                    result.put(object);
                } catch (Exception e) {
                    Logger.logErrorWithThrowable(TAG, "Error when getting the custom textId [" + id + "]", e);
                    // continue...
                }
            }
        }

        // return result array
        request.success(result);
    }

    public void readConfigurationParameterDriveFirstStart(ModuleRequest request) {
        request.success(mDriveApiWrapper.getConfigurationParameterDriveFirstStart());
    }

    public void readDriveName(ModuleRequest request) {
        if (mDrive.getDrive() != null) {
            request.success(mDrive.getDrive().getDriveName());
        } else {
            request.fail("Error, is drive still connected?");
        }
    }

    public void readResourceText(ModuleRequest request) throws JSONException {
        String tIndex = request.data.getString("arg1");

        try {
            // Integer.decode accepts decimal, "0x"-prefixed hex and leading-zero octal, so "0x10"
            // reads text 16. A bad index is caught below like any wrapper error.
            String text = mDriveApiWrapper.GetTextItem32(Integer.decode(tIndex));

            request.success(JsonUtils.toJavascriptStylizedJsonString(text));
        } catch (Exception e) {
            request.fail("MW Exception when summoning getTextItem32");
        }
    }

    /**
     * Toggles only when the parameter reads 0, so repeated calls do not flip it back. If it is
     * already non-zero, the request succeeds without any write.
     */
    public void resetConfigurationParameterDriveFirstStart(ModuleRequest request) {
        if (mDriveApiWrapper.getConfigurationParameterDriveFirstStart() == 0) {
            try {
                mDriveApiWrapper.toggleConfigurationParameterDriveFirstStart();
            } catch (Exception e) {
                Logger.logErrorWithThrowable(TAG, "Exception from MW when calling toggleConfigurationParameterDriveFirstStart!", e);
                request.fail("Error calling toggleConfigurationParameterDriveFirstStart!");
                return;
            }
        }

        request.success("success");
    }

    public void setDateAndTime(ModuleRequest request) throws JSONException {
        JSONObject dateAndTime = request.data.getJSONObject("arg1");

        int date = dateAndTime.getInt("date");
        int time = dateAndTime.getInt("time");

        try {
            mDriveApiWrapper.setDateAndTime(date, time);

            request.success("success");
        } catch (Exception e) {
            Logger.logErrorWithThrowable(TAG, "Error setting date and time to the DriveApiWrapper!", e);
            request.fail("Error setting date and time to the DriveApiWrapper!");
        }
    }

    public void setLocalReference(ModuleRequest request) throws JSONException {
        double referenceState = request.data.getDouble("arg1");

        // An exact match with the active reference succeeds without contacting the panel or the
        // drive.
        if (referenceState == mDrive.getReferenceSpeed().getActiveReferenceValue()) {
            request.success("success");
            return;
        }

        if (mDrive.getDriveStatus().isDriveControlCommandAllowed()) {
            // The request is answered later from the panel callback, not when this method returns.
            LocalControlPanel panel = (LocalControlPanel) getCurrentActivity().findViewById(IdRes.idLocalControlPanel);
            if (panel == null) {
                request.fail("No local control panel");
            } else {
                panel.requestReferenceValue(referenceState, value -> {
                    Float referenceValue = (Float) value;
                    // A null value from the panel is sent as reference 0.
                    if (referenceValue == null) {
                        referenceValue = 0.0f;
                    }

                    String valueStr = "{\"reference\":" + NumberUtils.formatFixedEnglish(referenceValue, 2) + "}";

                    try {
                        // The reference value goes to the drive in percent of the
                        // active range.
                        mDrive.sendDriveMessage(DrivetuneMessageFactory.createMessage(DriveConstants.MESS_ID_SET_REF_SPEED, 0, 0, valueStr));

                        request.success("success");
                    } catch (Exception e) {
                        Logger.logErrorWithThrowable(TAG, "Error sending drive message!", e);
                        request.fail("Error sending Drive Message. MW Exception!");
                    }
                });
            }
        } else {
            request.fail("Not allowed");
        }
    }

    public void stopMotor(ModuleRequest request) {
        // The permission check and the stop both run on the main thread, so the status is read at
        // the moment the stop is issued.
        inMainThread(() -> {
            if (mDrive.getDriveStatus().isDriveControlCommandAllowed()) {
                DriveApiWrapper.getInstance().stop();

                request.success("success");
            } else {
                request.fail("Not allowed");
            }
        });
    }

    public void toggleConfigurationParameterDriveFirstStart(ModuleRequest request) {
        try {
            mDriveApiWrapper.toggleConfigurationParameterDriveFirstStart();

            request.success("success");
        } catch (Exception e) {
            Logger.logErrorWithThrowable(TAG, "Error toggleConfigurationParameterDriveFirstStart!", e);
            request.fail("MW Error toggleConfigurationParameterDriveFirstStart");
        }
    }

    public void writeDriveName(ModuleRequest request) throws JSONException {
        String name = request.data.getString("arg1");

        Drive info = mDrive.getDrive();
        // An empty name is rejected. Otherwise the shared Drive object is renamed before the
        // service writes it, and the event is posted only after the caller has been answered.
        if (info != null && !name.isEmpty()) {
            info.setDriveName(name);
            mDrivetune.getService().writeDriveName(info);

            request.success(name);

            EventBus.getDefault().post(new DriveNameChanged(name));
        } else {
            request.fail("Invalid drive name: " + name);
        }
    }

    public void writeResourceText(ModuleRequest request) throws JSONException {
        String tIndex = request.data.getString("arg1");
        String newValue = request.data.getString("arg2");

        // Unlike readResourceText, a malformed index here throws NumberFormatException out of the
        // method instead of failing the request.
        if (mDriveApiWrapper.setEditableResourceText(Integer.decode(tIndex), newValue)) {
            request.success(JsonUtils.toJavascriptStylizedJsonString(newValue));
        } else {
            request.fail("Resource text write failure");
        }
    }
}
