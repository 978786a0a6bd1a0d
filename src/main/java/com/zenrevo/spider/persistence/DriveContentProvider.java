/*
 * Routes content URIs to tables of one SQLite database through a static UriMatcher. Each query,
 * insert, delete and update matches the URI to a code and switches on it to pick the table; the
 * by-name and by-type paths also add a filter taken from the last path segment. Any URI a method
 * does not handle throws IllegalArgumentException. The database comes from the helper built in
 * onCreate, which must run first. Each write calls notifyChange on the request URI, and query
 * cursors watch that URI, so loaders on it reload; applyBatch runs a list of such writes in one
 * transaction.
 */
package com.zenrevo.spider.persistence;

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
import android.util.Log;

import java.util.ArrayList;

/**
 * Maps URIs under the com.zenrevo.spider.provider authority onto tables in the drive database, and
 * notifies observers after each write.
 */
public class DriveContentProvider extends ContentProvider {
	private final static String TAG = DriveContentProvider.class.getSimpleName();
	/**
	 * Created in onCreate; every query and write method gets its database from it.
	 */
	private DriveDatabaseHelper mHelper;

	/**
	 * Match codes for sURIMatcher; they only need to be distinct, since each method uses them as
	 * switch labels.
	 */
	private static final int DRIVES = 10;
	private static final int DRIVE_BY_NAME = 11;
	private static final int DRIVE_PARAMS = 12;
	private static final int DRIVE_FAULTS_AND_WARNINGS = 13;
	private static final int DRIVE_FAULTS_AND_WARNINGS_BY_TYPE = 14;
	private static final int DRIVE_LIMITS = 15;
	private static final int DRIVE_INHIBITS = 16;
	private static final int DRIVE_STATUS = 17;
	private static final int DRIVE_CONTROL_SUMMARY = 18;
	private static final int DRIVE_INPUT_OUTPUT = 19;
	private static final int DRIVE_INPUT_OUTPUT_BY_TYPE = 20;
	private static final int DRIVE_DATETIME = 21;
	private static final int DRIVE_MACRO_DATA = 22;
	private static final int DRIVE_SOURCE_DATA = 23;
	private static final int APP_SETTINGS = 24;

	/**
	 * With NO_MATCH, any URI not added below matches -1, which falls to the default branch and
	 * throws.
	 */
	private static final UriMatcher sURIMatcher = new UriMatcher(UriMatcher.NO_MATCH);
	static {
		sURIMatcher.addURI("com.zenrevo.spider.provider", "spider", DRIVES);
		// Both the bare spider path and spider/bt_devices reach the drives table.
		sURIMatcher.addURI("com.zenrevo.spider.provider", "spider/bt_devices", DRIVES);
		// The * wildcard matches a single path segment, which the by-name and by-type cases read
		// back with getLastPathSegment.
		sURIMatcher.addURI("com.zenrevo.spider.provider", "spider/bt_devices/*", DRIVE_BY_NAME);
		sURIMatcher.addURI("com.zenrevo.spider.provider", "spider/param", DRIVE_PARAMS);
		sURIMatcher.addURI("com.zenrevo.spider.provider", "spider/faults_warnings", DRIVE_FAULTS_AND_WARNINGS);
		sURIMatcher.addURI("com.zenrevo.spider.provider", "spider/faults_warnings/*", DRIVE_FAULTS_AND_WARNINGS_BY_TYPE);
		sURIMatcher.addURI("com.zenrevo.spider.provider", "spider/limits", DRIVE_LIMITS);
		sURIMatcher.addURI("com.zenrevo.spider.provider", "spider/inhibits", DRIVE_INHIBITS);
		sURIMatcher.addURI("com.zenrevo.spider.provider", "spider/status", DRIVE_STATUS);
		sURIMatcher.addURI("com.zenrevo.spider.provider", "spider/control_summary", DRIVE_CONTROL_SUMMARY);
		sURIMatcher.addURI("com.zenrevo.spider.provider", "spider/input_output", DRIVE_INPUT_OUTPUT);
		sURIMatcher.addURI("com.zenrevo.spider.provider", "spider/input_output/*", DRIVE_INPUT_OUTPUT_BY_TYPE);
		sURIMatcher.addURI("com.zenrevo.spider.provider", "spider/date_time", DRIVE_DATETIME);
		sURIMatcher.addURI("com.zenrevo.spider.provider", "spider/macro_data", DRIVE_MACRO_DATA);
		sURIMatcher.addURI("com.zenrevo.spider.provider", "spider/source_data", DRIVE_SOURCE_DATA);
		sURIMatcher.addURI("com.zenrevo.spider.provider", "spider/app_settings", APP_SETTINGS);
	}

	@Override
	public boolean onCreate() {
		// Only the helper is created here; each method below asks it for the database.
		mHelper = new DriveDatabaseHelper(getContext());

		return false;

	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection,
			String[] selectionArgs, String sortOrder) {
		SQLiteQueryBuilder queryBuilder = new SQLiteQueryBuilder();
		int uriType = sURIMatcher.match(uri);
		switch (uriType) {
		case DRIVES:
			queryBuilder.setTables("drives");
			break;
		case DRIVE_BY_NAME:
			queryBuilder.setTables("drives");
			// Drive names match by substring: a URI ending in /ab becomes bt_name LIKE '%ab%', so
			// any name containing ab is returned; appendWhereEscapeString quotes the value.
			queryBuilder.appendWhere("bt_name LIKE ");
			queryBuilder.appendWhereEscapeString("%" + uri.getLastPathSegment() + "%");
			break;
		case DRIVE_PARAMS:
			queryBuilder.setTables("params");
			break;
		case DRIVE_FAULTS_AND_WARNINGS:
			queryBuilder.setTables("faults_warnings");
			break;
		case DRIVE_FAULTS_AND_WARNINGS_BY_TYPE:
			queryBuilder.setTables("faults_warnings");
			// The type segment is quoted as a string literal, so spider/faults_warnings/1 filters
			// on type='1'.
			queryBuilder
					.appendWhere("type"
							+ "=");
			queryBuilder.appendWhereEscapeString(uri.getLastPathSegment());
			break;
		case DRIVE_LIMITS:
			queryBuilder.setTables("limits");
			break;
		case DRIVE_INHIBITS:
			queryBuilder.setTables("inhibits");
			break;
		case DRIVE_STATUS:
			queryBuilder.setTables("status");
			break;
		case DRIVE_CONTROL_SUMMARY:
			queryBuilder.setTables("control_summary");
			break;
		case DRIVE_INPUT_OUTPUT:
			queryBuilder.setTables("io");
			break;
		case DRIVE_INPUT_OUTPUT_BY_TYPE:
			queryBuilder.setTables("io");
			queryBuilder
					.appendWhere("type"
							+ "=");
			queryBuilder.appendWhereEscapeString(uri.getLastPathSegment());
			break;
		case DRIVE_DATETIME:
			queryBuilder.setTables("date_time");
			break;
		case DRIVE_MACRO_DATA:
			queryBuilder.setTables("macro_data");
			break;
		case DRIVE_SOURCE_DATA:
			queryBuilder.setTables("ref_source");
			break;
		case APP_SETTINGS:
			queryBuilder.setTables("app_settings");
			break;
		default:
			throw new IllegalArgumentException("Unknown URI: " + uri);
		}
		// Reads use the writable database too. SQLiteQueryBuilder ANDs any appendWhere filter with
		// the caller's selection; no group by or having is applied, and sortOrder comes straight
		// from the caller.
		SQLiteDatabase db = mHelper.getWritableDatabase();
		Cursor cursor = queryBuilder.query(db, projection, selection,
				selectionArgs, null, null, sortOrder);
		// Make sure that potential listeners are getting notified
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
		int uriType = sURIMatcher.match(uri);
		SQLiteDatabase sqlDB = mHelper.getWritableDatabase();
		long id = 0;
		// Tables handle conflicting rows differently: faults_warnings, inhibits and status use
		// CONFLICT_IGNORE and keep the existing row, while the rest use CONFLICT_REPLACE and
		// overwrite it. The by-name and by-type URIs have no insert case and throw.
		switch (uriType) {
		case DRIVES:
			id = sqlDB.insertWithOnConflict("drives", null, values,
					SQLiteDatabase.CONFLICT_REPLACE);

			break;
		case DRIVE_PARAMS:
			id = sqlDB.insertWithOnConflict("params", null, values,
					SQLiteDatabase.CONFLICT_REPLACE);
			break;

		case DRIVE_FAULTS_AND_WARNINGS:
			// With CONFLICT_IGNORE, a skipped duplicate leaves id at -1, so the returned URI ends
			// in /-1.
			id = sqlDB.insertWithOnConflict("faults_warnings", null, values,
					SQLiteDatabase.CONFLICT_IGNORE);
			break;
		case DRIVE_LIMITS:
			id = sqlDB.insertWithOnConflict("limits", null, values,
					SQLiteDatabase.CONFLICT_REPLACE);
			break;
		case DRIVE_INHIBITS:
			id = sqlDB.insertWithOnConflict("inhibits", null, values,
					SQLiteDatabase.CONFLICT_IGNORE);
			break;
		case DRIVE_STATUS:
			id = sqlDB.insertWithOnConflict("status", null, values,
					SQLiteDatabase.CONFLICT_IGNORE);
			break;
		case DRIVE_CONTROL_SUMMARY:
			id = sqlDB.insertWithOnConflict("control_summary", null, values,
					SQLiteDatabase.CONFLICT_REPLACE);
			break;
		case DRIVE_INPUT_OUTPUT:
			id = sqlDB.insertWithOnConflict("io", null, values,
					SQLiteDatabase.CONFLICT_REPLACE);
			break;
		case DRIVE_DATETIME:
			id = sqlDB.insertWithOnConflict("date_time", null, values, SQLiteDatabase.CONFLICT_REPLACE);

			break;
		case DRIVE_MACRO_DATA:
			id = sqlDB.insertWithOnConflict("macro_data", null, values, SQLiteDatabase.CONFLICT_REPLACE);

			break;
		case DRIVE_SOURCE_DATA:
			id = sqlDB.insertWithOnConflict("ref_source", null, values, SQLiteDatabase.CONFLICT_REPLACE);

			break;

		case APP_SETTINGS:
			id = sqlDB.insertWithOnConflict("app_settings", null, values,
					SQLiteDatabase.CONFLICT_REPLACE);

			break;
		default:
			throw new IllegalArgumentException("Unknown URI: " + uri);
		}
		// Observers are notified even when the insert was ignored.
		getContext().getContentResolver().notifyChange(uri, null);
		// Appends the row id to the request URI; an id of 42 on spider/param gives
		// spider/param/42.
		return Uri.parse(uri.toString() + "/" + id);
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		int uriType = sURIMatcher.match(uri);
		SQLiteDatabase sqlDB = mHelper.getWritableDatabase();
		int rowsDeleted = 0;
		switch (uriType) {
		case DRIVES:
			// A null selection deletes every row of the table, and rowsDeleted reports how many.
			rowsDeleted = sqlDB.delete("drives",
					selection, selectionArgs);
			break;
		case DRIVE_BY_NAME:
			// Unlike query, which matches names by substring, deletion here needs bt_name to equal
			// the last segment exactly.
			String driveName = uri.getLastPathSegment();
			if (TextUtils.isEmpty(selection)) {
				// Without a selection the filter has no placeholders, so selectionArgs are not
				// passed.
				rowsDeleted = sqlDB.delete("drives",
						"bt_name"
								+ "=" + DatabaseUtils.sqlEscapeString(driveName),
						null);
			} else {
				// The caller's selection follows after and, and selectionArgs bind its
				// placeholders.
				rowsDeleted = sqlDB.delete("drives",
						"bt_name" + "=" + DatabaseUtils.sqlEscapeString(driveName) + "  and "
								+ selection,
						selectionArgs);
			}
			break;
		case DRIVE_PARAMS:
			rowsDeleted = sqlDB.delete("params",
					selection, selectionArgs);
			break;
		case DRIVE_FAULTS_AND_WARNINGS:
			rowsDeleted = sqlDB.delete("faults_warnings",
					selection, selectionArgs);
			break;
		case DRIVE_FAULTS_AND_WARNINGS_BY_TYPE:
			// Any selection from the caller is ANDed with the type filter, and selectionArgs bind
			// its placeholders.
			String type = "type"
					+ "="
					+ DatabaseUtils.sqlEscapeString(uri.getLastPathSegment());
			if (!TextUtils.isEmpty(selection)) {
				type = type + " and (" + selection + ")";
			}
			rowsDeleted = sqlDB.delete("faults_warnings", type,
					selectionArgs);
			break;
		case DRIVE_LIMITS:
			rowsDeleted = sqlDB.delete("limits",
					selection, selectionArgs);
			break;
		case DRIVE_INHIBITS:
			rowsDeleted = sqlDB.delete("inhibits",
					selection, selectionArgs);
			break;
		case DRIVE_STATUS:
			rowsDeleted = sqlDB.delete("status",
					selection, selectionArgs);
			break;
		case DRIVE_CONTROL_SUMMARY:
			rowsDeleted = sqlDB.delete("control_summary",
					selection, selectionArgs);
			break;
		case DRIVE_INPUT_OUTPUT:
			rowsDeleted = sqlDB.delete("io",
					selection, selectionArgs);
			break;
		case DRIVE_INPUT_OUTPUT_BY_TYPE:
			// Same filter as the faults_warnings by-type case, applied to the io table.
			String drivetype = "type"
					+ "="
					+ DatabaseUtils.sqlEscapeString(uri.getLastPathSegment());
			if (!TextUtils.isEmpty(selection)) {
				drivetype = drivetype + " and (" + selection + ")";
			}
			rowsDeleted = sqlDB.delete("io", drivetype,
					selectionArgs);
			break;

		case DRIVE_DATETIME:
			rowsDeleted = sqlDB.delete("date_time",
					selection,
					selectionArgs);
			break;

		case DRIVE_MACRO_DATA:
			rowsDeleted = sqlDB.delete("macro_data",
					selection,
					selectionArgs);
			break;

		case DRIVE_SOURCE_DATA:
			rowsDeleted = sqlDB.delete("ref_source",
					selection,
					selectionArgs);
			break;

		case APP_SETTINGS:
			rowsDeleted = sqlDB.delete("app_settings", selection, selectionArgs);
			break;

		default:
			throw new IllegalArgumentException("URI type: " + uriType
					+ " - Unknown URI: " + uri);
		}
		// One notification on the request URI covers every case, including deletes that removed no
		// rows.
		getContext().getContentResolver().notifyChange(uri, null);
		return rowsDeleted;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection,
			String[] selectionArgs) {
		int uriType = sURIMatcher.match(uri);
		SQLiteDatabase sqlDB = mHelper.getWritableDatabase();
		int rowsUpdated = 0;
		// Only drives by name adds a filter of its own; the by-type URIs have no update case and
		// throw.
		switch (uriType) {
		case DRIVES:
			rowsUpdated = sqlDB.update("drives",
					values,
					selection,
					selectionArgs);
			break;
		case DRIVE_BY_NAME:
			// Same exact-name filter as in delete, with the caller's selection appended after and.
			String driveName = uri.getLastPathSegment();
			if (TextUtils.isEmpty(selection)) {
				rowsUpdated = sqlDB.update("drives",
						values,
						"bt_name"
								+ "=" + DatabaseUtils.sqlEscapeString(driveName),
						null);
			} else {
				rowsUpdated = sqlDB.update("drives",
						values,
						"bt_name" + "=" + DatabaseUtils.sqlEscapeString(driveName) + "  and "
								+ selection,
						selectionArgs);
			}
			break;
		case DRIVE_PARAMS:
			rowsUpdated = sqlDB.update("params",
					values,
					selection,
					selectionArgs);
			break;
		case DRIVE_FAULTS_AND_WARNINGS:
			rowsUpdated = sqlDB.update("faults_warnings",
					values,
					selection,
					selectionArgs);
			break;
		case DRIVE_LIMITS:
			rowsUpdated = sqlDB.update("limits",
					values,
					selection,
					selectionArgs);
			break;
		case DRIVE_INHIBITS:
			rowsUpdated = sqlDB.update("inhibits",
					values,
					selection,
					selectionArgs);
			break;
		case DRIVE_STATUS:
			rowsUpdated = sqlDB.update("status",
					values,
					selection,
					selectionArgs);
			break;
		case DRIVE_CONTROL_SUMMARY:
			rowsUpdated = sqlDB.update("control_summary",
					values,
					selection,
					selectionArgs);
			break;
		case DRIVE_INPUT_OUTPUT:
			rowsUpdated = sqlDB.update("io",
					values,
					selection,
					selectionArgs);
			break;
		case DRIVE_DATETIME:
			rowsUpdated = sqlDB.update("date_time",
					values,
					selection,
					selectionArgs);
			break;
		case DRIVE_MACRO_DATA:
			rowsUpdated = sqlDB.update("macro_data",
					values,
					selection,
					selectionArgs);
			break;
		case DRIVE_SOURCE_DATA:
			rowsUpdated = sqlDB.update("ref_source",
					values,
					selection,
					selectionArgs);
			break;

		case APP_SETTINGS:
			rowsUpdated = sqlDB.update("app_settings", values, selection, selectionArgs);
			break;
		default:
			throw new IllegalArgumentException("Unknown URI: " + uri);
		}
		// Observers hear of the change even when no row was updated.
		getContext().getContentResolver().notifyChange(uri, null);
		return rowsUpdated;
	}

	@Override
	public ContentProviderResult[] applyBatch(
			ArrayList<ContentProviderOperation> operations)
			throws OperationApplicationException {
		// All operations share one transaction: each calls back into this provider's insert,
		// update or delete, and results is passed in so an operation can refer to the result of an
		// earlier one by index.
		final SQLiteDatabase db = mHelper.getWritableDatabase();
		db.beginTransaction();
		try {
			final int numOperations = operations.size();
			final ContentProviderResult[] results = new ContentProviderResult[numOperations];
			for (int i = 0; i < numOperations; i++) {
				results[i] = operations.get(i).apply(this, results, i);
			}
			// Reached only if no operation threw; otherwise endTransaction in finally rolls back
			// every change in the batch, though the notifications those operations sent have
			// already gone out.
			db.setTransactionSuccessful();
			return results;
		} finally {
			db.endTransaction();
		}
	}

	public void flushDatabase() {
		// Delegates to the helper and logs; unlike the write methods it sends no change
		// notification.
		mHelper.flush();
		Log.v(TAG, "flushDatabase()");
	}
}
