/*
 * Serves drive diagnostic requests from the hybrid module bridge: faults, warnings, inhibits,
 * limits, the event log and the starts-inhibit flag. Most methods follow the same path. They
 * register a DrivetuneMessageListener on the matching data holder in the shared DriveModel
 * singleton, then send a drive message asking for that data. The listener's callback turns the
 * reply into JSON and completes the ModuleRequest. Two methods depart from this:
 * readActiveStartsInhibitLegacy reads its answer at once from the DriveApiWrapper singleton, and
 * resetFault sends its messages and reports success without waiting for any reply.
 */
package com.zenrevo.spider.app_modules.core.api.drive;

import android.app.Activity;

import com.zenrevo.spider.drive.log.ActiveDiagnosticInhibits;
import com.zenrevo.spider.drive.log.ActiveFaults;
import com.zenrevo.spider.drive.log.ActiveInhibits;
import com.zenrevo.spider.drive.log.ActiveLimits;
import com.zenrevo.spider.drive.log.ActiveWarnings;
import com.zenrevo.spider.drive.log.DriveEventLog;
import com.zenrevo.spider.drive.log.Fault;
import com.zenrevo.spider.drive.log.Inhibit;
import com.zenrevo.spider.drive.log.Limit;
import com.zenrevo.spider.drive.log.LogEntry;
import com.zenrevo.spider.drive.log.Warning;

import com.zenrevo.spider.apis.engine_api.DrivetuneMessageFactory;
import com.zenrevo.spider.apis.engine_api.DrivetuneMessageListener;
import com.zenrevo.spider.app_modules.core.HybridModuleBridge;
import com.zenrevo.spider.app_modules.core.JsonUtils;
import com.zenrevo.spider.app_modules.core.api.ModuleApi;
import com.zenrevo.spider.app_modules.core.messaging.ModuleRequest;
import com.zenrevo.spider.driveapi.DriveApiWrapper;

import com.zenrevo.spider.drive.model.DriveModel;
import com.zenrevo.spider.drive.model.SupportedFeatures;
import com.zenrevo.spider.utility.DriveConstants;

import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Module API whose public methods each take a ModuleRequest and finish it through success, either
 * from a drive reply callback or directly.
 */
public class DriveDiagnosticsApi extends ModuleApi {

// ------------------------------------------------------------------------
    // Private Data
// ------------------------------------------------------------------------

    private final DriveModel         mDrive;
    /**
     * Only readActiveStartsInhibitLegacy uses this wrapper; every other method goes through
     * mDrive.
     */
    private final DriveApiWrapper    mDriveApiWrapper;

// ------------------------------------------------------------------------
    // Construction Methods
// ------------------------------------------------------------------------

    public DriveDiagnosticsApi(HybridModuleBridge hybridModuleBridge) {
        super(hybridModuleBridge);
        // Both references are process-wide singletons, so listeners added here sit on the same
        // data holders that other code uses.
        mDrive = DriveModel.getInstance();
        mDriveApiWrapper = DriveApiWrapper.getInstance();
    }

    @Override
    public Boolean checkAvailability () {
        // The API counts as available only while DriveApiUtils reports a connection; the methods
        // below do not check this themselves.
        return DriveApiUtils.isConnected();
    }

    public void checkFaults(ModuleRequest moduleRequest) {
        // The callback casts the generic result to ActiveFaults and builds one JSON object per
        // active fault. When there are no faults, it replies with an empty array.
        DrivetuneMessageListener drivetuneMessageListener = new DrivetuneMessageListener<ActiveFaults>(moduleRequest, result -> {
            ActiveFaults faults = (ActiveFaults) result;
            JSONArray faultsArray = new JSONArray();
            for (Fault fault : faults.getActiveFaults()) {
                JSONObject faultsAsJson = new JSONObject();
                // Text fields go through JsonUtils.toJavascriptStylizedJsonString, while the
                // numeric aux and base codes are stored as they are.
                faultsAsJson.put("name", JsonUtils.toJavascriptStylizedJsonString(fault.getName()));
                faultsAsJson.put("desc", JsonUtils.toJavascriptStylizedJsonString(fault.getDesc()));
                faultsAsJson.put("auxCode", fault.getAuxCode());
                faultsAsJson.put("baseCode", fault.getBaseCode());
                faultsAsJson.put("solution", JsonUtils.toJavascriptStylizedJsonString(fault.getSolution()));
                // Active faults carry no time here, so timestamp is a fixed 0, unlike getEventLog,
                // which sends a date and time string.
                faultsAsJson.put("timestamp", 0);
                faultsArray.put(faultsAsJson);
            }
            moduleRequest.success(faultsArray);
        });
        // The listener is attached before the request is sent, so a reply that arrives right after
        // the send already finds it in place.
        mDrive.getActiveFaults().addListener(drivetuneMessageListener.getListener());
        // This message id also serves checkWarnings and resetFault; here only the active-faults
        // holder is listened to.
        mDrive.sendDriveMessage(DrivetuneMessageFactory.createMessage(DriveConstants.MESS_ID_GET_ACTIVE_FAULTS_AND_WARNINGS, 0, 0, ""));


    }

    public void checkInhibits(ModuleRequest moduleRequest) {
        // The array is created outside the callback and captured by it, so every callback run
        // appends to this same array.
        JSONArray inhibitsArray = new JSONArray();
        DrivetuneMessageListener drivetuneMessageListener = new DrivetuneMessageListener<ActiveDiagnosticInhibits>(moduleRequest, result -> {
            getCurrentActivity();
            ActiveDiagnosticInhibits inhibitsMap = (ActiveDiagnosticInhibits) result;
            // The map is iterated through raw-type casts, so keys and values reach JSON with
            // whatever types the map holds.
            for (Map.Entry inhibit : (Set<Map.Entry>) (Set) inhibitsMap.getActiveDiagnosticInhibits().entrySet()) {
                JSONObject inhibitsAsJson = new JSONObject();
                // Name and desc both take the map value, and rawValue takes the key, so name and
                // desc are always identical here.
                inhibitsAsJson.put("name", inhibit.getValue());
                inhibitsAsJson.put("desc", inhibit.getValue());
                inhibitsAsJson.put("rawValue", inhibit.getKey());
                inhibitsArray.put(inhibitsAsJson);
            }
            moduleRequest.success(inhibitsArray);
        });
        mDrive.getActiveDiagnosticInhibits().addListener(drivetuneMessageListener.getListener());
        mDrive.sendDriveMessage(DrivetuneMessageFactory.createMessage(DriveConstants.MESS_ID_GET_ACTIVE_INHIBITS, 0, 0, ""));
    }

    public void checkInhibitsLegacy(ModuleRequest moduleRequest) {
        JSONArray inhibitsArray = new JSONArray();

        // When the drive model does not report the Inhibits feature, no message is sent and the
        // request succeeds with an empty array.
        if (mDrive.isSupportedFeature(SupportedFeatures.Inhibits)) {
            DrivetuneMessageListener drivetuneMessageListener = new DrivetuneMessageListener<ActiveInhibits>(moduleRequest, result -> {
                Activity activity = getCurrentActivity();
                ActiveInhibits inhibits = (ActiveInhibits) result;
                for (Inhibit inhibit : inhibits.getActiveInhibits()) {
                    JSONObject inhibitsAsJson = new JSONObject();
                    // The localised name and description are looked up through the current
                    // activity obtained in the callback.
                    inhibitsAsJson.put("name", JsonUtils.toJavascriptStylizedJsonString(inhibit.getLocalisedName(activity)));
                    inhibitsAsJson.put("desc", JsonUtils.toJavascriptStylizedJsonString(inhibit.getLocalisedDesc(activity)));
                    inhibitsAsJson.put("rawValue",  inhibit.getName());
                    inhibitsArray.put(inhibitsAsJson);
                }
                moduleRequest.success(inhibitsArray);
            });

            // The legacy path listens on ActiveInhibits and sends MESS_ID_GET_INHIBITS, not the
            // diagnostic-inhibits holder and message used by checkInhibits.
            mDrive.getActiveInhibits().addListener(drivetuneMessageListener.getListener());
            mDrive.sendDriveMessage(DrivetuneMessageFactory.createMessage(DriveConstants.MESS_ID_GET_INHIBITS, 0, 0, ""));
        } else {
            moduleRequest.success(inhibitsArray);
        }
    }

    public void checkLimits(ModuleRequest moduleRequest) {
        DrivetuneMessageListener drivetuneMessageListener = new DrivetuneMessageListener<ActiveLimits>(moduleRequest, result -> {
            ActiveLimits limits = (ActiveLimits) result;
            Activity activity = getCurrentActivity();
            JSONArray limitsArray = new JSONArray();
            for (Limit limit : limits.getActiveLimits()) {
                JSONObject limitAsJson = new JSONObject();
                limitAsJson.put("name", JsonUtils.toJavascriptStylizedJsonString(limit.getLocalizedName(activity)));
                limitAsJson.put("desc", JsonUtils.toJavascriptStylizedJsonString(limit.getLocalizedDescription(activity)));
                // Every limit gets the same fixed icon name; only the text and rawValue differ
                // between entries.
                limitAsJson.put("icon", "icoIndicatorLimit");
                limitAsJson.put("rawValue", limit.getName());
                limitsArray.put(limitAsJson);
            }
            moduleRequest.success(limitsArray);
        });
        // The listener is attached before the request is sent, as in the other methods.
        mDrive.getActiveLimits().addListener(drivetuneMessageListener.getListener());
        mDrive.sendDriveMessage(DrivetuneMessageFactory.createMessage(DriveConstants.MESS_ID_GET_ACTIVE_LIMITS, 0, 0, ""));
    }

    public void checkWarnings(ModuleRequest moduleRequest) {
        // Builds the same fields as checkFaults, including the fixed timestamp of 0, but reads the
        // active-warnings list.
        DrivetuneMessageListener drivetuneMessageListener = new DrivetuneMessageListener<ActiveWarnings>(moduleRequest, result -> {
            ActiveWarnings warningList = (ActiveWarnings) result;
            JSONArray warnsArray = new JSONArray();
            for (Warning warn : warningList.getActiveWarnings()) {
                JSONObject warnsAsJson = new JSONObject();
                warnsAsJson.put("name", JsonUtils.toJavascriptStylizedJsonString(warn.getName()));
                warnsAsJson.put("desc", JsonUtils.toJavascriptStylizedJsonString(warn.getDesc()));
                warnsAsJson.put("auxCode", warn.getAuxCode());
                warnsAsJson.put("baseCode", warn.getBaseCode());
                warnsAsJson.put("solution", JsonUtils.toJavascriptStylizedJsonString(warn.getSolution()));
                warnsAsJson.put("timestamp", 0);
                warnsArray.put(warnsAsJson);
            }
            moduleRequest.success(warnsArray);
        });
        mDrive.getActiveWarnings().addListener(drivetuneMessageListener.getListener());
        // The request id is the same as checkFaults; the two methods differ only in which holder
        // they listen to.
        mDrive.sendDriveMessage(DrivetuneMessageFactory.createMessage(DriveConstants.MESS_ID_GET_ACTIVE_FAULTS_AND_WARNINGS, 0, 0, ""));
    }

    public void getEventLog(ModuleRequest moduleRequest) {
        DrivetuneMessageListener drivetuneMessageListener = new DrivetuneMessageListener<DriveEventLog>(moduleRequest, result -> {
            DriveEventLog eventLogList = (DriveEventLog) result;
            JSONArray eventsArray = new JSONArray();
            for (LogEntry event : eventLogList.getLogEntryList()) {
                JSONObject eventsAsJson = new JSONObject();
                // Unlike the fault and warning objects, each event entry carries a type field
                // taken from the log entry.
                eventsAsJson.put("type", event.getEventType());
                eventsAsJson.put("name", JsonUtils.toJavascriptStylizedJsonString(event.getEventText()));
                eventsAsJson.put("desc", JsonUtils.toJavascriptStylizedJsonString(event.getEventInfo()));
                eventsAsJson.put("auxCode", event.getAuxCode());
                eventsAsJson.put("baseCode", event.getBaseCode());
                eventsAsJson.put("solution", JsonUtils.toJavascriptStylizedJsonString(event.getEventHelp()));
                // The timestamp joins the entry's start date and start time with one space; for
                // example, a date "D" and a time "T" give "D T".
                eventsAsJson.put("timestamp", event.getStartDate() + " " +event.getStartTime());
                eventsArray.put(eventsAsJson);
            }
            moduleRequest.success(eventsArray);
        });
        // The listener sits on the log-entries holder and is filled by the reply to
        // MESS_ID_GET_EVENT_LOG.
        mDrive.getLogEntries().addListener(drivetuneMessageListener.getListener());
        mDrive.sendDriveMessage(DrivetuneMessageFactory.createMessage(DriveConstants.MESS_ID_GET_EVENT_LOG, 0, 0, ""));
    }

    public void readActiveStartsInhibit(ModuleRequest moduleRequest) {
        // The result object is created once and captured by the callback, which sets its single
        // "value" field before replying.
        JSONObject value = new JSONObject();
        DrivetuneMessageListener drivetuneMessageListener = new DrivetuneMessageListener<ActiveDiagnosticInhibits>(moduleRequest, result -> {
            ActiveDiagnosticInhibits inhibitsMap = (ActiveDiagnosticInhibits) result;
            // The first map entry's key is sent as the value; when the map is empty the value 0
            // is sent instead.
            for (Map.Entry inhibit : (Set<Map.Entry>) (Set) inhibitsMap.getActiveDiagnosticInhibits().entrySet()) {
                value.put("value", inhibit.getKey());
                moduleRequest.success(value);
                return;
            }
            value.put("value", 0);
            moduleRequest.success(value);
        });
        // This uses the same holder and message as checkInhibits but reduces the whole inhibit map
        // to one value.
        mDrive.getActiveDiagnosticInhibits().addListener(drivetuneMessageListener.getListener());
        mDrive.sendDriveMessage(DrivetuneMessageFactory.createMessage(DriveConstants.MESS_ID_GET_ACTIVE_INHIBITS, 0, 0, ""));
    }

    /**
     * The answer is read synchronously from the wrapper, with no drive message or listener
     * involved.
     */
    public void readActiveStartsInhibitLegacy(ModuleRequest moduleRequest) throws JSONException {
        // The boolean is mapped to 1 for true and 0 for false, so the reply holds a number like
        // the 0 fallback in readActiveStartsInhibit.
        int activeStartsInhibit = mDriveApiWrapper.getActiveStartsInhibit() ? 1 : 0;
        JSONObject value = new JSONObject();
        value.put("value", activeStartsInhibit);
        moduleRequest.success(value);
    }

    public void resetFault(ModuleRequest moduleRequest) {
        // Reset, then request the fault information again
        mDrive.sendDriveMessage(DrivetuneMessageFactory.createMessage(DriveConstants.MESS_ID_FAULT_RESET, 0, 0, ""));
        // No listener is added, so the refreshed fault data only reaches listeners already
        // registered on the model.
        mDrive.sendDriveMessage(DrivetuneMessageFactory.createMessage(DriveConstants.MESS_ID_GET_ACTIVE_FAULTS_AND_WARNINGS, 0, 0, ""));
        // Success is reported as soon as both messages are sent, without waiting for any
        // confirmation from the drive.
        moduleRequest.success("success");
    }
}
