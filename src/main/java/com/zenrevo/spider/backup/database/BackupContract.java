/*
 * Holds the table name, column names and SQL strings for the single backups table, so the schema
 * text and the helper's queries use the same identifiers. Each row stores drive details, a
 * description, a created text, the raw data blob, an origin tag, a checksum and two flags.
 */
package com.zenrevo.spider.backup.database;

import android.provider.BaseColumns;

/* package */ final class BackupContract {

    private BackupContract() {}

    /* package */ static class Backup implements BaseColumns {
        static final String TABLE_NAME = "backups";
        static final String COLUMN_NAME_SERIAL_NUMBER = "serial_nro";
        static final String COLUMN_NAME_NAME = "name";
        static final String COLUMN_NAME_DRIVE_TYPE = "type";
        static final String COLUMN_NAME_DRIVE_FW = "fw";
        static final String COLUMN_NAME_DRIVE_LP = "lp";
        static final String COLUMN_NAME_CREATED = "created";
        static final String COLUMN_NAME_CREATOR = "creator";
        static final String COLUMN_NAME_DESC = "desc";
        static final String COLUMN_NAME_DATA = "data";
        static final String COLUMN_NAME_ORIGIN = "origin";
        static final String COLUMN_NAME_SHA256 = "sha256";
        static final String COLUMN_NAME_IS_SUPPORT_PACKAGE = "is_support_pkg";
        static final String COLUMN_NAME_UPLOADED_DIB = "is_uploaded_dib";
        /**
         * Orders by the created column descending; the comparison is on the stored text, not on
         * parsed dates.
         */
        static final String SORT_ORDER = Backup.COLUMN_NAME_CREATED + " DESC";
    }

    /**
     * Column order here does not matter to the helper, which reads columns by name; the two
     * BOOLEAN columns hold the integers the helper writes and later compares against 1.
     */
    static final String SQL_CREATE_ENTRIES =
            "CREATE TABLE " + Backup.TABLE_NAME + " (" +
                    Backup._ID + " INTEGER PRIMARY KEY," +
                    Backup.COLUMN_NAME_SERIAL_NUMBER + " TEXT," +
                    Backup.COLUMN_NAME_NAME + " TEXT," +
                    Backup.COLUMN_NAME_DRIVE_TYPE + " TEXT," +
                    Backup.COLUMN_NAME_DRIVE_FW + " TEXT," +
                    Backup.COLUMN_NAME_DRIVE_LP + " TEXT," +
                    Backup.COLUMN_NAME_CREATED + " TEXT," +
                    Backup.COLUMN_NAME_CREATOR + " TEXT," +
                    Backup.COLUMN_NAME_DESC + " TEXT," +
                    Backup.COLUMN_NAME_DATA + " BLOB," +
                    Backup.COLUMN_NAME_ORIGIN + " TEXT," +
                    Backup.COLUMN_NAME_IS_SUPPORT_PACKAGE + " BOOLEAN," +
                    Backup.COLUMN_NAME_UPLOADED_DIB + " BOOLEAN," +
                    Backup.COLUMN_NAME_SHA256 + " TEXT)";

    /**
     * The helper's version-change path runs this only after reading all rows into memory, then
     * recreates the table and reinserts them.
     */
    static final String SQL_DELETE_ENTRIES =
            "DROP TABLE IF EXISTS " + Backup.TABLE_NAME;


}
