/*
 * Exposes backup operations to the hybrid module layer. Each public method reads its arguments
 * from the request data, mostly from an "arg1" object, calls the BackupManager built in the
 * constructor, and answers through request.success or request.fail. Creating and restoring a
 * backup are both refused while the manager reports a process in progress or the service is not
 * paired. Restore also requires that the drive is not running, that parameter lock is off and that
 * local control is not required. Lookup errors raised as IllegalArgumentException become failed
 * requests carrying the exception message, while malformed-argument JSONExceptions propagate out
 * of most methods.
 */
package com.zenrevo.spider.app_modules.core.api.backups;

import android.util.Base64;

import app.backup.BackupManager;
import app.backup.BackupUtils;
import app.backup.CompatibilityLevel;
import app.backup2.BackupRecord;
import app.bluetooth.StringIds;
import app.util.Logger;

import com.zenrevo.spider.Drivetune;
import com.zenrevo.spider.app_modules.core.HybridModuleBridge;
import com.zenrevo.spider.app_modules.core.JsonUtils;
import com.zenrevo.spider.app_modules.core.api.ModuleApi;
import com.zenrevo.spider.app_modules.core.messaging.ModuleRequest;
import com.zenrevo.spider.driveapi.DriveApiWrapper;

import com.zenrevo.spider.drive.model.DriveModel;

import java.text.ParseException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A class that defines API for operations with backup.
 */
public class BackupApi extends ModuleApi {
    /**
     * Log tag.
     */
    private static final String TAG = BackupApi.class.getSimpleName();

    private final BackupManager mBackupManager;

    public BackupApi(HybridModuleBridge fragment) {
        super(fragment);

        mBackupManager = new BackupManager(getContext());
    }

    /**
     * Guards createBackup and restoreBackup, so only one of the manager's long-running operations
     * starts at a time.
     */
    private boolean canTriggerNextProcess() {
        return !mBackupManager.isInProgress();
    }

    public void checkBackupCreationProcess(ModuleRequest request) {
        request.success(mBackupManager.getCreateStatus());
    }

    public void checkRestoreProcess(ModuleRequest request) {
        request.success(mBackupManager.getRestoreStatus());
    }

    /**
     * The guards run in a fixed order, so the in-progress message wins over the not-connected
     * message when both apply.
     */
    public void createBackup(ModuleRequest request) throws JSONException {
        if (!canTriggerNextProcess()) {
            request.fail(getContext().getString(StringIds.processInProgress));
            return;
        }

        if (!Drivetune.getInstance().isServicePaired()) {
            request.fail(getContext().getString(StringIds.driveNotConnected));
            return;
        }

        JSONObject object = request.data.getJSONObject("arg1");
        String name = object.getString("name");
        String desc = object.getString("description");
        // optBoolean yields false when the key is absent, so a normal backup is made unless the
        // caller asks for a support package.
        boolean isSupportPkg = object.optBoolean("isSupportPkg");

        long id = mBackupManager.createBackup(name, desc, isSupportPkg);

        // The id is sent as a string so that all 64 bits survive, which a JavaScript number cannot
        // hold exactly above 2^53.
        JSONObject result = new JSONObject()
            .put("id", Long.toString(id))
            .put("name", name)
            .put("desc", desc);

        request.success(result);
    }

    /**
     * The id stays a string and goes to the manager unparsed; an unknown id surfaces as
     * IllegalArgumentException and fails the request with its message.
     */
    public void editBackup(ModuleRequest request) throws JSONException {
        try {
            JSONObject object = request.data.getJSONObject("arg1");

            String id = object.getString("id");
            String name = object.getString("name");
            String desc = object.getString("description");

            mBackupManager.updateBackupInfo(id, name, desc);

            request.success();

        }
        catch (IllegalArgumentException ex) {
            request.fail(ex.getMessage());
        }
    }

    public void isBackupCompatible(ModuleRequest request) throws JSONException {
        JSONObject args = request.data.getJSONObject("arg1");

        // A missing firmware or type field becomes an empty string rather than an exception, so
        // compatibility is still computed.
        String driveFw = args.optString("driveFw", "");

        if (DriveModel.getInstance().getDrive() != null) {
            DriveModel.getInstance().getDrive().getDriveFirmwareVersion();
        }
        String type = args.optString("type", "");

        args.optString("driveName", "");

        CompatibilityLevel compatibility = BackupUtils.getCompatibility(driveFw, type);

        JSONObject response = new JSONObject();
        // The response carries the compatibility level's numeric code plus a version-pair
        // description derived from the same firmware string.
        response.put("compatibility", compatibility.getCode());
        response.put("firmwareVersionName", BackupUtils.getVersionPair(driveFw));
        Logger.logVerbose(TAG, "isBackupCompatible: " + compatibility + BackupUtils.getVersionPair(driveFw));
        request.success(response);
    }

    public void readBackup(ModuleRequest request) throws JSONException {
        try {
            // Here "arg1" is the id string itself, not an object as in the other backup methods.
            JSONObject backup = mBackupManager.getBackupJson(request.data.getString("arg1"));
            request.success(backup);
        } catch (IllegalArgumentException ex) {
            request.fail(ex.getMessage());
        }
    }

    public void readBackupBinaries(ModuleRequest request) throws JSONException {
        try {
            String id = request.data
                .getJSONObject("arg1")
                .getString("id");

            BackupRecord record = mBackupManager.findBackup(id);

            // NO_WRAP keeps the Base64 output on a single line with no line breaks, so it can be
            // embedded as one JSON string value.
            String base64Data = Base64.encodeToString(record.getData(), Base64.NO_WRAP);
            String stylisedData = JsonUtils.toJavascriptStylizedJsonString(base64Data);

            JSONObject result = new JSONObject()
                .put("id", Long.toString(record.getFileSize()))
                .put("sha256", record.getRemoteChecksum())
                .put("data", stylisedData);

            request.success(result);
        } catch (IllegalArgumentException ex) {
            request.fail(ex.getMessage());
        }
    }

    public void readBackups(ModuleRequest request) throws JSONException {
        // The flag false lists every stored backup; readCompatibleBackups passes true for the
        // filtered list.
        JSONArray onAll = mBackupManager.listBackups(false);
        request.success(onAll);
    }

    public void readCompatibleBackups(ModuleRequest request) throws JSONException {
        JSONArray onlyCompatible = mBackupManager.listBackups(true);
        request.success(onlyCompatible);
    }

    /**
     * Synchronous checks fail fast on the calling thread, and the parameter-lock query then runs
     * on the main thread with an asynchronous callback. The request is answered exactly once from
     * whichever branch ends first.
     */
    public void restoreBackup(ModuleRequest request) {
        if (!canTriggerNextProcess()) {
            request.fail(getContext().getString(StringIds.processInProgress));
            return;
        }

        if (!Drivetune.getInstance().isServicePaired()) {
            request.fail(getContext().getString(StringIds.driveNotConnected));
            return;
        }

        // We mustn't restore backup while Drive is running
        if (DriveApiWrapper.getInstance().isRunning()) {
            request.fail(getContext().getString(StringIds.driveRunning));
            return;
        }

        inMainThread(() -> {
            Drivetune.getInstance().getService()
                .isParameterLockEnabled((isEnabled) -> {
                    // We mustn't restore backup while Parameter Lock is enabled
                    if (Boolean.TRUE.equals(isEnabled)) {
                        request.fail(getContext().getString(StringIds.parameterLockError));
                        return;
                    }
                    if (BackupUtils.requiresLocalControl()) {
                        request.fail(getContext().getString(StringIds.restoreNotLocal));
                        return;
                    }

                    // The id is read only after every precondition passes, and the JSONException
                    // is caught here because the callback cannot throw it to the caller.
                    try {
                        String id = request.data
                            .getJSONObject("arg1")
                            .getString("id");

                        mBackupManager.startRestore(id);

                        request.success("success");
                    } catch (JSONException e) {
                        request.fail();
                        Logger.logErrorWithThrowable(TAG, "restoreBackup get arg1 data failed!", e);
                    }
                });
        });
    }

    public void shareBackup(ModuleRequest request) throws JSONException {
        try {
            String backupId = request.data
                .getJSONObject("arg1")
                .getString("id");

            // get backup first so exception will fire before we run main thread
            BackupRecord backup = mBackupManager.findBackup(backupId);

            // The record found above is captured by the lambda, so sharing on the main thread
            // works on an already validated backup.
            inMainThread(() -> {
                BackupUtils.shareBackup(backup, getContext());
                request.success();
            });
        }
        catch (IllegalArgumentException ex) {
            request.fail(ex.getMessage());
        }
    }

    public void storeBackup(ModuleRequest request) throws ParseException, JSONException {
        try {
            JSONObject backup = request.data.getJSONObject("arg1");
            // Import assigns a new id, and the backup is read back by that id so the caller
            // receives the stored form rather than its own input.
            long newID = mBackupManager.importFromJson(backup);

            // get final backup json
            backup = mBackupManager.getBackupJson(Long.toString(newID));
            request.success(backup);
        } catch (IllegalArgumentException ex) {
            request.fail(ex.getMessage());
        }
    }
}
