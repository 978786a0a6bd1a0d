/*
 * Opens the on-device SQLite database of backups and maps BackupData objects to and from rows of
 * the backups table. Most public methods open the database, delegate to a private overload that
 * takes the open handle, and close it again; the overloads let the version-change callback reuse
 * them on the handle it is given. Reads look columns up by name with fallbacks, and update and
 * delete find rows by their created text, not by id.
 */
package com.zenrevo.spider.backup.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import app.util.ChecksumHelper;

import java.util.ArrayList;
import java.util.List;

public class BackupDbHelper extends SQLiteOpenHelper {
    private static final String TAG = BackupDbHelper.class.getSimpleName();
    /**
     * Changing this number makes SQLiteOpenHelper call onUpgrade or onDowngrade on the next open,
     * which rebuilds the table.
     */
    private static final int DATABASE_VERSION = 9;
    private static final String DATABASE_NAME = "Backups.db";

    private BackupDbHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    /**
     * Returns a new helper on each call; no instance is shared between callers.
     */
    public static BackupDbHelper newInstance(Context context) {
        return new BackupDbHelper(context);
    }

    /**
     * Opening a writable handle makes SQLiteOpenHelper run onCreate or the version callbacks now
     * instead of on first real use; the handle is closed straight after.
     */
    public static void init(Context context) {
        BackupDbHelper helperInstance = BackupDbHelper.newInstance(context);
        SQLiteDatabase db = helperInstance.getWritableDatabase();
        db.getVersion();
        db.close();
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(BackupContract.SQL_CREATE_ENTRIES);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Rows must be read before the drop; the reader tolerates missing origin, serial number,
        // checksum and flag columns, so it can read tables from older schemas.
        List<BackupData> backupList = getBackupList(db, null, null);
        db.execSQL(BackupContract.SQL_DELETE_ENTRIES);
        onCreate(db);

        // Only rows the reader returned are reinserted; each gets a fresh _ID and an uploaded flag
        // of false, because the insert path never writes the id and always writes false for that
        // flag.
        for (BackupData backup : backupList) {
            insertBackup(db, backup);
        }
    }

    @Override
    public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // A downgrade takes the same read, drop, recreate and reinsert path.
        onUpgrade(db, oldVersion, newVersion);
    }

    /**
     * Returns the new row id from SQLiteDatabase.insert, or -1 if the insert failed.
     */
    public long insertBackup(BackupData backup) {
        SQLiteDatabase db = getWritableDatabase();
        long id = insertBackup(db, backup);
        db.close();
        return id;
    }

    private long insertBackup(SQLiteDatabase db, BackupData backup) {

        // The remote checksum fills the sha256 slot, so the sha256 column receives
        // getRemoteChecksum, not the hash of the data.
        return insertBackup(
                db,
                backup.getDriveSerialNumber(),
                backup.getName(),
                backup.getDriveType(),
                backup.getDriveFw(),
                backup.getDriveLp(),
                backup.getDate(),
                backup.getDesc(),
                backup.getData(),
                backup.getBackupOrigin(),
                backup.getRemoteChecksum(),
                backup.isSupportPackage());
    }

    private long insertBackup(SQLiteDatabase db, String serialNro, String name, String drvType, String drvFw, String drvLp, String date, String desc, byte[] data, String origin, String sha256, boolean isSupportPkg) {
        ContentValues values = new ContentValues();
        values.put(BackupContract.Backup.COLUMN_NAME_SERIAL_NUMBER, serialNro);
        values.put(BackupContract.Backup.COLUMN_NAME_NAME, name);
        values.put(BackupContract.Backup.COLUMN_NAME_DRIVE_TYPE, drvType);
        values.put(BackupContract.Backup.COLUMN_NAME_DRIVE_FW, drvFw);
        values.put(BackupContract.Backup.COLUMN_NAME_DRIVE_LP, drvLp);
        values.put(BackupContract.Backup.COLUMN_NAME_CREATED, date);
        // The creator column is always written as an empty string; no BackupData field maps to it.
        values.put(BackupContract.Backup.COLUMN_NAME_CREATOR, "");
        values.put(BackupContract.Backup.COLUMN_NAME_DESC, desc);
        values.put(BackupContract.Backup.COLUMN_NAME_DATA, data);
        values.put(BackupContract.Backup.COLUMN_NAME_ORIGIN, origin);
        values.put(BackupContract.Backup.COLUMN_NAME_SHA256, sha256);
        values.put(BackupContract.Backup.COLUMN_NAME_IS_SUPPORT_PACKAGE, isSupportPkg);
        // New rows start as not uploaded, whatever the object's flag says.
        values.put(BackupContract.Backup.COLUMN_NAME_UPLOADED_DIB, false);

        long id = db.insert(
                BackupContract.Backup.TABLE_NAME,
                null,
                values);

        return id;
    }

    /**
     * Returns the number of rows changed, not an id: every row whose created text equals the
     * backup's date is overwritten, and 0 means none matched.
     */
    public long updateBackup(BackupData backup) {
        SQLiteDatabase db = getWritableDatabase();
        long ret = updateBackup(
                db,
                backup.getDriveSerialNumber(),
                backup.getName(),
                backup.getDriveType(),
                backup.getDriveFw(),
                backup.getDriveLp(),
                backup.getDate(),
                backup.getDesc(),
                backup.getData(),
                backup.getBackupOrigin(),
                backup.getRemoteChecksum(),
                backup.isUploadedDIB());
        db.close();
        return ret;
    }

    /**
     * Unlike insert, this writes the uploaded flag from the object and leaves the support-package
     * column as it was.
     */
    private long updateBackup(SQLiteDatabase db, String serialNro, String name, String drvType, String drvFw, String drvLp, String date, String desc, byte[] data, String origin, String sha256, boolean isUploadedDIB) {
        ContentValues values = new ContentValues();
        values.put(BackupContract.Backup.COLUMN_NAME_SERIAL_NUMBER, serialNro);
        values.put(BackupContract.Backup.COLUMN_NAME_NAME, name);
        values.put(BackupContract.Backup.COLUMN_NAME_DRIVE_TYPE, drvType);
        values.put(BackupContract.Backup.COLUMN_NAME_DRIVE_FW, drvFw);
        values.put(BackupContract.Backup.COLUMN_NAME_DRIVE_LP, drvLp);
        values.put(BackupContract.Backup.COLUMN_NAME_CREATED, date);
        values.put(BackupContract.Backup.COLUMN_NAME_CREATOR, "");
        values.put(BackupContract.Backup.COLUMN_NAME_DESC, desc);
        values.put(BackupContract.Backup.COLUMN_NAME_DATA, data);
        values.put(BackupContract.Backup.COLUMN_NAME_ORIGIN, origin);
        values.put(BackupContract.Backup.COLUMN_NAME_UPLOADED_DIB, isUploadedDIB);
        values.put(BackupContract.Backup.COLUMN_NAME_SHA256, sha256);

        // The date acts as the row key here, so changing a backup's date before calling update
        // makes it match other rows or none.
        long id = db.update(
                BackupContract.Backup.TABLE_NAME,
                values,
                BackupContract.Backup.COLUMN_NAME_CREATED + "=?",
                new String[]{date});

        return id;
    }

    /**
     * Deletes every row whose created text equals date and returns how many were removed.
     */
    public long deleteBackup(String date) {
        SQLiteDatabase db = getWritableDatabase();
        // Define 'where' part of query.
        String selection = BackupContract.Backup.COLUMN_NAME_CREATED + "=?";
        // Specify arguments in placeholder order.
        String[] selectionArgs = {date};
        // Issue SQL statement.
        long deletedRows = db.delete(
                BackupContract.Backup.TABLE_NAME,
                selection,
                selectionArgs);

        db.close();

        return deletedRows;
    }

    /**
     * Returns null when no row has this checksum or when the list reader drops the matching row.
     */
    public BackupData getBackupDataFromSHA256(String sha256) {
        BackupData backupData = null;
        SQLiteDatabase db = getReadableDatabase();

        String selection = BackupContract.Backup.COLUMN_NAME_SHA256 + "=?";

        String[] selectionArgs = {sha256};

        // Newest first, so when several rows share a checksum only the most recently created one
        // is used.
        String sortOrder =
                BackupContract.Backup.COLUMN_NAME_CREATED + " DESC";

        String backupId = null;
        // Only the id is read here; the full row is then loaded through the list reader so its
        // fallbacks and filtering apply.
        String[] projection = {
                BackupContract.Backup._ID
        };

        Cursor cursor = db.query(
                BackupContract.Backup.TABLE_NAME,
                projection,
                selection,
                selectionArgs, null, null,
                sortOrder
        );
        if (cursor != null && cursor.moveToFirst()) {
            backupId = cursor.getString(
                    cursor.getColumnIndexOrThrow(BackupContract.Backup._ID));
            cursor.close();
        }

        if (backupId != null) {
            // A null support filter accepts the row whether or not it is a support package.
            List<BackupData> backupDataList = getBackupList(db, backupId, null);

            if (!backupDataList.isEmpty()) {
                backupData = backupDataList.get(0);
            }
        }

        db.close();
        return backupData;
    }

    /**
     * A null backupId returns all rows; a null isSupport keeps both kinds, while true or false
     * keeps only rows with that flag.
     */
    public List<BackupData> getBackupList(String backupId, Boolean isSupport) {
        List<BackupData> backupList;
        SQLiteDatabase db = getReadableDatabase();
        backupList = getBackupList(db, backupId, isSupport);
        db.close();
        return backupList;
    }

    private List<BackupData> getBackupList(SQLiteDatabase db, String backupId, Boolean isSupport) {
        List<BackupData> backupList = new ArrayList<>();

        String selection = null;
        String[] selectionArgs = null;

        if (backupId != null) {
            selection = BackupContract.Backup._ID + "=?";
            selectionArgs = new String[]{backupId};
        }

        String sortOrder =
                BackupContract.Backup.COLUMN_NAME_CREATED + " DESC";

        // Try-with-resources closes the cursor; any exception while reading ends the loop and
        // returns the rows gathered so far.
        try (Cursor cursor = db.query(
                BackupContract.Backup.TABLE_NAME,   // The table to query
                null,  // The array of columns to return (pass null to get all)
                selection, // The columns for the WHERE clause
                selectionArgs, // The values for the WHERE clause
                null, // don't group the rows
                null,  // don't filter by row groups
                sortOrder // The sort order
        )) {
            if (cursor == null) {
                return backupList;
            }

            boolean isBackupSupport;

            while (cursor.moveToNext()) {
                isBackupSupport = getOptBoolean(cursor, BackupContract.Backup.COLUMN_NAME_IS_SUPPORT_PACKAGE, false);

                // The support filter runs here in Java, not in the query, so skipped rows are
                // still fetched.
                if (isSupport != null && isBackupSupport != isSupport) {
                    continue;
                }

                String name = cursor.getString(
                        cursor.getColumnIndexOrThrow(BackupContract.Backup.COLUMN_NAME_NAME));

                String drvType = cursor.getString(
                        cursor.getColumnIndexOrThrow(BackupContract.Backup.COLUMN_NAME_DRIVE_TYPE));

                String drvFw = cursor.getString(
                        cursor.getColumnIndexOrThrow(BackupContract.Backup.COLUMN_NAME_DRIVE_FW));

                String drvLp = cursor.getString(
                        cursor.getColumnIndexOrThrow(BackupContract.Backup.COLUMN_NAME_DRIVE_LP));

                String created = cursor.getString(
                        cursor.getColumnIndexOrThrow(BackupContract.Backup.COLUMN_NAME_CREATED));

                String desc = cursor.getString(
                        cursor.getColumnIndexOrThrow(BackupContract.Backup.COLUMN_NAME_DESC));

                // getColumnIndex returns -1 for a missing column, so tables without origin fall
                // back to the app-creation constant.
                int originIndex = cursor.getColumnIndex("origin");

                String origin = (originIndex >= 0) ? cursor.getString(originIndex) : BackupData.ORIGIN_APP_CREATION;

                // Null or empty stored origins also get the default, since the BackupData
                // constructor throws for anything outside its three constants.
                if (origin == null || origin.isEmpty()) {
                    origin = BackupData.ORIGIN_APP_CREATION;
                }

                String serialNumber = getSerialNumberFromCursor(cursor);

                byte[] data = cursor.getBlob(
                        cursor.getColumnIndexOrThrow(BackupContract.Backup.COLUMN_NAME_DATA));

                int id = cursor.getInt(
                        cursor.getColumnIndexOrThrow(BackupContract.Backup._ID));

                // get the sha256 string; if the column is missing, compute it from the data array.
                String sha256 = (cursor.getColumnIndex("sha256") >= 0) ? cursor.getString(
                        cursor.getColumnIndexOrThrow(BackupContract.Backup.COLUMN_NAME_SHA256))
                        :
                        ChecksumHelper.getInstance().computeBytesSha256(data);

                // Rows whose data blob is empty are left out of the result.
                if (data.length > 0) {
                    // The stored checksum goes in as the remote-checksum argument, so
                    // getRemoteChecksum returns the column value, which insert and update write
                    // back to the same column.
                    BackupData backupData = new BackupData(serialNumber, name, drvType, drvFw,
                            drvLp, created, desc, data, sha256, origin, isBackupSupport);
                    // The integer _ID becomes the string id, for example 42 becomes "42", which
                    // can be passed back as backupId.
                    backupData.setId(Integer.toString(id));
                    backupData.setUploadedDIB(getOptBoolean(cursor, BackupContract.Backup.COLUMN_NAME_UPLOADED_DIB, false));
                    backupList.add(backupData);
                }
            }

        } catch (Exception e) {
            // Empty list
        }

        return backupList;
    }

    /**
     * A missing column and a null or empty value both give the same fixed placeholder.
     */
    private String getSerialNumberFromCursor(Cursor cursor) {
        String serialNumber;
        int colIdxSerialNumber = cursor.getColumnIndex(BackupContract.Backup.COLUMN_NAME_SERIAL_NUMBER);
        if (colIdxSerialNumber >= 0) {
            serialNumber = cursor.getString(colIdxSerialNumber);
            if (serialNumber == null || serialNumber.isEmpty()) {
                serialNumber = "0000000000";
            }
        } else {
            serialNumber = "0000000000";
        }
        return serialNumber;
    }

    /**
     * Removes every row and returns how many were deleted.
     */
    public int deleteBackupList() {
        SQLiteDatabase db = getWritableDatabase();
        return db.delete(BackupContract.Backup.TABLE_NAME, null, null);
    }

    /**
     * Only an integer value of exactly 1 counts as true and any other number is false; a missing
     * column gives defaultValue.
     */
    private boolean getOptBoolean(Cursor cursor, String columnName, boolean defaultValue) {
        boolean value = defaultValue;
        int colIdxValue = cursor.getColumnIndex(columnName);

        if (colIdxValue >= 0) {
            value = cursor.getInt(colIdxValue) == 1;
        }
        return value;
    }
}
