package app.qrcode;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

/** The SQLite database of the saved motor QR codes, one row per serial number. */
public class QrCodeDatabase extends SQLiteOpenHelper {
    public static final String DATABASE_NAME = "MotorQrCodes.db";
    private static final int DATABASE_VERSION = 1;
    private static final String TABLE = "motor_qr_codes";

    public static QrCodeDatabase getInstance(Context ctx) {
        return new QrCodeDatabase(ctx);
    }

    /** Opens the database once so that its file and table exist. */
    public static void ensureDatabaseCreated(Context ctx) {
        getInstance(ctx).getWritableDatabase().close();
    }

    private QrCodeDatabase(Context ctx) {
        super(ctx, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE " + TABLE + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, serial_number TEXT UNIQUE NOT NULL,"
                + " name TEXT, created INTEGER, description TEXT, data TEXT, is_encrypt INTEGER)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /** Saves the record, replacing the one with the same serial number; returns its row id. */
    public long insertRecord(QrCodeRecord record) {
        ContentValues values = new ContentValues();
        values.put("serial_number", record.getSerialNumber());
        values.put("name", record.getName());
        values.put("created", record.getCreateDate().getTime());
        values.put("description", record.getDescription());
        values.put("data", record.getData());
        values.put("is_encrypt", record.getEncrypt());
        try (SQLiteDatabase db = getWritableDatabase()) {
            return db.insertWithOnConflict(TABLE, null, values, SQLiteDatabase.CONFLICT_REPLACE);
        }
    }

    /** The record with the given serial number, or all records (newest first) for null. */
    public List<QrCodeRecord> queryRecords(String serialNumber) {
        List<QrCodeRecord> records = new ArrayList<>();
        try (SQLiteDatabase db = getReadableDatabase();
             Cursor cursor = db.query(TABLE, null, serialNumber == null ? null : "serial_number=?",
                     serialNumber == null ? null : new String[]{serialNumber}, null, null, "created DESC")) {
            while (cursor.moveToNext()) {
                QrCodeRecord record = new QrCodeRecord(cursor.getString(cursor.getColumnIndexOrThrow("serial_number")),
                        cursor.getString(cursor.getColumnIndexOrThrow("name")),
                        new Date(cursor.getLong(cursor.getColumnIndexOrThrow("created"))),
                        cursor.getString(cursor.getColumnIndexOrThrow("description")),
                        cursor.getString(cursor.getColumnIndexOrThrow("data")),
                        cursor.getInt(cursor.getColumnIndexOrThrow("is_encrypt")));
                record.setId(cursor.getLong(cursor.getColumnIndexOrThrow("_id")));
                records.add(record);
            }
        }
        return records;
    }

    /** Returns the number of deleted records. */
    public long deleteAll() {
        try (SQLiteDatabase db = getWritableDatabase()) {
            return db.delete(TABLE, null, null);
        }
    }

    /** Returns the number of deleted records. */
    public long deleteBySerialNumbers(List<String> serialNumbers) {
        String placeholders = String.join(",", Collections.nCopies(serialNumbers.size(), "?"));
        try (SQLiteDatabase db = getWritableDatabase()) {
            return db.delete(TABLE, "serial_number IN (" + placeholders + ")", serialNumbers.toArray(new String[0]));
        }
    }
}
