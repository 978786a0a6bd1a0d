/*
 * Opens the drive database and manages its lifecycle. SQLiteOpenHelper calls onCreate on first
 * open, which builds all twelve tables from the contract's CREATE strings. It calls onUpgrade when
 * the stored version is lower than the requested one, which drops every table and rebuilds it,
 * losing all data. flush() instead deletes the rows of a fixed subset of tables and leaves their
 * structure in place.
 */
package com.zenrevo.spider.persistence;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.zenrevo.spider.utils.AppCommons;

public class DriveDatabaseHelper extends SQLiteOpenHelper
{
    /**
     * Tables cleared by flush(). date_time and app_settings are not listed, so their rows, stored
     * settings included, survive a flush.
     */
    private String[] TABLE_NAMES = {
            DriveDatabaseContract.Drive.TABLE_NAME,
            DriveDatabaseContract.DriveParameter.TABLE_NAME,
            DriveDatabaseContract.Limit.TABLE_NAME,
            DriveDatabaseContract.Inhibit.TABLE_NAME,
            DriveDatabaseContract.FaultsAndWarnings.TABLE_NAME,
            DriveDatabaseContract.InputOutput.TABLE_NAME,
            DriveDatabaseContract.ControlSummary.TABLE_NAME,
            DriveDatabaseContract.Status.TABLE_NAME,
            DriveDatabaseContract.MacroData.TABLE_NAME,
            DriveDatabaseContract.SourceData.TABLE_NAME,
    };

    public DriveDatabaseHelper(Context context)
    {
        // The version comes from AppCommons.getDatabaseVersion rather than from DATABASE_VERSION;
        // SQLiteOpenHelper rejects a version below 1.
        super(context, DriveDatabaseContract.DATABASE_NAME, null, AppCommons.getDatabaseVersion(context));
    }

    @Override
    public void onCreate(SQLiteDatabase db)
    {
        // Every statement uses create table if not exists, so running this again from onUpgrade is
        // harmless for tables that still exist. No table references another, so the order does not
        // matter.
        db.execSQL(DriveDatabaseContract.Drive.CREATE_COMMAND);
        db.execSQL(DriveDatabaseContract.DriveParameter.CREATE_COMMAND);
        db.execSQL(DriveDatabaseContract.FaultsAndWarnings.CREATE_COMMAND);
        db.execSQL(DriveDatabaseContract.Limit.CREATE_COMMAND);
        db.execSQL(DriveDatabaseContract.Inhibit.CREATE_COMMAND);
        db.execSQL(DriveDatabaseContract.Status.CREATE_COMMAND);
        db.execSQL(DriveDatabaseContract.ControlSummary.CREATE_COMMAND);
        db.execSQL(DriveDatabaseContract.InputOutput.CREATE_COMMAND);
        db.execSQL(DriveDatabaseContract.DateTime.CREATE_COMMAND);
        db.execSQL(DriveDatabaseContract.MacroData.CREATE_COMMAND);
        db.execSQL(DriveDatabaseContract.SourceData.CREATE_COMMAND);
        db.execSQL(DriveDatabaseContract.AppSettings.CREATE_COMMAND);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
    {
        // Drops all twelve tables, app_settings included, before recreating them, so any upgrade
        // wipes stored drive data and settings alike.
        db.execSQL(DriveDatabaseContract.Drive.DELETE_TABLE);
        db.execSQL(DriveDatabaseContract.DriveParameter.DELETE_TABLE);
        db.execSQL(DriveDatabaseContract.FaultsAndWarnings.DELETE_TABLE);
        db.execSQL(DriveDatabaseContract.Limit.DELETE_TABLE);
        db.execSQL(DriveDatabaseContract.Inhibit.DELETE_TABLE);
        db.execSQL(DriveDatabaseContract.Status.DELETE_TABLE);
        db.execSQL(DriveDatabaseContract.ControlSummary.DELETE_TABLE);
        db.execSQL(DriveDatabaseContract.InputOutput.DELETE_TABLE);
        db.execSQL(DriveDatabaseContract.DateTime.DELETE_TABLE);
        db.execSQL(DriveDatabaseContract.MacroData.DELETE_TABLE);
        db.execSQL(DriveDatabaseContract.SourceData.DELETE_TABLE);
        db.execSQL(DriveDatabaseContract.AppSettings.DELETE_TABLE);
        onCreate(db);
        Log.i("DriveDatabaseHelper", "onUpgrade(), upgrade db version [" + oldVersion + "] --> [" + newVersion + "]");
    }

    /**
     * Empties every listed table that exists, without dropping any table
     * (unlike onUpgrade(), which destroys everything).
     */
    public void flush()
    {
        // getWritableDatabase may create or upgrade the database first, running onCreate or
        // onUpgrade before the loop starts.
        final SQLiteDatabase db = getWritableDatabase();

        for(final String tableName : TABLE_NAMES)
        {
            // delete with a null where clause removes every row but does not reset AUTOINCREMENT
            // counters, so new rows continue numbering after the old largest _id. Tables for which
            // AppCommons.isTableCreated returns false are skipped.
            if(AppCommons.isTableCreated(db, tableName)) db.delete(tableName, null, null);
        }
    }
}
