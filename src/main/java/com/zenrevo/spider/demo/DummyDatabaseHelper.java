/*
 * Creates and maintains a local SQLite database, demo.db, with ten demo tables and an app_settings
 * key/value table. The schema version comes from AppCommons.getDatabaseVersion. When that value is
 * higher than the version stored in the file, SQLiteOpenHelper calls onUpgrade, which drops every
 * table and rebuilds them through onCreate. flush empties the demo tables but keeps their schema,
 * and leaves app_settings alone because it is not in the name list.
 */
package com.zenrevo.spider.demo;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.zenrevo.spider.utils.AppCommons;

public class DummyDatabaseHelper extends SQLiteOpenHelper {

    /**
     * These are the tables that flush clears. A new demo table must be added here, as well as in
     * onCreate and onUpgrade, if a flush should empty it.
     */
    private String[] DEMO_TABLE_NAMES = new String[]{"demo_drives", "demo_params", "demo_limits", "demo_inhibits",
            "demo_faults_and_warnings", "demo_io", "demo_control_summary", "demo_status", "demo_macro_data",
            "demo_ref_source"};

    public DummyDatabaseHelper(Context context) {
        // The version check runs when the database is opened, for example by getWritableDatabase
        // in flush, not when the helper is constructed.
        super(context, "demo.db", null, AppCommons.getDatabaseVersion(context));
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // bt_name is unique but has no conflict clause. Inserting a second row with the same name
        // therefore fails under SQLite's default ABORT instead of replacing the row.
        db.execSQL("create table if not exists demo_drives" +
                "(_id integer primary key autoincrement, bt_name text not null unique, bt_address text, bt_uuid text, rating_id text, " +
                "fw_name text, fw_version text, lp_name text, lp_version text, ext_mod text, ext_mod_detected text, " +
                "drive_name text, active_state integer, conn_state text );");

        // With ON CONFLICT REPLACE, a new row with an existing (msg_id, group_id, param_id) triple
        // deletes the old row and inserts the new one, which gets a fresh _id.
        db.execSQL("create table if not exists demo_params" +
                "(_id integer primary key autoincrement, msg_id integer not null, group_id integer not null, param_id integer not null, " +
                "current_val text, min text, max text, def text, param_name text, unit integer, unit_name text, value_name text, " +
                "data text, discrete_count integer, discrete_values text, display_format integer, wp_status integer, wp_start_act integer, " +
                "UNIQUE(msg_id, group_id, param_id) ON CONFLICT REPLACE);");

        db.execSQL("create table if not exists demo_limits" +
                "(_id integer primary key autoincrement, type integer not null, state integer, value integer, unit integer, " +
                "timestamp text, UNIQUE(type) ON CONFLICT REPLACE);");

        db.execSQL("create table if not exists demo_inhibits" +
                "(_id integer primary key autoincrement, type integer not null, value integer, unit integer, " +
                "UNIQUE(type) ON CONFLICT REPLACE);");

        db.execSQL("create table if not exists demo_faults_and_warnings" +
                "(_id integer primary key autoincrement, type integer not null, base_code text, aux_code text, desc text, name text, info text, " +
                "UNIQUE(type, base_code) ON CONFLICT REPLACE);");

        db.execSQL("create table if not exists demo_io" +
                "(_id integer primary key autoincrement, type integer, title text, desc text, state integer, " +
                "param text, param_value text, param_min text, param_max text, param_unit text, " +
                "UNIQUE(title) ON CONFLICT REPLACE);");

        db.execSQL("create table if not exists demo_control_summary" +
                "(_id integer primary key autoincrement, control_from text, in1_name text, in1_value text, in2_name text, in2_value text, " +
                "operation_mode integer, ref_source text, ref_source_speed text, ref_source_torque text );");

        // name is both the primary key and unique with REPLACE, so writing the same name again
        // overwrites its value.
        db.execSQL("create table if not exists demo_status" +
                "(name text primary key, value integer, UNIQUE(name) ON CONFLICT REPLACE);");

        db.execSQL("create table if not exists demo_macro_data" +
                "(_id integer primary key autoincrement, macro_id integer, macro_title text, macro_desc text);");

        db.execSQL("create table if not exists demo_ref_source" +
                "(_id integer primary key autoincrement, ref_from text, std_from text);");

        // This table is not in DEMO_TABLE_NAMES, so flush keeps its rows, but onUpgrade still
        // drops it.
        db.execSQL("create table if not exists app_settings" +
                "(key text primary key, value text );");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Every table is dropped, so an upgrade discards all stored rows before onCreate rebuilds
        // the schema.
        db.execSQL("DROP TABLE IF EXISTS demo_drives");
        db.execSQL("DROP TABLE IF EXISTS demo_params");
        db.execSQL("DROP TABLE IF EXISTS demo_limits");
        db.execSQL("DROP TABLE IF EXISTS demo_inhibits");
        db.execSQL("DROP TABLE IF EXISTS demo_faults_and_warnings");
        db.execSQL("DROP TABLE IF EXISTS demo_io");
        db.execSQL("DROP TABLE IF EXISTS demo_control_summary");
        db.execSQL("DROP TABLE IF EXISTS demo_status");
        db.execSQL("DROP TABLE IF EXISTS demo_macro_data");
        db.execSQL("DROP TABLE IF EXISTS demo_ref_source");
        db.execSQL("DROP TABLE IF EXISTS app_settings");
        onCreate(db);
        Log.i("DummyDatabaseHelper", "onUpgrade(), upgrade db version [" + oldVersion + "] --> [" + newVersion + "]");
    }

    public void flush() {
        SQLiteDatabase db = this.getWritableDatabase();
        for (String it : DEMO_TABLE_NAMES) {
            // A table the check does not report as present is skipped, because deleting from a
            // missing table would raise an SQLiteException. delete with a null where clause
            // removes every row.
            if (AppCommons.isTableCreated(db, it)) {
                db.delete(it, null, null);
            }
        }
    }

}
