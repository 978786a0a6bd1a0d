package app.backup;

import android.content.Context;
import android.util.Base64;

import app.util.BuildInfo;
import app.util.ChecksumHelper;
import app.util.Logger;

import com.zenrevo.spider.Drivetune;
import com.zenrevo.spider.app_modules.core.JsonUtils;
import com.zenrevo.spider.app_modules.core.api.drive.DriveApiUtils;
import com.zenrevo.spider.driveapi.DriveApiWrapper;

import com.zenrevo.spider.apis.analytics_api.AnalyticsTracker;
import com.zenrevo.spider.drive.model.DriveModel;
import com.zenrevo.spider.app_settings.feedback.FeedbackHelper;

import java.io.InvalidObjectException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Objects;
import java.util.TimeZone;

import app.backup2.BackupDatabase;
import app.backup2.BackupOrigin;
import app.backup2.BackupRecord;

import com.zenrevo.spider.drive.Drive;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Facade class over {@link BackupDatabase}.
 * <br/>
 * This class provides functions needed to start a backup creation or restore tasks
 * (run in a background thread), as well as simplifying accesses to the backup database.
 */
public class BackupManager {
    private static final String TAG = "y";

    private String restoreStatus = "unknown";
    private String createStatus = "unknown";

    private final BackupDatabase database;

    public BackupManager(final Context context) {
        database = BackupDatabase.getInstance(context);
    }

    /**
     * Builds a package (backup or support) in the background, building thread and
     * updates its status.
     *
     * @param isSupport If true, it creates a support package, otherwise backup.
     * @param serialNumber Drive serial number param.
     * @param type Drive type param.
     * @param fwVersion Drive software version param.
     * @param lpVersion Drive Loading Package version param.
     * @param backup Backup object representing the package that is being built.
     * @param date Timestamp of the package being built.
     */
    private void buildPackage(
        final boolean isSupport,
        final String serialNumber,
        final String type,
        final String fwVersion,
        final String lpVersion,
        final BackupRecord backup,
        final Date date
    ) {
        try {
            byte[] fileBytes;
            String version = (BuildInfo.getInstance().readFullVersion(Drivetune.getInstance()));
            String agentInfo = FeedbackHelper.getDeviceName() + " - SDK" + android.os.Build.VERSION.SDK_INT;

            // The package can only be read while the service is paired. Otherwise the throw sends
            // control to the catch block, which marks the create as failed and removes the
            // placeholder.
            if (Drivetune.getInstance().isServicePaired()) {
                if (isSupport) {
                    fileBytes = DriveApiWrapper.createSupportPackage(serialNumber, type,fwVersion, lpVersion, version, agentInfo);
                } else {
                    fileBytes = DriveApiWrapper.readDcParamsBackup(serialNumber, type,fwVersion, lpVersion, version, agentInfo);
                }
            } else {
                throw new IllegalAccessException("Drive not connected.");
            }

            // An empty or null result counts as a failure, just like an exception. The placeholder
            // row is then deleted rather than left with zero bytes.
            if (fileBytes != null && fileBytes.length != 0) {
                backup.setData(fileBytes);
                // The checksum is computed from the bytes actually received. toJson later exports
                // it as "sha256", and importFromJson checks against that value.
                backup.setRemoteChecksum(ChecksumHelper.getInstance().computeBytesSha256(fileBytes));
                database.updateBackup(backup);
                createStatus = "finished";
            } else {
                throw new InvalidObjectException("Could not get data for backup/support package.");
            }

        } catch (Exception e) {
            Logger.logErrorWithThrowable(TAG, e.getLocalizedMessage(), e);
            createStatus = "failed";
            // On any failure, the placeholder row added by createBackup is removed by its
            // timestamp. The same Date object must therefore reach this method unchanged.
            database.deleteBackup(date);
        }
    }

    /**
     * Fetches a backup matching the provided ID, and issues drive params restore.
     * <br/>
     * This method is meant to be run in a background Thread.
     *
     * @param id ID of the backup to be restored.
     */
    private void restoreBackup(final String id) {
        try {
            BackupRecord backup = findBackup(id);

            if (Drivetune.getInstance().isServicePaired()) {
                // The drive reports a boolean outcome. A false result is a failure, but it does
                // not throw.
                boolean success = DriveApiWrapper.restoreDcParamsBackup(backup.getData());

                if (success) {
                    restoreStatus = "finished";
                } else {
                    restoreStatus = "failed";
                }
            } else {
                throw new IllegalStateException("Drive not connected.");
            }

        } catch (Exception e) {
            // Every error ends here without logging, including an unknown id thrown by findBackup.
            // The caller only ever sees "failed".
            restoreStatus = "failed";
        }
    }

    //******************************************************* //
    //                     Public methods                     //
    //******************************************************* //

    /**
     * Creates a new backup.
     *
     * @param name Backup name.
     * @param description Backup description.
     * @param isSupport If true, this will generate a support package,
     *                  otherwise it will generate a backup.
     * @return Id of the created backup.
     */
    public long createBackup(final String name, final String description, final boolean isSupport) {
        // The status is reset before the drive info check. If that check throws, the status stays
        // "unknown" instead of keeping the previous run's result.
        createStatus = "unknown";
        Drive currentDriveInfo = DriveModel.getInstance().getDrive();
        // Creating a backup needs a current drive. Without one, this throws before any record is
        // written.
        Objects.requireNonNull(currentDriveInfo);
        String serialNumber = currentDriveInfo.getDriveSerialNumber();
        String type = currentDriveInfo.getDriveType();
        String driveSerialNumber = currentDriveInfo.getDriveSerialNumber();
        String driveFw = currentDriveInfo.getDriveFirmwareVersion();
        String driveLp = currentDriveInfo.getDriveLoadingPackageVersion();
        Date now = new Date();
        // The status is set before the row is inserted and the thread is started. isInProgress()
        // therefore already reports true while the placeholder exists.
        createStatus = "started";
        // The data starts empty with an empty checksum. buildPackage fills both in later, or
        // deletes the row.
        BackupRecord backup = new BackupRecord(
            driveSerialNumber,
            name,
            type,
            driveFw,
            driveLp,
            now,
            description,
            new byte[0],
            "",
            BackupOrigin.ORIGIN_APP_CREATION,
            isSupport);
        long id = database.addBackup(backup);
        // The database id is stored in the record's file-size field. toJson reads it back from
        // there as the "id" string, so the two must stay paired.
        backup.setFileSize(id);
        // The build runs on its own thread, so this method returns the id before any package data
        // exists. Callers poll getCreateStatus() to learn whether the record was filled in or
        // deleted.
        new Thread(() -> buildPackage(isSupport, serialNumber, type, driveFw, driveLp, backup, now)).start();
        return id;
    }

    /**
     * Updates the name and description of a backup with the given ID.
     *
     * @param id The ID of the backup to update.
     * @param name The new backup name.
     * @param description The new backup description.
     */
    public void updateBackupInfo(final String id, final String name, final String description) {
        BackupRecord backup = findBackup(id);
        backup.setName(name);
        backup.setDescription(description);
        database.updateBackup(backup);
    }

    //******************************************************* //
    //                   Getters to backup                    //
    //******************************************************* //

    public String getCreateStatus() {
        return createStatus;
    }

    public String getRestoreStatus() {
        return restoreStatus;
    }

    public boolean isInProgress() {
        // Either operation in the "started" state counts as in progress. The two statuses are
        // tracked independently.
        return ("started").equals(restoreStatus) || ("started").equals(createStatus);
    }

    /**
     * Get the specified backup as a JSON object.
     *
     * @param id Id of the backup.
     * @return Backup as a JSON object.
     */
    public JSONObject getBackupJson(final String id) throws JSONException {
        return toJson(findBackup(id));
    }

    /**
     * Lists all backups available in the database.
     * <br />
     * If compatibleOnly is set to true and there is a Drive connected, then lists
     * only backups that are compatible with the connected Drive. Otherwise, lists
     * all backups proper.
     *
     * @param compatibleOnly Flag to output only compatible backups. If there's no
     *                       Drive connected, then lists all backups.
     * @return List of backups as a JSON array.
     */
    public JSONArray listBackups(final boolean compatibleOnly) throws JSONException {
        JSONArray backupList = new JSONArray();
        // Both listing calls pass a null id, so every record is returned. The records with the
        // false flag come first, followed by those with the true flag.
        List<BackupRecord> backups = database.listBackups(null, Boolean.FALSE);
        backups.addAll(database.listBackups(null, Boolean.TRUE));

        for (BackupRecord backup : backups) {
            // The compatibility filter applies only when it was requested, a drive is connected
            // and drive info is present. If any of these is missing, every backup is listed.
            if (
                compatibleOnly && (
                    DriveApiUtils.isConnected()
                    && DriveModel.getInstance().getDrive() != null
                    && !BackupUtils.isCompatible(backup.getDriveFw(), backup.getDriveType())
                )
            ) {
                // Skip this backup if it is incompatible with the connected drive.
                continue;
            }

            backupList.put(toJson(backup));
        }

        return backupList;
    }

    /**
     * Finds a single backup that matches the provided ID.
     *
     * @param backupId ID of the backup.
     * @return Backup object from the database.
     */
    public BackupRecord findBackup(final String backupId) {
        // Both flag values are queried, so an id matches whichever kind the record is. The first
        // match wins.
        List<BackupRecord> softwareBackups = database.listBackups(backupId, Boolean.FALSE);
        softwareBackups.addAll(database.listBackups(backupId, Boolean.TRUE));

        // An unknown id throws rather than returning null. Every caller that passes an id relies
        // on this.
        if (softwareBackups.isEmpty()) {
            throw new IllegalArgumentException("Backup selection failure: " + backupId);
        }

        return softwareBackups.get(0);
    }


    /**
     * Triggers backup restore (using a different Thread). The outcome is reported
     * through the restore status.
     *
     * @param id ID of the backup to be restored.
     */
    public void startRestore(final String id) {
        // The status is set before the thread starts, so isInProgress() is true as soon as this
        // method returns.
        restoreStatus = "started";
        new Thread(() -> restoreBackup(id)).start();
    }

    /**
     * Imports a new backup into the application and saves it into the database
     * directly via JSON object.
     *
     * @param backup JSON object containing backup details and data.
     * @return Id of the imported backup.
     */
    public long importFromJson(final JSONObject backup) throws ParseException, JSONException {
        // The pattern expects UTC timestamps with milliseconds and a literal Z, for example
        // 2020-01-02T03:04:05.678Z.
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.getDefault());
        dateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));

        Date parsedCreated = dateFormat.parse(backup.getString("created"));
        // The data is expected as Base64 without line breaks, matching what toJson writes.
        byte[] decodedData = Base64.decode(backup.getString("data"), Base64.NO_WRAP);

        BackupRecord remoteBackup = new BackupRecord(
            backup.optString("serialNumber", "0000000000"),
            backup.getString("name"),
            backup.getString("type"),
            backup.optString("driveFw", ""),
            backup.optString("driveLp", ""),
            parsedCreated,
            backup.optString("description", ""),
            decodedData,
            backup.getString("sha256"),
            BackupOrigin.ORIGIN_REMOTE,
            backup.optBoolean("isSupportPkg")
        );

        String packageType = backup.optBoolean("isSupportPkg") ? "Support package" : "Backup";

        // If checksum does not match, don't allow creating the backup and throw an exception.
        String computedSha256 = ChecksumHelper.getInstance().computeBytesSha256(decodedData);
        // The checksum comparison ignores case, so upper-case and lower-case hex digests both
        // match. A null digest is rejected the same way as a mismatch.
        if (computedSha256 == null || !computedSha256.equalsIgnoreCase(backup.getString("sha256"))) {
            AnalyticsTracker.sendMCFileDownloadEvent(packageType, "SHA-256", false);
            throw new IllegalArgumentException("[MOBILE] Binaries corrupted, checksum validation failed!");
        }

        AnalyticsTracker.sendMCFileDownloadEvent(packageType, "SHA-256", true);

        // The record is stored only after the checksum passes. A failed import leaves the database
        // untouched.
        return database.addBackup(remoteBackup);
    }

    //******************************************************* //
    //                        Util                            //
    //******************************************************* //

    /**
     * Converts a backup into a flattened JSON object, with all the relevant
     * fields.
     *
     * @param backup Backup object to be converted to JSON.
     * @return JSONObject representing a single backup.
     */
    private JSONObject toJson(BackupRecord backup) throws JSONException {
        JSONObject json = new JSONObject();
        json.put("serialNumber", backup.getDriveSerialNumber());
        json.put("date", BackupUtils.formatDisplayDate(backup.getBackupDate()));
        json.put("desc", backup.getDescription());
        json.put("driveFw", backup.getDriveFw());
        json.put("driveLp", backup.getDriveLp());
        json.put("driveType", backup.getDriveType());
        json.put("name", backup.getName());
        // The id is exported as a string form of the stored file-size value. See createBackup.
        json.put("id", Long.toString(backup.getFileSize()));
        json.put("sha256", backup.getRemoteChecksum());
        json.put("isSupportPkg", backup.isSupportPackage());
        json.put("is_uploaded_dib", backup.isDibTransferred());
        // The data is Base64 without line wrapping, then passed through the JavaScript-style
        // string conversion before being put into the JSON.
        json.put("data", JsonUtils.toJavascriptStylizedJsonString(Base64.encodeToString(backup.getData(), Base64.NO_WRAP)));
        return json;
    }
}
