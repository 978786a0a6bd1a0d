/*
 * Exposes a set of demo tables and the app settings table to ContentResolver callers, turning each
 * matched URI into one SQLite table and running query, insert, update and delete on the database
 * supplied by DummyDatabaseHelper. Every write notifies observers of the same URI, and query
 * cursors register for that URI, so cursors handed out earlier receive change notifications.
 * applyBatch wraps a list of operations in one transaction so a batch commits fully or not at all.
 * flushDatabase delegates clearing to the helper's flush.
 */
package com.zenrevo.spider.demo;

import android.content.ContentProvider;
import android.content.ContentProviderOperation;
import android.content.ContentProviderResult;
import android.content.ContentValues;
import android.content.OperationApplicationException;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;
import android.text.TextUtils;
import androidx.annotation.NonNull;
import android.util.Log;

import java.util.ArrayList;

/**
 * Serves the demo tables through content URIs under the "com.zenrevo.spider.dummy.provider" authority,
 * plus the app settings table. Each URI code maps to exactly one table; unknown URIs throw
 * IllegalArgumentException.
 */
public class DummyContentProvider extends ContentProvider {

    /**
     * URI codes returned by the matcher; each must be distinct, and the values only matter inside
     * this class.
     */
    private static final int DUMMY_DRIVE = 9;
    private static final int DUMMY_PARAM = 10;
    private static final int DUMMY_LIMIT = 11;
    private static final int DUMMY_INHIBIT = 12;
    private static final int DUMMY_FAULT_WARNING = 13;
    private static final int DUMMY_FAULTS_AND_WARNINGS_BY_TYPE = 14;
    private static final int DUMMY_IO = 15;
    private static final int DUMMY_CONTROL_SUMMARY = 16;
    private static final int DUMMY_LOCAL_CONTROL_MODE = 17;
    private static final int DUMMY_MACRO_DATA = 18;
    private static final int DUMMY_SOURCE_DATA = 19;
    private static final int DUMMY_APP_SETTINGS = 20;
    /**
     * A tag for debug logging
     */
    private static final String TAG = DummyContentProvider.class.getSimpleName();

    /**
     * NO_MATCH makes unregistered URIs return -1, which falls to the default branches and throws.
     */
    private static final UriMatcher DUMMY_URI_MATCHER = new UriMatcher(UriMatcher.NO_MATCH);

    private DummyDatabaseHelper mHelper;

    static {
        DUMMY_URI_MATCHER.addURI("com.zenrevo.spider.dummy.provider", "demo/demo_drive", DUMMY_DRIVE);
        DUMMY_URI_MATCHER.addURI("com.zenrevo.spider.dummy.provider", "demo/demo_param", DUMMY_PARAM);
        DUMMY_URI_MATCHER.addURI("com.zenrevo.spider.dummy.provider", "demo/demo_limit", DUMMY_LIMIT);
        DUMMY_URI_MATCHER.addURI("com.zenrevo.spider.dummy.provider", "demo/demo_inhibit", DUMMY_INHIBIT);
        DUMMY_URI_MATCHER.addURI("com.zenrevo.spider.dummy.provider", "demo/demo_fault_and_warning", DUMMY_FAULT_WARNING);
        DUMMY_URI_MATCHER.addURI("com.zenrevo.spider.dummy.provider", "demo/demo_fault_and_warning/*", DUMMY_FAULTS_AND_WARNINGS_BY_TYPE);
        DUMMY_URI_MATCHER.addURI("com.zenrevo.spider.dummy.provider", "demo/demo_io", DUMMY_IO);
        DUMMY_URI_MATCHER.addURI("com.zenrevo.spider.dummy.provider", "demo/demo_control_summary", DUMMY_CONTROL_SUMMARY);
        DUMMY_URI_MATCHER.addURI("com.zenrevo.spider.dummy.provider", "demo/demo_local_control_mode", DUMMY_LOCAL_CONTROL_MODE);
        DUMMY_URI_MATCHER.addURI("com.zenrevo.spider.dummy.provider", "demo/demo_macro_data", DUMMY_MACRO_DATA);
        DUMMY_URI_MATCHER.addURI("com.zenrevo.spider.dummy.provider", "demo/demo_source_data", DUMMY_SOURCE_DATA);
        DUMMY_URI_MATCHER.addURI("com.zenrevo.spider.dummy.provider", "demo/demo_app_settings", DUMMY_APP_SETTINGS);
    }

    @Override
    public boolean onCreate() {
        // The helper is created here, and every query, insert, update, delete, batch and flush
        // goes through it.
        mHelper = new DummyDatabaseHelper(getContext());
        return false;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {

        SQLiteQueryBuilder queryBuilder = new SQLiteQueryBuilder();

        int uriType = DUMMY_URI_MATCHER.match(uri);
        switch (uriType) {
            case DUMMY_DRIVE:
                queryBuilder.setTables("demo_drives");
                break;
            case DUMMY_PARAM:
                queryBuilder.setTables("demo_params");
                break;
            case DUMMY_LIMIT:
                queryBuilder.setTables("demo_limits");
                break;
            case DUMMY_INHIBIT:
                queryBuilder.setTables("demo_inhibits");
                break;
            case DUMMY_FAULT_WARNING:
                queryBuilder.setTables("demo_faults_and_warnings");
                break;
            // Reads the same table as code 13 but restricts rows to one type: sqlEscapeString
            // quotes the last path segment and doubles any single quote, so "abc" becomes
            // type='abc' and "a'b" becomes type='a''b'. The query builder ANDs this clause with
            // the caller's selection.
            case DUMMY_FAULTS_AND_WARNINGS_BY_TYPE:
                queryBuilder.setTables("demo_faults_and_warnings");
                queryBuilder.appendWhere("type=" + DatabaseUtils.sqlEscapeString(uri.getLastPathSegment()));
                break;
            case DUMMY_IO:
                queryBuilder.setTables("demo_io");
                break;
            case DUMMY_CONTROL_SUMMARY:
                queryBuilder.setTables("demo_control_summary");
                break;
            case DUMMY_LOCAL_CONTROL_MODE:
                queryBuilder.setTables("demo_status");
                break;
            case DUMMY_MACRO_DATA:
                queryBuilder.setTables("demo_macro_data");
                break;
            case DUMMY_SOURCE_DATA:
                queryBuilder.setTables("demo_ref_source");
                break;
            case DUMMY_APP_SETTINGS:
                queryBuilder.setTables("app_settings");
                break;
            default:
                throw new IllegalArgumentException("Unknown URI: " + uri);
        }

        // A writable handle is used even for reads.
        SQLiteDatabase db = mHelper.getWritableDatabase();
        // No GROUP BY or HAVING is passed; projection, selection and sort order come straight from
        // the caller.
        Cursor cursor = queryBuilder.query(db, projection, selection, selectionArgs, null, null, sortOrder);
        // Registering the cursor on the request URI ties it to the notifyChange calls made by
        // insert, update and delete on the same URI.
        cursor.setNotificationUri(getContext().getContentResolver(), uri);

        return cursor;

    }

    @Override
    public String getType(Uri uri) {
        // No MIME type is reported for any URI.
        return null;
    }


    @Override
    public Uri insert(Uri uri, ContentValues values) {
        long id = 0;
        int uriType = DUMMY_URI_MATCHER.match(uri);
        SQLiteDatabase sqlDB = mHelper.getWritableDatabase();
        // The by-type URI has no case here, so inserting through it throws
        // IllegalArgumentException like an unknown URI.
        switch (uriType) {
            case DUMMY_DRIVE:
                // CONFLICT_REPLACE deletes any existing row that clashes on a unique or primary
                // key and then inserts the new one, so inserting the same key again overwrites
                // instead of failing.
                id = sqlDB.insertWithOnConflict("demo_drives", null, values, SQLiteDatabase.CONFLICT_REPLACE);
                break;
            case DUMMY_PARAM:
                id = sqlDB.insertWithOnConflict("demo_params", null, values, SQLiteDatabase.CONFLICT_REPLACE);
                break;
            case DUMMY_LIMIT:
                id = sqlDB.insertWithOnConflict("demo_limits", null, values, SQLiteDatabase.CONFLICT_REPLACE);
                break;
            case DUMMY_INHIBIT:
                id = sqlDB.insertWithOnConflict("demo_inhibits", null, values, SQLiteDatabase.CONFLICT_REPLACE);
                break;
            case DUMMY_FAULT_WARNING:
                id = sqlDB.insertWithOnConflict("demo_faults_and_warnings", null, values, SQLiteDatabase.CONFLICT_REPLACE);
                break;
            case DUMMY_IO:
                id = sqlDB.insertWithOnConflict("demo_io", null, values, SQLiteDatabase.CONFLICT_REPLACE);
                break;
            case DUMMY_CONTROL_SUMMARY:
                id = sqlDB.insertWithOnConflict("demo_control_summary", null, values, SQLiteDatabase.CONFLICT_REPLACE);
                break;
            case DUMMY_LOCAL_CONTROL_MODE:
                id = sqlDB.insertWithOnConflict("demo_status", null, values, SQLiteDatabase.CONFLICT_REPLACE);
                break;
            case DUMMY_MACRO_DATA:
                id = sqlDB.insertWithOnConflict("demo_macro_data", null, values, SQLiteDatabase.CONFLICT_REPLACE);
                break;
            case DUMMY_SOURCE_DATA:
                id = sqlDB.insertWithOnConflict("demo_ref_source", null, values, SQLiteDatabase.CONFLICT_REPLACE);
                break;
            case DUMMY_APP_SETTINGS:
                id = sqlDB.insertWithOnConflict("app_settings", null, values, SQLiteDatabase.CONFLICT_REPLACE);
                break;
            default:
                throw new IllegalArgumentException("Unknown URI: " + uri);
        }
        // Observers are notified after every matched insert, whatever row id came back.
        getContext().getContentResolver().notifyChange(uri, null);

        // The result is a relative URI of "spider/" plus the row id, e.g. row 7 gives spider/7,
        // and spider/-1 when insertWithOnConflict reports an error.
        return Uri.parse("spider" + "/" + id);

    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        int uriType = DUMMY_URI_MATCHER.match(uri);
        SQLiteDatabase sqlDB = mHelper.getWritableDatabase();
        int rowsDeleted = 0;
        switch (uriType) {
            case DUMMY_DRIVE:
                // A null selection deletes every row of the table.
                rowsDeleted = sqlDB.delete("demo_drives",
                        selection,
                        selectionArgs);
                break;
            case DUMMY_PARAM:
                rowsDeleted = sqlDB.delete("demo_params",
                        selection,
                        selectionArgs);
                break;
            case DUMMY_LIMIT:
                rowsDeleted = sqlDB.delete("demo_limits",
                        selection,
                        selectionArgs);
                break;
            case DUMMY_INHIBIT:
                rowsDeleted = sqlDB.delete("demo_inhibits",
                        selection,
                        selectionArgs);
                break;
            case DUMMY_FAULT_WARNING:
                rowsDeleted = sqlDB.delete("demo_faults_and_warnings",
                        selection,
                        selectionArgs);
                break;
            case DUMMY_FAULTS_AND_WARNINGS_BY_TYPE:
                // Any selection from the caller is ANDed with the type filter, and selectionArgs
                // bind its placeholders.
                String where = "type=" + DatabaseUtils.sqlEscapeString(uri.getLastPathSegment());
                // A null or empty selection leaves only the type filter, which deletes every row
                // of that type.
                if (!TextUtils.isEmpty(selection)) {
                    where = where + " and (" + selection + ")";
                }
                // Example: type "abc" with selection "id=?" and args {"5"} deletes where
                // type='abc' and (id=?), with 5 bound to the placeholder.
                rowsDeleted = sqlDB.delete("demo_faults_and_warnings",
                        where,
                        selectionArgs);
                break;
            case DUMMY_IO:
                rowsDeleted = sqlDB.delete("demo_io",
                        selection,
                        selectionArgs);
                break;
            case DUMMY_CONTROL_SUMMARY:
                rowsDeleted = sqlDB.delete("demo_control_summary",
                        selection,
                        selectionArgs);
                break;
            case DUMMY_LOCAL_CONTROL_MODE:
                rowsDeleted = sqlDB.delete("demo_status",
                        selection,
                        selectionArgs);
                break;
            case DUMMY_MACRO_DATA:
                rowsDeleted = sqlDB.delete("demo_macro_data",
                        selection,
                        selectionArgs);
                break;
            case DUMMY_SOURCE_DATA:
                rowsDeleted = sqlDB.delete("demo_ref_source",
                        selection,
                        selectionArgs);
                break;
            case DUMMY_APP_SETTINGS:
                rowsDeleted = sqlDB.delete("app_settings",
                        selection,
                        selectionArgs);
                break;

            default:
                throw new IllegalArgumentException("Unknown URI: " + uri);
        }
        // Observers are notified even when no row was deleted.
        getContext().getContentResolver().notifyChange(uri, null);

        return rowsDeleted;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        int uriType = DUMMY_URI_MATCHER.match(uri);
        SQLiteDatabase sqlDB = mHelper.getWritableDatabase();
        int rowsUpdated = 0;
        // As in insert, the by-type URI has no case here, so updating through it throws.
        switch (uriType) {
            case DUMMY_DRIVE:
                // Returns the number of rows the selection matched; a null selection updates every
                // row of the table.
                rowsUpdated = sqlDB.update("demo_drives",
                        values,
                        selection,
                        selectionArgs);
                break;
            case DUMMY_PARAM:
                rowsUpdated = sqlDB.update("demo_params",
                        values,
                        selection,
                        selectionArgs);
                break;
            case DUMMY_LIMIT:
                rowsUpdated = sqlDB.update("demo_limits",
                        values,
                        selection,
                        selectionArgs);
                break;
            case DUMMY_INHIBIT:
                rowsUpdated = sqlDB.update("demo_inhibits",
                        values,
                        selection,
                        selectionArgs);
                break;
            case DUMMY_FAULT_WARNING:
                rowsUpdated = sqlDB.update("demo_faults_and_warnings",
                        values,
                        selection,
                        selectionArgs);
                break;
            case DUMMY_IO:
                rowsUpdated = sqlDB.update("demo_io",
                        values,
                        selection,
                        selectionArgs);
                break;
            case DUMMY_CONTROL_SUMMARY:
                rowsUpdated = sqlDB.update("demo_control_summary",
                        values,
                        selection,
                        selectionArgs);
                break;
            case DUMMY_LOCAL_CONTROL_MODE:
                rowsUpdated = sqlDB.update("demo_status",
                        values,
                        selection,
                        selectionArgs);
                break;
            case DUMMY_MACRO_DATA:
                rowsUpdated = sqlDB.update("demo_macro_data",
                        values,
                        selection,
                        selectionArgs);
                break;
            case DUMMY_SOURCE_DATA:
                rowsUpdated = sqlDB.update("demo_ref_source",
                        values,
                        selection,
                        selectionArgs);
                break;
            case DUMMY_APP_SETTINGS:
                rowsUpdated = sqlDB.update("app_settings",
                        values,
                        selection,
                        selectionArgs);
                break;
            default:
                throw new IllegalArgumentException("Unknown URI: " + uri);
        }
        // As with delete, observers are notified whether or not any row changed.
        getContext().getContentResolver().notifyChange(uri, null);

        return rowsUpdated;
    }


    @Override
    public ContentProviderResult[] applyBatch(@NonNull ArrayList<ContentProviderOperation> operations) throws OperationApplicationException {
        SQLiteDatabase db = mHelper.getWritableDatabase();

        int numOperations;
        // Each operation's apply calls back into this provider's insert, update or delete, so the
        // whole list runs between this begin and the endTransaction below.
        db.beginTransaction();
        ContentProviderResult[] results = null;
        try {
            numOperations = operations.size();
            results = new ContentProviderResult[numOperations];

            for (int i = 0; i < numOperations; i++) {
                // The partly filled results array is passed so an operation can back-reference the
                // result of any earlier operation, at an index below i.
                results[i] = operations.get(i).apply(this, results, i);
            }

            // Reached only if every operation succeeded; if any apply throws, endTransaction in
            // the finally block rolls the whole batch back and the exception propagates to the
            // caller.
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
        // An empty list commits an empty transaction and returns a zero-length array.
        return results;
    }

    /**
     * Flush data from database.
     */
    public void flushDatabase() {
        // The provider keeps no data of its own besides the helper, so nothing else needs
        // resetting here.
        mHelper.flush();
        Log.v(TAG, "flushDatabase()");
    }




}
