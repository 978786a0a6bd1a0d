package com.zenrevo.spider.model;

import android.database.Cursor;

import com.zenrevo.spider.persistence.DriveDatabaseContract;

/**
 * An app_settings row (key and value) of the drive or demo provider.
 */
public class AppSetting extends com.zenrevo.spider.drive.model.AppSetting {

    public AppSetting fromCursor(Cursor cursor) {
        setKey(cursor.getString(cursor.getColumnIndexOrThrow(DriveDatabaseContract.AppSettings.COLUMN_KEY)));
        setValue(cursor.getString(cursor.getColumnIndexOrThrow(DriveDatabaseContract.AppSettings.COLUMN_VALUE)));
        return this;
    }
}
