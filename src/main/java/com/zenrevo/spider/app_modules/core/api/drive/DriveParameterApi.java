/*
 * Serves drive parameter groups and parameters to a hybrid module bridge as JSON, answering
 * ModuleRequest calls whose positional arguments arrive as arg1 to arg4 in request.data. Handlers
 * read through the shared DriveApiWrapper singleton or through the nested DriveParameterApiUtils,
 * which keeps a static cache of parameter wrappers keyed by group and index and turns wrappers
 * into JSON objects. Writes and restores act on a cached wrapper, then re-read it with write
 * status before answering. The utils instance is registered on the default EventBus at
 * construction, and its cache is emptied on drive disconnect, on a reread-parameters notification,
 * or on destroy. After destroy, checkAvailability returns false and conversions throw
 * IllegalStateException.
 */
package com.zenrevo.spider.app_modules.core.api.drive;

import app.collect.AbstractMapEntry;
import app.util.Logger;
import app.util.NotificationType;
import app.util.NumberUtils;

import com.zenrevo.spider.Drivetune;
import com.zenrevo.spider.apis.engine_api.eventbus.DriveEvent;
import com.zenrevo.spider.apis.engine_api.eventbus.NotificationEvent;
import com.zenrevo.spider.app_modules.core.HybridModuleBridge;
import com.zenrevo.spider.app_modules.core.JsonUtils;
import com.zenrevo.spider.app_modules.core.api.ModuleApi;
import com.zenrevo.spider.app_modules.core.messaging.ModuleRequest;
import com.zenrevo.spider.driveapi.DriveApiWrapper;
import com.zenrevo.spider.driveapi.DriveParameterWrapper;
import com.zenrevo.spider.utility.DriveConstants;

import drive.params.DisplayFormat;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.commons.lang3.tuple.Pair;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * The type Drive parameter api.
 */
public class DriveParameterApi extends ModuleApi {

    private static final String TAG = "DriveParameterApi";
    /**
     * Set once by destroy and never reset; checkAvailability and modelParameterToJsonObject both
     * read it, so a destroyed instance stops serving parameter data.
     */
    private boolean isDestroyed = false;
    /**
     * Built with this so the helper can query isDemo and isDestroyed of its owning API; the cache
     * it uses is static, so every helper instance shares it.
     */
    private final DriveParameterApiUtils driveParameterApiUtils = new DriveParameterApiUtils(this);

    private final DriveApiWrapper mDriveApiWrapper = DriveApiWrapper.getInstance();

    /**
     * Instantiates a new Drive parameter api.
     *
     * @param bridge the bridge
     */
    public DriveParameterApi(HybridModuleBridge bridge) {
        super(bridge);

        // Greenrobot EventBus throws if the same subscriber is registered twice, so registration
        // is guarded.
        if (!EventBus.getDefault().isRegistered(driveParameterApiUtils)) {
            EventBus.getDefault().register(driveParameterApiUtils);
        }
    }

    @Override
    public Boolean checkAvailability() {
        // True only while not destroyed and DriveApiUtils reports a connection; read handlers
        // below skip drive access when this is false.
        return !isDestroyed && DriveApiUtils.isConnected();
    }

    @Override
    public void destroy() {
        // The flag is set before unregistering and clearing so that a conversion still in progress
        // hits the destroyed check and throws instead of returning data.
        isDestroyed = true;
        if (EventBus.getDefault().isRegistered(driveParameterApiUtils)) {
            EventBus.getDefault().unregister(driveParameterApiUtils);
        }
        // Because the cache is static, this releases and drops wrappers for every instance, not
        // only this one.
        driveParameterApiUtils.clearCache();
    }

    /**
     * Gets groups.
     *
     * @param request the request
     */
    public void getGroups(ModuleRequest request) {
        try {

            // Each pair is (id, name) and becomes an object such as {"id":3,"name":"Motor"}; any
            // exception from reading or building fails the whole request.
            List<Pair<Integer, String>> groups = mDriveApiWrapper.readGroups();
            JSONArray response = new JSONArray();
            for (Pair<Integer, String> group : groups) {
                JSONObject jsonGroup = new JSONObject();
                jsonGroup.put("id", group.getLeft());
                jsonGroup.put("name", group.getRight());
                response.put(jsonGroup);
            }
            request.success(response);
        } catch (Exception e) {
            request.fail("Error while accessing MW object" + e.getMessage());
        }
    }

    /**
     * @param request the request
     */
    public void getParametersForGroup(ModuleRequest request) throws JSONException {
        // arg1 is the group id; a missing or non-numeric arg1 makes getInt throw JSONException,
        // which leaves the method as declared.
        int groupId = request.data.getInt("arg1");
        List<DriveParameterWrapper> params = new ArrayList<>();

        try {
            // When unavailable or when the read throws, params stays empty and the request still
            // succeeds with an empty array instead of failing.
            if (checkAvailability()) {
                params = mDriveApiWrapper.readParametersOfGroup(groupId);
            }
        } catch (Exception e) {
            Logger.logErrorWithThrowable(
                    TAG,
                    "Error trying to read parameters for group [" + groupId + "]",
                    e
            );
        }

        JSONArray response = new JSONArray();
        for (DriveParameterWrapper parameter : params) {
            JSONObject resp = new JSONObject();
            // Without service pairing each entry is masked, but the entry count is kept: three
            // parameters give three {"id":0,"group":0,"name":""} objects.
            resp.put("id", Drivetune.getInstance().isServicePaired() ? parameter.getIndex() : 0);
            resp.put("group", Drivetune.getInstance().isServicePaired() ? parameter.getGroup() : 0);
            resp.put("name", Drivetune.getInstance().isServicePaired() ? parameter.getName() : "");
            response.put(resp);
        }
        request.success(response);
    }

    /**
     * @param request the request
     */
    public void getParametersFromGroup(ModuleRequest request) throws JSONException {
        int groupId = request.data.getInt("arg1");
        List<DriveParameterWrapper> params = new ArrayList<>();

        try {
            if (checkAvailability()) {
                params = mDriveApiWrapper.readParametersOfGroup(groupId);
            }
        } catch (Exception e) {
            Logger.logErrorWithThrowable(
                    TAG,
                    "Error trying to read parameters for group [" + groupId + "]",
                    e
            );
        }

        JSONArray response = new JSONArray();
        for (DriveParameterWrapper parameter : params) {
            // deep is false, so readValue is skipped and each value is whatever the wrapper
            // already holds.
            response.put(driveParameterApiUtils.modelParameterToJsonObject(parameter, false));
        }
        request.success(response);
    }


    /**
     * Read modified parameters
     *
     * @param request the request
     */
    public void readModifiedParameters(ModuleRequest request) {
        List<DriveParameterWrapper> parameters = null;
        try {
            // The list is read before the availability check, so the finally block still releases
            // these wrappers when the request fails for unavailability.
            parameters = mDriveApiWrapper.readModifiedParameters();
            if (!checkAvailability()) {
                request.fail();
                return;
            }

            JSONArray modifiedParameters = new JSONArray();
            for (DriveParameterWrapper modifiedParameter : parameters) {
                // The one-argument overload converts deeply, reading each value; a conversion
                // failure throws IllegalStateException, caught below, and fails the whole request.
                modifiedParameters.put(driveParameterApiUtils.modelParameterToJsonObject(modifiedParameter));
            }

            request.success(modifiedParameters);
        } catch (Exception e) {
            Logger.logErrorWithThrowable(TAG, "Failed to read modified parameters.", e);
            request.fail();
        } finally {
            // These wrappers are never put in the cache, so they are released here on every path:
            // success, unavailable API, or exception.
            if (parameters != null) {
                for (DriveParameterWrapper modifiedParameter : parameters) {
                    mDriveApiWrapper.removeReadParameter(modifiedParameter);
                    modifiedParameter.cleanUpHandle();
                }
            }
        }
    }


    /**
     * Read parameter.
     *
     * @param request the request
     */
    public void readParameter(ModuleRequest request) throws JSONException {
        int groupId = request.data.getInt("arg1");
        int parameterId = request.data.getInt("arg2");
        // arg3 is an optional options object; only reloadInterface is taken from it, defaulting to
        // false.
        JSONObject arg3 = request.data.optJSONObject("arg3");
        Boolean reloadInterface = false;
        JSONObject parameter = null;
        if (arg3 != null) {
            reloadInterface = arg3.optBoolean("reloadInterface", false);
        }

        try {
            // CheckWriteStatus.NO leaves out valueWritingFailed; IllegalStateException here comes
            // from conversion, while JSONException and other runtime errors propagate.
            parameter = driveParameterApiUtils.readParameter(groupId, parameterId, reloadInterface, CheckWriteStatus.NO);
        } catch (IllegalStateException e) {
            Logger.logErrorWithThrowable(TAG, "Error reading parameter.", e);
            request.fail();
            return;
        }

        // null means GetParameter could not obtain a wrapper for this group and index.
        if (parameter != null) {
            request.success(parameter);
        } else {
            request.fail("Parameter not found");
        }
    }

    /**
     * Read parameter pointer list.
     *
     * @param request the request
     */
    public void readParameterPointers(ModuleRequest request) throws JSONException {
        int groupId = request.data.getInt("arg1");
        int paramId = request.data.getInt("arg2");
        // arg3 is optional and defaults to -1; count + 1 is passed on, so an omitted count sends 0
        // and a count of 4 sends 5.
        int count = request.data.optInt("arg3", -1);
        List<List<Integer>> parameterPointerList = null;

        try {
            parameterPointerList = mDriveApiWrapper.readParamPointerList(groupId, paramId, count + 1);
        } catch (Exception e) {
            Logger.logErrorWithThrowable(TAG, "Error reading parameter pointer list.", e);
        }
        if (parameterPointerList != null) {
            JSONArray res = new JSONArray();
            // Each inner list is read as group id at index 0 and parameter id at index 1, so it
            // must hold at least two entries.
            for (List<Integer> param : parameterPointerList) {
                JSONObject testJson = new JSONObject();
                testJson.put("groupId", param.get(0));
                testJson.put("paramId", param.get(1));
                res.put(testJson);
            }
            request.success(res);
        } else {
            // The list stays null when readParamPointerList threw or itself returned null.
            request.fail("Error reading parameter pointers. MW did throw Exception.");
        }
    }

    /**
     * Restore parameter default.
     *
     * @param request the request
     */
    public void restoreParameterDefault(ModuleRequest request) throws JSONException {
        int groupId = request.data.getInt("arg1");
        int parameterId = request.data.getInt("arg2");

        // The cached wrapper is used as is; reloadInterface from arg3 only affects the re-read
        // after a successful restore, which may then replace this cached wrapper.
        DriveParameterWrapper parameter = driveParameterApiUtils.GetParameter(groupId, parameterId, false);

        String error = "Error";
        if (parameter != null) {
            // A return code of 0 means success; any other code falls through to fail with the
            // generic "Error" message.
            if (parameter.restoreParameterDefault() == 0) {
                JSONObject arg3 = request.data.optJSONObject("arg3");
                Boolean reloadInterface = false;
                if (arg3 != null) {
                    reloadInterface = arg3.optBoolean("reloadInterface", false);
                }
                // CheckWriteStatus.YES adds valueWritingFailed to the answer, mirroring the
                // wrapper's ValueWritingFailed state outside demo mode.
                JSONObject value = driveParameterApiUtils.readParameter(groupId, parameterId, reloadInterface, CheckWriteStatus.YES);

                if (value != null) {
                    request.success(value);
                    return;
                } else {
                    error = "Parameter not found";
                }
            }
        } else {
            error = "Parameter not found";
        }
        request.fail(error);
    }

    /**
     * Write parameter.
     *
     * @param request the request
     * @throws JSONException exception in JSON
     */
    public void writeParameter(ModuleRequest request) throws JSONException {

        int groupId = request.data.getInt("arg1");
        int parameterId = request.data.getInt("arg2");

        DriveParameterWrapper parameter = driveParameterApiUtils.GetParameter(groupId, parameterId, false);

        int resultCode;
        if (parameter != null) {
            // arg3 is required even when arg4 supplies a uint, because getDouble runs first and
            // throws JSONException when arg3 is missing.
            double value = request.data.getDouble("arg3");
            JSONObject arg4 = request.data.optJSONObject("arg4");
            DisplayFormat displayFormat = DisplayFormat.fromCode(parameter.getDisplayFormat());

            // Write path order: an explicit uint in arg4 wins; pointer and index-and-data-type
            // formats take arg3 as a raw int; IQ formats write the double unrounded; all others
            // round to the display decimals first.
            if (arg4 != null && arg4.has("uint")) {
                int uint = arg4.getInt("uint");
                resultCode = parameter.writeParameter(uint);
            } else if (displayFormat.isBitPointer() || displayFormat.isValuePointer() || displayFormat.isIndexAndDataType()) {
                // org.json getInt takes intValue of a numeric arg3, so 12.7 is written as 12.
                final int rawValue = request.data.getInt("arg3");
                resultCode = parameter.writeParameter(rawValue);
            } else if (displayFormat.isIq()) {
                resultCode = parameter.writeHumanReadable(value);
            } else {
                // The value is formatted to the display format's decimal count and parsed back
                // with Double.valueOf, which only accepts a dot as decimal separator, so the
                // written number carries only that precision.
                double valueWriteAsUInt = Double.valueOf(NumberUtils.formatFixedEnglish(value, displayFormat.getDecimalPlaces()));
                resultCode = parameter.writeHumanReadable(valueWriteAsUInt);
            }

            // A nonzero result code fails at once without re-reading the parameter.
            if (resultCode != 0) {
                request.fail("Error");
                return;
            }

            Boolean reloadInterface = false;
            if (arg4 != null) {
                reloadInterface = arg4.optBoolean("reloadInterface", false);
            }
            // The re-read uses reloadInterface from arg4 and includes write status, so the caller
            // sees the value the drive now holds.
            JSONObject res = driveParameterApiUtils.readParameter(groupId, parameterId, reloadInterface, CheckWriteStatus.YES);
            if (res != null) {
                request.success(res);
                // The loopback message is sent only when the write succeeded and the re-read gave
                // JSON; a null re-read falls through to "Parameter not found" even after a
                // successful write.
                Drivetune.getInstance().getService().sendDriveApiMessage((byte) DriveConstants.MESS_ID_LOOPBACK, "", "", "");
                return;
            }

        }
        request.fail("Parameter not found");
    }

    /**
     * Static nested helper that caches parameter wrappers, converts them to JSON and listens on
     * the EventBus for events that invalidate the cache.
     */
    public static class DriveParameterApiUtils {
        /**
         * Keys are built by GetParameterId; being static, entries outlive a single API instance
         * until clearCache runs.
         */
        private static final Map<String, DriveParameterWrapper> mParameterCache = new ConcurrentHashMap<>();
        /**
         * 24 * 60 * 60 * 1000 = 86,400,000, which fits in int arithmetic before widening to long.
         */
        private static final long ONE_DAY_MS = 24 * 60 * 60 * 1000;
        private final DriveParameterApi mApi;

        /**
         * Model parameter to JS object json object.
         *
         * @param jsonObject the drive parameter
         * @return the json object
         */
        public JSONObject modelParameterToJsonObject(DriveParameterWrapper jsonObject) {
            // Deep conversion: the wrapper's value is read from the drive before the JSON is
            // built.
            return modelParameterToJsonObject(jsonObject, true);
        }

        private <T> JSONArray checkArray(JSONArray array, T defaultValue) {
            return checkArray(array, defaultValue, 1);
        }

        /**
         * Outside demo mode this only turns null into an empty array; in demo mode the array is
         * padded with defaultValue up to min, so an empty bits array becomes [0].
         */
        private <T> JSONArray checkArray(JSONArray array, T defaultValue, int min) {
            if (array == null) {
                array = new JSONArray();
            }
            if (mApi.isDemo()) {
                while (array.length() < min) {
                    array.put(defaultValue);
                }
            }
            return array;
        }

        /**
         * Model parameter to JS object json object.
         *
         * @return the json object
         */
        public JSONObject modelParameterToJsonObject(DriveParameterWrapper driveParam, boolean deep) {

            JSONObject jsonObject = new JSONObject();
            try {
                // A wrapper whose interface read failed yields an object with only
                // interfaceReadingFailed set to true and no other keys.
                if (driveParam.InterfaceReadingFailed()) {
                    jsonObject.put("interfaceReadingFailed", true);
                    return jsonObject;
                }

                if (deep) {
                    // Reading before the destroyed check means a destroy during the read still
                    // stops the conversion.
                    driveParam.readValue();
                }

                // This exception is caught by the handler at the end and rethrown wrapped as
                // "Error accessing middleware objects".
                if (mApi.isDestroyed) {
                    throw new IllegalStateException("API is not available.");
                }

                List<AbstractMapEntry> bitValueNames = driveParam.getBitValueNames();
                List<AbstractMapEntry> valueNames = driveParam.getValueNames();
                DisplayFormat displayFormat = DisplayFormat.fromCode(driveParam.getDisplayFormat());
                double value = driveParam.getValue();
                int decimals = displayFormat.getDecimalPlaces();
                double min = driveParam.getMinimum();
                double max = driveParam.getMaximum();
                // The raw value is the fallback when the wrapper has no human-readable value
                // (NaN).
                double humanReadable = value;
                if (!Double.isNaN(driveParam.getHumanReadable())) {
                    humanReadable = driveParam.getHumanReadable();
                }
                // HALF_EVEN rounding to the display decimals: with 2 decimals, 2.345 becomes 2.34
                // and 2.355 becomes 2.36; a NaN here makes BigDecimal.valueOf throw, which ends as
                // IllegalStateException.
                if (!displayFormat.isIq() && !displayFormat.isBitPointer() && !displayFormat.isValuePointer() && !displayFormat.isIndexAndDataType()) {
                    humanReadable = BigDecimal
                            .valueOf(humanReadable)
                            .setScale(decimals, RoundingMode.HALF_EVEN)
                            .doubleValue();
                }

                final List<Integer> supportedDataTypes = new ArrayList<>();
                for (DriveParameterWrapper.ParameterDataType type : driveParam.getSupportedDataTypes()) {
                    supportedDataTypes.add(type.getValue());
                }

                jsonObject.put("groupIndex", driveParam.getGroup());
                jsonObject.put("parameterIndex", driveParam.getIndex());
                jsonObject.put("actionBarTitle", JsonUtils.toJavascriptStylizedJsonString(driveParam.getName()));
                jsonObject.put("title", JsonUtils.toJavascriptStylizedJsonString(driveParam.getName()));
                // "value" carries the display value and "_value" the raw value, so the UI has
                // both.
                jsonObject.put("value", Double.isNaN(humanReadable) ? value : humanReadable);
                jsonObject.put("_value", value);
                jsonObject.put("valueName", driveParam.getValueName());
                // A unit ID of 0 gives an empty unit string instead of the wrapper's unit text.
                jsonObject.put("unit", driveParam.GetUnitID() != 0 ? driveParam.getUnit() : "");
                jsonObject.put("helpText", JsonUtils.toJavascriptStylizedJsonString(driveParam.getParameterHelpText()));
                // Booleans become 1 or 0, so [true,false,true] is sent as [1,0,1].
                jsonObject.put("bits", checkArray(getBitsToInt(driveParam.getBits()), 0));
                // A NaN minimum is reported as the most negative finite double, mirroring max.
                jsonObject.put("min", Double.isNaN(min) ? -Double.MAX_VALUE : min);
                // A NaN maximum is reported as the largest finite double.
                jsonObject.put("max", Double.isNaN(max) ? Double.MAX_VALUE : max);
                jsonObject.put("decimals", decimals);
                jsonObject.put("type", driveParam.getType());
                jsonObject.put("supportedDataTypes", checkArray(new JSONArray(supportedDataTypes), 0));
                jsonObject.put("bitNames", checkArray(new JSONArray(driveParam.getBitNames()), ""));
                // Enabled and disabled lists are built from the same entries, so both arrays have
                // the same length and order.
                jsonObject.put("enabledBitValueNames", checkArray(getBitValueNameList(bitValueNames, true), ""));
                jsonObject.put("disabledBitValueNames", checkArray(getBitValueNameList(bitValueNames, false), ""));
                jsonObject.put("defaultValue", driveParam.getHumanReadableDefaultValue());
                jsonObject.put("valueList", getValueList(valueNames));
                // The date's epoch milliseconds are sent one day earlier, so 86,400,000 is
                // subtracted; a null date throws and ends as IllegalStateException.
                Date date = driveParam.getValueAsDate();
                long dateVal = date.getTime();
                jsonObject.put("date", dateVal - ONE_DAY_MS);
                jsonObject.put("isWriteProtected", driveParam.isWriteProtected());
                jsonObject.put("isWriteProtectedInUi", driveParam.isWriteProtectedInUi());
                jsonObject.put("interfaceReadingFailed", false);
                // Demo mode always reports false; otherwise the flag mirrors ValueReadingFailed.
                jsonObject.put("valueReadingFailed", mApi.isDemo() || !driveParam.ValueReadingFailed() ? false : true);
                jsonObject.put("isDefault", driveParam.isAtDefault());
                jsonObject.put("isSource", driveParam.isSource());
                jsonObject.put("isSignal", driveParam.isSignal());

                jsonObject.put("isWritableToDefaultOnly", driveParam.isWritableToDefaultOnly());
                jsonObject.put("isWriteProtectedWhenStartActive", driveParam.isWriteProtectedWhenStartActive());
                jsonObject.put("isWriteToDefaultDisabled", driveParam.isWriteToDefaultDisabled());
            } catch (Exception e) {
                // Every failure, JSONException and the destroyed check included, leaves as
                // IllegalStateException with the original as cause.
                throw new IllegalStateException("Error accessing middleware objects", e);
            }
            return jsonObject;
        }

        DriveParameterApiUtils(DriveParameterApi api) {
            this.mApi = api;
        }

        private String GetParameterId(int groupIndex, int parameterIndex) {
            // Group 3 and parameter 12 give "3.12"; the dot keeps pairs such as 31/2 and 3/12 on
            // distinct keys.
            return groupIndex + "." + parameterIndex;
        }

        private JSONArray getBitValueNameList(List<AbstractMapEntry> bitValueNames, boolean enabled) {
            JSONArray bitValueNameList = new JSONArray();
            for (AbstractMapEntry name : bitValueNames) {
                // Enabled lists take secondValue and disabled lists take firstValue of each entry.
                bitValueNameList.put(enabled ? name.secondValue() : name.firstValue());
            }
            return bitValueNameList;
        }

        private JSONArray getBitsToInt(List<Boolean> bits) {
            JSONArray bitsToInt = new JSONArray();
            for (Boolean bit : bits) {
                bitsToInt.put(bit ? 1 : 0);
            }
            return bitsToInt;
        }

        private JSONArray getValueList(List<AbstractMapEntry> perm) throws JSONException {
            JSONArray arr = new JSONArray();
            for (AbstractMapEntry item : perm) {
                JSONObject object = new JSONObject();
                // firstValue becomes "value" and secondValue becomes "name" of each list item.
                object.put("value", item.firstValue());
                object.put("name", item.secondValue());
                arr.put(object);
            }
            return arr;
        }

        DriveParameterWrapper GetParameter(int groupId, int parameterId, Boolean reloadInterface) {
            String paramId = GetParameterId(groupId, parameterId);
            // When reloadInterface is true the wrapper is always read again and replaces the
            // cached one. The old wrapper is passed to removeReadParameter and cleanUpHandle
            // here.
            if (!mParameterCache.containsKey(paramId) || reloadInterface) {
                // On a null read the method returns null without touching the cache, so a cached
                // wrapper stays in place when a reload fails.
                DriveParameterWrapper param = DriveApiWrapper.readParameter(groupId, parameterId);
                if (param != null) {
                    DriveParameterWrapper old = mParameterCache.put(paramId, param);
                    // The identity check keeps the wrapper just stored from being released when
                    // the read returns the same object.
                    if (old != null && old != param) {
                        DriveApiWrapper.getInstance().removeReadParameter(old);
                        old.cleanUpHandle();
                    }
                } else {
                    return null;
                }
            }

            // The answer always comes from the map, so callers receive the cached instance.
            return mParameterCache.get(paramId);
        }

        /**
         * Helps cleaning up remaining stuff during destruction of the parameter api class
         */
        public void clearCache() {
            // Each wrapper is released with removeReadParameter and cleanUpHandle before the map
            // is emptied, so no handle is dropped unreleased.
            DriveApiWrapper api = DriveApiWrapper.getInstance();
            for (DriveParameterWrapper parameter : mParameterCache.values()) {
                api.removeReadParameter(parameter);
                parameter.cleanUpHandle();
            }
            mParameterCache.clear();
        }

        /**
         * Receives all drive disconnected events.
         *
         * @param event the drive event
         */
        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onDriveDisconnected(DriveEvent event) {
            // Only event types ending with "on_disconnected" clear the cache; other drive events
            // are ignored.
            if (event.getEventType().endsWith("on_disconnected")) {
                clearCache();
            }
        }

        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onParameterReloadEvent(NotificationEvent event) {
            // A reread-parameters notification empties the cache so the next GetParameter reads
            // fresh wrappers.
            if (event.getNotificationId() == NotificationType.NOTIFICATION_REREAD_PARAMETERS.getValue()) {
                clearCache();
            }
        }

        public JSONObject readParameter(int groupId, int parameterId, Boolean reloadInterface, CheckWriteStatus checkWriteStatus) throws JSONException {
            // A null wrapper gives a null result, which the request handlers answer with
            // "Parameter not found".
            DriveParameterWrapper parameter = GetParameter(groupId, parameterId, reloadInterface);

            JSONObject object = null;
            if (parameter != null) {
                // Conversion is deep, so even a cached wrapper has its value read from the drive
                // again on each call.
                object = modelParameterToJsonObject(parameter);
                if (checkWriteStatus == CheckWriteStatus.YES) {
                    // Demo mode always reports false; otherwise the flag mirrors
                    // ValueWritingFailed.
                    object.put("valueWritingFailed", mApi.isDemo() || !parameter.ValueWritingFailed() ? false : true);
                }
            }
            return object;
        }
    }
}
