/*
 * Persists drive backups in one SQLite table named backups and maps its rows to and from
 * BackupRecord objects. Each public method opens a connection from the helper, delegates to a
 * private query, insert or update routine, and closes the connection before returning.
 * queryBackups is the single reader: listBackups, getBackupBySha256 and the version-change
 * callbacks all go through it, so its column fallbacks decide how older rows are read. Any version
 * change, up or down, copies the readable rows out, drops and recreates the table, and inserts
 * them again.
 */
package app.backup2;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import app.backup.BackupUtils;
import app.util.ChecksumHelper;

/** The SQLite database that stores backups. */
public class BackupDatabase extends SQLiteOpenHelper {
    /* -- Constants --------------------------------- */
    public static final String DATABASE_NAME = "Backups.db";
    /**
     * Raising or lowering this number makes the helper call onUpgrade or onDowngrade on the next
     * open, and both rebuild the table from its current rows.
     */
    private static final int DATABASE_VERSION = 9;

    /* -- Constructor/Destructor -------------------- */
    public static BackupDatabase getInstance(Context ctx) {
        return new BackupDatabase(ctx);
    }

    private BackupDatabase(Context ctx) {
        super(ctx, DATABASE_NAME, null, DATABASE_VERSION);
    }

    /* -- Database operations ----------------------- */

    /** Queries backups, optionally filtered by id and by support-package flag. */
    private List queryBackups(SQLiteDatabase db, String backupId, Boolean isSupportPackage) {
        // The id filter runs in SQL while the support-package filter runs per row in Java, so a
        // null backupId reads the whole table and a null isSupportPackage keeps both kinds.
        Cursor cursor = null;
        List backups = new ArrayList<BackupRecord>();

        String[] filterArgs = null;
        String   filterCriteria = null;

        if(backupId != null) {
            filterArgs = new String[]{ backupId };
            filterCriteria = "_id=?";
        }

        try {
            cursor = db.query("backups", null, filterCriteria, filterArgs, null, null, "created DESC");

            if(cursor != null) {
                while (cursor.moveToNext()) {
                    /* Check if this entry is or not of the type we are searching for */
                    boolean isRecordSupportPackage = getBooleanColumn(cursor, "is_support_pkg", false);
                    // With isSupportPackage TRUE, a row holding 0 in is_support_pkg, or any row of
                    // a table lacking that column (read as false), is skipped.
                    if(isSupportPackage != null && isRecordSupportPackage != isSupportPackage) {
                        continue;
                    }

                    /* Retrieve the elements from the cursor */
                    String driveName = cursor.getString(cursor.getColumnIndexOrThrow("name"));
                    String driveType = cursor.getString(cursor.getColumnIndexOrThrow("type"));
                    String driveFwVersion = cursor.getString(cursor.getColumnIndexOrThrow("fw"));
                    String driveLpVersion = cursor.getString(cursor.getColumnIndexOrThrow("lp"));
                    Date backupTimestamp = BackupUtils.parseDate(cursor.getString(cursor.getColumnIndexOrThrow("created")));
                    String description = cursor.getString(cursor.getColumnIndexOrThrow("desc"));
                    // Older tables may lack the origin column, and the app-creation label is used
                    // then; a present but null or unknown value makes fromLabel throw, which ends
                    // the loop through the catch below.
                    int originColumnIndex = cursor.getColumnIndex("origin");
                    String originText = originColumnIndex >= 0
                            ? cursor.getString(originColumnIndex) : BackupOrigin.ORIGIN_APP_CREATION.getLabel();
                    BackupOrigin origin = BackupOrigin.fromLabel(originText);
                    // A missing, null or empty serial number becomes the fixed placeholder from
                    // getSerialNumber.
                    String serialNumber = getSerialNumber(cursor);
                    // A null blob throws at the length check below and an empty one is skipped, so
                    // only rows with data become records.
                    byte[] data = cursor.getBlob(cursor.getColumnIndexOrThrow("data"));
                    // The value later passed to setFileSize is read from the _id column.
                    int fileSize = cursor.getInt(cursor.getColumnIndexOrThrow("_id"));
                    // When the sha256 column exists its text is used as is, and a null there makes
                    // the record constructor throw; when the column is absent the checksum is
                    // computed from the blob.
                    String checksum = cursor.getColumnIndex("sha256") >= 0
                            ? cursor.getString(cursor.getColumnIndexOrThrow("sha256"))
                            : ChecksumHelper.getInstance().computeBytesSha256(data);

                    /* Create the backup record */
                    if(data.length > 0) {
                        BackupRecord rec = new BackupRecord(serialNumber, driveName, driveType,
                                driveFwVersion, driveLpVersion, backupTimestamp, description, data,
                                checksum, origin, isRecordSupportPackage);
                        rec.setFileSize(fileSize);
                        // Read with a false default so tables without is_uploaded_dib still load.
                        rec.setDibTransferred(getBooleanColumn(cursor, "is_uploaded_dib", false));
                        backups.add(rec);
                    }
                }
            }

            // The cursor is closed separately on the normal path and in the catch, since there is
            // no finally block.
            if(cursor != null) {
                cursor.close();
            }
        } catch(Exception e) {
            /* On errors, the records read so far are returned */
            if(cursor != null) {
                cursor.close();
            }
        }

        // Any exception is swallowed, so a failure midway yields a shorter list rather than a
        // thrown error.
        return backups;
    }

    /**
     * Returns true only when the column exists and holds exactly 1; any other stored value gives
     * false, and a missing column gives defaultValue.
     */
    private boolean getBooleanColumn(Cursor cursor, String columnName, boolean defaultValue) {
        // Obtiene el índice de la columna. Retorna -1 si no existe.
        int columnIndex = cursor.getColumnIndex(columnName);
        if (columnIndex >= 0) {
            // En SQLite los booleanos se almacenan como enteros (0 para false, 1 para true).
            return cursor.getInt(columnIndex) == 1;
        } else {
            return defaultValue;
        }
    }

    /**
     * Example: a null or "" value, or a table without serial_nro, yields "0000000000", while
     * "AB12" is returned unchanged and untrimmed.
     */
    private String getSerialNumber(Cursor cursor) {
        String serialNumber = "0000000000";
        int columnIndex = cursor.getColumnIndex("serial_nro");
        if(columnIndex >= 0) {
            String v = cursor.getString(columnIndex);
            if(v != null && !v.isEmpty()) {
                serialNumber = v;
            }
        }
        return serialNumber;
    }

    /** Guarantees that the database table is created. */
    public static void ensureDatabaseCreated(Context ctx) {
        // Opening the writable database is what runs onCreate, or onUpgrade/onDowngrade when the
        // stored version differs from DATABASE_VERSION; the version read itself is not used.
        BackupDatabase db = new BackupDatabase(ctx);
        SQLiteDatabase database = db.getWritableDatabase();
        database.getVersion();
        database.close();
    }

    /** Inserts rows in the backups table. */
    private long insertRow(SQLiteDatabase database, String driveSerialNumber, String driveName, String driveType,
                           String driveFwVersion, String driveLpVersion, Date backupTimestamp, String description,
                           byte[] data, BackupOrigin origin, String sha256, boolean isSupportPackage) {
        // Every column except _id is written, so SQLite assigns a new row id; creator is always
        // empty and is_uploaded_dib always starts false, and booleans are bound as 1 or 0,
        // matching what getBooleanColumn reads as true.
        ContentValues values = new ContentValues();
        values.put("serial_nro", driveSerialNumber);
        values.put("name", driveName);
        values.put("type", driveType);
        values.put("fw", driveFwVersion);
        values.put("lp", driveLpVersion);
        values.put("created", BackupUtils.formatTimestamp(backupTimestamp));
        values.put("creator", "");
        values.put("desc", description);
        values.put("data", data);
        values.put("origin", origin.getLabel());
        values.put("sha256", sha256);
        values.put("is_support_pkg", isSupportPackage);
        values.put("is_uploaded_dib", false);

        // Returns the new row id, or -1 when the insert fails.
        return database.insert("backups", null, values);
    }

    private long insertRecord(SQLiteDatabase database, BackupRecord rec) {
        // The record's remote checksum, not its computed getSha256, goes into the sha256 column,
        // and queryBackups reads that column back as the remote checksum, so the value
        // round-trips.
        return insertRow(database, rec.getDriveSerialNumber(), rec.getName(), rec.getDriveType(),
                rec.getDriveFw(), rec.getDriveLp(), rec.getBackupDate(), rec.getDescription(),
                rec.getData(), rec.getBackupOrigin(), rec.getRemoteChecksum(), rec.isSupportPackage());
    }

    /**
     * Rows are matched by the formatted created text rather than _id, so every row sharing that
     * exact timestamp is rewritten; is_support_pkg is left as stored.
     */
    private long updateRow(SQLiteDatabase database, String driveSerialNumber, String driveName, String driveType,
                          String driveFwVersion, String driveLpVersion, Date backupTimestamp, String description,
                          byte[] data, BackupOrigin origin, String sha256, boolean isDibTransferred) {
        ContentValues values = new ContentValues();
        values.put("serial_nro", driveSerialNumber);
        values.put("name", driveName);
        values.put("type", driveType);
        values.put("fw", driveFwVersion);
        values.put("lp", driveLpVersion);
        String formattedBackupTimestamp = BackupUtils.formatTimestamp(backupTimestamp);
        values.put("created", formattedBackupTimestamp);
        values.put("creator", "");
        values.put("desc", description);
        values.put("data", data);
        values.put("origin", origin.getLabel());
        values.put("is_uploaded_dib", isDibTransferred);
        values.put("sha256", sha256);

        return database.update(
                "backups",
                values,
                "created=?",
                new String[]{ formattedBackupTimestamp }
        );
    }

    /* -- Public operations ------------------------- */
    /** Lists backups, newest first, according to the options specified. */
    public List listBackups(String backupId, Boolean isSupportPackage) {
        // Passing null for both arguments lists every non-empty backup of either kind.
        SQLiteDatabase database = getReadableDatabase();

        List backups = queryBackups(database, backupId, isSupportPackage);
        database.close();

        return backups;
    }

    /** Adds a new backup. Return The ROWID of the new row or -1 if an error occurs. */
    public long addBackup(BackupRecord rec) {
        SQLiteDatabase database = getWritableDatabase();
        long rowID = insertRecord(database, rec);

        database.close();
        return rowID;
    }

    /**
     * The returned value is the count of rows updateRow changed, 0 when no created value matches,
     * not a row id.
     */
    public long updateBackup(BackupRecord rec) {
        SQLiteDatabase database = getWritableDatabase();
        long rowID = updateRow(database, rec.getDriveSerialNumber(), rec.getName(), rec.getDriveType(),
                rec.getDriveFw(), rec.getDriveLp(), rec.getBackupDate(), rec.getDescription(),
                rec.getData(), rec.getBackupOrigin(), rec.getRemoteChecksum(), rec.isDibTransferred());

        database.close();
        return rowID;
    }

    /** Deletes a backup. */
    public long deleteBackup(Date timestamp) {
        SQLiteDatabase database = getWritableDatabase();

        // Deletes by formatted created text like updateRow and returns the count of removed rows,
        // so two backups with the same timestamp text go together.
        String formattedTimestamp = BackupUtils.formatTimestamp(timestamp);
        long rowID = database.delete("backups",
                "created=?", new String[]{ formattedTimestamp });

        database.close();
        return rowID;
    }

    /** Returns the newest backup with the given SHA-256 checksum, or null if there is none. */
    public BackupRecord getBackupBySha256(String sha256) {
        SQLiteDatabase database = getReadableDatabase();
        // Only _id is fetched here; the full row is then re-read through queryBackups so row
        // parsing stays in one place.
        Cursor cursor = database.query("backups", new String[]{ "_id" }, "sha256=?", new String[]{ sha256 },
                null, null, "created DESC");

        String backupId = null;
        if(cursor != null) {
            if(cursor.moveToFirst()) {
                backupId = cursor.getString(cursor.getColumnIndexOrThrow("_id"));
            }
            cursor.close();
        }

        if(backupId != null) {
            // If the newest match has an empty blob or fails to parse, this list is empty and null
            // is returned, even when older rows share the checksum.
            List backups = queryBackups(database, backupId, null);
            if(!backups.isEmpty()) {
                database.close();
                return (BackupRecord) backups.get(0);
            }
        }

        database.close();
        return null;
    }

    /* -- SQLite callback methods ------------------- */
    @Override
    public void onCreate(SQLiteDatabase db) {
        // Column names here must match the keys used by insertRow, updateRow and the readers in
        // queryBackups.
        String createTable = "CREATE TABLE backups (" +
                "_id INTEGER PRIMARY KEY," +
                "serial_nro TEXT," +
                "name TEXT," +
                "type TEXT," +
                "fw TEXT," +
                "lp TEXT," +
                "created TEXT," +
                "creator TEXT," +
                "desc TEXT," +
                "data BLOB," +
                "origin TEXT," +
                "is_support_pkg BOOLEAN," +
                "is_uploaded_dib BOOLEAN," +
                "sha256 TEXT" +
                ")";

        db.execSQL(createTable);
    }

    @Override
    public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Uses the same copy, drop and recreate path as an upgrade instead of SQLiteOpenHelper's
        // default downgrade, which throws.
        onUpgrade(db, oldVersion, newVersion);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Rows are read through queryBackups, so missing old columns fall back to defaults, rows
        // with empty blobs or parse failures are not carried over, and reinserted rows get new ids
        // and is_uploaded_dib false.
        List<BackupRecord> backups = queryBackups(db, null, null);

        db.execSQL("DROP TABLE IF EXISTS backups");
        onCreate(db);

        for(BackupRecord backup : backups) {
            insertRecord(db, backup);
        }
    }
}
