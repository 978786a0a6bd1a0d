/*
 * Manages drive parameter backups and support packages kept through BackupDbHelper: it lists,
 * reads, renames, creates and restores them, and imports downloaded remote copies. Creation and
 * restore run the drive transfer on a new thread. They report progress only through the
 * restoreProcess and creationProcess strings, which callers poll with getRestoreState,
 * getCreateState or isBusy. Every lookup merges the two lists the helper returns for the
 * support-package flag false and true. backupSourceToJson turns a stored BackupData into the JSON
 * shape returned to callers. A remote copy is stored only after its sha256 field matches the
 * decoded data.
 */
package com.zenrevo.spider.backup;

import android.content.Context;
import android.os.Build;
import android.util.Base64;
import android.util.Log;

import com.zenrevo.spider.Drivetune;
import com.zenrevo.spider.apis.analytics_api.AnalyticsTracker;
import com.zenrevo.spider.app_modules.core.JsonUtils;
import com.zenrevo.spider.app_modules.core.api.drive.DriveApiUtils;
import com.zenrevo.spider.app_settings.feedback.FeedbackHelper;
import com.zenrevo.spider.backup.database.BackupData;
import com.zenrevo.spider.backup.database.BackupDbHelper;
import com.zenrevo.spider.drive.Drive;
import com.zenrevo.spider.drive.model.DriveModel;
import com.zenrevo.spider.driveapi.DriveApiWrapper;
import com.zenrevo.spider.utility.FileUtility;
import com.zenrevo.spider.utility.StringUtility;

import java.io.InvalidObjectException;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Objects;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HybridPluginBackup {

    private final String TAG = HybridPluginBackup.class.getSimpleName();

    /**
     * Created once in the constructor and shared by every read, insert, update and delete in this
     * class.
     */
    private BackupDbHelper mBackupDbHelper;

    /**
     * Progress of the latest restore, held as one of the BackupProcessState values; the restore
     * worker thread writes it and getRestoreState and isBusy read it.
     */
    private String restoreProcess;
    /**
     * Progress of the latest creation; createBackup resets it to UNKNOWN, and its worker thread
     * sets FINISHED or FAILED.
     */
    private String creationProcess;

    /**
     * String states shared by both progress fields; UNKNOWN means no operation has started since
     * construction, or createBackup has just reset it.
     */
    private class BackupProcessState {
        static final String STARTED = "started";
        static final String FINISHED = "finished";
        static final String FAILED = "failed";
        static final String UNKNOWN = "unknown";
    }

    public HybridPluginBackup(Context c) {
        mBackupDbHelper = BackupDbHelper.newInstance(c);

        restoreProcess = BackupProcessState.UNKNOWN;
        creationProcess = BackupProcessState.UNKNOWN;
    }

    public String getRestoreState() {
        return restoreProcess;
    }

    public String getCreateState() {
        return creationProcess;
    }

    /**
     * True while either worker sits between its STARTED assignment and its FINISHED or FAILED one.
     */
    public boolean isBusy() {
        return restoreProcess.equals(BackupProcessState.STARTED) || creationProcess.equals(BackupProcessState.STARTED);
    }

    /**
     * Queries the helper twice for the id, first with the support-package flag false and then
     * true, and returns the first hit, so entries from the false query come first; throws when
     * neither query finds the id.
     */
    public BackupData readRawBackup(String id) throws IllegalArgumentException {
        List<BackupData> res = mBackupDbHelper.getBackupList(id, false);
        res.addAll(mBackupDbHelper.getBackupList(id, true));  // Support package
        if (res.isEmpty()) {
            throw new IllegalArgumentException("Backup selection failure: " + id);
        }

        return res.get(0);
    }

    /**
     * Returns at once, because the lookup, the connection check and the write to the drive all run
     * on the worker. Any exception there, including an unknown id, ends as FAILED instead of
     * reaching the caller.
     */
    public void restoreBackup(String id) throws IllegalArgumentException {
        restoreProcess = BackupProcessState.STARTED;

        Thread worker = new Thread(() -> {
            try {
                BackupData b = readRawBackup(id);

                if (Drivetune.getInstance().isConnected()) {
                    // The stored bytes are sent unchanged, and the wrapper's boolean alone decides
                    // FINISHED or FAILED.
                    boolean res = DriveApiWrapper.restoreDcParamsBackup(b.getData());

                    restoreProcess = res ? BackupProcessState.FINISHED : BackupProcessState.FAILED;
                } else {
                    throw new IllegalAccessException("Drive not connected.");
                }
            } catch (Exception e) {
                restoreProcess = BackupProcessState.FAILED;
            }
        });
        worker.start();
    }

    /**
     * Builds one JSON object per stored entry across both lists. Filtering applies only when it is
     * requested, a drive is connected and DriveModel holds a drive; otherwise every entry is
     * returned.
     */
    public JSONArray readBackups(boolean filterCompatible) throws JSONException {
        JSONArray res = new JSONArray();
        List<BackupData> list = mBackupDbHelper.getBackupList(null, false);
        list.addAll(mBackupDbHelper.getBackupList(null, true));  // Support package
        for (BackupData b : list) {
            // Remove incompatible backups from list
            if (filterCompatible && DriveApiUtils.isConnected()) {
                Drive d = DriveModel.getInstance().getDrive();
                if (!Objects.isNull(d)) {
                    // Skips entries whose recorded firmware BackupUtilities.isCompatible rejects
                    // against the connected drive's firmware.
                    if (!BackupUtilities.isCompatible(d.getDriveFirmwareVersion(), b.getDriveFw())) {
                        continue;
                    }
                }
            }

            res.put(backupSourceToJson(b));
        }

        return res;
    }

    public JSONObject readBackup(String id) throws IllegalArgumentException, JSONException {
        BackupData b = readRawBackup(id);

        return backupSourceToJson(b);
    }

    /**
     * Only name and description change; the rest of the loaded entry is written back as it was by
     * updateBackup.
     */
    public void editBackup(String id, String name, String desc) throws IllegalArgumentException {
        BackupData b = readRawBackup(id);

        b.setName(name);
        b.setDesc(desc);

        mBackupDbHelper.updateBackup(b);
    }

    /**
     * Inserts a placeholder row with empty data and an empty checksum so the caller gets the
     * database id at once, then fills in the data on a worker thread. With no drive in DriveModel,
     * requireNonNull throws while the state is still UNKNOWN, so no row is written and STARTED is
     * never set.
     */
    public long createBackup(String name, String desc, Boolean isSupportPackage) {
        creationProcess = BackupProcessState.UNKNOWN;

        Drive d = Objects.requireNonNull(DriveModel.getInstance().getDrive());
        String driveName = d.getDriveName();
        String driveType = d.getDriveType();
        String driveSn = d.getDriveSerialNumber();
        String driveFw = d.getDriveFirmwareVersion();
        String driveLp = d.getDriveLoadingPackageVersion();
        // Captured once and used both as the row's date and as the key passed to deleteBackup if
        // the worker fails.
        String createDate = BackupUtilities.getDBFormattedDate(new Date());

        creationProcess = BackupProcessState.STARTED;

        BackupData newBackup = new BackupData(driveSn, name, driveType, driveFw, driveLp, createDate, desc,
                new byte[0], "", "mobile_app", isSupportPackage);

        long id = mBackupDbHelper.insertBackup(newBackup);
        newBackup.setId(Long.toString(id));

        // Proceed backup process
        Thread worker = new Thread(() -> {
            try {
                // The app version and device name go to the drive API together with the drive
                // details captured on the calling thread.
                String appVersion = StringUtility.getApplicationVersionString(Drivetune.getInstance());
                String deviceName = FeedbackHelper.getDeviceName() + " - SDK" + Build.VERSION.SDK_INT;

                if (Drivetune.getInstance().isConnected()) {
                    byte[] data;
                    if (isSupportPackage) {
                        data = DriveApiWrapper.createSupportPackage(driveName, driveType, driveFw, driveLp, appVersion, deviceName);
                    } else {
                        data = DriveApiWrapper.readDcParamsBackup(driveName, driveType, driveFw, driveLp, appVersion, deviceName);
                    }

                    // A null or zero-length result counts as failure, so the placeholder's empty
                    // data is never marked FINISHED.
                    if (!Objects.isNull(data) && data.length != 0) {
                        newBackup.setData(data);
                        // The SHA-256 of the bytes read becomes the remote checksum, which
                        // backupSourceToJson later exposes under the sha256 key.
                        newBackup.setRemoteChecksum(FileUtility.getSHA256Checksum(data));
                        // Update entry
                        mBackupDbHelper.updateBackup(newBackup);

                        creationProcess = BackupProcessState.FINISHED;
                    } else {
                        throw new InvalidObjectException("Could not get data for backup/support package.");
                    }
                } else {
                    throw new IllegalAccessException("Drive not connected.");
                }
            } catch (Exception e) {
                Log.e(TAG, e.getLocalizedMessage(), e);

                // Delete unfinished entry
                creationProcess = BackupProcessState.FAILED;
                // Removes the placeholder row by passing its creation timestamp to deleteBackup.
                mBackupDbHelper.deleteBackup(createDate);
            }
        });
        worker.start();

        return id;
    }

    /**
     * Parses the created field as a UTC timestamp with milliseconds and a literal Z, then
     * reformats it with getDBFormattedDate for storage. Missing serial, firmware, loading package
     * and description fields fall back to defaults; a missing name, type, data, sha256 or created
     * field throws JSONException. Returns the id from insertBackup.
     */
    public long saveRemoteBackupFileInDb(JSONObject backup) throws JSONException, ParseException {
        DateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.getDefault());
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        Date date = format.parse(backup.getString("created"));
        BackupData backupItem;
        backupItem = new BackupData(
                backup.optString("serial", "0000000000"),
                backup.getString("name"),
                backup.getString("type"),
                backup.optString("driveFw", ""),
                backup.optString("driveLp", ""),
                BackupUtilities.getDBFormattedDate(date),
                backup.optString("description", ""),
                Base64.decode(backup.getString("data"), Base64.NO_WRAP),
                backup.getString("sha256"),
                "remote",
                backup.optBoolean("isSupportPkg")
        );
        // Verify checksum (SHA-256 or MD5)
        String fileType;
        String checksumType;
        // fileType and checksumType only label the analytics event.
        if (backup.optBoolean("isSupportPkg")) {
            fileType = "Support package";
        } else {
            fileType = "Backup";
        }
        // The label reports the SHA-256 check first; any other outcome is labelled MD5 for the
        // event.
        if (backupItem.getSHA256Checksum().equals(backup.getString("sha256"))) {
            checksumType = "SHA-256";
        } else {
            checksumType = "MD5";
        }

        // Rejects the copy only when neither getSHA256Checksum() nor the MD5 of the decoded data
        // equals the sha256 field, so a field holding an MD5 digest also passes. The event is sent
        // before throwing, so failed downloads are counted too.
        if (!backupItem.getSHA256Checksum().equals(backup.getString("sha256"))
                && !FileUtility.getMD5Checksum(backupItem.getData()).equals(backup.getString("sha256"))) {
            AnalyticsTracker.sendMCFileDownloadEvent(fileType, checksumType, false);
            throw new IllegalArgumentException("[MOBILE] Binaries corrupted, checksum validation failed!");
        }
        AnalyticsTracker.sendMCFileDownloadEvent(fileType, checksumType, true);

        return mBackupDbHelper.insertBackup(backupItem);
    }

    /**
     * Converts the stored date string through BackupUtilities into the display format. The data is
     * Base64-encoded without line breaks and then passed through JsonUtils before it is placed in
     * the object.
     */
    private JSONObject backupSourceToJson(BackupData b) throws JSONException {
        Date d = BackupUtilities.getDateFromString(b.getDate());
        String date = BackupUtilities.getFormattedDate(d);

        JSONObject res = new JSONObject();

        res.put("serialNumber", b.getDriveSerialNumber());
        res.put("date", date);
        res.put("desc", b.getDesc());
        res.put("driveFw", b.getDriveFw());
        res.put("driveLp", b.getDriveLp());
        res.put("driveType", b.getDriveType());
        res.put("name", b.getName());
        res.put("id", b.getId());
        res.put("sha256", b.getRemoteChecksum());
        res.put("isSupportPkg", b.isSupportPackage());
        res.put("is_uploaded_dib", b.isUploadedDIB());
        res.put("data", JsonUtils.toJavascriptStylizedJsonString(Base64.encodeToString(b.getData(), Base64.NO_WRAP)));

        return res;
    }

}
